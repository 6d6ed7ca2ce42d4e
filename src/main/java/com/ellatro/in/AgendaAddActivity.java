/*
 * Lets the user edit an event's agenda as rich text and save it back to the server. initViews
 * reads the event id, the edit mode and the starting content from the intent, wires the top bar,
 * then calls loadAgenda. loadAgenda fetches the stored agenda and, in "edit" mode, renders it into
 * the editor as HTML with images. Tapping done turns the editor text back into HTML and calls
 * submitAgenda, which posts it and closes the screen on success. The agendaContent field is shared
 * by all three steps, so the last writer wins: the intent value, then the fetched agenda, then the
 * edited text.
 */
package com.ellatro.in;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellatro.in.http.HttpCallback;
import com.ellatro.in.http.RequestParams;
import com.ellatro.in.bean.UserSession;
import com.ellatro.in.util.ApiUrls;
import com.ellatro.in.util.ToastUtils;
import com.ellatro.in.util.LoadingUtils;

import lib.html.image.HtmlImageHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class AgendaAddActivity extends Activity implements View.OnClickListener {


    /**
     * backView closes the screen. doneView converts the editor text and starts the save.
     */
    private TextView                backView, titleView, doneView;//保存按钮
    private EditText                agendaEdit;
    private String                  agendaContent;
    private String                  eventId;
    /**
     * loadAgenda compares this with "edit"; any other value, null included, leaves the editor
     * empty.
     */
    private String                  isEdit;

    /**
     * Supplies the image getter that loads the pictures named by img tags into agendaEdit.
     */
    private HtmlImageHelper imageGetterHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ehuilib_activity_agenda_add);
        initViews();
    }

    // 初始化
    public void initViews() {
        AppManager.ActivityCollector.add(this);
        LoadingUtils.init(this);

        imageGetterHelper = new HtmlImageHelper(this);

        eventId = getIntent().getStringExtra("event_id");
        isEdit = getIntent().getStringExtra("isedit");
        agendaContent = getIntent().getStringExtra("content");

        backView = (TextView) findViewById(R.id.text_top_left);
        backView.setVisibility(View.VISIBLE);
        backView.setBackgroundResource(R.drawable.ehuilib_back);
        backView.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.text_top_center);
        titleView.setText(getString(R.string.agenda_add));

        doneView = (TextView) findViewById(R.id.text_top_right);
        doneView.setText(getString(R.string.agenda_add_done));
        doneView.setOnClickListener(this);
        doneView.setVisibility(View.VISIBLE);

        agendaEdit = (EditText) findViewById(R.id.edit_agenda);

        // This must run after agendaEdit is found, because its onFinish writes into the editor.
        loadAgenda();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // 提交日程
    public void submitAgenda() {
        String url = ApiUrls.editAgendaUrl;

        RequestParams params = new RequestParams();
        params.put("eventId", eventId);
        // This sends agendaContent as onClick last set it: the editor's text as HTML, so the
        // images and markup of the loaded agenda are kept.
        params.put("agenda", agendaContent);

        AppManager.HttpManager.post(url, params, new HttpCallback() {

            // It starts at -1, so a failed request or an unparseable reply ends in the failure
            // toast.
            private int resultCode = -1;

            @Override
            public void onStart() {
                super.onStart();
                LoadingUtils.showLoading(getString(R.string.wait_loading), AgendaAddActivity.this);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                if (!TextUtils.isEmpty(t)) {
                    try {
                        JSONObject object = new JSONObject(t);
                        // getInt throws if "result" is missing or not a number, leaving resultCode
                        // at -1.
                        resultCode = object.getInt("result");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String strMsg) {
                super.onFailure(error, strMsg);
                ToastUtils.show(AgendaAddActivity.this,
                        getString(R.string.text_login_net_exception));
            }

            @Override
            public void onFinish() {
                LoadingUtils.dismissLoading();
                super.onFinish();
                try {
                    // Only 3 counts as a saved agenda. For example, a reply of {"result":1} shows
                    // the failure toast and the screen stays open.
                    if (resultCode == 3) {
                        ToastUtils.show(AgendaAddActivity.this,
                                getString(R.string.text_agenda_edit_success));
                        finish();
                    }
                    else {
                        ToastUtils.show(AgendaAddActivity.this,
                                getString(R.string.text_agenda_edit_faild));
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    // 拉取日程
    public void loadAgenda() {
        final String url = ApiUrls.agendaDetailUrl;

        RequestParams params = new RequestParams();
        params.put("euserId", UserSession.euserId);
        params.put("userId", UserSession.userId);
        params.put("eventId", getIntent().getStringExtra("event_id"));

        AppManager.HttpManager.post(url, params, new HttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                if (!TextUtils.isEmpty(t)) {
                    try {
                        JSONObject object = new JSONObject(t);
                        // With org.json, a JSON null here comes back as the string "null", which
                        // onFinish checks for.
                        agendaContent = object.getString("agenda");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String strMsg) {
                super.onFailure(error, strMsg);
                LoadingUtils.dismissLoading();
            }

            @Override
            public void onFinish() {
                LoadingUtils.dismissLoading();
                super.onFinish();
                try {
                    Log.i("data", "mIsEdit---" + isEdit + "-----" + agendaContent);
                    // For example, an agenda of "a\nb" is rendered from "a<br>b", so it shows on
                    // two lines.
                    if ("edit".equals(isEdit)
                            && !"null".equals(agendaContent)) {

                        // fromHtml默认不会把\n识别为换行, 先本地替换
                        String html = agendaContent.replace("\n", "<br>");
                        Html.ImageGetter imgGetter = imageGetterHelper.createGetter(0,html,agendaEdit);
                        agendaEdit.setText(Html.fromHtml(html,imgGetter,null));
                        // The cursor goes to the end of the rendered text, which markup can make
                        // shorter than the raw agenda.
                        agendaEdit.setSelection(agendaEdit.getText().length());
                    }
                    else {
                        // Outside edit mode, or when the server sent null, the fetched text is not
                        // shown.
                        agendaEdit.setText("");
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.text_top_left) {
            finish();
        }
        else if (id == R.id.text_top_right) {
            // The trimmed plain text only decides whether anything was typed. Text of only spaces
            // shows tip1 and nothing is sent.
            agendaContent = agendaEdit.getText().toString().trim();
            if (TextUtils.isEmpty(agendaContent)) {
                ToastUtils.show(this, getString(R.string.agenda_add_tip1));
            }
            else {
                // The agenda is stored as HTML, read back with each "\n" as <br>: toHtml's line ends
                // are dropped, and its paragraph tags become the blank lines they stand for.
                agendaContent = Html.toHtml(agendaEdit.getText()).replace("\n", "")
                        .replaceAll("</p><p dir=\"\\w+\">", "<br><br>").replaceAll("^<p dir=\"\\w+\">|</p>$", "");
                // For example, two paragraphs "a" (with a line break, then "b") and "c" come out
                // of toHtml as <p dir="ltr">a<br>\nb</p>\n<p dir="ltr">c</p>\n and are sent as
                // a<br>b<br><br>c.
                submitAgenda();
            }
        }
    }
}
