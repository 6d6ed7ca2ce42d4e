/*
 * Robolectric tests cover creating an event: signing in through MainEventActivity, filling
 * EventCreateActivity, the checks on its fields, editing the event later, and the screen shown
 * after creating. login starts the start screen with a display name and code, then waits until the
 * stub server has a user for that code whose id is UserSession.userId, so the latest login decides
 * who acts. menuCreate gets the intent the start screen's menu sends, and pick fills a time field
 * through the date dialog and then the time dialog. Results are checked against the stub server's
 * stored events and participants, and against the intents each screen starts.
 */
package com.ellatro.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.Screens.rows;
import static stubserver.Screens.start;
import static stubserver.Screens.text;
import static stubserver.TestServer.await;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellatro.in.bean.ContactBean;
import com.ellatro.in.bean.UserSession;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.util.Arrays;

import stubserver.Data;
import stubserver.TestServer;

/** Jobs 1 and 2: creating an event, its checks, editing it, and the screen after creating. */
@RunWith(RobolectricTestRunner.class)
public class EventCreateActivityTest {

    @BeforeClass
    public static void startServer() {
        // The stub server is started once for the class; every test here talks to the same
        // instance and its data.
        TestServer.start();
    }

    @Test
    public void newUserCreatesAnEventShownAndEditedLater() {
        // The guest logs in first so that the server creates that user and the test has its id;
        // Zhou Min's login then makes her the user who creates the event.
        String guest = login("Sun Li", "DJY20102");
        login("Zhou Min", "DJY20101");
        Intent create = menuCreate();
        ActivityController<EventCreateActivity> controller = Robolectric.buildActivity(EventCreateActivity.class, create).setup();
        EventCreateActivity activity = controller.get();
        // Seconds and nanoseconds are cleared so the chosen time, which the pickers can only set
        // to the minute, can equal the stored event.begin exactly.
        LocalDateTime day = LocalDateTime.now().plusDays(2).withSecond(0).withNano(0);
        ((EditText) activity.findViewById(R.id.edit_event_title)).setText("Launch rehearsal");
        pick(activity, R.id.edit_event_starttime, day.withHour(9).withMinute(30));
        pick(activity, R.id.edit_event_endtime, day.withHour(11).withMinute(0));
        ((EditText) activity.findViewById(R.id.edit_event_adddress)).setText("Hall 7");
        activity.findViewById(R.id.edit_event_type).performClick();
        // tv_open_gallery1 in the type dialog gives the type event_type_nine, and the stub later
        // stores model 2 for it; tv_open_video gives videoType 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_open_gallery1).performClick();
        activity.findViewById(R.id.edit_event_video).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_open_video).performClick();
        assertEquals(activity.getString(R.string.event_type_nine), text(activity, R.id.edit_event_type));

