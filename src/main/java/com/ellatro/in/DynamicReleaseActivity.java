/*
 * Lets the user write a post with text, emoji faces and an optional picture, then sends it to the
 * server. onCreate loads the saved token and user into AppConfig and wires the views, and onClick
 * routes each tap to a release, picture or emoji action. A picture comes from the gallery
 * (requestPick), or from the camera and then the crop screen (requestCamera, then requestCrop).
 * Before launching either external screen, openCamera or openGallery stores an ImageCallback, and
 * onActivityResult hands the decoded bitmap to it. ImageResultListener keeps that bitmap in
 * userImage for submitRelease, and the pending flag stops a second submission while one is in
 * flight.
 */
package com.ellatro.in;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellatro.in.adapter.FaceAdapter;
import com.ellatro.in.http.HttpCallback;
import com.ellatro.in.http.RequestParams;
import com.ellatro.in.bean.AppGlobals;
import com.ellatro.in.bean.UserSession;
import com.ellatro.in.callback.ImageCallback;
import com.ellatro.in.callback.TextCallback;
import com.ellatro.in.util.ApiUrls;
import com.ellatro.in.util.AppConfig;
import com.ellatro.in.util.DialogHelper;
import com.ellatro.in.util.LoadingUtils;
import com.ellatro.in.util.ToastUtils;
import com.ellatro.in.view.EmojiPanel;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the release, image and emoji buttons and for the
 * three rows of the picture dialog, and its own item listener for the face grid.
 */
public class DynamicReleaseActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener, TextCallback {
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult, so each
	 * returned result reaches the right branch.
	 */
	public static final int requestPick = 2023;
	public static final int requestCamera = 2024;
	public static final int requestCrop = 2025;
	public static final int requestReserved = 2026;
	public static final String imageMimeType = "image/*";
	private TextView releaseButton;
	public Context context;
	private EditText contentEdit;
	private String releaseContent;
	private String tempPath;
	/**
	 * Receiver for the next gallery or cropped bitmap. openCamera and openGallery replace it
	 * before each launch and set it to null when the launch fails.
	 */
	private ImageCallback imageCallback;
	/**
	 * Set true when a submission starts and back to false in onFinish. While it is true, onClick
	 * ignores further release taps.
	 */
	private boolean pending = false;
	public String picturePath = null;
	private ImageView picturePreview;
	private Intent intent;
	private ImageButton emojiButton;
	private ImageButton imageButton;
	private InputMethodManager inputMethodManager;
	private CheckBox checkBox;
	private EmojiPanel emojiPanel;
	private GridView faceGrid;
	private Bitmap bitmap;
	private String eventId;
	/**
	 * Last picture handed to ImageResultListener. When it is non-null, submitRelease encodes it
	 * and sends it under "pictures".
	 */
	private Bitmap userImage;

