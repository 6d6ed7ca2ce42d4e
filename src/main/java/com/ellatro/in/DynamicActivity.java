/*
 * Shows a paged list of feed posts for one event, loaded from the server, under a header holding
 * the user's avatar and a background image that the user can replace with a camera photo or a
 * gallery pick. fetchFeeds posts the user id, event id and page index, parses the reply into
 * DynamicBean rows in dynamicList, then in onFinish refreshes the adapter, the empty view, the
 * load-more footer and the two header images. The first load, pull-to-refresh, load-more and a
 * flagged resume share that path and differ only in the mode passed along. The picture path runs
 * from onClick through openCamera or openGallery to onActivityResult, which hands a bitmap to the
 * stored imageCallback; PictureHandler shows it and uploadFeedImage sends it.
 */
package com.ellatro.in;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellatro.in.adapter.DynamicListAdapter;
import com.ellatro.in.http.HttpCallback;
import com.ellatro.in.http.RequestParams;
import com.ellatro.in.bean.AppGlobals;
import com.ellatro.in.bean.DynamicBean;
import com.ellatro.in.bean.UserSession;
import com.ellatro.in.callback.ImageCallback;
import com.ellatro.in.util.ApiUrls;
import com.ellatro.in.util.DialogHelper;
import com.ellatro.in.util.LoadingUtils;
import com.ellatro.in.util.ToastUtils;
import com.ellatro.in.view.WebImageView;

import java.io.File;
import java.util.ArrayList;

import org.jimmy.view.CustomListView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity handles clicks itself for the back button, the header background and the three
 * options of the picture dialog.
 */
public class DynamicActivity extends Activity implements View.OnClickListener {
    private CustomListView listView;
    private TextView emptyView;
    private DynamicListAdapter adapter;
    /**
     * Index of the last page loaded. Load-more asks for pageIndex + 1, and onFinish advances the
     * field only after that page comes back with result 1; refresh and a flagged resume set it
     * back to 0. For example, after page 0 a load-more requests page 1, and on success pageIndex
     * becomes 1, so the next load-more asks for page 2.
     */
    private int pageIndex = 0;
    /**
     * A reply holding exactly this many rows is taken to mean more may follow, so the load-more
     * footer is turned on; a shorter reply turns it off. With 10, a 7-row reply ends paging, while
     * a last page of exactly 10 leaves the footer on until a later request returns fewer.
     */
    private int pageSize = 10;
    /**
     * Rows handed to the adapter in initList. They change only in fetchFeeds' onSuccess, and the
     * adapter is notified in onFinish.
     */
    private ArrayList<DynamicBean> dynamicList = new ArrayList<DynamicBean>();
    public static final String LIKE_COUNT_KEY = "dianzanshuliang";// 赞的数量
    /**
     * The three request codes are distinct so that onActivityResult can send each returning screen
     * to its own branch.
     */
    public static final int REQUEST_PICK_IMAGE = 2023;// 选择
    /**
     * 标识：调用系統相机
     */
    public static final int REQUEST_CAPTURE_IMAGE = 2024;// 从摄像头

    public static final int REQUEST_CROP_IMAGE = 2025;// 裁切
    public static final int REQUEST_SPARE = 2026;
    private String title;
    // 获取的头部用户信息
    private String headImageUrl;
    /**
     * Both header URLs hold the value from the latest reply that carried them. A reply without the
     * key leaves the earlier value, because the failing getString throws before the field is
     * assigned.
     */
    private String feedImageUrl;
    /**
     * Event whose feed is shown. It is read from the launching intent, sent with every feed
     * request, and passed on to the release screen, the detail screen and the adapter.
     */
    private String eventId;
    private TextView cameraOption, galleryOption, cancelOption;
    public static final String IMAGE_MIME_TYPE = "image/*";
    /**
     * Inflated once in initViews and reused as the content of pictureDialog, which onClick creates
     * on the first tap of the background.
     */
    private View pictureSelectView;
    private Dialog pictureDialog;

