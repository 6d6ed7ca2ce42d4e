/*
 * Drives the event feed screens under Robolectric against a stub HTTP server started once for the
 * class. Each test sets UserSession.userId, launches DynamicActivity or its release and detail
 * screens with an event id through start, and waits with await for results that arrive
 * asynchronously. The server's data lasts across tests, and the tests use distinct event ids. The
 * release helper adds posts to the server directly, as another client would. post reads adapter
 * items past the header rows, and bitmapWidth reports a loaded image's width, which is how images
 * are checked.
 */
package com.ellatro.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.Screens.loadMore;
import static stubserver.Screens.pull;
import static stubserver.Screens.rows;
import static stubserver.TestServer.await;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ellatro.in.bean.AppGlobals;
import com.ellatro.in.bean.CommentItem;
import com.ellatro.in.bean.DynamicBean;
import com.ellatro.in.bean.UserSession;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import stubserver.Data;
import stubserver.Screens;
import stubserver.TestServer;

/** The event feed: DynamicActivity, DynamicReleaseActivity and DynamicDeailActivity. */
@RunWith(RobolectricTestRunner.class)
public class DynamicActivityTest {

    /**
     * This runs once before any test, so every test talks to the same server and its data.
     */
    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Test
    public void feedPagesRefreshesOpensAPostAndUploadsACameraBackground() {
        // The screens act as the user in this static field, so it is set before the activity
        // starts.
        UserSession.userId = "1001";
        // Mounted storage lets the camera option further down go ahead instead of being refused.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DynamicActivity feed = start(DynamicActivity.class, "101").get();
        CustomListView list = (CustomListView) feed.findViewById(R.id.lv_dynamic);
        // The first page holds 10 posts. loadMore then adds the remaining 2 to make 12, and the
        // pull after it reloads only the first page, back to 10.
        await(() -> rows(list) == 10);
        assertEquals("Photos of the day", post(list, 0).content);
        ImageView head = (ImageView) feed.findViewById(R.id.iv_head);
        // bitmapWidth is -1 until a bitmap drawable is set, so this wait ends only when a head
        // image 64 pixels wide has loaded.
        await(() -> bitmapWidth(head) == 64);

        loadMore(list);
        await(() -> rows(list) == 12);
        assertEquals("Agenda for the planning meeting is up [smile]", post(list, 11).content);
        list.scrollListBy(-10000);
        await(() -> list.getFirstVisiblePosition() == 0);
        pull(list);
        await(() -> rows(list) == 10);

        // Position 2 opens the same post that post(list, 0) returns, the first one after the
        // header rows.
        list.performItemClick(null, 2, 0);
        Intent detail = shadowOf(feed).getNextStartedActivity();
        assertEquals(DynamicDeailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Photos of the day", ((DynamicBean) detail.getSerializableExtra("bean")).content);
        assertEquals("101", detail.getStringExtra("event_id"));

        // Tapping the background opens a chooser dialog. The camera and then the crop are each
        // started for a result and answered in turn.
        feed.findViewById(R.id.iv_backImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_open_camera1).performClick();
        Intent camera = shadowOf(feed).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(feed).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(feed).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries a 30 by 20 bitmap under "data". The success toast marks the end
        // of the upload.
        shadowOf(feed).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888)));
        await(() -> feed.getString(R.string.success_upload).equals(ShadowToast.getTextOfLatestToast()));

        // A newly started feed shows a background 30 wide, which proves the uploaded image came
        // back from the server.
        DynamicActivity again = start(DynamicActivity.class, "101").get();
        ImageView background = (ImageView) again.findViewById(R.id.iv_backImage);
        await(() -> bitmapWidth(background) == 30);

        // The top-right action opens the release screen for the same event id.
        feed.findViewById(R.id.text_top_right).performClick();
        Intent release = shadowOf(feed).getNextStartedActivity();
        assertEquals(DynamicReleaseActivity.class.getName(), release.getComponent().getClassName());
        assertEquals("101", release.getStringExtra("event_id"));
    }

    @Test
    public void releasedPostWithFaceAndGalleryPictureIsInTheFeedOnReturn() throws Exception {
        UserSession.userId = "1002";
        ActivityController<DynamicActivity> controller = start(DynamicActivity.class, "102");
        DynamicActivity feed = controller.get();
        CustomListView list = (CustomListView) feed.findViewById(R.id.lv_dynamic);
        // Event 102 has no posts yet, so the feed shows its empty view.
        await(() -> feed.findViewById(R.id.no_list_content).getVisibility() == View.VISIBLE);
        feed.findViewById(R.id.text_top_right).performClick();
        Intent intent = shadowOf(feed).getNextStartedActivity();
        // The feed is paused and stopped here, so that the later restart and resume bring it back
        // after the post.
        controller.pause().stop();
        DynamicReleaseActivity release = Robolectric.buildActivity(DynamicReleaseActivity.class, intent).setup().get();

        EditText content = (EditText) release.findViewById(R.id.et_rel_content);
        content.setText("See you at the gate ");
        release.findViewById(R.id.chat_emoji).performClick();
        GridView faces = (GridView) release.findViewById(R.id.faceGrid);
        assertEquals(View.VISIBLE, faces.getVisibility());
        // Face 0 appends "[smile]", and the trailing space typed before it stays in between.
        faces.performItemClick(null, 0, 0);
        assertEquals("See you at the gate [smile]", content.getText().toString());

        release.findViewById(R.id.chat_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_open_gallery1).performClick();
        Intent gallery = shadowOf(release).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gate.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery answer is a file URI to a 40 by 30 PNG in the cache dir, and the preview
        // becomes visible.
        shadowOf(release).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(View.VISIBLE, release.findViewById(R.id.iv_pic_release).getVisibility());

        release.findViewById(R.id.tv_release).performClick();
        // The release screen finishes itself once the server accepts the post.
        await(release::isFinishing);
        assertEquals(release.getString(R.string.hw_operation_success), ShadowToast.getTextOfLatestToast());

        // Returning to the feed reloads it. The new post is the only row, carrying the author name
        // the server gives user 1002.
        controller.restart().resume();
        await(() -> rows(list) == 1);
        DynamicBean post = post(list, 0);
        assertEquals("See you at the gate [smile]", post.content);
        assertEquals("Li Na", post.userName);
        // Adapter position 2 builds the first post's row, past the header rows. Its picture must
        // load at the posted 40-pixel width.
        View row = list.getAdapter().getView(2, null, list);
        ImageView rowPicture = (ImageView) row.findViewById(R.id.item_dynamic_picture);
        await(() -> bitmapWidth(rowPicture) == 40);
    }

    @Test
    public void detailTogglesPraiseAddsAFaceCommentOpensThePictureAndShares() throws Exception {
        UserSession.userId = "1003";
        Bitmap bitmap = Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888);
        // Seeds event 103 with a post by user 1002 whose picture is a 50 by 40 bitmap, encoded by
        // the app's own encoder into the form's pictures field.
        release("103", "1002", "Stage plan", LoadingUtils.encodeBitmap(bitmap));
        DynamicActivity feed = start(DynamicActivity.class, "103").get();
        CustomListView list = (CustomListView) feed.findViewById(R.id.lv_dynamic);
        await(() -> rows(list) > 0);
        list.performItemClick(null, 2, 0);
        DynamicDeailActivity detail = Robolectric.buildActivity(DynamicDeailActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        TextView praises = (TextView) detail.findViewById(R.id.praise_count);
        TextView comments = (TextView) detail.findViewById(R.id.comment_count);
        // Waiting for the comment count to read 0 ensures the detail's load has finished before
        // the praise taps.
        await(() -> "0".equals(comments.getText().toString()));
        assertEquals("Stage plan", ((TextView) detail.findViewById(R.id.thinking_content)).getText().toString());

        praises.performClick();
        // Praise toggles. The first tap makes the count 1, shows a toast and reveals the praiser
        // row, and the second tap below returns it to 0.
        await(() -> "1".equals(praises.getText().toString()));
        assertEquals(detail.getString(R.string.isliked), ShadowToast.getTextOfLatestToast());
        View avatars = detail.findViewById(R.id.priseUserLL);
        assertEquals(View.VISIBLE, avatars.getVisibility());
        ListView praiseList = (ListView) detail.findViewById(R.id.dynamic_praise_list);
        assertEquals("Wang Fang", ((CommentItem) praiseList.getAdapter().getItem(1)).getRealName());
        int toasts = ShadowToast.shownToastCount();
        praises.performClick();
        await(() -> "0".equals(praises.getText().toString()));
        // An unchanged toast count shows that removing a praise is silent, while its row hides.
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(View.GONE, avatars.getVisibility());

        detail.findViewById(R.id.face_ib).performClick();
        GridView faces = (GridView) detail.findViewById(R.id.faceGrid);
        assertEquals(View.VISIBLE, faces.getVisibility());
        // Face 1 inserts "[laugh]" and " nice" is appended. After sending, the comment reads
        // "[laugh] nice", the count becomes 1 and the input is cleared.
        faces.performItemClick(null, 1, 0);
        EditText input = (EditText) detail.findViewById(R.id.publish_text);
        input.append(" nice");
        detail.findViewById(R.id.replay_thinking_bt).performClick();
        ListView commentList = (ListView) detail.findViewById(R.id.dynamic_comment_list);
        await(() -> rows(commentList) == 1);
        assertEquals("1", comments.getText().toString());
        View row = commentList.getAdapter().getView(1, null, commentList);
        assertEquals("[laugh] nice", ((TextView) row.findViewById(R.id.item_comment_content)).getText().toString());
        assertEquals("Wang Fang", ((TextView) row.findViewById(R.id.item_comment_name)).getText().toString());
        assertEquals("", input.getText().toString());

        ImageView picture = (ImageView) detail.findViewById(R.id.content_pic);
        await(() -> bitmapWidth(picture) == 50);
        picture.performClick();
        Intent image = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        // TestServer.start() supplies the base URL here, and the full-size picture URL passed to
        // ImageActivity lies under its feedimage path.
        assertTrue(image.getStringExtra("url").startsWith(TestServer.start() + "ehui/feedimage/"));

        detail.findViewById(R.id.ll_share).performClick();
        // Share shows a popup window, found as the latest one the application showed.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(share);
        assertTrue(share.isShowing());
    }

    @Test
    public void galleryContentUrisAreReadFromTheirDataColumn() throws Exception {
        UserSession.userId = "1004";
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "hall.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The stub gallery provider answers for this path in its data column. It is registered
        // under the authority gallery.test, which the content URI below names.
        Screens.Gallery.path = picture.getPath();
        Robolectric.buildContentProvider(Screens.Gallery.class).create("gallery.test");
        Intent pick = new Intent().setData(Uri.parse("content://gallery.test/images/1"));

        DynamicActivity feed = start(DynamicActivity.class, "105").get();
        // A pick that reaches a recreated screen, which has no callback, is dropped.
        feed.onActivityResult(DynamicActivity.REQUEST_PICK_IMAGE, Activity.RESULT_OK, pick);
        feed.findViewById(R.id.iv_backImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_open_gallery1).performClick();
        // A pick made through the chooser is accepted, uploaded, and becomes the 60-wide
        // background.
        shadowOf(feed).receiveResult(shadowOf(feed).getNextStartedActivityForResult().intent, Activity.RESULT_OK, pick);
        await(() -> feed.getString(R.string.success_upload).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(60, bitmapWidth((ImageView) feed.findViewById(R.id.iv_backImage)));

        DynamicReleaseActivity release = start(DynamicReleaseActivity.class, "105").get();
        release.findViewById(R.id.chat_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_open_gallery1).performClick();
        shadowOf(release).receiveResult(shadowOf(release).getNextStartedActivityForResult().intent, Activity.RESULT_OK, pick);
        // The release screen resolves the same content URI into a 60-wide preview without
        // uploading.
        assertEquals(60, bitmapWidth((ImageView) release.findViewById(R.id.iv_pic_release)));
    }

    @Test
    public void failedReloadsKeepThePostsShown() throws Exception {
        UserSession.userId = "1001";
        release("106", "1002", "Welcome packs are at the desk", "");
        ActivityController<DynamicActivity> controller = start(DynamicActivity.class, "106");
        CustomListView list = (CustomListView) controller.get().findViewById(R.id.lv_dynamic);
        await(() -> rows(list) == 1);
        // The event is gone on the server, so its feed answers result 0.
        Data.Event event = TestServer.server().data().eventById("106");
        // Removing the event makes both reloads fail. The finally block puts it back even when an
        // await throws.
        TestServer.server().data().events.remove(event);
        try {
            pull(list);
            // The loading dialog closing marks the end of the failed pull reload.
            await(() -> !ShadowDialog.getLatestDialog().isShowing());
            // needRefresh 1 before pause and resume drives the reload on resume, the second
            // failing path.
            AppGlobals.needRefresh = 1;
            controller.pause().resume();
            await(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            TestServer.server().data().events.add(event);
        }
        // After both failed reloads, the earlier post is still shown.
        assertEquals("Welcome packs are at the desk", post(list, 0).content);
    }

    @Test
    public void emptyPostAndCommentShowTheirTipsAndRefusalsTheirFailures() throws Exception {
        UserSession.userId = "1004";
        DynamicReleaseActivity release = Robolectric.buildActivity(DynamicReleaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DynamicReleaseActivity.class)
                        .putExtra("event_id", "999")).setup().get();
        ((EditText) release.findViewById(R.id.et_rel_content)).setText("   ");
        // Content of spaces only is refused on the spot with the hint toast, before any request.
        release.findViewById(R.id.tv_release).performClick();
        assertEquals(release.getString(R.string.hw_agenda_remark_hint), ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        ((EditText) release.findViewById(R.id.et_rel_content)).setText("Into an unknown event");
        release.findViewById(R.id.tv_release).performClick();
        // Event 999 is unknown, so the server refuses the post; the failure toast shows and the
        // screen stays open.
        await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(release.getString(R.string.hw_operation_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(release.isFinishing());

        release("104", "1003", "Open house", "");
        DynamicActivity feed = start(DynamicActivity.class, "104").get();
        CustomListView list = (CustomListView) feed.findViewById(R.id.lv_dynamic);
        await(() -> rows(list) > 0);
        // With storage removed, the camera option is refused with a toast instead of starting the
        // camera.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        feed.findViewById(R.id.iv_backImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_open_camera1).performClick();
        assertEquals(feed.getString(R.string.please_insert_sd), ShadowToast.getTextOfLatestToast());

        list.performItemClick(null, 2, 0);
        DynamicDeailActivity detail = Robolectric.buildActivity(DynamicDeailActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        TextView comments = (TextView) detail.findViewById(R.id.comment_count);
        await(() -> "0".equals(comments.getText().toString()));
        ((EditText) detail.findViewById(R.id.publish_text)).setText("  ");
        // A blank comment is refused with a toast.
        detail.findViewById(R.id.replay_thinking_bt).performClick();
        assertEquals(detail.getString(R.string.content_thinking_is_not_null), ShadowToast.getTextOfLatestToast());

        DynamicBean gone = new DynamicBean();
        // A post id of 0 is unknown to the server, so praising it ends in the failure toast.
        gone.id = "0";
        gone.content = "Taken down";
        DynamicDeailActivity missing = Robolectric.buildActivity(DynamicDeailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DynamicDeailActivity.class)
                        .putExtra("bean", gone).putExtra("event_id", "104")).setup().get();
        int before = ShadowToast.shownToastCount();
        missing.findViewById(R.id.praise_count).performClick();
        await(() -> ShadowToast.shownToastCount() > before);
        assertEquals(missing.getString(R.string.hw_praise_fail), ShadowToast.getTextOfLatestToast());
    }

    /**
     * setup runs create, start and resume. Every screen gets the event id and a title.
     */
    private static <T extends Activity> ActivityController<T> start(Class<T> screen, String eventId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("event_id", eventId).putExtra("title", "Feed");
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Posts to the event on the server, as another client would. */
    private static void release(String eventId, String userId, String content, String pictures) throws Exception {
        // Sends a form POST to the release endpoint and requires a 200 answer.
        HttpURLConnection connection = (HttpURLConnection) new URL(TestServer.start() + "ehui/RELEASE_URL").openConnection();
        connection.setDoOutput(true);
        String form = "eventId=" + eventId + "&userId=" + userId + "&content=" + URLEncoder.encode(content, "UTF-8")
                + "&pictures=" + URLEncoder.encode(pictures, "UTF-8");
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, connection.getResponseCode());
        connection.getInputStream().close();
    }

    private static DynamicBean post(ListView list, int index) {
        // Header views are skipped, so index 0 is the first post.
        return (DynamicBean) list.getItemAtPosition(list.getHeaderViewsCount() + index);
    }

    private static int bitmapWidth(ImageView view) {
        // The result is -1 while no bitmap drawable is set, which keeps await polling.
        return view.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : -1;
    }
}