	/**
	 * Built on the first image-button tap and reused after that, so it always hosts the same
	 * pictureSelectView.
	 */
	private Dialog pictureDialog;
	/* 图片选择布局 */
	private View pictureSelectView;
	private TextView openCameraView;
	private TextView openGalleryView;
	private TextView cancelView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ehuilib_hwmeeting_fabudongtai_layout);

		// 将当前Activity加入到集合
		AppManager.ActivityCollector.add(this);

		// getStringExtra returns null when the extra is absent, and submitRelease then sends that
		// null as eventId.
		eventId = getIntent().getStringExtra("event_id");

		// The saved token and user go into static AppConfig fields. loggedIn is set true only when
		// both are non-empty, and is not reset to false here.
		AppConfig.token = LoadingUtils.readPreference(this, AppConfig.tokenKey);
		AppConfig.user = LoadingUtils.readPreference(this, AppConfig.userKey);

		if (!TextUtils.isEmpty(AppConfig.token)
				&& !TextUtils.isEmpty(AppConfig.user)) {
			AppConfig.loggedIn = true;
		}

		// initViews has to run first because it assigns faceGrid, which the next lines use.
		// inputMethodManager is assigned afterwards, but only listeners that fire later read it.
		initViews();
		emojiPanel = new EmojiPanel(this);
		faceGrid.setAdapter(new FaceAdapter(this));
		inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

		faceGrid.setOnItemClickListener(this);

	}

	private void initViews() {
		context = this;

		LoadingUtils.init(this);

		TextView textView = (TextView) findViewById(R.id.pub_topbar_title);
		textView.setText(getString(R.string.text_model_chat));

		// Inflated with no parent because DialogHelper later places it inside pictureDialog.
		pictureSelectView = LayoutInflater.from(this).inflate(
				R.layout.ehuilib_camera_picture_select_layout, null);
		openCameraView = (TextView) pictureSelectView
				.findViewById(R.id.tv_open_camera1);
		openGalleryView = (TextView) pictureSelectView
				.findViewById(R.id.tv_open_gallery1);
		cancelView = (TextView) pictureSelectView
				.findViewById(R.id.tv_cancel1);
		openCameraView.setOnClickListener(this);
		openGalleryView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		releaseButton = (TextView) findViewById(R.id.tv_release);
		releaseButton.setOnClickListener(this);

		picturePreview = (ImageView) findViewById(R.id.iv_pic_release);
		imageButton = (ImageButton) findViewById(R.id.chat_image);
		imageButton.setOnClickListener(this);
		emojiButton = (ImageButton) findViewById(R.id.chat_emoji);
		emojiButton.setOnClickListener(this);

		contentEdit = (EditText) findViewById(R.id.et_rel_content);
		faceGrid = (GridView) findViewById(R.id.faceGrid);

		contentEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the text box while an input method is active hides the face grid, so the
				// keyboard and the faces are not both shown.
				if (inputMethodManager.isActive()) {
					faceGrid.setVisibility(View.GONE);
				}
			}
		});

		contentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Remaining count is 140 minus LoadingUtils.countChars of the text; for example,
				// 12 counted characters leave 128.
				String leaveTextCount = "" + (140 - LoadingUtils.countChars((s
						.toString())));
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onSuccessMessage(String message) {

	}

	@Override
	public void onErrorMessage(String message) {

	}

	/**
	 * 后退事件
	 * 
	 * @param view
	 */
	public void backEvent(View view) {
		this.finish();
	}

	@Override
	public void onClick(View v) {
		// A fresh listener is created on each click, and openCamera or openGallery stores it as
		// imageCallback.
		ImageResultListener listener = new ImageResultListener();
		int id = v.getId();
		if (id == R.id.tv_release) {
			// Text is trimmed first, so whitespace-only input shows the hint toast and nothing is
			// sent.
			releaseContent = contentEdit.getText().toString().trim();
			if (TextUtils.isEmpty(releaseContent)) {
				ToastUtils.show(getApplicationContext(),
						getString(R.string.hw_agenda_remark_hint));
			} else {
				// A release tap that arrives while a request is still running returns here without
				// sending a second post.
				if (pending)
					return;
				pending = true;
				submitRelease(releaseContent);
			}
		} else if (id == R.id.chat_image) {
			if (pictureDialog == null) {
				pictureDialog = DialogHelper.createDialog(this,
						pictureSelectView);
			}
			pictureDialog.show();
		} else if (id == R.id.chat_emoji) {
			emojiPanel.toggle(v);
			contentEdit.requestFocus();
		} else if (id == R.id.tv_open_camera1) {
			// These three ids belong to views inside pictureSelectView, which is shown only
			// through pictureDialog, so the dialog exists by the time they are tapped.
			pictureDialog.dismiss();
			openCamera(listener);
		} else if (id == R.id.tv_open_gallery1) {
			pictureDialog.dismiss();
			openGallery(listener);
		} else if (id == R.id.tv_cancel1) {
			pictureDialog.dismiss();
		}
	}

	/**
	 * Receives the picked or cropped bitmap. It stores the bitmap in userImage, and only a
	 * non-null bitmap is shown in the preview.
	 */
	private class ImageResultListener implements ImageCallback {
		@SuppressLint("NewApi")
		@Override
		public void onImageReady(Bitmap bitmap) {
			userImage = bitmap;
			Log.i("data", "userImage---" + userImage);
			if (userImage != null) {

				picturePreview.setVisibility(View.VISIBLE);
				picturePreview.setImageBitmap(userImage);
			}
		}

		@Override
		public void onError(Exception error) {
			error.printStackTrace();
		}
	}

	/**
	 * 选择图片
	 */
	private void showPickDialog() {
		// Items are listed gallery first and camera second: index 1 opens the camera and any other
		// index opens the gallery.
		new AlertDialog.Builder(this, R.style.ehuilib_DialogStyle)
				.setTitle(getString(R.string.select_pic_way))
				.setItems(
						new String[] { getString(R.string.open_photo_gallery),
								getString(R.string.open_photo_camera) },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 点击后关闭对话框
								ImageResultListener listener = new ImageResultListener();
								switch (which) {
								case 1:
									openCamera(listener);
									break;
								default:
									openGallery(listener);
									break;
								}
							}
						}).show();
	}

	/**
	 * 提交发布
	 * 
	 * @param content
	 *            发布内容
	 */
	private void submitRelease(String content) {
		String url = ApiUrls.RELEASE_URL;

		RequestParams requestParams = new RequestParams();
		requestParams.put("eventId", eventId);
		requestParams.put("userId", UserSession.userId);
		requestParams.put("content", content);
		if (userImage != null) {
			requestParams
					.put("pictures", LoadingUtils.encodeBitmap(userImage));

		}

		AppManager.HttpManager.post(url, requestParams, new HttpCallback() {
			// Starts at -1, and only a response whose JSON "result" field equals 1 counts as
			// success in onFinish.
			private int result = -1;

			@Override
			public void onStart() {
				super.onStart();
				LoadingUtils.showLoading(getString(R.string.wait_loading),
						DynamicReleaseActivity.this);
			}

			@Override
			public void onSuccess(String m) {
				super.onSuccess(m);
				// An empty body or JSON without an integer "result" leaves result at -1, which
				// onFinish reports as failure.
				if (!TextUtils.isEmpty(m)) {
					try {
						JSONObject jsonObject = new JSONObject(m);
						result = jsonObject.getInt("result");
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
				super.onFailure(t, strMsg);
				// The loading view is dismissed here as well as in onFinish, so a failure clears
				// it even before onFinish runs.
				LoadingUtils.dismissLoading();
				ToastUtils.show(getApplicationContext(), getResources()
						.getString(R.string.hw_operation_fail));
			}

			@Override
			public void onFinish() {
				super.onFinish();
				LoadingUtils.dismissLoading();
				// Clearing pending lets the user tap release again after a failure. For example, a
				// reply with result 1 shows success, sets AppGlobals.needRefresh to 1 and closes
				// the screen, while any other value shows the failure toast and keeps the screen
				// open.
				pending = false;
				switch (result) {
				case 1:
					ToastUtils.show(getApplicationContext(),
							getResources()
									.getString(R.string.hw_operation_success));
					AppGlobals.needRefresh = 1;
					finish();
					break;
				default:
					ToastUtils.show(getApplicationContext(),
							getResources()
									.getString(R.string.hw_operation_fail));
					break;
				}
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {

		// Grid positions index this array. The name at the tapped position is wrapped in brackets,
		// so a name X becomes "[X]", and LoadingUtils.parseFace turns it into text appended at the
		// end of the box.
		String[] faceName = getResources().getStringArray(
				R.array.ehuilib_face_name);
		if (parent.getId() == R.id.faceGrid) {
			contentEdit
					.append(LoadingUtils.parseFace("[" + faceName[position]
							+ "]", context));
		}

	}

	/**
	 * reset the icon of emoji pane
	 */
	public void resetEmojiIcon() {
		// Both resetEmojiIcon and restoreEmojiIcon set the same drawable.
		emojiButton.setImageResource(R.drawable.ehuilib_chat_emoji_icon);
	}

	/**
	 * restores the original icon
	 */
	public void restoreEmojiIcon() {
		emojiButton.setImageResource(R.drawable.ehuilib_chat_emoji_icon);
	}

	/**
	 * true shows the soft keyboard for the text box with no flags. false hides it, but only when
	 * an input method is active.
	 */
	public void toggleKeyboard(boolean visible) {
		if (visible) {
			// show keyboard panel
			inputMethodManager.showSoftInput(contentEdit, 0);
		} else {
			// hide keyboard pane
			if (inputMethodManager.isActive()) {
				// HIDE_NOT_ALWAYS leaves a keyboard that was forced open on screen.
				inputMethodManager.hideSoftInputFromWindow(
						contentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	public void toggleFaceGrid(boolean visible) {
		if (visible) {
			faceGrid.setVisibility(View.VISIBLE);
		} else {
			faceGrid.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are dropped, and imageCallback stays as it was set.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case requestPick:
				if (data != null) {
					Bitmap bitmap = null;
					Uri uri = data.getData();
					if (uri != null) {
						String scheme = uri.getScheme();
						// A URI without a scheme returns at once, so no callback runs for it.
						if (scheme == null || scheme.length() < 1) {
							return;
						} else if (scheme.equalsIgnoreCase("file")) {
							bitmap = LoadingUtils.decodeFile(new File(uri
									.getPath()));
						} else if (scheme.equalsIgnoreCase("content")) {
							// A content URI is turned into a file path by reading the DATA column
							// of its first row, and that file is decoded.
							Cursor cursor = getContentResolver().query(uri,
									new String[] { MediaStore.Images.Media.DATA }, null, null, null);
							if (cursor != null) {
								if (cursor.moveToFirst()) {
									int idx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
									bitmap = LoadingUtils.decodeFile(new File(cursor
											.getString(idx)));
								}
								cursor.close();
							}
						}
						// bitmap stays null when the scheme is neither file nor content, or the
						// provider has no row. ImageResultListener ignores a null bitmap, so the
						// preview stays as it was. imageCallback is null when the activity was
						// recreated while the gallery was open.
						if (imageCallback != null)
							imageCallback.onImageReady(bitmap);
					}

				}
				break;
			// The camera writes to AppGlobals.capturePath, the file passed in EXTRA_OUTPUT, so the
			// returned intent is not read here. The saved file goes straight to cropping.
			case requestCamera:
				File imageFile = new File(AppGlobals.capturePath);
				// picturePath records the absolute path of the captured file before cropping
				// starts.
				picturePath = imageFile.getAbsolutePath();
				startCrop(Uri.fromFile(imageFile));
				break;
			case requestCrop:
				if (data != null) {
					onCropResult(data);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Asks a crop activity for a 150 by 150 result returned inside the intent extras (return-data)
	 * rather than written to a file; onCropResult reads it back from the "data" extra.
	 */
	public void startCrop(Uri imageUri) {
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		cropIntent.setDataAndType(imageUri, "image/*");
		cropIntent.putExtra("crop", "true");
		cropIntent.putExtra("outputX", 150);
		cropIntent.putExtra("outputY", 150);
		cropIntent.putExtra("return-data", true);
		startActivityForResult(cropIntent, requestCrop);
	}

	private void onCropResult(Intent data) {
		Bundle bundle = data.getExtras();
		if (bundle != null) {
			// Nothing is delivered when the extras hold no bitmap or when no callback is waiting.
			Bitmap original = bundle.getParcelable("data");
			if (original != null && imageCallback != null)
				imageCallback.onImageReady(original);
		}
	}

	public boolean openCamera(ImageCallback callback) {
		if (imageCallback != null) {
			imageCallback = null;
		}
		imageCallback = callback;

		// With no SD card mounted the method shows a toast and returns false, and the callback set
		// just above stays stored.
		if (!LoadingUtils.isSdCardMounted()) {
			Toast.makeText(this,
					getString(R.string.please_insert_sd), Toast.LENGTH_SHORT)
					.show();
			return false;
		}

		boolean ret = true;
		// The image directory is created if missing, and any file left at capturePath by an
		// earlier capture is deleted before the camera writes a new one there.
		File path = new File(AppGlobals.imageDir);
		if (!path.exists()) {
			path.mkdirs();
		}
		File imageFile = new File(AppGlobals.capturePath);
		if (imageFile.exists())
			imageFile.delete();

		try {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
			startActivityForResult(intent, requestCamera);
		} catch (Exception e) {
			ret = false;
			imageCallback = null;
		}

		return ret;
	}

	public boolean openGallery(ImageCallback callback) {
		imageCallback = callback;
		try {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageMimeType);
			startActivityForResult(intent, requestPick);

		} catch (ActivityNotFoundException e) {
			System.gc();
			imageCallback = null;
			return false;
		}
		return true;
	}

}
