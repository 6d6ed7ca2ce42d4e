/*
 * Shows the signed-in user's profile tab: name, avatar and current company, plus entries for
 * feedback, company switching, personal info, settings, recommendation, about, shake, QR code,
 * favourites, camera scan and a call to the service line. onViewCreated binds the views and routes
 * every click to one shared listener. onStart builds the permission helper and, while no profile
 * is cached, loads it through the user info manager; the callback posts its view updates through
 * the handler. The cached userInfo gates the settings and QR code entries and feeds the email
 * recommendation. A RESULT_OK from the settings screen makes onActivityResult end the session and
 * return to login.
 */
package com.miveren.ruixin.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.quarebex.R;
import com.miveren.quarebex.RuixinApp;
import com.miveren.quarebex.module.manager.contact.ContactBitmapUtils;
import com.miveren.quarebex.service.manager.ServiceManager;
import com.miveren.quarebex.storage.db.entity.UserInfo;
import com.miveren.quarebex.storage.db.entity.UserMultiCompany;
import com.miveren.quarebex.subapps.api.SubApplicationManager;
import com.miveren.quarebex.subapps.itcommunity.http.ITCommunityEngine;
import com.miveren.quarebex.subapps.rxmail.model.RMVerifyModel;
import com.miveren.quarebex.subapps.rxmail.ui.compose.verify.RMVerifyManager;
import com.miveren.quarebex.subapps.scan.activity.ScanActivity;
import com.miveren.quarebex.ui.activity.AboutActivity;
import com.miveren.quarebex.ui.activity.FeedbackActivity;
import com.miveren.quarebex.ui.activity.MajorUserMultiCompanyActivity;
import com.miveren.quarebex.ui.activity.MyFavouriteActivity;
import com.miveren.quarebex.ui.activity.MyQrCodeActivity;
import com.miveren.quarebex.ui.activity.PersonalInfoActivity;
import com.miveren.quarebex.ui.activity.ShakeActivity;
import com.miveren.quarebex.ui.base.DisposableFragment;
import com.miveren.quarebex.ui.widget.PopUpDialogQRCode;
import com.miveren.quarebex.ui.widget.PopUpDialogRecommend;
import com.miveren.quarebex.ui.widget.popupdialog.RFToast;
import com.miveren.quarebex.utils.DrawableUtils;
import com.miveren.quarebex.utils.PermissionHelper;
import com.miveren.quarebex.utils.ResourceUriUtils;
import com.miveren.rfutils.utils.AppUtils;
import com.miveren.rfutils.utils.EmptyUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;
import com.miveren.ruixin.activity.RuixinLoginActivity;
import com.miveren.ruixin.activity.SettingActivity;

import java.util.List;

public class MineFragment extends DisposableFragment {
    public static final String TAG = "MineFragment";
    /**
     * Rebuilt on every onStart; the scan and service line clicks ask it for runtime permissions,
     * so they rely on onStart having run.
     */
    private PermissionHelper permissionHelper;
    /**
     * Created with the fragment, so it is bound to the looper of the thread that constructs it;
     * loadUserInfo posts through it so callback results reach the views on that thread.
     */
    private Handler handler = new Handler();
    private RelativeLayout qrCodeLayout;
    private RelativeLayout shakeLayout;
    private RelativeLayout recommendLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout favouriteLayout;
    private RelativeLayout feedbackLayout;
    private LinearLayout personalInfoLayout;
    private LinearLayout contactInfoHeader;
    private LinearLayout contactInfoHeaderCover;

    private RelativeLayout scanCodeLayout;
    private RelativeLayout settingLayout;

    private SimpleDraweeView userHeadImage;
    private TextView personNameText;
    private TextView defaultMechanismText;
    private TextView companyNameText;
    private TextView companyNameArrow;
    private TextView serviceLineText;
    private CheckBox notifyCheckBox;
    /**
     * Profile cache that stays null until a non-null result arrives, so onStart keeps retrying the
     * load after each failure and stops loading once one succeeds.
     */
    private UserInfo userInfo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Changes the soft input mode of the whole hosting window, not just this fragment, so it
        // pans rather than resizes when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return inflater.inflate(R.layout.fragment_tab_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // clickListener is a field initialised when the fragment is constructed, so it already
        // exists when these setters run.
        feedbackLayout = (RelativeLayout) view.findViewById(R.id.feedback_layout);
        personalInfoLayout = (LinearLayout) view.findViewById(R.id.settings_personal_info_layout);
        contactInfoHeader = (LinearLayout) view.findViewById(R.id.ll_contact_info_header);
        contactInfoHeaderCover = (LinearLayout) view.findViewById(R.id.ll_contact_info_header_cover);

