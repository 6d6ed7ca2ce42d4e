/*
 * Tests MineFragment hosted in a plain FragmentActivity, with no stub server. seed clears the
 * account, user-info and both department tables, then stores a signed-in account and its user-info
 * row directly through the providers. addCompanies inserts organisation rows and makes the first
 * one current. showFragment attaches the fragment and runs the main looper until the name view is
 * filled. click taps a view and returns the intent the host started, and decode reads a QR code
 * back out of a bitmap.
 */
package com.miveren.ruixin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.miveren.quarebex.R;
import com.miveren.quarebex.service.manager.ServiceManager;
import com.miveren.quarebex.storage.db.entity.UserMultiCompany;
import com.miveren.quarebex.storage.provider.AccountProvider.AccountColumns;
import com.miveren.quarebex.storage.provider.DefaultDepartmentProvider;
import com.miveren.quarebex.storage.provider.DepartmentProvider;
import com.miveren.quarebex.storage.provider.DepartmentProvider.DepartmentColumns;
import com.miveren.quarebex.storage.provider.UserInfoProvider.UserInfoColumns;
import com.miveren.quarebex.subapps.scan.activity.ScanActivity;
import com.miveren.quarebex.ui.activity.AboutActivity;
import com.miveren.quarebex.ui.activity.FeedbackActivity;
import com.miveren.quarebex.ui.activity.MajorUserMultiCompanyActivity;
import com.miveren.quarebex.ui.activity.MyFavouriteActivity;
import com.miveren.quarebex.ui.activity.MyQrCodeActivity;
import com.miveren.quarebex.ui.activity.PersonalInfoActivity;
import com.miveren.quarebex.ui.activity.ShakeActivity;
import com.miveren.ruixin.activity.RuixinLoginActivity;
import com.miveren.ruixin.activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    private FragmentActivity activity;
    /**
     * activity and view are set by showFragment, so click and text may only be called after it.
     */
    private View view;

    /** The database outlives a test: each starts with the signed-in user alice and her info. */
    @Before
    public void seed() {
        for (android.net.Uri uri : new android.net.Uri[]{AccountColumns.CONTENT_URI, UserInfoColumns.contentUri,
                DepartmentProvider.CONTENT_URI, DefaultDepartmentProvider.CONTENT_URI}) {
            // All rows are deleted, because the tables keep rows from earlier tests.
            resolver.delete(uri, null, null);
        }
        ServiceManager.getInstance().getAccountManager().saveAccount("alice", "secret", "");
        ContentValues user = new ContentValues();
        user.put(UserInfoColumns.username, "alice");
        user.put(UserInfoColumns.realName, "Alice Wang");
        resolver.insert(UserInfoColumns.contentUri, user);
    }

    private void addCompanies(String... names) {
        for (int i = 0; i < names.length; i++) {
            ContentValues company = new ContentValues();
            company.put(DepartmentColumns.ACCOUNT_JID_COLUMN, "alice");
            // Organisation ids follow position, so two names become c0 and c1.
            company.put(DepartmentColumns.ORG_ID_COLUMN, "c" + i);
            company.put(DepartmentColumns.ORG_NAME_COLUMN, names[i]);
            resolver.insert(DepartmentProvider.CONTENT_URI, company);
        }
        // The first name becomes current, so at least one name must be passed or names[0] throws.
        ServiceManager.getInstance().getCompanyManager().setCurrentCompany(new UserMultiCompany("c0", names[0]));
    }

    /** Shows the fragment and waits until the user's info has reached its views. */
    private void showFragment() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineFragment fragment = new MineFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        view = fragment.getView();
        TextView name = (TextView) view.findViewById(R.id.contact_info_person_name);
        // The loop runs at most 200 rounds, about 4 s, and stops as soon as the name has text. A
        // timeout fails nothing here; the later asserts fail instead.
        for (int i = 0; i < 200 && name.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                // The real sleep gives work on other threads time to finish, while idleFor
                // advances and runs the looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private Intent click(int id) {
        view.findViewById(id).performClick();
        // Returns null if the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Pixels are copied row by row with a stride of the width, then binarized and decoded;
        // decode throws if no QR code is found.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void showsNameDefaultAvatarAndTheOnlyCompanyWithoutSwitching() {
        addCompanies("Acme");
        showFragment();
        assertEquals("Alice Wang", text(R.id.contact_info_person_name));
        ImageView avatar = (ImageView) view.findViewById(R.id.contact_userhead_img);
        // getCreatedFromResId shows which resource the avatar drawable came from, here the default
        // avatar.
        assertEquals(R.drawable.common_avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        assertEquals("Acme", text(R.id.contact_info_company_name));
        // With one company, the name is not clickable and its arrow is hidden.
        assertFalse(view.findViewById(R.id.contact_info_company_name).isClickable());
        assertEquals(View.GONE, view.findViewById(R.id.contact_info_company_name_arrow).getVisibility());
    }

    @Test
    public void companyNameSwitchesCompanyWhenTheUserHasSeveral() {
        addCompanies("Acme", "Globex");
        showFragment();
        assertEquals("Acme", text(R.id.contact_info_company_name));
        assertEquals(View.VISIBLE, view.findViewById(R.id.contact_info_company_name_arrow).getVisibility());
        Intent intent = click(R.id.contact_info_company_name);
        assertEquals(MajorUserMultiCompanyActivity.class.getName(), intent.getComponent().getClassName());
        Activity switcher = Robolectric.buildActivity(MajorUserMultiCompanyActivity.class, intent).setup().get();
        ListView list = (ListView) switcher.findViewById(R.id.company_list);
        // Item 1 is the second company inserted, so tapping it makes that company current and
        // finishes the switcher.
        shadowOf(list).performItemClick(1);
        assertEquals("Globex", ServiceManager.getInstance().getCompanyManager().getCurrentCompany().getCompanyName());
        assertTrue(switcher.isFinishing());
    }

    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        addCompanies("Acme");
        showFragment();
        // Each pair is a view id and the activity class its click should start.
        Object[][] entries = {
                {R.id.feedback_layout, FeedbackActivity.class},
                {R.id.contact_userhead_img, PersonalInfoActivity.class},
                {R.id.about_quarebex, AboutActivity.class},
                {R.id.shake_layout, ShakeActivity.class},
                {R.id.qr_code_layout, MyQrCodeActivity.class},
                {R.id.favourite_layout, MyFavouriteActivity.class},
                {R.id.setting_layout, SettingActivity.class},
        };
        for (Object[] entry : entries) {
            Intent intent = click((Integer) entry[0]);
            assertEquals(((Class<?>) entry[1]).getName(), intent.getComponent().getClassName());
            // Each screen is also built from the intent it received, to check it can start with
            // it.
            Robolectric.buildActivity(((Class<?>) entry[1]).asSubclass(Activity.class), intent).setup();
        }
        ImageView qr = (ImageView) Robolectric.buildActivity(MyQrCodeActivity.class,
                click(R.id.qr_code_layout)).setup().get().findViewById(R.id.my_qr_img);
        // The QR code on this screen encodes the signed-in user name stored by seed.
        assertEquals("alice", decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));

        view.findViewById(R.id.recommend_layout).performClick();
        // The recommend entry opens a dialog whose button opens a second dialog, so
        // getLatestDialog is asked again for the QR image.
        ShadowDialog.getLatestDialog().findViewById(R.id.recommend_qrcode_btn).performClick();
        ImageView recommendQr = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.popup_qrcode_img);
        assertEquals(activity.getString(R.string.recommendstring_url), decode(((BitmapDrawable) recommendQr.getDrawable()).getBitmap()));

        // CALL_PHONE is granted first, so the click starts ACTION_CALL with "tel:" plus the shown
        // number.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Intent call = click(R.id.service_line);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + text(R.id.service_line), call.getDataString());
    }

    @Test
    public void scanOpensOnlyWithTheCameraPermission() {
        showFragment();
        // Without camera permission the click produces a permission request intent instead of the
        // scanner. After granting it, the same click starts ScanActivity.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, click(R.id.setting_scan_code_layout).getAction());
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(ScanActivity.class.getName(), click(R.id.setting_scan_code_layout).getComponent().getClassName());
    }

    @Test
    public void settingsReturningOkLogsOut() {
        showFragment();
        // The badge is set to 5 so the test can show that logging out resets it to 0.
        ServiceManager.getInstance().getBadgeManager().setBadgeCount(5);
        Intent settings = click(R.id.setting_layout);
        ShadowActivity shadow = shadowOf(activity);
        // Delivering RESULT_OK for the settings intent acts as settings returning. The fragment
        // then stores loginStatus "logout", clears the user name and badge, starts the login
        // screen with the same extra and finishes the host.
        shadow.receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals("logout", PreferenceManager.getDefaultSharedPreferences(activity).getString("loginStatus", null));
        assertEquals("", ServiceManager.getInstance().getAccountManager().getUserName());
        assertEquals(0, ServiceManager.getInstance().getBadgeManager().getBadgeCount());
        Intent login = shadow.getNextStartedActivity();
        assertEquals(RuixinLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("logout", login.getStringExtra("loginStatus"));
        assertTrue(activity.isFinishing());
    }
}
