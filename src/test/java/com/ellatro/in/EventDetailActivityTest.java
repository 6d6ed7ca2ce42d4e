/*
 * Robolectric tests drive the event detail screen, the nine-grid home and the Ms screen against a
 * stub server that is started once per class. Each test logs users in, creates events through the
 * event helper with times given as minute offsets from now, and starts a screen with the event id.
 * It then awaits the server-loaded title before clicking. Clicks are checked through the next
 * started intent or the latest toast. Sign-in results are read from the Data.Event object the
 * server holds, so they reflect server-side state.
 */
package com.ellatro.in;

import static com.ellatro.in.EventCreateActivityTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.Screens.assertOpened;
import static stubserver.Screens.nextFrame;
import static stubserver.Screens.start;
import static stubserver.Screens.text;
import static stubserver.TestServer.await;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ellatro.in.bean.EventItem;
import com.ellatro.in.xiaoyu.CallActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.LocalDateTime;
import java.util.Arrays;

import stubserver.Data;
import stubserver.TestServer;

/** Jobs 3 and 4: an event's detail screen and its nine-grid homes. */
@RunWith(RobolectricTestRunner.class)
public class EventDetailActivityTest {

    @BeforeClass
    public static void startServer() {
        // Starts the stub server before any screen loads from it; the event helper calls start
        // again to get the base URL it returns.
        TestServer.start();
    }

