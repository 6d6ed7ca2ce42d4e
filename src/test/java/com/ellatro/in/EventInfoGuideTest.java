/*
 * Robolectric tests cover the agenda and minutes editors, the visit-guide editor and viewer, and
 * the full-screen image viewer, all against the shared stub server. Events come from
 * EventDetailActivityTest.event, and each save is confirmed both by a toast and by the matching
 * field on the server's Data.Event. Screens reached by clicks are taken over through the
 * controller and open helpers, and a pause and resume makes a screen show the saved values.
 * Camera, crop and gallery steps are played by feeding results back through the shadow activity.
 */
package com.ellatro.in;

import static com.ellatro.in.EventCreateActivityTest.login;
import static com.ellatro.in.EventDetailActivityTest.event;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.Screens.controller;
import static stubserver.Screens.open;
import static stubserver.Screens.start;
import static stubserver.Screens.text;
import static stubserver.TestServer.await;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ellatro.in.view.ImageViewTouch;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import stubserver.Data;
import stubserver.Screens;
import stubserver.TestServer;

/** Jobs 5, 6 and 7: agenda and minutes, the visit guide, the image viewer. */
@RunWith(RobolectricTestRunner.class)
public class EventInfoGuideTest {

    @BeforeClass
    public static void startServer() {
        // Starts the stub server once for the class, before any screen loads from it.
        TestServer.start();
    }

    @Test
    public void minutesAndAgendaAreShownEditedAndSaved() {
        // The event starts in an hour and has no minutes or agenda yet, so the empty-result view
        // shows first.
        Data.Event event = event(login("Yu Bo", "DJY20301"), 1, 1, 60, 120);
        EventDetailActivity detail = start(EventDetailActivity.class, new Intent().putExtra("event_id", event.id));
        await(() -> text(detail, R.id.text_event_detail_title).equals(event.title));

        detail.findViewById(R.id.relative_minutes).performClick();
        // The controller takes over the EventInfoActivity that the minutes click started, so it
        // can later be paused and resumed.
        ActivityController<EventInfoActivity> minutes = controller(detail, EventInfoActivity.class);
        EventInfoActivity info = minutes.get();
        await(() -> text(info, R.id.text_event_title).equals(event.title));
        assertEquals(View.VISIBLE, info.findViewById(R.id.text_noresult).getVisibility());
        info.findViewById(R.id.text_top_right).performClick();
        Activity editor = open(info, EventInfoEditActivity.class);
        // Empty content is refused with the content tip, and only the second save reaches the
        // server.
        save(editor, "", editor.getString(R.string.text_content_tips));
        save(editor, "Ship on Friday", editor.getString(R.string.text_agenda_edit_success));
        assertEquals("Ship on Friday", event.summary);
        // Pausing and resuming makes the screen load the summary again, so the saved text appears.
        minutes.pause().resume();
        await(() -> text(info, R.id.text_event_jiyao).equals("Ship on Friday"));
        assertEquals(View.GONE, info.findViewById(R.id.text_noresult).getVisibility());
        // The minutes view hides the agenda field, and the agenda view below hides the minutes
        // field.
        assertEquals(View.GONE, info.findViewById(R.id.text_event_info).getVisibility());

        detail.findViewById(R.id.relative_agenda).performClick();
        ActivityController<EventInfoActivity> agenda = controller(detail, EventInfoActivity.class);
        agenda.get().findViewById(R.id.text_top_right).performClick();
        Activity agendaEditor = open(agenda.get(), AgendaAddActivity.class);
        // A single space counts as empty for the agenda editor and is refused with its own tip.
        save(agendaEditor, " ", agendaEditor.getString(R.string.agenda_add_tip1));
        save(agendaEditor, "9:00 Opening", agendaEditor.getString(R.string.text_agenda_edit_success));
        agenda.pause().resume();
        await(() -> text(agenda.get(), R.id.text_event_info).equals("9:00 Opening"));
        assertEquals(View.GONE, agenda.get().findViewById(R.id.text_event_jiyao).getVisibility());

        // An unknown event id opened in edit mode lets typing proceed but makes the save fail.
        Activity unknown = start(AgendaAddActivity.class, new Intent().putExtra("event_id", "nope").putExtra("isedit", "edit"));
        save(unknown, "9:00 Opening", unknown.getString(R.string.text_agenda_edit_faild));
    }

