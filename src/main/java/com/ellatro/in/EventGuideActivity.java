/*
 * Shows an event's guide (cover picture, address, phone, email and an HTML "how to get there"
 * text) and lets the user dial, send mail, view the picture full size, pick a new one or open the
 * editor. Each time the screen resumes, loadGuideInfo posts the event id. onSuccess only copies
 * the parsed values into fields, and onFinish pushes them into the four read-only edit fields. To
 * change the picture, onClick hands a PhotoCallback to pickCamera or pickGallery, which store it
 * in pendingCallback and start an outside activity. onActivityResult then routes by request code:
 * camera results go through cropImage and handleCropResult, while gallery picks are decoded
 * directly, and the callback keeps the bitmap in photo. submitGuide sends the stored fields plus
 * the encoded photo and closes the screen when the server answers result 1.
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
import com.ellatro.in.util.LoadingUtils;
import com.ellatro.in.util.ToastUtils;
import com.ellatro.in.view.WebImageView;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lib.html.image.HtmlImageHelper;

public class EventGuideActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
	 * gallery pick, a camera capture and a crop result apart.
	 */
	public  final static int REQUEST_PICK_IMAGE = 2023;
	public  final static int REQUEST_CAPTURE_IMAGE = 2024;
	public  final static int REQUEST_CROP_IMAGE = 2025;
	public  final static int REQUEST_EXTRA_IMAGE = 2026;
	public  final static String IMAGE_MIME_TYPE = "image/*";
	/**
	 * Set in onActivityResult to the absolute path of the capture file once the camera returns
	 * RESULT_OK.
	 */
	public   String capturedPath = null;
	
	private TextView titleView;
	private TextView backView;
	private TextView editView;
	private String editAction="";             //编辑动作
	private String eventId;  //事件id
	
	/**
	 * Id of the server's linkers object, forwarded to EditGuideActivity as "linkid" only when it
	 * is neither empty nor the literal "null".
	 */
	private String linkerId;
	
	private String createFlag;                //发起人
	private String detailFlag;
	
	private WebImageView headImage;  //图像
	private String pictureUrl; 
	/**
	 * Set by PhotoCallback after a pick or crop; submitGuide encodes it as the picture parameter,
	 * and it stays null until the user chooses an image.
	 */
	private Bitmap photo;                     // 变换截取的图
	
	private View pickerView;
	private Dialog pickerDialog;
	private TextView openCameraView;
	private TextView openGalleryView;
	private TextView cancelView;             //取消图像
	/**
	 * Receives the image when the outside activity returns; set before each launch and cleared
	 * when a launch fails.
	 */
	private ImageCallback pendingCallback;
	
	private EditText addressEdit;
	private String address;
	private EditText phoneEdit;
	private String mobile;
	private EditText emailEdit;
	private String email;
	private EditText howtoEdit;  
	private String summary;
	
	/**
	 * Builds Html.ImageGetter instances so images embedded in the summary HTML can be loaded into
	 * howtoEdit.
	 */
	private HtmlImageHelper imageGetterFactory;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ehuilib_activity_event_guide);
		initViews();
	}
	
	public void initViews(){
		AppManager.ActivityCollector.add(this);
		LoadingUtils.init(this);
		imageGetterFactory = new HtmlImageHelper(this);
		editAction = getIntent().getStringExtra("edit");
		eventId = getIntent().getStringExtra("event_id");
		
		titleView = (TextView) findViewById(R.id.text_top_center);
		titleView.setText(getString(R.string.event_detail_guide));
		
		backView = (TextView) findViewById(R.id.text_top_left);
		backView.setVisibility(View.VISIBLE);
		backView.setBackgroundResource(R.drawable.ehuilib_back);
		backView.setOnClickListener(this);
		
		createFlag = getIntent().getStringExtra("isCreate");
		detailFlag = getIntent().getStringExtra("isdetail");
		editView = (TextView) findViewById(R.id.text_top_right);
		// Only an isCreate extra of "1" shows and wires the edit button; otherwise it keeps its
		// layout visibility and has no listener.
		if("1".equals(createFlag)){  
			editView.setVisibility(View.VISIBLE);
			editView.setText(getString(R.string.edit));
			editView.setOnClickListener(this);
		}
		
		headImage = (WebImageView) findViewById(R.id.img_event_guide_head);//封面图像
		headImage.setOnClickListener(this);
		addressEdit = (EditText) findViewById(R.id.text_guide_address);//地址
		
		phoneEdit = (EditText) findViewById(R.id.text_guide_phone); //手机
		phoneEdit.setOnClickListener(this);
		
		emailEdit = (EditText) findViewById(R.id.text_guide_emial);  //email
		emailEdit.setOnClickListener(this);
		
		howtoEdit = (EditText) findViewById(R.id.text_guide_howto); //howto怎么到分会场
		
		// Non-focusable fields cannot be typed into, so they only display data, yet clicks on
		// phone and email still reach onClick.
		addressEdit.setFocusable(false);
		phoneEdit.setFocusable(false);
		emailEdit.setFocusable(false);
		howtoEdit.setFocusable(false);
		
		initPickerDialog();
		
	}
	 
    @Override
    protected void onResume() {
    	try{
    		
    		// Reloads every time the screen comes to the front, for example after returning from
    		// EditGuideActivity, so saved edits appear; any exception is swallowed so
    		// super.onResume still runs.
    		loadGuideInfo();
        }catch (Exception e) {
		}
    	
 	   super.onResume();
    }
    
    @Override
	protected void onPause() {
		super.onPause();
	}

	/*
	 * 加载指南
	 * 
	 * */
	public void loadGuideInfo(){
		String url = ApiUrls.eventGuide; 
		RequestParams params = new  RequestParams();
		params.put("eventId", eventId);
		AppManager.HttpManager.post(url, params, new HttpCallback() {
			// Stays -1 until the response parses; only the value 1 lets the guide list and contact
			// data be read.
			private int result =-1;
			@Override
			public void onStart() {
				super.onStart();
				LoadingUtils.showLoading(getString(R.string.wait_loading), EventGuideActivity.this); 
			}
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						result = jsonObject.getInt("result");
						// Read before the result check, so the address is taken whatever the
						// result; a JSON null arrives from org.json as the text "null", and a
						// missing key throws JSONException, which stops the rest of the parsing.
						address =jsonObject.getString("address");
						 
						if(result==1){
							JSONArray guideList = jsonObject.getJSONArray("guideList");
							if(guideList.length()>0){
								// Each entry overwrites pictureUrl and summary, so with two
								// entries the second one's picture and text are shown; an empty
								// list leaves the previous values in place.
								for(int i = 0; i<guideList.length();i++){
									JSONObject guide = guideList.getJSONObject(i);
									pictureUrl = guide.getString("picture");
									summary = guide.getString("summary");
								}
							}
							
							JSONObject linkers = jsonObject.getJSONObject("linkers");
							mobile = linkers.getString("mobile");
							email = linkers.getString("email");
							// The id key is optional: if it is missing, the exception is ignored
							// and linkerId keeps its previous value, which is null on the first
							// load.
							try {
								linkerId = linkers.getString("id");
							} catch (Exception e) {
							}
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
				ToastUtils.show(EventGuideActivity.this, getString(R.string.text_login_net_exception));
			}
			
			@Override
			public void onFinish() {
				LoadingUtils.dismissLoading(); 
				super.onFinish();
				// Any error here is swallowed, for instance summary still being null, so a bad
				// response can leave the views partly filled.
				try {
					Log.i("data", "mHead----" + pictureUrl);
					headImage.loadImage(EventGuideActivity.this, pictureUrl, R.drawable.ehuilib_default_event_guide);
					addressEdit.setText(address);
					phoneEdit.setText(mobile);
					emailEdit.setText(email);
					// A JSON null reaches this point as the literal "null", so the how-to text is
					// rendered only when the server sent real content.
					if(!"null".equals(summary)){
			    		// Html.fromHtml treats plain newlines as spaces, so "A\nB" becomes
			    		// "A<br>B" to keep two lines.
			    		String text = summary.replace("\n", "<br>");
			    		Html.ImageGetter imageGetter = imageGetterFactory.createGetter(0,text,howtoEdit);//带图片
			    		howtoEdit.setText(Html.fromHtml(text,imageGetter,null));
			    	}
				} catch (Exception e) {
				}
				
			}
		});
	}
	
	/*
	 * 更新指南
	 * */
	public void submitGuide(){
		String url = ApiUrls.submitGuide;
		RequestParams params = new RequestParams();
		
		// Parameters come from the fields filled by loadGuideInfo, not from the edit fields, which
		// are not editable on this screen.
		params.put("eventId", eventId);
		params.put("address", address);
		params.put("mobile", mobile);
		params.put("email", email);
		params.put("summary", summary);
		// Any exception from encoding is swallowed, so the request is still sent, just without a
		// picture parameter.
		try {
			params.put("picture", LoadingUtils.encodeBitmap(photo));
		} catch (Exception e) {
		}
		AppManager.HttpManager.post(url, params, new HttpCallback() {
			// Stays -1 if the response is empty or malformed, which makes onFinish show the
			// failure toast.
			private int result =-1;
			@Override
			public void onStart() {
				super.onStart();
				LoadingUtils.showLoading(getString(R.string.wait_loading), EventGuideActivity.this); 
			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jsonObj =  new JSONObject(response);
		    			result = jsonObj.getInt("result");
					} catch (JSONException e) {
						e.printStackTrace();
					} 
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				ToastUtils.show(EventGuideActivity.this, getString(R.string.text_login_net_exception));
			}

			@Override
			public void onFinish() {
				LoadingUtils.dismissLoading(); 
				super.onFinish();
				try {
					// Only result 1 counts as success and closes the screen; any other value,
					// including the -1 default, shows the failure toast and keeps the screen open.
					if(result==1){
						ToastUtils.show(EventGuideActivity.this, getString(R.string.agenda_add_tip2));//提交成功
						finish();
					}else{
						ToastUtils.show(EventGuideActivity.this,getString(R.string.agenda_add_tip3));//提交失败
					} 
				} catch (Exception e) {
				}
				
			}
		});
	}
	
	/**
	 * 初始化选择图片的布局
	 */
	public void initPickerDialog(){
		// Inflated once without a parent; its camera, gallery and cancel entries all send their
		// clicks to this activity's onClick.
		pickerView = LayoutInflater.from(EventGuideActivity.this).inflate(R.layout.ehuilib_camera_picture_select_layout, null);
		openCameraView = (TextView) pickerView.findViewById(R.id.tv_open_camera1);
		openGalleryView = (TextView) pickerView.findViewById(R.id.tv_open_gallery1);
		cancelView = (TextView) pickerView.findViewById(R.id.tv_cancel1);
		openCameraView.setOnClickListener(this);
		openGalleryView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
	}
	
	/**
	 * 调用摄像头
	 */
	public boolean pickCamera(ImageCallback callback) {
		boolean success = false;

		// 清除掉可能存在的回调
		if (pendingCallback != null) {
			pendingCallback = null;
		}
		pendingCallback = callback;
		// Without mounted storage, no capture starts and the method returns false.
		if (!LoadingUtils.isSdCardMounted()) {
			Toast.makeText(EventGuideActivity.this, getString(R.string.please_insert_sd), Toast.LENGTH_SHORT).show();
		} else {
			File imageDir = new File(AppGlobals.imageDir); 
			if (!imageDir.exists()) {
				imageDir.mkdirs();
			}
			// Any earlier capture is deleted first so the camera writes a fresh image to the fixed
			// AppGlobals.capturePath, which onActivityResult reads back.
			File file = new File(AppGlobals.capturePath); 
			if (file.exists()) {
				file.delete();
			}
			try {
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				// EXTRA_OUTPUT makes the camera save to that file, so the capture branch of
				// onActivityResult reads the file rather than the result intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
				success = true;
			} catch (Exception e) {
				success = false;
				pendingCallback = null;
			}
		}

		return success;
	}

	/**
	 * 访问图库
	 */
	public boolean pickGallery(ImageCallback callback) {
		// Starts as true; only ActivityNotFoundException turns it to false and clears the
		// callback.
		boolean success = true;
		pendingCallback = callback;
		try {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType(IMAGE_MIME_TYPE);
			startActivityForResult(intent, REQUEST_PICK_IMAGE);
		} catch (ActivityNotFoundException e) {
			System.gc();
			success = false;
			pendingCallback = null;
		}
		return success;
	}
	
	/**
	 * 裁剪图片
	 */
	public void cropImage(Uri picData) {
		// Asks for a 150 by 150 crop returned inline in the "data" extra because return-data is
		// true, which handleCropResult then reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(picData, IMAGE_MIME_TYPE);
		intent.putExtra("crop", "true");
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CROP_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap bitmap = null;
		// Results other than RESULT_OK, such as a user cancel, are ignored, and pendingCallback
		// stays set.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUEST_PICK_IMAGE:
				if(null != data){
					Uri uri = data.getData();
					if(null != uri){
						String scheme = uri.getScheme();
						// A URI without a scheme ends the handling without calling the callback.
						if (scheme == null || scheme.length() < 1)
							break;
	
						// A file URI's path is decoded directly, while a content URI is queried
						// and its column at index 1 is used as the file path.
						if (scheme.equalsIgnoreCase("file")) {
							String url = uri.getPath();
							bitmap = LoadingUtils.decodeFile(new File(url));
						} else if (scheme.equalsIgnoreCase("content")) {
							Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
							cursor.moveToFirst();
							String url = cursor.getString(1);
							bitmap = LoadingUtils.decodeFile(new File(url));
						}
						// Gallery images skip cropping and go straight to the callback; bitmap
						// stays null when the scheme is neither file nor content.
						pendingCallback.onImageReady(bitmap);
					}
				}
				break;
			// A camera result carries no bitmap, so the saved file is sent to the crop activity,
			// whose result comes back as REQUEST_CROP_IMAGE.
			case REQUEST_CAPTURE_IMAGE:
				File file = new File(AppGlobals.capturePath);
				capturedPath = file.getAbsolutePath();
				Uri uri = Uri.fromFile(file);
				cropImage(uri);
				break;
			case REQUEST_CROP_IMAGE:
				if(null != data){
					handleCropResult(data);
				}
				
				break;
			default:
				break;
			}
		}
 
 	}

	// 取出裁剪后的图片并交给回调
	private void handleCropResult(Intent data) {
		// A bitmap is delivered only when the extras hold a non-null "data" parcelable and a
		// callback is pending.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap image = extras.getParcelable("data");
			if (image != null  && null != pendingCallback) {
				pendingCallback.onImageReady(image);
			}
		}
	}

	// 图片回调
	private class PhotoCallback implements ImageCallback {
		@SuppressLint("NewApi")
		@Override
		public void onImageReady(Bitmap bitmap) {
			// Keeps the bitmap for submitGuide and shows it in headImage; a null bitmap clears
			// photo but leaves the shown image as it was.
			photo = bitmap;
			if(null != photo){
				headImage.setImageBitmap(photo);
				
			}
		}

		@Override
		public void onError(Exception error) {
			error.printStackTrace();
		}
	}

	/**
	 * 布局内按键
	 */
	@Override
	public void onClick(View v) {
		
		// A fresh PhotoCallback is built on every click, though only the camera and gallery
		// branches use it.
		PhotoCallback callback = new PhotoCallback();
		
		int id = v.getId();
		if (id == R.id.text_top_left) {
			finish();
		} else if (id == R.id.text_top_right) {
			Intent intent = new Intent(EventGuideActivity.this,EditGuideActivity.class);
	 		intent.putExtra("event_id", eventId);
	 		if(!"null".equals(linkerId)&&!TextUtils.isEmpty(linkerId)){
	 			intent.putExtra("linkid", linkerId);
	 		}
	 		
	 		startActivity(intent);
		} else if (id == R.id.tv_open_camera1) {
			// The picker dialog is dismissed before the camera or gallery activity starts.
			pickerDialog.dismiss(); 
			pickCamera(callback);
		} else if (id == R.id.tv_open_gallery1) {
			pickerDialog.dismiss();
			pickGallery(callback);
		} else if (id == R.id.tv_cancel1) {
			pickerDialog.dismiss();
		} else if (id == R.id.text_guide_phone) {
			try {
				if(!TextUtils.isEmpty(mobile)){
					// ACTION_DIAL opens the dialer with the number filled in but does not place
					// the call.
					Uri num = Uri.parse("tel:".concat(mobile));
					Intent intent = new Intent(Intent.ACTION_DIAL, num);
			        startActivity(intent);
				}
			} catch (Exception e) {
			}  
		} else if (id == R.id.text_guide_emial) {
			try {
				if(!TextUtils.isEmpty(email)){
					// If no app handles the mailto intent, startActivity throws
					// ActivityNotFoundException, which is caught here and shown as the email tip
					// toast.
					Uri uri = Uri.parse("mailto:".concat(email));  
					Intent intent = new Intent(Intent.ACTION_SENDTO, uri);  
					startActivity(intent);
				} 
			} catch (Exception e) {
				ToastUtils.show(EventGuideActivity.this, getString(R.string.text_email_tips));
			}
		} else if (id == R.id.img_event_guide_head) {
			Intent intent = new Intent(EventGuideActivity.this,ImageActivity.class); 
			// The image viewer opens only for a real URL, not an empty one or the literal "null".
			if(!TextUtils.isEmpty(pictureUrl)&&(!"null".equals(pictureUrl))){
				intent.putExtra("url", pictureUrl);
				startActivity(intent);
			}  
		}
	}
	 

}
