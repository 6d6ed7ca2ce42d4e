package com.ellatro.in.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ellatro.in.AppManager;
import com.ellatro.in.R;
import com.ellatro.in.bean.UserSession;
import com.ellatro.in.http.HttpCallback;
import com.ellatro.in.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The event library's helpers: the loading dialog, window setup, preferences, bitmap and text
 * helpers, and the participant update call.
 */
public class LoadingUtils {

    private static final String PREFS = "ehuilib";
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern FACE = Pattern.compile("\\[[^\\[\\]]+\\]");
    /** The largest side a decoded picture keeps. */
    private static final int MAX_SIDE = 1024;

    private static ProgressDialog loadingDialog;

    /** Shows the loading dialog with this message, replacing one already shown. */
    public static void showLoading(String message, Context context) {
        dismissLoading();
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        loadingDialog = dialog;
    }

    /** Shows the loading dialog with the "please wait" message. */
    public static void showLoading(Context context) {
        if (context != null) {
            showLoading(context.getString(R.string.wait_loading), context);
        }
    }

    /** Dismisses the loading dialog if one is shown. */
    public static void dismissLoading() {
        ProgressDialog dialog = loadingDialog;
        loadingDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its window is already gone with its activity
            }
        }
    }

    /** Colours the status bar like the library's top bar. */
    public static void init(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(
                    activity.getResources().getColor(R.color.topbar_bg));
        }
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void savePreference(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** The saved value, or "" if none. */
    public static String readPreference(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The app's package name, the prefix of its file provider authority. */
    public static String getAuthority(Context context) {
        return context.getPackageName();
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Decodes an image file, scaled down so that no side exceeds 1024 pixels; null if unreadable. */
    public static Bitmap decodeFile(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        int sample = 1;
        while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /** The bitmap as a JPEG, Base64 encoded, for a form field. */
    public static String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** True for null, empty or blank text. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isMobile(String text) {
        return text != null && MOBILE.matcher(text.trim()).matches();
    }

    /** The length in counted characters: two ASCII characters count as one. */
    public static int countChars(String text) {
        int halves = 0;
        for (int i = 0; i < text.length(); i++) {
            halves += text.charAt(i) < 128 ? 1 : 2;
        }
        return (halves + 1) / 2;
    }

    /** Marks the face tokens ("[name]" of R.array.ehuilib_face_name) in the text. */
    public static CharSequence parseFace(CharSequence text, Context context) {
        List<String> faces = Arrays.asList(
                context.getResources().getStringArray(R.array.ehuilib_face_name));
        SpannableString result = new SpannableString(text);
        Matcher m = FACE.matcher(text);
        while (m.find()) {
            String name = m.group().substring(1, m.group().length() - 1);
            if (faces.contains(name)) {
                result.setSpan(new ForegroundColorSpan(Color.rgb(0xF0, 0x8C, 0x00)),
                        m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return result;
    }

    /**
     * Adds the users to the event's participants. userIds is a comma list such as "3,7,12,";
     * a failure is shown as a toast.
     */
    public static void addParticipants(final Context context, String userIds, String eventId) {
        RequestParams params = new RequestParams();
        params.put("userId", UserSession.userId);
        params.put("eventId", eventId);
        params.put("userIds", userIds);
        final Context appContext = context.getApplicationContext();
        AppManager.HttpManager.post(ApiUrls.addParticipantsUrl, params, new HttpCallback() {
            @Override
            public void onFailure(Throwable t, String strMsg) {
                ToastUtils.show(appContext, appContext.getString(R.string.text_login_net_exception));
            }
        });
    }
}