    @Test
    public void detailShowsTheEventSignsInOpensItsRowsAndJoinsTheMeeting() {
        String guest = login("Wu Gang", "DJY20201");
        // He Jun logs in last and creates the event, so the sign-in below is recorded for me and
        // not for guest.
        String me = login("He Jun", "DJY20202");
        // Model 1, video type 2, starting an hour ago and ending in an hour with guest invited, so
        // the event is running and sign-in is allowed.
        Data.Event event = event(me, 1, 2, -60, 60, guest);
        EventDetailActivity activity = start(EventDetailActivity.class, new Intent().putExtra("event_id", event.id));
        await(() -> text(activity, R.id.text_event_detail_title).equals(event.title));
        assertEquals(event.begin.format(Data.DATE_TIME), text(activity, R.id.text_event_detail_time));
        assertEquals(event.address, text(activity, R.id.text_event_detail_address));
        // The count text reads the creator plus the one invited guest, giving 2, which matches the
        // two head views checked next.
        assertTrue(text(activity, R.id.text_event_detail_jionnum).contains("(2"));
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.linear_user_head)).getChildCount());

        activity.findViewById(R.id.text_event_sign).performClick();
        // The toast is awaited because sign-in answers only after the server round trip.
        await(() -> ("Signed in to " + event.title).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList(me), event.signedIn);

        // Rows and screens pair up by index; minutes and agenda both open EventInfoActivity.
        int[] rows = {R.id.text_user_more, R.id.relative_file, R.id.relative_minutes, R.id.relative_agenda,
                R.id.relative_guide, R.id.relative_feedback, R.id.text_top_right};
        Class<?>[] screens = {ParticipantActivity.class, FileGroupActivity.class, EventInfoActivity.class,
                EventInfoActivity.class, EventGuideActivity.class, QuestionActivity.class, EventCreateActivity.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            assertOpened(activity, screens[i], event.id);
        }
        // Minutes is clicked again to read the intent's title extra, which is what tells minutes
        // apart from agenda.
        activity.findViewById(R.id.relative_minutes).performClick();
        assertEquals(activity.getString(R.string.event_detail_minute),
                shadowOf(activity).getNextStartedActivity().getStringExtra("title"));
        activity.findViewById(R.id.text_top_right).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals("edit", edit.getStringExtra("isedit"));
        // The edit intent carries the member ids joined in order: the creator first, then the
        // guest.
        assertEquals(me + "," + guest, edit.getStringExtra("userids"));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.relative_video).getVisibility());
        activity.findViewById(R.id.relative_video).performClick();
        // The call screen is launched later, so the test waits until an intent is queued before
        // taking it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(event.xyMeetingRoomNumber, call.getStringExtra("room_id"));
    }

    @Test
    public void detailRefusesSignInOutsideTheEventAndHidesWhatIsNotTheUsers() {
        String creator = login("Lin Tao", "DJY20203");
        // The first event ended an hour ago and the second starts in an hour; Xu Ning then logs in
        // last and created neither.
        Data.Event over = event(creator, 1, 2, -180, -60);
        Data.Event later = event(creator, 1, 1, 60, 120);
        login("Xu Ning", "DJY20204");

        EventDetailActivity past = start(EventDetailActivity.class, new Intent().putExtra("event_id", over.id));
        await(() -> text(past, R.id.text_event_detail_title).equals(over.title));
        // The edit entry is hidden because the viewer did not create the event.
        assertEquals(View.GONE, past.findViewById(R.id.text_top_right).getVisibility());
        past.findViewById(R.id.relative_video).performClick();
        // The over toast is read without waiting, so the video row refuses on the client side.
        assertEquals(past.getString(R.string.text_event_over), ShadowToast.getTextOfLatestToast());
        past.findViewById(R.id.text_event_sign).performClick();
        await(() -> "Sign-in failed: the event is over".equals(ShadowToast.getTextOfLatestToast()));

        EventDetailActivity future = start(EventDetailActivity.class, new Intent().putExtra("event_id", later.id));
        await(() -> text(future, R.id.text_event_detail_title).equals(later.title));
        assertEquals(View.GONE, future.findViewById(R.id.relative_video).getVisibility());
        future.findViewById(R.id.text_event_sign).performClick();
        await(() -> "Sign-in failed: the event has not started".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refused sign-in left a record on the server.
        assertTrue(over.signedIn.isEmpty() && later.signedIn.isEmpty());
    }

    @Test
    public void nineGridOpensEachCellForTheEventAndSignsIn() {
        String me = login("Gao Yan", "DJY20205");
        // Model 2 with video type 2 shows nine cells, against eight for video type 1 in the next
        // test.
        Data.Event event = event(me, 2, 2, -30, 90);
        EDNineActivity activity = start(EDNineActivity.class, new Intent().putExtra("event_id", event.id));
        GridView grid = (GridView) activity.findViewById(R.id.gv_event_model);
        await(() -> grid.getAdapter() != null && text(activity, R.id.text_event_detail_title).equals(event.title));
        assertEquals(9, grid.getAdapter().getCount());
        Class<?>[] screens = {NoticeActivity.class, EventInfoActivity.class, EventGuideActivity.class,
                FileGroupActivity.class, EventInfoActivity.class, QuestionActivity.class, SupportActivity.class};
        // A cell's type picks the check: types 0 to 6 index screens, 7 joins the video room, and
        // anything higher signs in.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            int type = ((EventItem) grid.getAdapter().getItem(i)).getType();
            // Clicks go by position with a null view, which is enough to reach the grid's item
            // click listener.
            grid.performItemClick(null, i, i);
            if (type < 7) {
                assertOpened(activity, screens[type], event.id);
            } else if (type == 7) {
                await(() -> shadowOf(activity).peekNextStartedActivity() != null);
                assertEquals(event.xyMeetingRoomNumber, shadowOf(activity).getNextStartedActivity().getStringExtra("room_id"));
            } else {
                await(() -> event.signedIn.contains(me));
            }
        }
        // The sign-in toast is checked after the loop because the sign-in cell may come at any
        // position.
        await(() -> ("Signed in to " + event.title).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void nineGridReloadForAnEventGoneFromTheServerEmptiesTheShownGrid() {
        String me = login("Qin Yu", "DJY20208");
        Data.Event event = event(me, 2, 1, -30, 90);
        EDNineActivity activity = start(EDNineActivity.class, new Intent().putExtra("event_id", event.id));
        GridView grid = (GridView) activity.findViewById(R.id.gv_event_model);
        await(() -> grid.getAdapter() != null && grid.getCount() == 8);
        // Removing the event from the server's data makes the broadcast-driven reload find
        // nothing.
        TestServer.server().data().events.remove(event);
        activity.sendBroadcast(new Intent(EDNineActivity.UPDATE_ACTION));
        // The reload must replace the shown cells with an empty list rather than keep the old
        // eight.
        await(() -> grid.getAdapter().getCount() == 0);
        // The grid's own count is checked only after a frame, so that the cleared adapter has
        // reached the view.
        nextFrame();
        assertEquals(0, grid.getCount());
    }

    @Test
    public void msStartsFromItsIntentAndSignsInOnlyWhileTheEventRuns() {
        String creator = login("Ma Lei", "DJY20206");
        // Three windows around now: running from -30 to 30, later from 30 to 90, over from -90 to
        // -30; each toast at the same index is the one expected for that event.
        Data.Event running = event(creator, 2, 1, -30, 30);
        Data.Event later = event(creator, 2, 1, 30, 90);
        Data.Event over = event(creator, 2, 1, -90, -30);
        String[] toasts = {"Signed in to " + running.title, RuntimeEnvironment.getApplication().getString(R.string.text_event_unstart), RuntimeEnvironment.getApplication().getString(R.string.text_event_over)};
        Data.Event[] events = {running, later, over};
        for (int k = 0; k < events.length; k++) {
            // The user comes from the intent's display_name and djySap extras, not from a login.
            MsActivity activity = start(MsActivity.class, new Intent().putExtra("event_id", events[k].id)
                    .putExtra("display_name", "Tang Yi").putExtra("djySap", "DJY20207"));
            GridView grid = (GridView) activity.findViewById(R.id.gv_event_model);
            String title = events[k].title;
            await(() -> grid.getAdapter() != null && text(activity, R.id.text_event_detail_title).equals(title));
            assertEquals(8, grid.getAdapter().getCount());
            grid.performItemClick(null, 0, 0);
            assertOpened(activity, EventInfoActivity.class, events[k].id);
            // Cell 6 is the sign-in cell on this screen; it yields the signed-in toast only while
            // the event runs.
            grid.performItemClick(null, 6, 6);
            String toast = toasts[k];
            await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
        // Only the user with sap DJY20207 ends up signed in, and only to the running event.
        String tang = TestServer.server().data().userBySap("DJY20207").id;
        assertEquals(Arrays.asList(tang), running.signedIn);
        assertTrue(later.signedIn.isEmpty() && over.signedIn.isEmpty());
    }

    /** An event that runs from begin to end minutes from now, made through the server's saveEvent. */
    static Data.Event event(String creatorId, int model, int videoType, int begin, int end, String... others) {
        // Seconds and nanos are zeroed so the times sit on whole minutes; for example, a begin of
        // -60 at 10:15:42 gives 09:15:00.
        LocalDateTime now = LocalDateTime.now().withSecond(0).withNano(0);
        // The params are flat key and value pairs. The nanoTime title keeps each event unique, so
        // awaiting the title proves the right event loaded. With no others, userIds is the empty
        // string.
        String[] params = {"userId", creatorId, "title", "Event " + System.nanoTime(), "address", "Room " + model,
                "beginTime", now.plusMinutes(begin).format(Data.DATE_TIME), "endTime", now.plusMinutes(end).format(Data.DATE_TIME),
                "model", String.valueOf(model), "videoType", String.valueOf(videoType), "userIds", String.join(",", others)};
        StringBuilder url = new StringBuilder(TestServer.start()).append("ehui/saveEvent?");
        try {
            // Each step of two appends one key and its UTF-8 URL-encoded value, so "Room 1" is
            // sent as "Room+1"; a trailing ampersand is left on the URL.
            for (int i = 0; i < params.length; i += 2) {
                url.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8")).append('&');
            }
            // The eventId from the JSON reply fetches the server's own event object, so later
            // field checks see what the server changed.
            return TestServer.server().data().eventById(new JSONObject(TestServer.fetch(url.toString())).getString("eventId"));
        } catch (Exception e) {
            // Any checked failure while building or fetching becomes an AssertionError, which
            // fails the calling test.
            throw new AssertionError(e);
        }
    }
}