    @Override
    public void onResume() {
        super.onResume();
        // Only needRefresh is reset here. needReload keeps its value, so while it stays 1 each
        // resume reloads page 0.
        if (AppGlobals.needRefresh == 1 || AppGlobals.needReload == 1) {
            AppGlobals.needRefresh = 0;
            pageIndex = 0;
            // REQUEST_INIT clears the list only when the response comes back, so the rows already
            // shown stay visible until the reload arrives.
            fetchFeeds(pageIndex, UserSession.REQUEST_INIT);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.ehuilib_dynamic_layout);
        AppManager.ActivityCollector.add(this);
        Intent intent = getIntent();
        // getStringExtra gives null for an absent extra, so eventId and title may be null.
        eventId = intent.getStringExtra("event_id");
        title = intent.getStringExtra("title");
        initViews();
    }

    /**
     * Sets up the title bar and the picture-choice view with their listeners, then calls initList,
     * which starts the first feed request.
     */
    public void initViews() {
        LoadingUtils.init(this);
        TextView center = (TextView) findViewById(ResourceIds.Id.text_top_center);
        center.setVisibility(View.VISIBLE);
        center.setText(title);
        TextView left = (TextView) findViewById(ResourceIds.Id.text_top_left);
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(this);
        left.setBackgroundResource(ResourceIds.Drawable.ehuilib_back);

        TextView right = (TextView) findViewById(ResourceIds.Id.text_top_right);
        right.setVisibility(View.VISIBLE);
        right.setBackgroundResource(ResourceIds.Drawable.ehuilib_top_bar_chat);
        // The right button opens the release screen for the same event.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DynamicActivity.this, DynamicReleaseActivity.class);
                intent.putExtra("event_id", eventId);
                startActivity(intent);
            }
        });
        emptyView = (TextView) findViewById(ResourceIds.Id.no_list_content);

        listView = (CustomListView) findViewById(ResourceIds.Id.lv_dynamic);

        // Inflated without a parent because it becomes the content of a dialog rather than part of
        // this layout.
        pictureSelectView = LayoutInflater.from(this).inflate(ResourceIds.Layout.ehuilib_camera_picture_select_layout, null);
        cameraOption = (TextView) pictureSelectView.findViewById(ResourceIds.Id.tv_open_camera1);
        galleryOption = (TextView) pictureSelectView.findViewById(ResourceIds.Id.tv_open_gallery1);
        cancelOption = (TextView) pictureSelectView.findViewById(ResourceIds.Id.tv_cancel1);

        cameraOption.setOnClickListener(this);
        galleryOption.setOnClickListener(this);
        cancelOption.setOnClickListener(this);

        initList();
    }

    /**
     * The first request is started before the adapter and the header image views are assigned
     * below, and its callbacks use adapter, headImageView and backgroundImageView.
     */
    public void initList() {
        fetchFeeds(pageIndex, UserSession.REQUEST_INIT);
        adapter = new DynamicListAdapter(dynamicList, this, eventId);
        adapter.bindListView(listView);
        // 动态数据头部。
        View head = LayoutInflater.from(this).inflate(
                ResourceIds.Layout.ehuilib_common_user_head_info_layout, null);
        headImageView = (WebImageView) head.findViewById(ResourceIds.Id.iv_head);
        backgroundImageView = (WebImageView) head.findViewById(ResourceIds.Id.iv_backImage);
        // 背景
        backgroundImageView.setOnClickListener(this);
        // Added as a non-selectable header with no data, so it takes a list position ahead of the
        // feed rows.
        listView.addHeaderView(head, null, false);
        // The footer stays hidden until a reply shows a full page.
        listView.hideLoadMore();
        listView.setAdapter(adapter);
        listView.setOnLoadListener(new CustomListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Asks for the next page without changing pageIndex. The field advances in
                // onFinish only when that page succeeds, so a failed load-more asks for the same
                // page next time.
                fetchFeeds(pageIndex + 1, UserSession.REQUEST_MORE);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                intent.setClass(DynamicActivity.this, DynamicDeailActivity.class);
                // Subtracts 2 on the basis that two rows sit ahead of the first feed item, one of
                // them the head view added above. A click at position 2 opens dynamicList.get(0).
                intent.putExtra("bean", dynamicList.get(position - 2));
                intent.putExtra("event_id", eventId);
                startActivity(intent);
            }
        });
        listView.setOnRefreshListener(new CustomListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Refresh always restarts at page 0, and the rows already shown stay until the
                // reply replaces them.
                pageIndex = 0;
                fetchFeeds(pageIndex, UserSession.REQUEST_REFRESH);
            }
        });
    }

    /**
     * The pageIndex parameter hides the field of the same name, which is why onFinish updates the
     * field through DynamicActivity.this. The mode decides whether rows are cleared and which
     * list-view pull or footer state is ended.
     */
    private void fetchFeeds(int pageIndex, final int mode) {
        RequestParams params = new RequestParams();
        String url = ApiUrls.FEED_LIST_URL;
        params.put("userId", UserSession.userId);
        params.put("eventId", eventId);
        params.put("pageIndex", String.valueOf(pageIndex));
        // Posting with this activity as tag lets onDestroy cancel the request.
        AppManager.HttpManager.postTagged(this, url, params,
                new HttpCallback() {
                    // Each request has its own result, starting at -1. onSuccess sets it and
                    // onFinish switches on it, so an empty body, or a missing or unparsable result
                    // key, ends in the default branch.
                    private int result = -1;

                    @Override
                    public void onStart() {
                        super.onStart();
                        LoadingUtils.showLoading(getString(ResourceIds.StringRes.wait_loading), DynamicActivity.this);
                    }

                    @Override
                    public void onSuccess(String strResult) {
                        super.onSuccess(strResult);
                        if (!TextUtils.isEmpty(strResult)) {
                            try {
                                JSONObject object = new JSONObject(strResult);
                                result = object.getInt("result");
                                // 头像
                                try {
                                    headImageUrl = object.getString("headimage");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // 头部背景
                                try {
                                    feedImageUrl = object.getString("feedImage");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (result == 1) {
                                    // The initial load and pull-to-refresh replace the rows only
                                    // once a page has come back, and load-more appends to them.
                                    if (mode != UserSession.REQUEST_MORE) {
                                        dynamicList.clear();
                                    }
                                    JSONArray jsonArray = object.getJSONArray("feedlist");
                                    if (jsonArray.length() == pageSize) {
                                        listView.setCanLoadMore(true);
                                        listView.showLoadMore();
                                    } else {
                                        listView.setCanLoadMore(false);
                                        listView.hideLoadMore();
                                    }
                                    if (jsonArray.length() > 0) {
                                        // The keys id, headimage, content, commentCount, realname,
                                        // createTime and picture are required. A missing one
                                        // throws to the outer catch, which ends the loop; rows
                                        // added before it stay, and because result is already 1,
                                        // onFinish still shows them.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject json = jsonArray.getJSONObject(i);
                                            DynamicBean dynamicBean = new DynamicBean();
                                            dynamicBean.id = json.getString("id");
                                            dynamicBean.headImg = json
                                                    .getString("headimage");
                                            dynamicBean.content = json.getString("content");
                                            dynamicBean.replyCount = json
                                                    .getString("commentCount");
                                            dynamicBean.userName = json
                                                    .getString("realname");
                                            dynamicBean.time = json
                                                    .getString("createTime");
                                            // 是否赞
                                            try {
                                                // Only the text "1" in type marks the post as
                                                // praised. Any other value, or a missing key, gives
                                                // false.
                                                if ("1".equals(json.getString("type"))) {
                                                    dynamicBean.isPraise = true;
                                                } else {
                                                    dynamicBean.isPraise = false;
                                                }
                                            } catch (Exception e) {
                                                dynamicBean.isPraise = false;
                                                e.printStackTrace();
                                            }
                                            // Optional fields fall back to defaults: title to an
                                            // empty string and praiseCount to "0".
                                            try {
                                                dynamicBean.title = json.getString("title");
                                            } catch (Exception e) {
                                                dynamicBean.title = "";
                                                e.printStackTrace();
                                            }
                                            try {
                                                dynamicBean.praisetotal = json.getString("praiseCount");
                                            } catch (Exception e) {
                                                dynamicBean.praisetotal = "0";
                                                e.printStackTrace();
                                            }
                                            String imgUrl = json.getString("picture");
                                            // The literal text "null", which getString returns for
                                            // a JSON null, is treated like an empty value and
                                            // leaves imgUrl unset.
                                            if (!TextUtils.isEmpty(imgUrl) && !"null".equals(imgUrl)) {
                                                dynamicBean.imgUrl = imgUrl;
                                            }
                                            // 判断对动态评论的userid
                                            try {
                                                // A nonzero puserid attaches a nested bean with that
                                                // user's id, name and content. Zero, a missing key
                                                // or a non-numeric value leaves sub null. A later
                                                // key missing partway through leaves sub partly
                                                // filled.
                                                if (json.getInt("puserid") != 0) {
                                                    dynamicBean.sub = new DynamicBean();
                                                    dynamicBean.sub.userId = json
                                                            .getString("puserid");
                                                    dynamicBean.sub.userName = json
                                                            .getString("pusername");
                                                    dynamicBean.sub.content = json
                                                            .getString("pcontent");
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            dynamicList.add(dynamicBean);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            result = -1;
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        super.onFailure(t, strMsg);
                        LoadingUtils.dismissLoading();
                        // The first load uses only the loading dialog; refresh and load-more must
                        // also end the list view's own pull or footer state.
                        if (mode != UserSession.REQUEST_INIT) {
                            if (mode == UserSession.REQUEST_REFRESH) {
                                listView.onRefreshComplete();
                            } else {
                                listView.onLoadMoreComplete();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingUtils.dismissLoading();
                        if (mode != UserSession.REQUEST_INIT) {
                            if (mode == UserSession.REQUEST_REFRESH) {
                                listView.onRefreshComplete();
                            } else {
                                listView.onLoadMoreComplete();
                            }
                        }
                        // Only result 1 updates the rows on screen. For any other value nothing is
                        // cleared, so rows from earlier loads stay visible, and paging is switched
                        // off.
                        switch (result) {

                            case 1:
                                // The empty view appears when a successful reply leaves no rows,
                                // for example a first page with an empty feedlist.
                                if (dynamicList.size() == 0
                                        || dynamicList == null) {
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                }
                                adapter.notifyDataSetChanged();
                                // Only load-more advances the page; init and refresh requested
                                // page 0, and pageIndex already holds 0.
                                if (mode == UserSession.REQUEST_MORE) {
                                    DynamicActivity.this.pageIndex++;
                                }
                                // Header images reload on every successful reply, load-more
                                // included, using the latest URLs kept in the fields.
                                if (!TextUtils.isEmpty(headImageUrl)) {
                                    headImageView.loadImage(
                                            DynamicActivity.this,
                                            headImageUrl,
                                            ResourceIds.Drawable.ehuilib_default_contacts_head,
                                            1,
                                            true);
                                }
                                if (!TextUtils.isEmpty(feedImageUrl)) {
                                    backgroundImageView.loadImage(
                                            DynamicActivity.this,
                                            feedImageUrl,
                                            ResourceIds.Drawable.ehuilib_ehui_user_head_background,
                                            1);
                                }

                                break;
                            default:
                                emptyView.setVisibility(View.GONE);
                                listView.setCanLoadMore(false);
                                listView.hideLoadMore();
                                break;
                        }
                    }
                });
    }

    /**
     * 裁切图片
     */
    public void cropImage(Uri uri) {

        // Asks a crop screen for a 150 by 150 image. Because return-data is true, the bitmap comes
        // back in the result's data extra, which handleCropResult reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_MIME_TYPE);
        intent.putExtra("crop", "true");

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CROP_IMAGE);
    }

    /**
     * Forwards the cropped bitmap to the stored imageCallback. Missing extras, a null bitmap or no
     * callback mean nothing happens.
     */
    private void handleCropResult(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            Bitmap bitmap = extras.getParcelable("data");
            if (bitmap != null && imageCallback != null) {
                // 返回到activity
                imageCallback.onImageReady(bitmap);
            }
        }
    }

    /**
     * Absolute path of the last camera capture. It is set when the camera returns, before cropping
     * starts.
     */
    public String capturedImagePath = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Any result other than RESULT_OK, such as the user backing out, is ignored and leaves
        // imageCallback as it was.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                if (intent != null) {
                    Uri uri = intent.getData();
                    String path;
                    if (uri != null) {
                        String scheme = uri.getScheme();
                        Bitmap bitmap = null;
                        // A scheme other than file or content leaves bitmap null, and
                        // PictureHandler returns on a null bitmap. A missing or empty scheme skips
                        // the callback entirely.
                        if (scheme != null && scheme.length() >= 1) {

                            // 有的获取到的是content://或者是file://这时候需要进行转化
                            if (scheme.equalsIgnoreCase("file")) {
                                // 通过URL拿到路径
                                path = uri.getPath();
                                bitmap = LoadingUtils.decodeFile(new File(path));
                            } else if (scheme.equalsIgnoreCase("content")) {
                                Cursor c = this.getContentResolver().query(uri,
                                        new String[] { MediaStore.Images.Media.DATA }, null, null, null);
                                // The path is read from the DATA column of the row returned by
                                // the provider; no row leaves bitmap null.
                                if (c != null) {
                                    if (c.moveToFirst()) {
                                        // getColumnIndexOrThrow throws if the returned row has no
                                        // DATA column.
                                        path = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                        bitmap = LoadingUtils.decodeFile(new File(path));
                                    }
                                    c.close();
                                }
                            }
                            // As for the crop result, imageCallback is null when the activity was
                            // recreated while the gallery was open.
                            if (imageCallback != null) {
                                imageCallback.onImageReady(bitmap);
                            }
                        }
                    }
                }
                break;

            case REQUEST_CAPTURE_IMAGE:
                // The camera wrote its photo to AppGlobals.capturePath, which openCamera passed as
                // EXTRA_OUTPUT, so the returned intent is not read here. The photo then goes to
                // cropping, whose result comes back as REQUEST_CROP_IMAGE.
                File captureFile = new File(AppGlobals.capturePath);
                capturedImagePath = captureFile.getAbsolutePath();
                cropImage(Uri.fromFile(captureFile));
                break;
            case REQUEST_CROP_IMAGE:
                if (intent != null) {
                    handleCropResult(intent);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the requests tagged with this activity, which includes fetchFeeds.
        // uploadFeedImage posts without passing the activity.
        AppManager.HttpManager.cancelRequests(this, true);
    }

    private WebImageView headImageView;     // 头像
    private WebImageView backgroundImageView; // 背景
    /**
     * Bitmap last delivered to PictureHandler. uploadFeedImage encodes it, and its onFinish shows
     * it again on success.
     */
    private Bitmap selectedBitmap;
    /**
     * Set by openCamera or openGallery before the picking screen starts, and read when a result
     * returns. It is cleared when no screen could be started.
     */
    private ImageCallback imageCallback;

    @Override
    public void onClick(View v) {
        // A new handler is made on every click, but only the camera and gallery branches pass it
        // on.
        PictureHandler picHandler = new PictureHandler();
        int id = v.getId();
        if (id == ResourceIds.Id.text_top_left) {
            finish();
        } else if (id == ResourceIds.Id.iv_backImage) {
            // The three options below dismiss pictureDialog without a null check. They live in
            // pictureSelectView, which is shown only through this dialog, so the dialog exists by
            // the time they can be tapped.
            if (pictureDialog == null) {
                pictureDialog = DialogHelper.createDialog(this, pictureSelectView);
            }
            pictureDialog.show();
        } else if (id == ResourceIds.Id.tv_open_camera1) {
            pictureDialog.dismiss();
            openCamera(picHandler);
        } else if (id == ResourceIds.Id.tv_open_gallery1) {
            pictureDialog.dismiss();
            openGallery(picHandler);
        } else if (id == ResourceIds.Id.tv_cancel1) {
            pictureDialog.dismiss();
        }
    }

    private class PictureHandler implements ImageCallback {

        @SuppressLint("NewApi")
        @Override
        public void onImageReady(Bitmap bitmap) {
            // The bitmap is shown at once, before the upload finishes. The upload reads it from
            // selectedBitmap rather than from a parameter.
            selectedBitmap = bitmap;
            if (selectedBitmap == null) {
                return;
            }
            backgroundImageView.setImageBitmap(selectedBitmap);
            uploadFeedImage();
        }

        @Override
        public void onError(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the user id and the encoded selectedBitmap, then reports the outcome with a toast.
     */
    private void uploadFeedImage() {
        String url = ApiUrls.UPLOAD_FEED_IMAGE_URL;
        RequestParams reqParam = new RequestParams();
        reqParam.put("userId", UserSession.userId);
        reqParam.put("feedImage", LoadingUtils.encodeBitmap(selectedBitmap));
        AppManager.HttpManager.post(url, reqParam,
                new HttpCallback() {
                    private int result = -1;

                    @Override
                    public void onStart() {
                        super.onStart();
                        LoadingUtils
                                .showLoading(getString(ResourceIds.StringRes.wait_loading),
                                        DynamicActivity.this);
                    }

                    @Override
                    public void onSuccess(String strResult) {
                        super.onSuccess(strResult);
                        if (!TextUtils.isEmpty(strResult)) {
                            try {
                                JSONObject object = new JSONObject(strResult);
                                result = object.getInt("result");
                            } catch (JSONException e) {
                                result = -1;
                                e.printStackTrace();
                            }
                        } else {
                            result = -1;
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        // result is not changed here, so a failed request keeps -1.
                        super.onFailure(t, strMsg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingUtils.dismissLoading();
                        // Result 0 closes the loading dialog silently. Result 1 sets the image
                        // again and shows a success toast. Any other value, including -1 from an
                        // empty or unparsable body, shows the failure message.
                        switch (result) {
                            case 0:
                                break;
                            case 1:
                                backgroundImageView.setImageBitmap(selectedBitmap);
                                ToastUtils.show(DynamicActivity.this,
                                        getResources().getString(
                                                ResourceIds.StringRes.success_upload));
                                break;
                            default:
                                ToastUtils.show(DynamicActivity.this,
                                        getResources().getString(
                                                ResourceIds.StringRes.perfect_information_failure));
                                break;
                        }
                    }
                });
    }

    /**
     * 打开照相机
     */
    public boolean openCamera(ImageCallback callback) {
        this.imageCallback = callback;

        // The callback is stored before this check, so it stays set when no SD card is mounted.
        if (!LoadingUtils.isSdCardMounted()) {
            Toast.makeText(this, getString(ResourceIds.StringRes.please_insert_sd), Toast.LENGTH_SHORT).show();
            return false;
        }

        // Creates the image folder so the camera can write into it, and removes a capture left
        // from an earlier shot.
        File cameraFile = new File(AppGlobals.imageDir);
        if (!cameraFile.exists()) {
            cameraFile.mkdirs();
        }

        File fileCapture = new File(AppGlobals.capturePath);
        if (fileCapture.exists()) {
            fileCapture.delete();
        }

        // If no camera screen can be started, the callback is cleared and false is returned.
        // onClick ignores the returned value.
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(fileCapture));
            this.startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
        } catch (Exception e) {
            imageCallback = null;
            return false;
        }

        return true;
    }

    /**
     * 打开相册
     */
    public boolean openGallery(ImageCallback callback) {
        imageCallback = callback;
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            // Data and type are set together, as setType alone would clear the content URI.
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_MIME_TYPE);
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } catch (ActivityNotFoundException e) {
            System.gc();
            imageCallback = null;
            return false;
        }
        return true;
    }

}