        recommendLayout = (RelativeLayout) view.findViewById(R.id.recommend_layout);
        scanCodeLayout = (RelativeLayout) view.findViewById(R.id.setting_scan_code_layout);
        aboutLayout = (RelativeLayout) view.findViewById(R.id.about_quarebex);
        shakeLayout = (RelativeLayout) view.findViewById(R.id.shake_layout);
        qrCodeLayout = (RelativeLayout) view.findViewById(R.id.qr_code_layout);
        favouriteLayout = (RelativeLayout) view.findViewById(R.id.favourite_layout);

        personNameText = (TextView) view.findViewById(R.id.contact_info_person_name);
        defaultMechanismText = (TextView) view.findViewById(R.id.contact_info_defaultmechanism);
        notifyCheckBox = (CheckBox) view.findViewById(R.id.notify_able_cb);
        userHeadImage = (SimpleDraweeView) view.findViewById(R.id.contact_userhead_img);
        settingLayout = (RelativeLayout) view.findViewById(R.id.setting_layout);
        serviceLineText = (TextView) view.findViewById(R.id.service_line);

        companyNameText = (TextView) view.findViewById(R.id.contact_info_company_name);
        companyNameArrow = (TextView) view.findViewById(R.id.contact_info_company_name_arrow);
        companyNameText.setOnClickListener(clickListener);
        userHeadImage.setOnClickListener(clickListener);

