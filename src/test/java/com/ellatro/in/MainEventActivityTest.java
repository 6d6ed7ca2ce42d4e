/*
 * Runs the main event screen under Robolectric against a stub HTTP server that is started once for
 * the class and keeps its data between tests. Each test launches the activity through start(),
 * which puts a display name and a code in the intent and waits for the list tab to appear, then
 * works the list, calendar tab, top-right menu or join dialog. Results are checked against the
 * server's own data, such as event counts per day and recorded visits, against stored preferences,
 * toasts and the next started intent. One test swaps a server route and restores it in a finally
 * block so the later tests still get working replies.
 */
package com.ellatro.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.Screens.assertOpened;
import static stubserver.Screens.loadMore;
import static stubserver.Screens.pull;
import static stubserver.Screens.rows;
import static stubserver.Screens.search;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ellatro.in.bean.EventItem;
import com.ellatro.in.fragment.CalendarFragment;
import com.ellatro.in.util.LoadingUtils;

import org.jimmy.view.CustomListView;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import stubserver.Data;
import stubserver.EhuiRoutes;
import stubserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class MainEventActivityTest {

    @BeforeClass
    public static void startServer() {
        // Called once per class, so every test here shares the same server and its data; events
        // and users added by one test are still there for the next.
        TestServer.start();
    }

    @Test
    public void sapLoginStoresTheUserAndListsTheirEvents() {
        MainEventActivity activity = start("Wang Fang", "DJY10003");
        CustomListView list = (CustomListView) activity.findViewById(R.id.event_listview);
        // The rows are awaited first because the preferences are checked only after the list has
        // filled, which follows the login reply that stores them.
        TestServer.await(() -> rows(list) == 9);
        assertEquals("1003", LoadingUtils.readPreference(activity, "user_id"));
        assertEquals("Wang Fang", LoadingUtils.readPreference(activity, "login_name"));
    }

    @Test
    public void eventListPagesSearchesRefreshesAndOpensByModel() {
        MainEventActivity activity = start("Zhang Wei", "DJY10001");
        CustomListView list = (CustomListView) activity.findViewById(R.id.event_listview);
        // The first page holds ten rows; loading more brings it to twelve, so the second page adds
        // two rows.
        TestServer.await(() -> rows(list) == 10);

        loadMore(list);
        TestServer.await(() -> rows(list) == 12);

        search((EditText) activity.findViewById(R.id.edit_event_search), "review");
        TestServer.await(() -> rows(list) == 2);

        // Pulling to refresh goes back to a full first page of ten rows, not the two search hits.
        pull(list);
        TestServer.await(() -> rows(list) == 10);

        // The visit count is taken before the clicks; each opened row should add one visit, so two
        // rows mean two more, awaited below because they arrive from the server.
        int visits = TestServer.server().data().visits.size();
        for (int model = 1; model <= 2; model++) {
            // Position 0 is the list's header row (a later test reads the refresh text from
            // getView(0)), so the search starts at 1; the loop expects the first page to hold an
            // event of each model.
            int position = 1;
            while (((EventItem) list.getItemAtPosition(position)).getModel() != model) {
                position++;
            }
            String id = ((EventItem) list.getItemAtPosition(position)).getId();
            list.performItemClick(null, position, 0);
            // Model 1 must open EventDetailActivity and model 2 EDNineActivity, each with the
            // clicked row's event id.
            assertOpened(activity, model == 1 ? EventDetailActivity.class : EDNineActivity.class, id);
        }
        TestServer.await(() -> TestServer.server().data().visits.size() == visits + 2);
    }

    @Test
    public void calendarMarksEventDaysAndListsAPickedDay() {
        MainEventActivity activity = start("Li Na", "DJY10002");
        activity.findViewById(R.id.text_event_calendar).performClick();
        LocalDate today = LocalDate.now();
        // The preference holds dates as year-month-day without zero padding, so the fifth of March
        // would be written as "-3-5" after the year.
        TestServer.await(() -> LoadingUtils.readPreference(activity, "calendar_points")
                .contains(today.getYear() + "-" + today.getMonthValue() + "-" + today.getDayOfMonth()));

        ViewGroup content = (ViewGroup) activity.findViewById(R.id.content_layout);
        // Today's events are asked for first: their reply must be in before another day is picked.
        int todays = eventsOn(today);
        View none = activity.findViewById(R.id.text_noresult_calendar);
        // With events today the content layout must hold one child per event; with none the
        // no-result view must be visible instead.
        TestServer.await(() -> todays > 0 ? content.getChildCount() == todays : none.getVisibility() == View.VISIBLE);

        // Day 12 of the current month may be today; then the count simply equals todays.
        LocalDate day = today.withDayOfMonth(12);
        final int count = eventsOn(day);
        CalendarFragment calendar = (CalendarFragment) activity.getSupportFragmentManager().findFragmentByTag("second");
        // The picker passes the date with dots, not the dashes used in the calendar_points
        // preference.
        calendar.onDatePicked(day.getYear() + "." + day.getMonthValue() + "." + day.getDayOfMonth());
        TestServer.await(() -> content.getChildCount() == count);
        content.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        Data.Event event = TestServer.server().data().eventById(opened.getStringExtra("event_id"));
        // The started intent only carries an event id, so the event is looked up on the server to
        // check that it covers the picked day and that its model picked the right screen.
        assertTrue(event.covers(day));
        assertEquals((event.model == 1 ? EventDetailActivity.class : EDNineActivity.class).getName(),
                opened.getComponent().getClassName());
    }

    @Test
    public void menuCreatesAndJoinsByCode() {
        MainEventActivity activity = start("Chen Jie", "DJY10004");
        ListView menu = openMenu(activity);
        // Menu item 0 opens the create screen; item 1 opens the join-by-code dialog.
        menu.performItemClick(null, 0, 0);
        assertEquals(EventCreateActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        openMenu(activity).performItemClick(null, 1, 0);
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.edit_event_joinnum).getRootView();
        EditText code = (EditText) dialog.findViewById(R.id.edit_event_joinnum);
        View sure = dialog.findViewById(R.id.text_join_sure);
        sure.performClick();
        // An empty code is refused with the input prompt.
        assertEquals(activity.getString(R.string.text_input_num), ShadowToast.getTextOfLatestToast());
        code.setText("12345");
        sure.performClick();
        // This code is refused at once, with no wait for the server.
        assertEquals(activity.getString(R.string.text_no_eventcode), ShadowToast.getTextOfLatestToast());
        // The toast count is taken because the next refusal comes back from the server with the
        // same text as the last toast, so only the count shows that it has arrived.
        int toasts = ShadowToast.shownToastCount();
        code.setText("000000999");
        sure.performClick();
        TestServer.await(() -> ShadowToast.shownToastCount() == toasts + 1);
        assertEquals(activity.getString(R.string.text_no_eventcode), ShadowToast.getTextOfLatestToast());

        // A code the stub server accepts opens event 113 in EDNineActivity.
        code.setText("627410113");
        sure.performClick();
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertOpened(activity, EDNineActivity.class, "113");
    }

    @Test
    public void loadMoreOnAFullLastPageKeepsTheRows() {
        // login makes the user on the server and returns its id; ten events give exactly one full
        // first page and nothing after it.
        String me = EventCreateActivityTest.login("Qian Hao", "DJY20401");
        for (int i = 0; i < 10; i++) {
            EventDetailActivityTest.event(me, 1, 1, 60 + i, 120);
        }
        MainEventActivity activity = start("Qian Hao", "DJY20401");
        CustomListView list = (CustomListView) activity.findViewById(R.id.event_listview);
        TestServer.await(() -> rows(list) == 10);
        loadMore(list);
        // The last adapter row is the footer; its first child is the load-more view, which goes
        // GONE once the load has finished with nothing new.
        View more = ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
        TestServer.await(() -> more.getVisibility() == View.GONE);
        assertEquals(10, rows(list));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.text_noresult).getVisibility());
    }

    @Test
    public void aFailedLoadMoreOrRefreshKeepsTheRows() {
        MainEventActivity activity = start("Zhang Wei", "DJY10001");
        CustomListView list = (CustomListView) activity.findViewById(R.id.event_listview);
        TestServer.await(() -> rows(list) == 10);
        // From here every list request fails, whether load-more or refresh.
        TestServer.server().handle("ehui/EVENT_LIST_URL", p -> {
            throw new IllegalStateException("server down");
        });
        try {
            // The footer text is captured just after the load starts, so the wait ends when the
            // failed reply changes it.
            TextView more = (TextView) ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
            loadMore(list);
            CharSequence loading = more.getText();
            TestServer.await(() -> !more.getText().equals(loading));
            TextView header = (TextView) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
            pull(list);
            CharSequence refreshing = header.getText();
            TestServer.await(() -> !header.getText().equals(refreshing));
        } finally {
            // The routes are registered again even if a wait fails, since the server is shared
            // with the other tests.
            new EhuiRoutes().register(TestServer.server());
        }
        assertEquals(10, rows(list));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.text_noresult).getVisibility());
    }

    @Test
    public void afterRotationATabHidesTheRestoredList() {
        ActivityController<MainEventActivity> controller = Robolectric.buildActivity(MainEventActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainEventActivity.class)).setup();
        // The main looper is idled after each tab click so that posted fragment work runs before
        // the next step.
        controller.get().findViewById(R.id.text_event_list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Recreating the activity acts like a rotation: the fragments come back from saved state.
        controller.recreate();
        controller.get().findViewById(R.id.text_event_calendar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // "first" is the list tab's fragment; it must stay hidden once the calendar tab ("second")
        // is picked.
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("first").isHidden());
    }

    private static MainEventActivity start(String name, String sapCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainEventActivity.class)
                .putExtra("display_name", name).putExtra("djySap", sapCode);
        // setup() runs the activity through create, start and resume.
        MainEventActivity activity = Robolectric.buildActivity(MainEventActivity.class, intent).setup().get();
        // The list tab is shown once the SAP login replies.
        TestServer.await(() -> activity.findViewById(R.id.event_listview) != null);
        return activity;
    }

    /** How many of Li Na's events the server has on the day. */
    private static int eventsOn(LocalDate day) {
        int count = 0;
        // "1002" is the user id of the calendar test's signed-in user; each event that covers the
        // day counts once.
        for (Data.Event event : TestServer.server().data().eventsOf("1002")) {
            count += event.covers(day) ? 1 : 0;
        }
        return count;
    }

    static ListView openMenu(MainEventActivity activity) {
        activity.findViewById(R.id.text_top_right).performClick();
        // The menu is a PopupWindow, so it is taken from the application's shadow rather than from
        // the activity's views.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return (ListView) popup.getContentView().findViewById(R.id.right_menu_list);
    }
}
