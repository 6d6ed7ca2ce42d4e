/*
 * Edits an event guide: the screen fetches the guide for the event id it was started with, fills
 * in the address, phone, email and HTML "how to" fields, and posts the edited values back. The
 * response parser, the save-button handler and saveGuide share the address, phone, email and
 * summary fields; the last writer wins. A head picture comes from the camera (saved to img.jpg in
 * the external cache, then cropped to a 150x150 square) or from the gallery. Either way it lands
 * in headBitmap, which saveGuide encodes into the request.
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
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ellatro.in.http.HttpCallback;
import com.ellatro.in.http.RequestParams;
import com.ellatro.in.bean.AppGlobals;
import com.ellatro.in.callback.ImageCallback;
import com.ellatro.in.util.ApiUrls;
import com.ellatro.in.util.DialogHelper;
import com.ellatro.in.util.ToastUtils;
import com.ellatro.in.util.LoadingUtils;
import com.ellatro.in.view.WebImageView;
import lib.html.image.HtmlImageHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditGuideActivity extends Activity implements View.OnClickListener {

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on the gallery, camera
	 * and crop codes to route each result.
	 */
	public static final int REQUEST_GALLERY = 2023;
	public static final int REQUEST_CAMERA = 2024;
	public static final int REQUEST_CROP = 2025;
	public static final int REQUEST_CODE_EXTRA = 2026;
	public static final String MIME_TYPE_IMAGE = "image/*";
	private String eventId, linkerId;
	private String editMode = "";
	private HtmlImageHelper htmlImageHelper;

	private EditText addressEdit, phoneEdit, emailEdit;
	private EditText howToEdit;

	private TextView titleText;
	private TextView backButton, saveButton;

	private WebImageView headImage;

	/**
	 * Picture to upload; set by the crop result or by BitmapPickerCallback, and null until one of
	 * them delivers a bitmap.
	 */
	private Bitmap headBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.Layout.ehuilib_activity_event_guide_edit);
		initViews();
	}

	public void initViews() {

		AppManager.ActivityCollector.add(this);
		LoadingUtils.init(this);
		htmlImageHelper = new HtmlImageHelper(this);

		// getStringExtra returns null for an absent extra, and that null is then sent as the
		// eventId or linkerId parameter.
		editMode = getIntent().getStringExtra("edit");
		eventId = getIntent().getStringExtra("event_id");
		linkerId = getIntent().getStringExtra("linkid");

		titleText = (TextView) findViewById(ResourceIds.Id.text_top_center);
		titleText.setText(getString(ResourceIds.StringRes.event_detail_guide_add));

		backButton = (TextView) findViewById(ResourceIds.Id.text_top_left);
		backButton.setVisibility(View.VISIBLE);
		backButton.setBackgroundResource(ResourceIds.Drawable.ehuilib_back);
		backButton.setOnClickListener(this);

		saveButton = (TextView) findViewById(ResourceIds.Id.text_top_right);
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setText(getString(ResourceIds.StringRes.edit_save));
		saveButton.setOnClickListener(this);

		headImage = (WebImageView) findViewById(ResourceIds.Id.img_event_guide_head);
		headImage.setOnClickListener(this);

		addressEdit = (EditText) findViewById(ResourceIds.Id.text_guide_address);
		addressEdit.setFocusable(true);
		
		phoneEdit = (EditText) findViewById(ResourceIds.Id.text_guide_phone);
		phoneEdit.setFocusable(true);
		emailEdit = (EditText) findViewById(ResourceIds.Id.text_guide_emial);
		emailEdit.setFocusable(true);

		howToEdit = (EditText) findViewById(ResourceIds.Id.text_guide_howto);
		howToEdit.setFocusable(true);

		// The request is asynchronous, so the edit fields are filled later in the callback's
		// onFinish, not by the time this returns.
		loadGuide();
		titleText.setText(getString(ResourceIds.StringRes.event_detail_guide_add));

		// headImageUrl may still be null here because the response has not been parsed yet;
		// onFinish calls loadImage again after parsing.
		headImage.loadImage(EditGuideActivity.this, headImageUrl, ResourceIds.Drawable.ehuilib_default_event_guide);
		// Must run before the head image is clicked, since onClick builds the dialog from the
		// dialogView prepared here.
		initDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Filled from the load response, overwritten with trimmed editor text on a save click, and
	 * read by saveGuide when it builds the request.
	 */
	private String headImageUrl, address, phone, email;
	private String summary;

	public void loadGuide() {
		String url = ApiUrls.guideUrl;

		RequestParams params = new RequestParams();

		params.put("eventId", eventId);

		// onStart shows the loading indicator. onSuccess parses the body. onFailure and onFinish
		// both dismiss the indicator, and onFinish pushes the parsed fields into the views.
		AppManager.HttpManager.post(url, params, new HttpCallback() {
			private int result = -1;

			@Override
			public void onStart() {
				super.onStart();
				LoadingUtils.showLoading(getString(ResourceIds.StringRes.wait_loading), EditGuideActivity.this);
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if (!TextUtils.isEmpty(content)) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						result = jsonObject.getInt("result");
						// address is read before the result check, so it is set even when result
						// is not 1. A missing key throws JSONException, which ends parsing and
						// leaves the later fields as they were.
						address = jsonObject.getString("address");
						if (result == 1) {
							JSONArray guideList = jsonObject.getJSONArray("guideList");
							if (guideList.length() > 0) {
								// Each pass overwrites picture and summary, so only the last entry
								// counts; with three entries the values come from index 2.
								for (int i = 0; i < guideList.length(); i++) {
									JSONObject object = guideList.getJSONObject(i);
									headImageUrl = object.getString("picture");
									summary = object.getString("summary");
								}
							}
							JSONObject linkerObject = jsonObject.getJSONObject("linkers");
							phone = linkerObject.getString("mobile");
							email = linkerObject.getString("email");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LoadingUtils.dismissLoading();
				ToastUtils.show(EditGuideActivity.this, getString(ResourceIds.StringRes.text_login_net_exception));

			}

			@Override
			public void onFinish() {
				LoadingUtils.dismissLoading();

				super.onFinish();
				// If address, phone or email is still null (for example after a failed request),
				// its length() call throws. The empty catch then skips every later step, so the
				// fields after it stay unfilled.
				try {
					headImage.loadImage(EditGuideActivity.this, headImageUrl, ResourceIds.Drawable.ehuilib_default_event_guide);
					addressEdit.setText(address);
					addressEdit.setSelection(address.length());
					phoneEdit.setText(phone);
					phoneEdit.setSelection(phone.length());
					emailEdit.setText(email);
					emailEdit.setSelection(email.length());
					// org.json's getString returns the text "null" for a JSON null, and this check
					// keeps that text out of the editor.
					if(!"null".equals(summary)){
						// Html.fromHtml drops plain line breaks, so "a\nb" becomes "a<br>b" to
						// keep the lines apart.
						String htmlText=summary.replace("\n", "<br>");
						// Lets <img> tags in the summary be resolved through htmlImageHelper and
						// drawn inside howToEdit.
						Html.ImageGetter imageGetter = htmlImageHelper.createGetter(0, htmlText, howToEdit);
						howToEdit.setText(Html.fromHtml(htmlText, imageGetter, null));
					}
				} catch (Exception ex) {

				}

			}
		});
	}

	/**
	 * Called only from onClick once every field has passed validation; it sends the trimmed values
	 * stored in the shared fields.
	 */
	public void saveGuide() {
		String url = ApiUrls.saveUrl;
		RequestParams params = new RequestParams();
		params.put("eventId", eventId);
		params.put("address", address);
		params.put("mobile", phone);
		params.put("email", email);
		params.put("summary", summary);
		// If encoding throws, the empty catch drops only the picture parameter, because linkerId
		// has already been added.
		try {
			params.put("linkerId", linkerId);
			params.put("picture", LoadingUtils.encodeBitmap(headBitmap));
		} catch (Exception e) {

		}
		AppManager.HttpManager.post(url, params, new HttpCallback() {
			// Stays -1 when the request fails or the body is empty or unparsable, which sends
			// onFinish to the failure tip.
			private int result = -1;

			@Override
			public void onStart() {
				super.onStart();
				LoadingUtils.showLoading(getString(ResourceIds.StringRes.wait_loading), EditGuideActivity.this);
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if (TextUtils.isEmpty(content))
					return;
				try {
					JSONObject jsonObject = new JSONObject(content);
					result = jsonObject.getInt("result");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LoadingUtils.dismissLoading();

			}

			@Override
			public void onFinish() {
				LoadingUtils.dismissLoading();

				super.onFinish();
				try {
					// The switch has only a default case; the if chain decides. 1 shows
					// agenda_add_tip2 and closes the screen, 2 shows up_success and closes it, and
					// any other value (for example -1) shows agenda_add_tip3 and keeps the form
					// open.
					switch (result) {
					default:
						if (result == 1) {
							ToastUtils.show(EditGuideActivity.this, getString(ResourceIds.StringRes.agenda_add_tip2));
							EditGuideActivity.this.finish();
						} else if(result==2){
							ToastUtils.show(EditGuideActivity.this, getString(ResourceIds.StringRes.up_success));
							EditGuideActivity.this.finish();
						}else {
							ToastUtils.show(EditGuideActivity.this, getString(ResourceIds.StringRes.agenda_add_tip3));
						}
						break;

					}
				} catch (Exception ex) {
				}

			}
		});
	}

	private Dialog headDialog;
	private View dialogView;
	private TextView cameraOption, galleryOption, cancelOption;

	/**
	 * Builds only the chooser view. onClick wraps it in a Dialog on the first head-image click,
	 * and the three options route back to this activity's onClick.
	 */
	public void initDialog() {

		// 动态加载布局
		dialogView = LayoutInflater.from(this).inflate(ResourceIds.Layout.ehuilib_camera_picture_select_layout, null);
		cameraOption = (TextView) dialogView.findViewById(ResourceIds.Id.tv_open_camera1);
		galleryOption = (TextView) dialogView.findViewById(ResourceIds.Id.tv_open_gallery1);
		cancelOption = (TextView) dialogView.findViewById(ResourceIds.Id.tv_cancel1);
		cameraOption.setOnClickListener(this);
		galleryOption.setOnClickListener(this);
		cancelOption.setOnClickListener(this);
	}

	public String pendingPath = null;
	/**
	 * getUriForFile throws IllegalArgumentException unless a FileProvider is declared with exactly
	 * this authority.
	 */
	String fileAuthority = null;
	
	public void openCamera(){
		try {
			fileAuthority = LoadingUtils.getAuthority(this)+".fileprovider";
			Log.i("data", "---------" + fileAuthority);
			// cropCameraPhoto reopens this same external-cache path, so the two file names must
			// stay equal.
			File initialFile = new File(getExternalCacheDir(), "img.jpg");
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri uri = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				uri = FileProvider.getUriForFile(this, fileAuthority, initialFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			} else {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(initialFile));
			}
			startActivityForResult(intent, REQUEST_CAMERA);
		} catch (Exception e) {
			ToastUtils.show(EditGuideActivity.this, getString(ResourceIds.StringRes.text_camera_per));
		}
	}
	
	/**
	 * Writes to AppGlobals.capturePath, not the cache file that the REQUEST_CAMERA branch of
	 * onActivityResult crops.
	 */
	public boolean takePhoto(ImageCallback callback) {
		if (imageCallback != null) {
			imageCallback = null;
		}
		imageCallback = callback;

		if (LoadingUtils.isSdCardMounted()) {
			File imageDir = new File(AppGlobals.imageDir);
			if (!imageDir.exists()) {
				imageDir.mkdirs();
			}
			File file = new File(AppGlobals.capturePath);
			if (file.exists()) {
				file.delete();
			}
			try {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(intent, REQUEST_CAMERA);
				return true;
			} catch (Exception ex) {
			}
		} else {
			Toast.makeText(this, getString(ResourceIds.StringRes.please_insert_sd), Toast.LENGTH_SHORT).show();
		}

		// Reached when no card is mounted or the launch threw; true is returned only after the
		// camera intent has started.
		return false;
	}

	private ImageCallback imageCallback;

	/**
	 * Keeps the callback for onActivityResult. If no activity handles ACTION_PICK, it clears the
	 * callback and returns false.
	 */
	public boolean pickFromGallery(ImageCallback callback) {
		imageCallback = callback;
		boolean result = true;
		try {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_GALLERY);
		} catch (ActivityNotFoundException ex) {
			System.gc();
			result = false;
			imageCallback = null;
		}
		return result;
	}

	/**
	 * crop image
	 */
	public void cropImage(Uri uri) {

		// The extras ask for a 1:1, 150x150 crop, and return-data asks for the bitmap to come back
		// in the "data" extra that the REQUEST_CROP branch reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// Lets the crop activity open the FileProvider content URI that cropCameraPhoto passes
			// on Android N and later.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.setDataAndType(uri, MIME_TYPE_IMAGE);
		intent.putExtra("circleCrop", "true");
		// aspectX, aspectY :宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// 设置裁剪图片的宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, REQUEST_CROP);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Bitmap bitmap = null;
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled or failed results are ignored, so headBitmap keeps its previous value.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_GALLERY:
				Bitmap pickedBitmap = null;
				if (intent != null) {
					Uri uri = intent.getData();
					if (uri != null) {
						String scheme = uri.getScheme();

						if (scheme != null && scheme.length() >= 1) {
							if (scheme.equalsIgnoreCase("file")) {
								String filePath = uri.getPath();
								pickedBitmap = LoadingUtils.decodeFile(new File(filePath));
								
							} else if (scheme.equalsIgnoreCase("content")) {
								// Asks the provider for its file path column by name; no row leaves
								// pickedBitmap null.
								Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
								if (cursor != null) {
									if (cursor.moveToFirst()) {
										String fname = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
										pickedBitmap = LoadingUtils.decodeFile(new File(fname));
									}
									cursor.close();
								}
								
							}
							// imageCallback is set by pickFromGallery before REQUEST_GALLERY is
							// launched, and is null again if the activity was recreated meanwhile.
							if (imageCallback != null) {
								imageCallback.onImageReady(pickedBitmap);
							}
						}

					}
				}
				break;
			// No bitmap is read from this result; the photo was written to img.jpg through
			// EXTRA_OUTPUT, and cropCameraPhoto starts the crop step from that file.
			case REQUEST_CAMERA:
				cropCameraPhoto();
				break;
			case REQUEST_CROP:
				// Writes a JPEG copy at quality 70 to head.jpg in the external cache, then keeps
				// the bitmap in headBitmap for the save request and shows it.
				Bundle bundle = intent.getExtras();
				File headFile = new File(getExternalCacheDir() + "/head.jpg");
				if (bundle != null && bundle.getParcelable("data") != null) {
					bitmap = bundle.getParcelable("data");
					try {
						BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(headFile));
						bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

					this.headBitmap = bitmap;
					headImage.setImageBitmap(headBitmap);
				}
				break;
			default:
				break;
			}
		}
	}

	public void handleImageIntent(Intent data) {
		Bitmap bitmap = null;

		if (data != null) {
			Uri uri = data.getData();
			if (uri != null) {
				String scheme = uri.getScheme();

				if (scheme != null && scheme.length() >= 1) {
					if (scheme.equalsIgnoreCase("file")) {
						String filePath = uri.getPath();
						bitmap = LoadingUtils.decodeFile(new File(filePath));

					} else if (scheme.equalsIgnoreCase("content")) {
						Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
						if (cursor != null) {
							if (cursor.moveToFirst()) {
								String fname = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
								bitmap = LoadingUtils.decodeFile(new File(fname));
							}
							cursor.close();
						}
					}
					imageCallback.onImageReady(bitmap);
				}

			}
		}
	}

	/**
	 * Passes the cropped bitmap from the "data" extra to imageCallback; nothing happens when there
	 * are no extras or no bitmap.
	 */
	private void handleCropResult(Intent data) {
		Bundle bundle = data.getExtras();
		if (bundle != null) {
			Bitmap bitmap = bundle.getParcelable("data");
			if (bitmap != null) {
				if (imageCallback != null) {
					imageCallback.onImageReady(bitmap);
				}
			}
		}
	}

	// Crops the photo the camera saved to the cache directory
	public void cropCameraPhoto() {

		// Builds the same authority and cache path as openCamera. Any exception, such as an
		// authority mismatch, shows the operation-failed tip instead of cropping.
		try{
			fileAuthority = LoadingUtils.getAuthority(EditGuideActivity.this) + ".fileprovider";
			File initialFile = new File(getExternalCacheDir() + "/img.jpg");
			Uri uri=null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				uri = FileProvider.getUriForFile(EditGuideActivity.this, fileAuthority, initialFile);
				cropImage(uri);
			} else {
				cropImage(Uri.fromFile(initialFile));
			}
			
		}catch(Exception e){
			ToastUtils.show(EditGuideActivity.this, getString(ResourceIds.StringRes.hw_operation_fail));
		}
		
	}

	@Override
	public void onClick(View v) {

		// A fresh callback is made on each click, but only the gallery option uses it; it writes
		// straight into headBitmap.
		BitmapPickerCallback pickerCallback = new BitmapPickerCallback();

		int id = v.getId();
		if (id == ResourceIds.Id.text_top_left) {
			finish();
		} else if (id == ResourceIds.Id.text_top_right) {
			// The trimmed values overwrite the shared fields before validation, so a rejected save
			// still leaves them changed.
			address = addressEdit.getText().toString().trim();
			phone = phoneEdit.getText().toString().trim();
			email = emailEdit.getText().toString().trim();
			summary = howToEdit.getText().toString().trim();

			// Checks run in order and the first failure shows its tip and stops; for example, an
			// address of only spaces trims to "" and gives the address tip. saveGuide runs only
			// when every check passes.
			if (TextUtils.isEmpty(address)) {
				ToastUtils.show(this, getString(ResourceIds.StringRes.guide_address_tip));
			} else if (TextUtils.isEmpty(phone)) {
				ToastUtils.show(this, getString(ResourceIds.StringRes.guide_phone_tip));
			} else if (!LoadingUtils.isMobile(phone)) {
				ToastUtils.show(this, getString(ResourceIds.StringRes.edit_true_phone));
			} else if (TextUtils.isEmpty(email)) {
				ToastUtils.show(this, getString(ResourceIds.StringRes.guide_email_tip));
			} else if (!LoadingUtils.isEmail(email)) {
				ToastUtils.show(this, getString(ResourceIds.StringRes.guide_email_tip1));
			} else if (TextUtils.isEmpty(summary)) {
				ToastUtils.show(this, getString(ResourceIds.StringRes.text_howto_tip));
			} else {
				saveGuide();
			}
		} else if (id == ResourceIds.Id.img_event_guide_head) {
			
			// The dialog is made once and reused on later clicks.
			if (headDialog == null)
				headDialog = DialogHelper.createDialog(this, dialogView);
			headDialog.show();
		} else if (id == ResourceIds.Id.tv_open_camera1) {
			// These option views exist only inside dialogView, so headDialog has already been
			// created when they are clicked.
			headDialog.dismiss();
			openCamera();
		} else if (id == ResourceIds.Id.tv_open_gallery1) {
			headDialog.dismiss();
			pickFromGallery(pickerCallback);
		} else if (id == ResourceIds.Id.tv_cancel1) {
			headDialog.dismiss();
		} else if (id == ResourceIds.Id.text_guide_phone) {

			// 拨打电话
			try {
				// Uses the phone field as last set by loading or by a save click, not the editor's
				// current text.
				Uri uri = Uri.parse("tel:" + phone);
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			} catch (Exception e) {
			}
		} else if (id == ResourceIds.Id.text_guide_emial) {
			try {
				Uri uri = Uri.parse("mailto:" + email);
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				startActivity(intent);
			} catch (Exception e) {
				ToastUtils.show(this, getString(ResourceIds.StringRes.text_email_tips));
			}
		}

	}

	/**
	 * Delivered from the REQUEST_GALLERY branch. A null bitmap still clears headBitmap but leaves
	 * the shown image unchanged.
	 */
	private class BitmapPickerCallback implements ImageCallback {

		@SuppressLint("NewApi")
		@Override
		public void onImageReady(Bitmap bitmap) {
			headBitmap = bitmap;
			if (headBitmap != null) {
				headImage.setImageBitmap(headBitmap);
			}
		}

		@Override
		public void onError(Exception e) {
			e.printStackTrace();
		}
	}

}
