/*
 * Robolectric tests drive an event's file, notice, survey and support-contact screens against a
 * stub server that starts once for the class, with user 1001 signed in before each test. Each test
 * starts an activity with key/value string extras and polls with await until the list has the
 * expected row count or a view changes visibility. It then clicks rows, dialog items or title-bar
 * buttons and checks the toast, the next started intent or what the stub server returns.
 * UserSession.userId and the saved "user_id" preference are static, shared state, so signIn has to
 * run before a screen is started.
 */
package com.ellatro.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.Screens.loadMore;
import static stubserver.Screens.open;
import static stubserver.Screens.pull;
import static stubserver.Screens.rows;
import static stubserver.Screens.text;
import static stubserver.TestServer.await;
import static stubserver.TestServer.fetch;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.Screens;
import stubserver.TestServer;

/** An event's files, notices, surveys and support contacts, and the empty screen. */
@RunWith(RobolectricTestRunner.class)
public class EventContentScreensTest {

    @BeforeClass
    public static void startServer() {
        // TestServer.start() is also called later for the base URL it returns, so calling it again
        // after startup is expected.
        TestServer.start();
    }

    @Before
    public void signIn() {
        // Every test begins as user 1001; a test that needs another user calls signIn again before
        // it starts its first screen.
        signIn("1001");
    }

    @Test
    public void eventFilesOpenMailUploadAndTheUsersFiles() throws Exception {
        FileGroupActivity groups = start(FileGroupActivity.class, "title", "Files", "isCreate", "1", "event_id", "101");
        ListView groupList = (ListView) groups.findViewById(R.id.file_group_listview);
        // The polling is needed because the groups load from the stub server after the screen is
        // set up; event 101 has two groups.
        await(() -> rows(groupList) == 2);
        groupList.performItemClick(null, 0, 0);
        // open returns the FileListActivity instance that the groups screen started when its first
        // row was clicked.
        FileListActivity slides = open(groups, FileListActivity.class);
        ListView files = (ListView) slides.findViewById(R.id.file_listview);
        await(() -> rows(files) == 2);

        // Clicking a file shows a dialog, and tv_save2phone starts an ACTION_VIEW intent; the test
        // fetches that intent's URL from the stub server to check the file's content.
        files.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save2phone).performClick();
        Intent view = shadowOf(slides).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("Annual planning: goals, budget and timeline.", fetch(view.getData().toString()));

        files.performItemClick(null, 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save2email).performClick();
        // The mail toast appears only after the server replies, so the test polls for it instead
        // of asserting right away.
        await(() -> slides.getString(R.string.guide_email_success).equals(ShadowToast.getTextOfLatestToast()));

        groupList.performItemClick(null, 1, 0);
        FileListActivity minutes = open(groups, FileListActivity.class);
        // The second group starts empty, and because isCreate is "1" its top-right button opens
        // the upload screen.
        await(() -> minutes.findViewById(R.id.text_noresult).getVisibility() == View.VISIBLE);
        minutes.findViewById(R.id.text_top_right).performClick();
        UploadFilesActivity upload = open(minutes, UploadFilesActivity.class);
        upload.findViewById(R.id.upload_files_pick).performClick();
        // A real file is written to the cache directory and handed back as the RESULT_OK result of
        // the chooser intent that the pick button started.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        Files.write(picked.toPath(), "Minutes of the planning meeting".getBytes(StandardCharsets.UTF_8));
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        upload.findViewById(R.id.upload_files_upload).performClick();
        // After a successful upload the screen finishes, and only then is the success toast
        // checked.
        await(upload::isFinishing);
        assertEquals(upload.getString(R.string.success_upload), ShadowToast.getTextOfLatestToast());