    @Test
    public void markupOfAStoredAgendaAndMinutesSurvivesAnEdit() {
        Data.Event event = event(login("Lu Ning", "DJY20303"), 1, 1, 60, 120);
        // The stored texts carry HTML markup, which must come back unchanged after an edit that
        // appends plain text.
        event.agenda = "<b>9:00</b> Opening<br><img src=\"pic/hall.png\">";
        event.summary = "<i>Ship</i> on Friday";
        for (Class<? extends Activity> screen : Arrays.asList(AgendaAddActivity.class, EventInfoEditActivity.class)) {
            Activity editor = start(screen, new Intent().putExtra("event_id", event.id).putExtra("isedit", "edit"));
            EditText box = (EditText) editor.findViewById(R.id.edit_agenda);
            // Appending waits until the editor has loaded the stored text, or the append would
            // replace an empty box.
            await(() -> box.length() > 0);
            box.append(" and lunch");
            editor.findViewById(R.id.text_top_right).performClick();
            // The editor closes only after a successful save, so waiting for finishing means the
            // server was updated.
            await(editor::isFinishing);
        }
        assertEquals("<b>9:00</b> Opening<br><img src=\"pic/hall.png\"> and lunch", event.agenda);
        assertEquals("<i>Ship</i> on Friday and lunch", event.summary);
    }

    @Test
    public void guideIsCheckedSavedWithAPictureShownAndItsLinksOpen() throws Exception {
        Data.Event event = event(login("Shen Yue", "DJY20302"), 1, 1, 60, 120);
        EventDetailActivity detail = start(EventDetailActivity.class, new Intent().putExtra("event_id", event.id));
        await(() -> text(detail, R.id.text_event_detail_title).equals(event.title));
        detail.findViewById(R.id.relative_guide).performClick();
        ActivityController<EventGuideActivity> guideScreen = controller(detail, EventGuideActivity.class);
        EventGuideActivity guide = guideScreen.get();
        await(() -> text(guide, R.id.text_guide_address).equals(event.address));
        guide.findViewById(R.id.text_top_right).performClick();
        EditGuideActivity edit = open(guide, EditGuideActivity.class);
        await(() -> text(edit, R.id.text_guide_address).equals(event.address));

        // Each row gives address, phone, email and how-to, then the expected toast. The rows fill
        // one more field each in turn, so every rule fires in check order: missing address,
        // missing phone, short phone, missing email, malformed email, missing how-to.
        String[][] cases = {
                {"", "", "", "", edit.getString(R.string.guide_address_tip)},
                {"Gate 2", "", "", "", edit.getString(R.string.guide_phone_tip)},
                {"Gate 2", "12345", "", "", edit.getString(R.string.edit_true_phone)},
                {"Gate 2", "13800138000", "", "", edit.getString(R.string.guide_email_tip)},
                {"Gate 2", "13800138000", "desk@", "", edit.getString(R.string.guide_email_tip1)},
                {"Gate 2", "13800138000", "desk@example.com", "", edit.getString(R.string.text_howto_tip)},
        };
        int[] fields = {R.id.text_guide_address, R.id.text_guide_phone, R.id.text_guide_emial, R.id.text_guide_howto};
        for (String[] c : cases) {
            for (int i = 0; i < fields.length; i++) {
                ((EditText) edit.findViewById(fields[i])).setText(c[i]);
            }
            edit.findViewById(R.id.text_top_right).performClick();
            // The toast is read without waiting, so these checks happen on the client before any
            // request.
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }

        ShadowActivity shadow = shadowOf(edit);
        ImageView head = (ImageView) edit.findViewById(R.id.img_event_guide_head);
        edit.findViewById(R.id.img_event_guide_head).performClick();
        // The head image opens a dialog, and its camera option starts a capture that must name an
        // output location.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_open_camera1).performClick();
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // A null result from the camera leads into a crop request, and the crop's "data" extra
        // returns a 150 by 150 bitmap that the head shows.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        Bundle cropped = new Bundle();
        cropped.putParcelable("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888));
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtras(cropped));
        assertTrue(head.getDrawable() instanceof BitmapDrawable);

        edit.findViewById(R.id.img_event_guide_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_open_gallery1).performClick();
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // A 64 by 48 JPEG written to the cache dir acts as the picked picture and is returned as a
        // file URI.
        File photo = new File(edit.getCacheDir(), "gate.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        ((EditText) edit.findViewById(R.id.text_guide_howto)).setText("Take the east exit");
        // With every field valid, the save succeeds, closes the editor and stores both email and
        // picture on the server.
        edit.findViewById(R.id.text_top_right).performClick();
        await(edit::isFinishing);
        assertEquals(edit.getString(R.string.agenda_add_tip2), ShadowToast.getTextOfLatestToast());
        assertEquals("desk@example.com", event.guideEmail);
        assertFalse(event.guidePicture.isEmpty());

        // The resume makes the guide screen reload the saved address, how-to and picture.
        guideScreen.pause().resume();
        ImageView cover = (ImageView) guide.findViewById(R.id.img_event_guide_head);
        await(() -> text(guide, R.id.text_guide_address).equals("Gate 2"));
        // The cover has loaded once its drawable no longer comes from the default guide resource.
        await(() -> shadowOf(cover.getDrawable()).getCreatedFromResId() != R.drawable.ehuilib_default_event_guide);
        assertEquals("Take the east exit", text(guide, R.id.text_guide_howto));
        // The phone and email rows open tel: and mailto: URIs built from the saved values.
        guide.findViewById(R.id.text_guide_phone).performClick();
        assertEquals(Uri.parse("tel:13800138000"), shadowOf(guide).getNextStartedActivity().getData());
        guide.findViewById(R.id.text_guide_emial).performClick();
        assertEquals(Uri.parse("mailto:desk@example.com"), shadowOf(guide).getNextStartedActivity().getData());
        cover.performClick();
        Intent image = shadowOf(guide).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());

        // The viewer is started with the cover's intent and must load the picture rather than
        // finish.
        ImageActivity viewer = start(ImageActivity.class, image);
        await(() -> ((ImageViewTouch) viewer.findViewById(R.id.large_image)).getDrawable() != null);
        assertFalse(viewer.isFinishing());
    }

