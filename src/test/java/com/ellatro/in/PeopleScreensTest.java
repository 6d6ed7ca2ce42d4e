/*
 * Tests the organisation tree, contact picking and participant screens under Robolectric against
 * the shared stub server. Before each test, the signed-in user is set both in the static session
 * and in the stored preference, and the static picked-user list and breadcrumb trail are cleared,
 * since both outlive single screens. Tests move from screen to screen by opening the activity the
 * previous one launched, tracking the pick count label, the breadcrumb bar and the list rows. The
 * helpers tap a row's check box by name, build the expected count label, and join the breadcrumb
 * titles.
 */
package com.ellatro.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.Screens.loadMore;
import static stubserver.Screens.nextFrame;
import static stubserver.Screens.open;
import static stubserver.Screens.pull;
import static stubserver.Screens.rows;
import static stubserver.Screens.search;
import static stubserver.Screens.start;
import static stubserver.Screens.text;
import static stubserver.TestServer.await;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ellatro.in.bean.AppGlobals;
import com.ellatro.in.bean.ContactBean;
import com.ellatro.in.bean.UserSession;
import com.ellatro.in.util.LoadingUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import stubserver.Data;
import stubserver.TestServer;

/** The organisation, picking and participant screens, signed in as Zhang Wei (1001, department IT). */
@RunWith(RobolectricTestRunner.class)
public class PeopleScreensTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Before
    public void signIn() {
        // Set in both places the app keeps the signed-in user, so each screen sees the same user.
        UserSession.userId = "1001";
        LoadingUtils.savePreference(RuntimeEnvironment.getApplication(), "user_id", "1001");
        // Picks are kept in a static list that every picking screen reads; clearing it makes each
        // test's counts start from zero.
        AppManager.selectedUsers.clear();
        // The breadcrumb trail is static too; clearing it makes each path start at the company
        // root.
        AppGlobals.breadcrumbs.clear();
    }

    @Test
    public void pickUsersInChooseModeTheCountFollowsAndConfirmHandsThemToTheEventBeingCreated() {
        ActivityController<EventCreateActivity> create = Robolectric.buildActivity(EventCreateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EventCreateActivity.class)).setup();
        create.get().findViewById(R.id.text_user_add).performClick();
        // The create screen is paused and stopped as if the picker had covered it; it is brought
        // back later with newIntent.
        create.pause().stop();

        OrganStruActivity organ = open(create.get(), OrganStruActivity.class);
        ListView own = (ListView) organ.findViewById(R.id.userlist_org);
        // The picker first lists the user's own department, nine rows.
        await(() -> rows(own) == 9);
        assertEquals("IT", text(organ, R.id.text_depart_name_org));
        check(own, "Zhao Lei");
        await(() -> text(organ, R.id.text_chose_count).equals(count(organ, 1)));
        search((EditText) organ.findViewById(R.id.contacts_search_org), "li");
        await(() -> rows(own) == 4);
        // A plain row click opens the user's details with their id instead of picking them;
        // picking only goes through the check box.
        own.performItemClick(null, 0, 0);
        assertEquals("1002", shadowOf(organ).getNextStartedActivity().getStringExtra("user_id"));

        organ.findViewById(R.id.relative_org).performClick();
        DepartListActivity top = open(organ, DepartListActivity.class);
        ListView departs = (ListView) top.findViewById(R.id.depart_listview);
        await(() -> rows(departs) == 3);
        departs.performItemClick(null, 0, 0);
        DepartListActivity headquarters = open(top, DepartListActivity.class);
        // The trail starts with the company name and adds each opened department after ">".
        assertEquals(top.getString(R.string.companyname) + ">Headquarters", crumbs(headquarters));
        ListView sub = (ListView) headquarters.findViewById(R.id.depart_listview);
        await(() -> rows(sub) == 2);
        sub.performItemClick(null, 0, 0);

        ChoseContactsActivity chose = open(headquarters, ChoseContactsActivity.class);
        ListView admin = (ListView) chose.findViewById(R.id.contacts_listview);
        await(() -> rows(admin) == 3);
        // The count already reads 1: the pick made on the department screen is carried in the
        // static list.
        assertEquals(count(chose, 1), text(chose, R.id.text_chose_count));
        check(admin, "Li Na");
        check(admin, "Hu Yan");
        await(() -> text(chose, R.id.text_chose_count).equals(count(chose, 3)));
        // Checking the same row a second time unpicks it, so the count goes from 3 back to 2.
        check(admin, "Hu Yan");
        await(() -> text(chose, R.id.text_chose_count).equals(count(chose, 2)));

        chose.findViewById(R.id.text_chose_sure).performClick();
        Intent back = shadowOf(chose).getNextStartedActivity();
        assertEquals(EventCreateActivity.class.getName(), back.getComponent().getClassName());
        // The single-top flag makes the existing create screen get the picks through a new intent
        // rather than a second instance, which the test delivers by hand with newIntent.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        create.newIntent(back).restart().resume();
        // The join count reads as the label, then "(2", then the closing text, and one child view
        // is shown per picked user.
        assertEquals(create.get().getString(R.string.user_join_num) + "(2" + create.get().getString(R.string.user_join_num1) + ")",
                text(create.get(), R.id.text_join_num));
        assertEquals(2, ((ViewGroup) create.get().findViewById(R.id.li_users)).getChildCount());
    }

    @Test
    public void browseByDepartmentSearchAndOpenAUser() {
        DepartListActivity top = Robolectric.buildActivity(DepartListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DepartListActivity.class)).setup().get();
        ListView departs = (ListView) top.findViewById(R.id.depart_listview);
        await(() -> rows(departs) == 3);
        // Row 1 of the top level is Sales; its first region lists three users.
        departs.performItemClick(null, 1, 0);
        DepartListActivity sales = open(top, DepartListActivity.class);
        ListView regions = (ListView) sales.findViewById(R.id.depart_listview);
        await(() -> rows(regions) == 2);
        regions.performItemClick(null, 0, 0);

        ContactsActivity east = open(sales, ContactsActivity.class);
        ListView users = (ListView) east.findViewById(R.id.contacts_listview);
        await(() -> rows(users) == 3);
        search((EditText) east.findViewById(R.id.contacts_list_search), "lin");
        await(() -> rows(users) == 1);
        search((EditText) east.findViewById(R.id.contacts_list_search), "nobody");
        await(() -> east.findViewById(R.id.text_noresult_contacts).getVisibility() == View.VISIBLE);
        // An empty search brings back all three users and hides the no-result view.
        search((EditText) east.findViewById(R.id.contacts_list_search), "");
        await(() -> rows(users) == 3 && east.findViewById(R.id.text_noresult_contacts).getVisibility() == View.GONE);
        users.performItemClick(null, 0, 0);
        UserDetailActivity detail = open(east, UserDetailActivity.class);
        // The detail fields are filled from a server reply, so the name is awaited before the
        // email is read.
        await(() -> text(detail, R.id.user_detail_name).equals("Wang Fang"));
        assertEquals("wang.fang@example.com", text(detail, R.id.user_detail_email));

        // Back from the contacts screen starts a department list screen, whose trail now ends at
        // Sales.
        east.findViewById(R.id.text_top_left).performClick();
        DepartListActivity back = open(east, DepartListActivity.class);
        assertEquals(top.getString(R.string.companyname) + ">Sales", crumbs(back));
        ((ViewGroup) back.findViewById(R.id.linear_org)).getChildAt(0).performClick();
        DepartListActivity root = open(back, DepartListActivity.class);
        assertEquals(top.getString(R.string.companyname), crumbs(root));
    }

    @Test
    public void backAndBreadcrumbsFollowThePathThreeLevelsDeep() {
        // Here the screen is started through the shared helper with an empty intent, which opens
        // the top level.
        DepartListActivity top = start(DepartListActivity.class, new Intent());
        await(() -> rows(departs(top)) == 3);
        departs(top).performItemClick(null, 1, 0);
        DepartListActivity sales = open(top, DepartListActivity.class);
        await(() -> rows(departs(sales)) == 2);
        departs(sales).performItemClick(null, 1, 0);
        DepartListActivity south = open(sales, DepartListActivity.class);
        String company = top.getString(R.string.companyname);
        assertEquals(company + ">Sales>South Region", crumbs(south));

        south.findViewById(R.id.text_top_left).performClick();
        DepartListActivity back = open(south, DepartListActivity.class);
        await(() -> rows(departs(back)) == 2);
        // After going back the trail reads company>Sales, so the South Region crumb has been
        // dropped rather than kept.
        assertEquals(company + ">Sales", crumbs(back));
        departs(back).performItemClick(null, 1, 0);
        DepartListActivity again = open(back, DepartListActivity.class);
        ((ViewGroup) again.findViewById(R.id.linear_org)).getChildAt(0).performClick();
        assertEquals(company, crumbs(open(again, DepartListActivity.class)));
    }

    @Test
    public void aSearchWithoutResultsEmptiesTheShownContacts() {
        // The same steps run for both contact screens, each opened on group 21 with three users.
        for (Class<? extends Activity> screen : new Class[] {ContactsActivity.class, ChoseContactsActivity.class}) {
            Activity contacts = start(screen, new Intent().putExtra("group_id", "21"));
            ListView users = (ListView) contacts.findViewById(R.id.contacts_listview);
            await(() -> rows(users) == 3);
            search((EditText) contacts.findViewById(R.id.contacts_list_search), "nobody");
            await(() -> contacts.findViewById(R.id.text_noresult_contacts).getVisibility() == View.VISIBLE);
            // After the next frame the list itself must be empty, not just covered by the
            // no-result view.
            nextFrame();
            assertEquals(0, rows(users));
        }
    }

    @Test
    public void aFirstLoadForAnEventGoneFromTheServerEmptiesTheShownParticipants() {
        // The event is given three user ids, and the list shows three rows for it.
        Data.Event event = EventDetailActivityTest.event("1001", 1, 1, 60, 120, "1002", "1003");
        ActivityController<ParticipantActivity> participants = Robolectric.buildActivity(ParticipantActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ParticipantActivity.class).putExtra("event_id", event.id)).setup();
        ListView list = (ListView) participants.get().findViewById(R.id.participant_listview);
        await(() -> rows(list) == 3);
        TestServer.server().data().events.remove(event);
        // Pausing and resuming the screen makes it load the first page again, now for an event the
        // server no longer has.
        participants.pause().resume();
        // The list wraps its adapter with header and footer rows, so the emptiness is read from
        // the wrapped adapter.
        await(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 0);
        nextFrame();
        assertEquals(0, rows(list));
    }

    @Test
    public void creatorAddsParticipantsThenPagesSearchesAndRefreshes() {
        Data.Event event = TestServer.server().data().eventById("112");
        int before = event.participants.size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParticipantActivity.class)
                .putExtra("isCreate", "1").putExtra("event_id", "112");
        ActivityController<ParticipantActivity> participants = Robolectric.buildActivity(ParticipantActivity.class, intent).setup();
        ListView list = (ListView) participants.get().findViewById(R.id.participant_listview);
        await(() -> rows(list) == 4);

        participants.get().findViewById(R.id.text_top_right).performClick();
        participants.pause().stop();
        OrganStruActivity organ = open(participants.get(), OrganStruActivity.class);
        ListView own = (ListView) organ.findViewById(R.id.userlist_org);
        await(() -> rows(own) == 9);
        // The picker may begin with users already in the static list, so the expected count is
        // measured from here plus the eight picks.
        int picked = AppManager.selectedUsers.size();
        for (String name : new String[] {"Zhao Lei", "Sun Li", "Zhou Qiang", "Wu Min", "Zheng Hao", "Feng Yu", "Xu Jing", "Ma Tao"}) {
            check(own, name);
        }
        await(() -> text(organ, R.id.text_chose_count).equals(count(organ, picked + 8)));
        organ.findViewById(R.id.text_org_sure).performClick();
        // Confirming finishes the picker, and the server's participant list grows by eight, which
        // is awaited since it comes from a request.
        assertTrue(organ.isFinishing());
        await(() -> event.participants.size() == before + 8);

        participants.restart().resume();
        // Four rows plus eight added make twelve: ten on the first page and two more after
        // load-more.
        await(() -> rows(list) == 10);
        loadMore(list);
        await(() -> rows(list) == 12);

        search((EditText) participants.get().findViewById(R.id.participant_list_search), "zh");
        await(() -> rows(list) == 4);
        pull(list);
        // Refresh returns a full first page of ten rows rather than the four search hits.
        await(() -> rows(list) == 10);

        list.performItemClick(null, 2, 0);
        UserDetailActivity detail = open(participants.get(), UserDetailActivity.class);
        String id = detail.getIntent().getStringExtra("user_id");
        // The opened user's id is read from the intent, and the shown name must match that user on
        // the server.
        await(() -> text(detail, R.id.user_detail_name).equals(TestServer.server().data().userById(id).realname));
    }

    /** Taps the check box of the user's row, as a user picks or unpicks someone. */
    private static void check(ListView list, String name) {
        // The row view is built by the adapter with a null convert view rather than taken from the
        // list's children, so rows work even when they are not laid out.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (name.equals(((ContactBean) adapter.getItem(i)).getRealname())) {
                adapter.getView(i, null, list).findViewById(R.id.item_contact_check).performClick();
                return;
            }
        }
        // Failing here shows that the name is not on any row the adapter holds.
        throw new AssertionError("no row " + name);
    }

    /**
     * For example, with 3 picks this gives the chose_org_count text, then "3", then the
     * user_join_num1 text.
     */
    private static String count(Activity activity, int n) {
        return activity.getString(R.string.chose_org_count) + n + activity.getString(R.string.user_join_num1);
    }

    private static ListView departs(Activity activity) {
        return (ListView) activity.findViewById(R.id.depart_listview);
    }

    /** The breadcrumb bar's titles joined by ">". */
    private static String crumbs(Activity activity) {
        ViewGroup bar = (ViewGroup) activity.findViewById(R.id.linear_org);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Each crumb is a view holding a text_depart_orgname label; crumbs for the company and
            // Sales give "company>Sales".
            titles.append(i > 0 ? ">" : "").append(((TextView) bar.getChildAt(i).findViewById(R.id.text_depart_orgname)).getText());
        }
        return titles.toString();
    }
}