        activity.findViewById(R.id.text_user_add).performClick();
        // The picker screen itself is not run; the test only checks that OrganStruActivity was
        // started.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrganStruActivity.class.getName(), picker.getComponent().getClassName());
        // the picking screens add what is ticked to the shared list (ContactListAdapter)
        ContactBean contact = new ContactBean();
        contact.setId(guest);
        contact.setRealname("Sun Li");
        AppManager.selectedUsers.add(contact);
        // Pausing and resuming makes the screen read the shared selectedUsers list again, which
        // shows one user chip and "(1" in the join count.
        controller.pause().resume();
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.li_users)).getChildCount());
        assertTrue(text(activity, R.id.text_join_num).contains("(1"));

        activity.findViewById(R.id.text_top_right).performClick();
        // Saving finishes the create screen and starts PerferectInfoActivity with the new event's
        // id and code.
        await(activity::isFinishing);
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(PerferectInfoActivity.class.getName(), info.getComponent().getClassName());
        Data.Event event = TestServer.server().data().eventById(info.getStringExtra("event_id"));
        assertEquals(event.eventCode, info.getStringExtra("event_code"));
        // The creator is stored first and the chosen guest second, so the order matters in this
        // comparison.
        assertEquals(Arrays.asList(UserSession.userId, guest), event.participants);
        assertEquals(day.withHour(9).withMinute(30), event.begin);
        assertEquals(2, event.model);
        assertEquals(2, event.videoType);

        // listed on the user's list, opened by its model, edited by its creator
        MainEventActivity main = start(MainEventActivity.class, new Intent()
                .putExtra("display_name", "Zhou Min").putExtra("djySap", "DJY20101"));
        // The start screen builds its list after sign-in, so the test first waits for the view to
        // exist and then for its one row.
        await(() -> main.findViewById(R.id.event_listview) != null);
        android.widget.ListView list = (android.widget.ListView) main.findViewById(R.id.event_listview);
        await(() -> rows(list) == 1);
        list.performItemClick(null, 1, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(EDNineActivity.class.getName(), opened.getComponent().getClassName());
        EDNineActivity nine = start(EDNineActivity.class, opened);
        await(() -> text(nine, R.id.text_event_detail_title).equals("Launch rehearsal"));
        // Only the creator's detail screen shows the top-right edit button, and it starts the
        // create screen with isedit "edit".
        nine.findViewById(R.id.text_top_right).performClick();
        Intent edit = shadowOf(nine).getNextStartedActivity();
        assertEquals("edit", edit.getStringExtra("isedit"));
        EventCreateActivity editor = start(EventCreateActivity.class, edit);
        await(() -> text(editor, R.id.text_event_eventcode).equals(event.eventCode));
        assertEquals("Hall 7", text(editor, R.id.edit_event_adddress));
        assertEquals(activity.getString(R.string.text_video_yes), text(editor, R.id.edit_event_video));
        // The editor shows two user chips, the creator and the guest, loaded from the saved event.
        assertEquals(2, ((LinearLayout) editor.findViewById(R.id.li_users)).getChildCount());
        editor.findViewById(R.id.text_eventcode_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) editor.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(event.eventCode, clipboard.getText().toString());
        // A second detail screen is opened on the same event to check that one save refreshes
        // every open screen showing it.
        EventDetailActivity detail = start(EventDetailActivity.class, new Intent().putExtra("event_id", event.id));
        await(() -> text(detail, R.id.text_event_detail_title).equals("Launch rehearsal"));
        ((EditText) editor.findViewById(R.id.edit_event_title)).setText("Launch rehearsal 2");
        editor.findViewById(R.id.text_top_right).performClick();
        // Both open detail screens must show the new title, so the test waits for both before
        // asserting.
        await(() -> text(nine, R.id.text_event_detail_title).equals("Launch rehearsal 2")
                && text(detail, R.id.text_event_detail_title).equals("Launch rehearsal 2"));
        assertEquals("Launch rehearsal 2", text(detail, R.id.text_event_detail_title));
        assertEquals(activity.getString(R.string.up_success), ShadowToast.getTextOfLatestToast());
        // Editing only the title leaves the participant list unchanged.
        assertEquals(Arrays.asList(UserSession.userId, guest), event.participants);
    }

    @Test
    public void createChecksShowTheirToasts() {
        login("Qian Hao", "DJY20103");
        EventCreateActivity activity = start(EventCreateActivity.class, menuCreate());
        LocalDateTime tomorrow = LocalDateTime.now().plusDays(1);
        // The rows check, in order: empty title, empty start, empty end, blank address, then a
        // start in the past (tomorrow minus 2 days, so yesterday) and an end before the start (one
        // hour earlier).
        String[][] cases = {
                {"", "", "", "", activity.getString(R.string.text_event_title1)},
                {"Review", "", "", "", activity.getString(R.string.text_event_starttime1)},
                {"Review", at(tomorrow), "", "", activity.getString(R.string.text_event_endtime1)},
                {"Review", at(tomorrow), at(tomorrow), " ", activity.getString(R.string.text_event_address1)},
                {"Review", at(tomorrow.minusDays(2)), at(tomorrow), "Hall", activity.getString(R.string.text_action_error_time1)},
                {"Review", at(tomorrow), at(tomorrow.minusHours(1)), "Hall", activity.getString(R.string.text_action_error_time)},
        };
        // The event count is taken before the cases; if it is unchanged afterwards, no invalid
        // form reached the server.
        int events = TestServer.server().data().events.size();
        for (String[] c : cases) {
            ((EditText) activity.findViewById(R.id.edit_event_title)).setText(c[0]);
            ((TextView) activity.findViewById(R.id.edit_event_starttime)).setText(c[1]);
            ((TextView) activity.findViewById(R.id.edit_event_endtime)).setText(c[2]);
            ((EditText) activity.findViewById(R.id.edit_event_adddress)).setText(c[3]);
            activity.findViewById(R.id.text_top_right).performClick();
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(events, TestServer.server().data().events.size());
        // A new event has no code yet, so copying it shows the failure toast.
        activity.findViewById(R.id.text_eventcode_copy).performClick();
        assertEquals(activity.getString(R.string.text_code_copy_faild), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void afterCreatingLinksOpenUploadAgendaGuideAndTheCodeIsCopied() {
        // Event 113 and its code are passed the way the create screen passes them after saving.
        PerferectInfoActivity activity = start(PerferectInfoActivity.class,
                new Intent().putExtra("event_id", "113").putExtra("event_code", "627410113"));
        activity.findViewById(R.id.text_file_upload).performClick();
        Intent upload = shadowOf(activity).getNextStartedActivity();
        assertEquals(UploadFilesActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("113", upload.getStringExtra("event_id"));
        activity.findViewById(R.id.text_agenda_upload).performClick();
        Intent agenda = shadowOf(activity).getNextStartedActivity();
        assertEquals(AgendaAddActivity.class.getName(), agenda.getComponent().getClassName());
        assertEquals("113", agenda.getStringExtra("event_id"));
        // The agenda link opens AgendaAddActivity in edit mode for this event.
        assertEquals("edit", agenda.getStringExtra("isedit"));
        activity.findViewById(R.id.text_guide_upload).performClick();
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("113", guide.getStringExtra("event_id"));

        activity.findViewById(R.id.text_top_right).performClick();
        // The top-right button shows a dialog with the event code; the copy button puts the code
        // on the clipboard and finishes the screen.
        Window dialog = ShadowDialog.getLatestDialog().getWindow();
        assertTrue(((TextView) dialog.findViewById(R.id.text_eventcode)).getText().toString().contains("627410113"));
        dialog.findViewById(R.id.txtCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("627410113", clipboard.getText().toString());
        assertEquals(activity.getString(R.string.text_code_copy_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // Without an event_code extra, copying fails with a toast and the screen stays open.
        PerferectInfoActivity noCode = start(PerferectInfoActivity.class, new Intent().putExtra("event_id", "113"));
        noCode.findViewById(R.id.text_top_right).performClick();
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.txtCopy).performClick();
        assertEquals(activity.getString(R.string.text_code_copy_faild), ShadowToast.getTextOfLatestToast());
        assertTrue(!noCode.isFinishing());
    }

    @Test
    public void aClosedCreatePageLeavesTheRegistry() {
        ActivityController<EventCreateActivity> controller = Robolectric.buildActivity(EventCreateActivity.class, menuCreate()).setup();
        // setup registers the screen in AppManager.ActivityCollector, and destroy removes it
        // again.
        assertTrue(AppManager.ActivityCollector.contains(controller.get()));
        controller.pause().stop().destroy();
        assertTrue(!AppManager.ActivityCollector.contains(controller.get()));
    }

    /** Signs in on the library's start as a host starts it; returns the user's id. */
    static String login(String name, String sapCode) {
        start(MainEventActivity.class, new Intent().putExtra("display_name", name).putExtra("djySap", sapCode));
        // Sign-in goes through the stub server, so the check needs both that the user exists and
        // that its id is the current session id; otherwise a session left from an earlier login
        // could pass.
        await(() -> TestServer.server().data().userBySap(sapCode) != null
                && TestServer.server().data().userBySap(sapCode).id.equals(UserSession.userId));
        return UserSession.userId;
    }

    /** The intent the start screen's menu sends to create an event. */
    private static Intent menuCreate() {
        // Opened with an empty intent, the start screen keeps whichever user is already signed in;
        // item 0 of its menu starts event creation.
        MainEventActivity main = start(MainEventActivity.class, new Intent());
        MainEventActivityTest.openMenu(main).performItemClick(null, 0, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Picks the time through the screen's date, then time, dialog. */
    private static void pick(Activity activity, int field, LocalDateTime time) {
        activity.findViewById(field).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from zero, so March (month value 3) is passed as 2.
        date.updateDate(time.getYear(), time.getMonthValue() - 1, time.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so that the time dialog, shown after the date is confirmed,
        // exists before it is fetched as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
        clock.updateTime(time.getHour(), time.getMinute());
        clock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The field must end up showing the picked time in the same format that at produces.
        assertEquals(at(time), text(activity, field));
    }

    private static String at(LocalDateTime time) {
        // The same format is used to type times into fields directly and to check picked values,
        // so the screen's text has to match it.
        return time.format(Data.DATE_TIME);
    }
}