    @Test
    public void guidePictureFromTheGalleryProviderStaysWhenACropBringsNoBitmap() throws Exception {
        Data.Event event = event(login("Lu Ning", "DJY20303"), 1, 1, 60, 120);
        EditGuideActivity edit = start(EditGuideActivity.class, new Intent().putExtra("event_id", event.id));
        await(() -> text(edit, R.id.text_guide_address).equals(event.address));
        ShadowActivity shadow = shadowOf(edit);
        ImageView head = (ImageView) edit.findViewById(R.id.img_event_guide_head);
        // The gallery provider serves the file at this path, so the JPEG is written there before
        // the provider is created under authority gallery.test.
        Screens.Gallery.path = new File(edit.getCacheDir(), "hall.jpg").getPath();
        try (FileOutputStream out = new FileOutputStream(Screens.Gallery.path)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Robolectric.buildContentProvider(Screens.Gallery.class).create("gallery.test");
        head.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_open_gallery1).performClick();
        // The picked content URI is read through the provider, and the head shows the
        // 64-pixel-wide picture.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery.test/images/1")));
        assertEquals(64, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());

        // A crop result whose bundle has no bitmap must leave the gallery picture in place.
        edit.onActivityResult(EditGuideActivity.REQUEST_CROP, Activity.RESULT_OK, new Intent().putExtras(new Bundle()));
        assertEquals(64, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void imageViewerWithoutOrWithABadUrl() {
        // With no url extra, the viewer finishes at once.
        assertTrue(start(ImageActivity.class, new Intent()).isFinishing());
        ImageActivity viewer = start(ImageActivity.class, new Intent()
                .putExtra("url", TestServer.start() + "ehui/guidePicture?eventId=nope"));
        await(() -> viewer.getString(R.string.pic_download_fails).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(viewer.getString(R.string.pic_download_fails), ShadowToast.getTextOfLatestToast());
    }

    /** Types the text into an agenda or minutes editor, taps done, awaits the toast. */
    private static void save(Activity editor, String content, String toast) {
        ((EditText) editor.findViewById(R.id.edit_agenda)).setText(content);
        // Tapping done saves, or shows a validation tip when the content is refused.
        editor.findViewById(R.id.text_top_right).performClick();
        // The toast is awaited because a save answers only after the server round trip, while a
        // refusal shows its tip right away.
        await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