        groupList.performItemClick(null, 1, 0);
        FileListActivity again = open(groups, FileListActivity.class);
        // The group that was empty now lists the one uploaded file.
        await(() -> rows((ListView) again.findViewById(R.id.file_listview)) == 1);
        // With no extras, the file screen shows the signed-in user's own files under the
        // ehuilib_database title, which for user 1001 is 3 rows.
        FileListActivity mine = start(FileListActivity.class);
        assertEquals(mine.getString(R.string.ehuilib_database), text(mine, R.id.text_top_center));
        await(() -> rows((ListView) mine.findViewById(R.id.file_listview)) == 3);
    }

    @Test
    public void mailingFailsForAUserWithoutAddressAndAnEmptyGroupOffersNoAddToOthers() {
        // The test's name says user 1004 has no address, so mailing a file ends with the
        // guide_email_faild toast.
        signIn("1004");
        FileListActivity slides = start(FileListActivity.class, "title", "Files", "isCreate", "0", "event_id", "101", "group_id", "1");
        ListView files = (ListView) slides.findViewById(R.id.file_listview);
        await(() -> rows(files) == 2);
        files.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save2email).performClick();
        await(() -> slides.getString(R.string.guide_email_faild).equals(ShadowToast.getTextOfLatestToast()));

        FileListActivity empty = start(FileListActivity.class, "title", "Files", "isCreate", "0", "event_id", "101", "group_id", "9");
        await(() -> empty.findViewById(R.id.text_noresult).getVisibility() == View.VISIBLE);
        // With isCreate "0", an empty group hides the add button (GONE) instead of offering an
        // upload.
        assertEquals(View.GONE, empty.findViewById(R.id.text_top_right).getVisibility());
        // User 1004 has no files of their own, so the screen with no extras shows the no-result
        // text.
        FileListActivity none = start(FileListActivity.class);
        await(() -> none.findViewById(R.id.text_noresult).getVisibility() == View.VISIBLE);
    }

    @Test
    public void noticesPageRefreshAndShowTheEmptyText() {
        NoticeActivity notices = start(NoticeActivity.class, "event_id", "101");
        ListView list = (ListView) notices.findViewById(R.id.listview_notice);
        // Notices load in pages: the first load gives 10 rows, loadMore appends the remaining 2
        // for 12, and pull reloads the first page back to 10.
        await(() -> rows(list) == 10);
        assertEquals(View.GONE, notices.findViewById(R.id.text_noresult).getVisibility());
        loadMore(list);
        await(() -> rows(list) == 12);
        pull(list);
        await(() -> rows(list) == 10);

        // Event 102 has no notices, so the list has 0 rows and the no-result text is visible.
        NoticeActivity none = start(NoticeActivity.class, "event_id", "102");
        await(() -> none.findViewById(R.id.text_noresult).getVisibility() == View.VISIBLE);
        assertEquals(0, rows((ListView) none.findViewById(R.id.listview_notice)));
    }

    @Test
    public void surveysOpenTheirPageOnTheBaseUrl() throws Exception {
        QuestionActivity surveys = start(QuestionActivity.class, "event_id", "101", "isdetail", "1", "isCreate", "1");
        ListView list = (ListView) surveys.findViewById(R.id.feedback_listview);
        await(() -> rows(list) == 2);
        // Even with isCreate "1", the add button stays hidden while the list has surveys, but it
        // shows on the empty screen below.
        assertEquals(View.GONE, surveys.findViewById(R.id.text_top_right).getVisibility());
        list.performItemClick(null, 0, 0);
        QuestionDetailActivity page = open(surveys, QuestionDetailActivity.class);
        assertEquals("Planning meeting feedback", text(page, R.id.text_top_center));
        // The page's URL is read from the shadow WebView's last loaded URL, because no network
        // load takes place.
        String url = shadowOf((WebView) page.findViewById(R.id.feedback_detail_webview)).getLastLoadedUrl();
        // The URL is the stub server's base plus the survey path, with the signed-in user's id
        // 1001 added as userId.
        assertEquals(TestServer.start() + "ehui/survey/plan2026.html?userId=1001", url);
        String html = fetch(url);
        assertTrue(html, html.contains("How useful was the meeting?") && html.contains("Zhang Wei"));

        QuestionActivity none = start(QuestionActivity.class, "event_id", "102", "isdetail", "1", "isCreate", "1");
        await(() -> none.findViewById(R.id.text_noresult).getVisibility() == View.VISIBLE);
        // On the empty survey screen, the add button starts an intent carrying content "wenjuan"
        // and this screen's event id.
        none.findViewById(R.id.text_top_right).performClick();
        Intent add = shadowOf(none).getNextStartedActivity();
        assertEquals("wenjuan", add.getStringExtra("content"));
        assertEquals("102", add.getStringExtra("event_id"));
    }

    @Test
    public void creatorAddsEditsAndDeletesSupportContacts() {
        // A controller is used here rather than start so that the test can pause, stop and restart
        // the list screen around each child screen.
        ActivityController<SupportActivity> controller = Robolectric.buildActivity(SupportActivity.class,
                intent(SupportActivity.class, "event_id", "101", "isCreate", "1", "title", "Annual planning meeting")).setup();
        SupportActivity support = controller.get();
        ListView list = (ListView) support.findViewById(R.id.lv_support);
        await(() -> rows(list) == 2);

        support.findViewById(R.id.title_bar_right_menu).performClick();
        // The list is stopped while the add screen is open; restart().resume() afterwards replays
        // the return to it, and the list then grows from 2 to 3.
        controller.pause().stop();
        SupportAddActivity add = open(support, SupportAddActivity.class);
        fill(add, "Zhou Qiang", "13800001103", "zhou.qiang@example.com");
        await(add::isFinishing);
        assertEquals(add.getString(R.string.agenda_add_tip2), ShadowToast.getTextOfLatestToast());
        controller.restart().resume();
        await(() -> rows(list) == 3);

        // Position 2 is the contact just added; clicking it opens the same add screen, pre-filled
        // for editing.
        list.performItemClick(null, 2, 0);
        controller.pause().stop();
        SupportAddActivity edit = open(support, SupportAddActivity.class);
        assertEquals("Zhou Qiang", ((EditText) edit.findViewById(R.id.edit_user_create_name)).getText().toString());
        fill(edit, "Zhou Qiang", "13900001103", "zhou.qiang@example.com");
        await(edit::isFinishing);
        assertEquals(edit.getString(R.string.up_success), ShadowToast.getTextOfLatestToast());
        controller.restart().resume();
        // The check reads the adapter's Linker item, because the new mobile shows only after the
        // reloaded data replaces the old item.
        await(() -> "13900001103".equals(linkerMobile(list, 2)));

        View row = list.getAdapter().getView(2, null, list);
        long now = SystemClock.uptimeMillis();
        // A press at x=300 and a release at x=100 make a 200-pixel leftward swipe on a row view
        // built from the adapter.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 10, 0));
        // The delete button is clicked on a row view fetched again for position 2, and the confirm
        // dialog's positive button then removes the contact.
        list.getAdapter().getView(2, null, list).findViewById(R.id.item_support_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> rows(list) == 2);
        assertEquals(support.getString(R.string.delete_tip3), ShadowToast.getTextOfLatestToast());

        SupportActivity reader = start(SupportActivity.class, "event_id", "101", "isCreate", "0", "title", "Annual planning meeting");
        await(() -> rows((ListView) reader.findViewById(R.id.lv_support)) == 2);
        // A reader (isCreate "0") sees the same two contacts, but the add menu is GONE.
        assertEquals(View.GONE, reader.findViewById(R.id.title_bar_right_menu).getVisibility());
    }

    @Test
    public void supportContactIsCheckedBeforeSaving() {
        SupportAddActivity add = start(SupportAddActivity.class, "event_id", "101");
        // Each row is name, phone, email and the expected toast, in the order the screen checks
        // them: "12345" fails as an invalid phone, and a single space counts as an empty email.
        String[][] cases = {
            {"", "13800000009", "a@example.com", add.getString(R.string.edit_name)},
            {"Ma Tao", "", "a@example.com", add.getString(R.string.edit_phone)},
            {"Ma Tao", "12345", "a@example.com", add.getString(R.string.edit_true_phone)},
            {"Ma Tao", "13800001108", " ", add.getString(R.string.edit_email)},
            {"Ma Tao", "13800001108", "ma.tao@", add.getString(R.string.guide_email_tip1)},
        };
        for (String[] c : cases) {
            fill(add, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            // Every case fails a check, so the screen must stay open and nothing is saved.
            assertFalse(add.isFinishing());
        }
    }

    @Test
    public void emptyScreenFinishesAsSoonAsItIsCreated() {
        // EmptyActivity calls finish during create, so it is already finishing before start or
        // resume.
        assertTrue(Robolectric.buildActivity(EmptyActivity.class).create().get().isFinishing());
    }

    private static void signIn(String userId) {
        // Both the static session field and the stored preference are set, since screens may read
        // either one.
        UserSession.userId = userId;
        LoadingUtils.savePreference(RuntimeEnvironment.getApplication(), "user_id", userId);
    }

    private static Intent intent(Class<? extends Activity> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // extras are alternating key/value pairs: ("event_id", "101", "isCreate", "1") gives two
        // extras, and an odd count throws ArrayIndexOutOfBoundsException at the last key.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    private static <T extends Activity> T start(Class<T> type, String... extras) {
        return Screens.start(type, intent(type, extras));
    }

    private static void fill(SupportAddActivity screen, String name, String phone, String email) {
        ((EditText) screen.findViewById(R.id.edit_user_create_name)).setText(name);
        ((EditText) screen.findViewById(R.id.edit_user_create_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.edit_user_create_email)).setText(email);
        // text_top_right is the save button, so each fill also submits the form.
        screen.findViewById(R.id.text_top_right).performClick();
    }

    private static String linkerMobile(ListView list, int position) {
        // The adapter's items are cast to Linker; an item of any other type would throw
        // ClassCastException.
        return ((com.ellatro.in.bean.Linker) list.getAdapter().getItem(position)).getMobile();
    }
}