        recommendLayout.setOnClickListener(clickListener) ;
        shakeLayout.setOnClickListener(clickListener);
        aboutLayout.setOnClickListener(clickListener);
        qrCodeLayout.setOnClickListener(clickListener) ;
        favouriteLayout.setOnClickListener(clickListener);
        settingLayout.setOnClickListener(clickListener);
        scanCodeLayout.setOnClickListener(clickListener);
        serviceLineText.setOnClickListener(clickListener);
        // Underlines the service number so it reads as a link; setFlags replaces all other paint
        // flags, so anti-aliasing is switched back on right after.
        serviceLineText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        serviceLineText.getPaint().setAntiAlias(true);
        // findViewById returns null when the inflated layout has no view with this id, so the
        // feedback entry is optional.
        if (feedbackLayout != null) {
            feedbackLayout.setOnClickListener(clickListener);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        initPermissionHelper();
        if(userInfo==null){
            loadUserInfo();
        }
    }
    public void initPermissionHelper() {
        permissionHelper = new PermissionHelper(getActivity());
    }
    /**
     * Fetches the profile for the account manager's current user name; every outcome, result or
     * error, goes through the handler before touching views, since the callback thread is not
     * fixed here.
     */
    private void loadUserInfo() {
        ServiceManager.getInstance().getUserInfoManager().getUserInfo(ServiceManager.getInstance().getAccountManager().getUserName(), false, new ResultCallback<UserInfo>() {
            @Override
            public void onResult(UserInfo resultObj) {
                handleUserInfo(resultObj);
            }
            public void handleUserInfo(final UserInfo user) {
                // A non-null user is cached first and the views are refreshed on the handler; a
                // null user only resets the header cover and leaves userInfo null for the next
                // onStart.
                if (user != null) {
                    userInfo = user;
                    handler.post(() -> {
                        if (userInfo != null) {
                            updateUserInfoViews();
                        } else {
                            LogUtils.e(getResources().getString(R.string.hqgrxxsb));
                            RFToast.show(getActivity(),getResources().getString(R.string.hqgrxxsb));
                            setHeaderBackground(null);
                        }
                    });
                } else {
                    handler.post(() -> {
                        LogUtils.e("user == null");
                        setHeaderBackground(null);
                    });
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Errors are logged and reset the header cover; userInfo stays null, so the next
                // onStart retries.
                LogUtils.e(errorMsg);
                handler.post(() -> {
                    setHeaderBackground(null);
                });
            }
        });
    }
    /**
     * Fills the name, avatar and company views from userInfo and the company manager; with no
     * userInfo it blanks the name and shows the bundled default avatar.
     */
    private void updateUserInfoViews() {
        if (userInfo != null) {
            personNameText.setText(userInfo.getRealName());
            // A missing or empty avatar blob means no stored picture, so the bundled common_avatar
            // drawable is shown through a resource URI; otherwise the avatar URL is loaded into
            // the drawee view.
            if (userInfo.getAvatarBlob() == null || userInfo.getAvatarBlob().length <= 0) {
                setHeaderBackground(null);
                userHeadImage.setImageURI(ResourceUriUtils.getResourceUri(R.drawable.common_avatar, AppUtils.getAppPackageName()));
            } else {
                userHeadImage.setImageURI(userInfo.getAvatarUrl());
            }
        } else {
            personNameText.setText("");
            setHeaderBackground(null);
            userHeadImage.setImageURI(ResourceUriUtils.getResourceUri(R.drawable.common_avatar, AppUtils.getAppPackageName()));
        }
        String companyName = "";
        // Any exception from the current company lookup is logged and leaves companyName as the
        // empty string.
        try {
            companyName = ServiceManager.getInstance().getCompanyManager().getCurrentCompany().getCompanyName();
        } catch (Exception e) {
            LogUtils.e(e);
        }
        List<UserMultiCompany> list = ServiceManager.getInstance().getCompanyManager().getCompanyList();
        // Only users belonging to several companies can switch the company
        if (list != null && list.size() > 1) {
            // With several companies and a known name, the name is shown on one line of up to 10
            // ems ending in an ellipsis, and the arrow marks it as a switcher; with no name only
            // the arrow is hidden and the text keeps what it held.
            if (EmptyUtils.isNotEmpty(companyName)) {
                companyNameText.setText(companyName);
                companyNameText.setSingleLine(false);
                companyNameText.setMaxLines(1);
                companyNameText.setMaxEms(10);
                companyNameText.setEllipsize(TextUtils.TruncateAt.END);
                companyNameArrow.setVisibility(View.VISIBLE);
            } else {
                companyNameArrow.setVisibility(View.GONE);
            }
        } else {
            // With zero or one company the name is display only: its click is disabled, the arrow
            // hidden, and the default mechanism label made INVISIBLE so it still keeps its space.
            companyNameText.setText(companyName);
            companyNameText.setClickable(false);
            companyNameArrow.setVisibility(View.GONE);
            defaultMechanismText.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Shared by every clickable view. The first if/else handles feedback and the company name, the
     * second chain the rest; each view id matches at most one branch, so a click starts at most
     * one action.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() ==R.id.feedback_layout) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), FeedbackActivity.class);
                startActivity(intent);
            } else if (v.getId() ==R.id.contact_info_company_name ) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MajorUserMultiCompanyActivity.class);
                startActivity(intent);
            }

            if (v.getId() ==R.id.contact_userhead_img ) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), PersonalInfoActivity.class);
                startActivity(intent);
            } else if (v.getId() ==R.id.setting_layout ) {
                // Without a loaded profile the tap does nothing; a null login info list is sent as
                // an empty string. The result returns to onActivityResult with request code 0,
                // which that method does not check.
                if (userInfo != null) {
                    Intent intent = new Intent();
                    intent.putExtra("login_info_list", userInfo.getLoginInfoList() != null ? userInfo.getLoginInfoList() : "");
                    intent.setClass(getActivity(), SettingActivity.class);
                    startActivityForResult(intent, 0);
                }

            } else if (v.getId() ==R.id.recommend_layout ) {
                // Builds the recommendation dialog with three buttons; each handler closes the
                // dialog first, then shares the recommendation by SMS, by email or as a QR code of
                // the recommendation URL.
                final PopUpDialogRecommend recommend = new PopUpDialogRecommend(getActivity());
                recommend.setSmsButton("", smsView -> {
                    recommend.close();
                    try {
                        // Any failure to start an SMS app, such as none being installed, is caught
                        // and reported with a toast instead of crashing.
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
                        sendIntent.putExtra("sms_body", getString(R.string.recommendstring_quarebex,getString(R.string.recommendstring_url)));
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                            sendIntent.setType("vnd.android-dir/mms-sms");

                        startActivity(sendIntent);
                    } catch (Exception e) {

                        Toast.makeText(getContext(),
                                getResources().getString(R.string.dbqnddxzswfsy),
                                Toast.LENGTH_SHORT).show();
                    }
                }).setEmailButton("", mailView -> {
                    recommend.close();
                    // The in-app mail composer is used only when a profile is loaded and the
                    // system:RMail sub-app is registered; the model carries sender, subject and
                    // body, and its runnable runs on a new plain thread. Otherwise a generic
                    // ACTION_SENDTO mail intent is sent, with a toast if no app accepts it.
                    if (userInfo != null && SubApplicationManager.getInstance().isAppRegisted("system:RMail",getActivity())) {
                        RMVerifyModel verifyModel = new RMVerifyModel();
                        verifyModel.setContext(getActivity());
                        verifyModel.setUserEmail(userInfo.getEmail());
                        verifyModel.setUserName(userInfo.getRealName());
                        verifyModel.setGotoComposeType(1);
                        String mailcontent = getActivity().getString(R.string.recommendstring_email_content, getString(R.string.recommendstring_url));
                        verifyModel.setMailContent(mailcontent);
                        String mailsubject = getActivity().getString(R.string.recommendstring_email_title);
                        verifyModel.setMailSubject(mailsubject);

                        Thread mailThread = new Thread(RMVerifyManager.getInstance(verifyModel).runnable);
                        mailThread.start();
                    } else {
                        try {
                            Uri uri = Uri.parse("mailto:@.com");
                            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                            intent.putExtra(Intent.EXTRA_TEXT, getActivity().getString(R.string.recommendstring_email_content, getString(R.string.recommendstring_url)));
                            intent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getString(R.string.recommendstring_email_title));
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.dbqndsjyxzswfsy), Toast.LENGTH_SHORT).show();
                        }
                    }
                }).setQRCodeButton("", qrcodeView -> {
                    recommend.close();
                    // The QR dialog encodes the recommendation URL and gets the launcher icon,
                    // decoded to a bitmap.
                    new PopUpDialogQRCode(getActivity(), getString(R.string.recommendstring_url), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher)).show();
                }).show();

            } else if (v.getId() ==R.id.about_quarebex ) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), AboutActivity.class);
                startActivity(intent);
            } else if (v.getId() ==R.id.shake_layout ) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ShakeActivity.class);
                startActivity(intent);
            } else if (v.getId() ==R.id.qr_code_layout) {
                // The QR code screen needs account, name, department and avatar URL from the
                // profile, so the tap is ignored until userInfo is loaded.
                if (userInfo != null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MyQrCodeActivity.class);
                    intent.putExtra("account", userInfo.getUserName());
                    intent.putExtra("name", userInfo.getRealName());
                    intent.putExtra("org", userInfo.getDepartment());
                    intent.putExtra("avatarUrl",userInfo.getAvatarUrl());
                    startActivity(intent);
                }

            } else if (v.getId() ==R.id.favourite_layout ) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MyFavouriteActivity.class);
                startActivity(intent);
            } else if (v.getId() ==R.id.setting_scan_code_layout ) {
                // Scanning opens only when checkPermission returns true for CAMERA, with 102 as
                // the request code passed along. The scan screen is started from the activity so
                // the slide-in animation applies to it.
                if (permissionHelper.checkPermission(Manifest.permission.CAMERA, 102)) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ScanActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.alpha_out);
                }
            } else if (v.getId() ==R.id.service_line) {
                Intent intent = new Intent();
                // CALL_PHONE is a runtime permission from Android M on, so it is checked there
                // with request code 105; older releases grant it at install, so the call starts
                // directly. The dialled number is the text shown in serviceLineText.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (permissionHelper.checkPermission(Manifest.permission.CALL_PHONE,
                            105)) {
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + serviceLineText.getText().toString()));
                        startActivity(intent);
                    }
                } else {
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + serviceLineText.getText().toString()));
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * A non-null bitmap is scaled to the header's layout height and, if the result is not empty,
     * set as the header background under a mostly opaque white cover; null makes the cover fully
     * transparent and leaves the header background unchanged.
     */
    private void setHeaderBackground(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap = ContactBitmapUtils.createHeaderBitmap(bitmap, getActivity(), contactInfoHeader.getLayoutParams().height);
            if (EmptyUtils.isNotEmpty(bitmap)) {
                contactInfoHeader.setBackground(DrawableUtils.bitmapToDrawable(bitmap));
            }
            contactInfoHeaderCover.setBackgroundColor(Color.parseColor("#E0FFFFFF"));
        } else {
            contactInfoHeaderCover.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Settings returns RESULT_OK on logout: clear the session and go back to login
        if (resultCode == Activity.RESULT_OK) {
            // Clears the pending add-friend message before the rest of the session state.
            RuixinApp.getInstance().setAddFriendMsg("");
            // The user name is read before the logout calls below; onUserLogout is skipped when it
            // is empty.
            String username = ServiceManager.getInstance().getAccountManager().getUserName();
            if (EmptyUtils.isNotEmpty(username)) {
                ITCommunityEngine.getInstance().onUserLogout(username);
            }
            Intent it = new Intent();
            it.setClass(getActivity(), RuixinLoginActivity.class);
            it.putExtra("isShared", false);
            it.putExtra("clearPassword", 1);
            it.putExtra("loginStatus", "logout");
            // The logout status is passed both as an intent extra and in default shared
            // preferences, where apply writes it asynchronously.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("loginStatus","logout");
            editor.apply();

            ServiceManager.getInstance().getLoginManager().logout(true);
            RuixinApp.getInstance().clear();

            // The login screen starts before this activity finishes, and overridePendingTransition
            // follows finish so the fade applies to that switch; the badge count is reset to zero
            // last.
            startActivity(it);
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            ServiceManager.getInstance().getBadgeManager().setBadgeCount(0);
        }
    }
}
