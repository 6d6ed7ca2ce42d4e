/*
 * Fetches one user's detail from the server as soon as the screen is created and fills four views
 * with it. loadUser posts the id, and the callback holds the parsed values in its own fields
 * during onSuccess. It touches the views only in onFinish, after dismissing the loading dialog. A
 * reply that is empty, unparsable or not result 1 puts the not-found text in the name view.
 */
package com.ellatro.in;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ellatro.in.http.HttpCallback;
import com.ellatro.in.http.RequestParams;
import com.ellatro.in.util.ApiUrls;
import com.ellatro.in.util.LoadingUtils;
import com.ellatro.in.util.ToastUtils;
import com.ellatro.in.view.WebImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one user, given by the "user_id" extra: head image, real name, mobile and email, as the
 * server's user detail reply gives them.
 */
public class UserDetailActivity extends Activity implements View.OnClickListener {

    private WebImageView headView;
    private TextView nameView, mobileView, emailView;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ehuilib_activity_user_detail);
        AppManager.ActivityCollector.add(this);
        LoadingUtils.init(this);
        // May be null when the extra is missing; loadUser sends it as is.
        userId = getIntent().getStringExtra("user_id");
        findViewById(R.id.user_detail_back).setOnClickListener(this);
        headView = (WebImageView) findViewById(R.id.user_detail_head);
        nameView = (TextView) findViewById(R.id.user_detail_name);
        mobileView = (TextView) findViewById(R.id.user_detail_mobile);
        emailView = (TextView) findViewById(R.id.user_detail_email);
        loadUser();
    }

    private void loadUser() {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        AppManager.HttpManager.post(ApiUrls.userDetailUrl, params, new HttpCallback() {
            // Per-request state. result starts at -1, so a missing or broken reply falls to the
            // not-found branch in onFinish.
            private int result = -1;
            private String realname, headimage, mobile, email;

            @Override
            public void onStart() {
                LoadingUtils.showLoading(getString(R.string.wait_loading), UserDetailActivity.this);
            }

            @Override
            public void onSuccess(String body) {
                if (!TextUtils.isEmpty(body)) {
                    try {
                        JSONObject json = new JSONObject(body);
                        result = json.getInt("result");
                        // Fields are read only for result 1. optString gives an empty string for a
                        // missing key, so after a successful parse none of them is null.
                        if (result == 1) {
                            realname = json.optString("realname");
                            headimage = json.optString("headimage");
                            mobile = json.optString("mobile");
                            email = json.optString("email");
                        }
                    } catch (JSONException e) {
                        // Any parse error is forced to -1, so onFinish takes the not-found branch.
                        result = -1;
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                // Only a toast here. If onFinish runs afterwards, result is still -1 and the name
                // view gets the not-found text.
                ToastUtils.show(UserDetailActivity.this, getString(R.string.text_login_net_exception));
            }

            @Override
            public void onFinish() {
                LoadingUtils.dismissLoading();
                if (result == 1) {
                    // The name is shown as returned, while mobile and email pass through orEmpty.
                    nameView.setText(realname);
                    mobileView.setText(orEmpty(mobile));
                    emailView.setText(orEmpty(email));
                    // The head image is loaded only on success; otherwise the view keeps whatever
                    // the layout gave it.
                    headView.loadImage(UserDetailActivity.this, headimage, R.drawable.ehuilib_default_contacts_head);
                } else {
                    nameView.setText(getString(R.string.ehuilib_uia_user_not_found));
                }
            }
        });
    }

    /**
     * Maps null and the literal text "null", which org.json's optString yields for a JSON null, to
     * an empty string. For example, "null" becomes "" and "123" stays "123".
     */
    private static String orEmpty(String value) {
        return (value == null || "null".equals(value)) ? "" : value;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.user_detail_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        AppManager.ActivityCollector.remove(this);
        super.onDestroy();
    }
}
