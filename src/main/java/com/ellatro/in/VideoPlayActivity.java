/*
 * Shows a live event screen: reads event and user identifiers from the launching intent, registers
 * the user with the server, then loads the event's details, stream and web page. The requests are
 * chained: registerUser's onFinish sends fetchSignStatus and loadEventDetail, and
 * loadEventDetail's onFinish sets up the video player and the WebView, all using
 * UserSession.userId. Event fields such as beginTime, videoUrl and address are activity state
 * written by the detail callback. The top bar's right button posts a sign-in request whose outcome
 * is shown as a toast, and helpers add or remove a black full-screen container over the window's
 * decor view. A connectivity receiver is registered on each resume and unregistered on each pause,
 * when all videos are also released.
 */
package com.ellatro.in;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellatro.in.http.HttpCallback;
import com.ellatro.in.http.RequestParams;
import com.ellatro.in.bean.UserSession;
import com.ellatro.in.util.ApiUrls;
import com.ellatro.in.util.NetworkChangeReceiver;
import com.ellatro.in.util.ToastUtils;
import com.ellatro.in.util.LoadingUtils;
import cn.jzvd.JZVideoPlayer;
import com.ellatro.in.video.MyJZVideoPlayerStandard;
import com.ellatro.in.view.ProgressWebView;
import com.ellatro.in.xiaoyu.XYLinkDJYConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**************************直播** 
 */

public class VideoPlayActivity extends FragmentActivity implements View.OnClickListener {

	private LinearLayout eventInfoLayout;//直播详情信息布局
	private TextView eventTitleText;//标题
	private TextView eventTimeText;//举办时间
	private TextView eventAddressText;//举办地址
	/**
	 * Copied from the launching intent in initViews; each is null when its extra is absent.
	 */
	private String eventId;
	private String displayName;
	private String sapCode;
	private ProgressWebView progressWebView;//直播内容显示
	/**
	 * Created on the first resume and reused; it is registered in onResume and unregistered in
	 * onPause, so each registration has a matching unregistration.
	 */
	NetworkChangeReceiver networkReceiver;//网络广播观察者
	MyJZVideoPlayerStandard videoPlayer;//视频控件
	private String address;//地址
	/**
	 * Empty until the detail response arrives; checkEventStarted parses it as yyyy-MM-dd HH:mm.
	 */
	private String beginTime="";//开始时间
	private String endTime="";//结束时间
	private String defaultStreamUrl="http://live.hkstv.hk.lxdns.com/live/hks/playlist.m3u8";//默认地址
	private String eventTitle="";
	
	
	/**
	 * Starts as the intent's event_video_url but is overwritten by the detail response's xyLiveUrl
	 * before the player is set up.
	 */
	private String videoUrl="";
	private TextView backButton;//返回按钮
	private TextView signButton;//会议签到按钮
	private TextView centerTitleText;//顶部标题
	
	// 网页全屏播放时用到的变量
	private View customView;
	/**
	 * Non-null only while a custom view is full screen; customView is the value enterFullscreen
	 * and exitFullscreen test to know which state they are in.
	 */
	private FrameLayout fullscreenContainer;
	private WebChromeClient.CustomViewCallback customViewCallback;
	protected static final FrameLayout.LayoutParams FULL_SCREEN_PARAMS = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	private  String isOnline="0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_videoplay);
	
		initViews();
			
	}
	
	/**
	 * 给页面预实例化
	 */
	public void initViews(){
		eventId=getIntent().getStringExtra("event_id");
		videoUrl=getIntent().getStringExtra("event_video_url");
		displayName=getIntent().getStringExtra("display_name");
		sapCode=getIntent().getStringExtra("djySap");
		isOnline=getIntent().getStringExtra("isOnline");
		backButton=(TextView) findViewById(R.id.text_top_left);
		backButton.setVisibility(View.VISIBLE);
		backButton.setBackgroundResource(R.drawable.ehuilib_back);
		backButton.setOnClickListener(this);
		
		centerTitleText=(TextView) findViewById(R.id.text_top_center);
		centerTitleText.setText(getString(R.string.text_video1));
		
		signButton=(TextView)findViewById(R.id.text_top_right);
		signButton.setVisibility(View.VISIBLE);
		signButton.setText(getString(R.string.text_sign1));
		signButton.setOnClickListener(this);
		
		progressWebView=(ProgressWebView) findViewById(R.id.webview_content);
		videoPlayer=(MyJZVideoPlayerStandard) findViewById(R.id.jz_video);
		
		eventInfoLayout=(LinearLayout) findViewById(R.id.linear_eventinfo);
		eventTitleText=(TextView) findViewById(R.id.text_eventinfo_title);
		eventTimeText=(TextView) findViewById(R.id.text_eventinfo_time);
		eventAddressText=(TextView) findViewById(R.id.text_eventinfo_address);
	
		// Registration starts the whole request chain, so when either value is null or empty no
		// detail, stream or page is loaded.
		if(!TextUtils.isEmpty(displayName)&&!TextUtils.isEmpty(sapCode)){
			registerUser(sapCode, displayName);//默认用户注册
		}
	}
	
	/**
	 * 默认注册进入应用
	 */
	public void registerUser(final String sap_code,final String display_name){
		String registerUrl=ApiUrls.registerUrl;
		RequestParams params=new RequestParams();
		params.put("djySap", sap_code);
		params.put("realname", display_name);
		// Callbacks run as onStart, then onSuccess or onFailure, then onFinish; the loading dialog
		// opened in onStart is closed in onFinish whatever the outcome.
		AppManager.HttpManager.post(registerUrl, params, new HttpCallback() {
			
			private String userId="";
			private int resultCode=-1;
			
			//http请求前
			@Override
			public void onStart() {
				super.onStart();
				LoadingUtils.showLoading(getString(R.string.wait_loading), VideoPlayActivity.this);
			}
			
			//http请求成功
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				
				//解析数据
				if(!TextUtils.isEmpty(t)){
					try {
						JSONObject obj=new JSONObject(t);
						// getInt and getString throw JSONException for a missing key, so a
						// response lacking result or userId leaves UserSession and both stored
						// preferences unchanged.
						resultCode=obj.getInt("result");
						//获取用户id
						userId=obj.getString("userId");
						UserSession.userId=userId;
						LoadingUtils.savePreference(VideoPlayActivity.this, "user_id", UserSession.userId);
						
						//保存最近登陆用户
						UserSession.loginName=display_name;
						LoadingUtils.savePreference(VideoPlayActivity.this, "login_name", UserSession.loginName);
						
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}	
			}
			
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				LoadingUtils.dismissLoading();
			}
			
			@Override
			public void onFinish() {
				LoadingUtils.dismissLoading();
				super.onFinish();
				try {
				// Runs after success and failure alike, so both follow-up requests are sent even
				// if registration failed, using whatever UserSession.userId already holds.
				fetchSignStatus(eventId);//拉取签到状态
			
				//获取直播详情信息
				loadEventDetail();
					
				}catch(Exception e){	
				}

			}
		});
	}
	
	/**
	 * 拉取签到信息
	 */
	public void fetchSignStatus(String event_id){
		String signUrl=ApiUrls.signStatusUrl;
		RequestParams params=new RequestParams();
		params.put("userId", UserSession.userId);
		params.put("eventId", event_id);
		AppManager.HttpManager.post(signUrl, params, new HttpCallback() {
			
			private int result=-1;
			private String resultDesc;
			//http请求前
			@Override
			public void onStart() {
				super.onStart();
			}
			
			//http请求成功
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				//解析数据
				if(!TextUtils.isEmpty(t)){
					try {
						JSONObject obj=new JSONObject(t);
						result=obj.getInt("result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
			
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				
			}
		});
	}
	
	/**
	 * 拉取签到前判断会议是否开始
	 */
	public void checkEventStarted(){
		try {
			// A start of 10:30 checked at 10:29 gives a difference of -60000 ms and the
			// not-started toast; at 10:30 or later the difference is zero or positive and signIn
			// runs.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date startTime=sdf.parse(beginTime);
			
			Date now=new Date(System.currentTimeMillis());
			long diff=now.getTime()-startTime.getTime();
			if(diff<0){
				ToastUtils.show(this, getString(R.string.text_event_unstart));
			}else{
				signIn();
			}
		}catch(Exception e){}
	}
	
	/**
	 * 获取会议各种详情
	 */
	public void loadEventDetail(){
		String eventUrl=ApiUrls.eventDetailUrl;
		RequestParams params=new RequestParams();
		params.put("eventId", eventId);
		AppManager.HttpManager.post(eventUrl, params, new HttpCallback() {
			private String resultText="";
			
			//http请求前
			@Override
			public void onStart() {
				super.onStart();
			}
			
			//http请求成功
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				//解析数据
				if(!TextUtils.isEmpty(t)){
					try {
						JSONObject obj=new JSONObject(t);
						// A missing key throws before the text views are updated, though the
						// fields read before it keep their new values.
						beginTime=obj.getString("beginTime");
						endTime=obj.getString("endTime");
						eventTitle=obj.getString("title");
						videoUrl=obj.getString("xyLiveUrl");
						address=obj.getString("address");
						eventTitleText.setText(eventTitle);
						eventTimeText.setText(beginTime+" - "+endTime);
						eventAddressText.setText(address);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				LoadingUtils.dismissLoading();
			}
			
			@Override
			public void onFinish() {
				LoadingUtils.dismissLoading();
				super.onFinish();
				try {
					// An empty stream URL only shows the not-online toast; otherwise the player is
					// prepared in normal window mode with an empty title.
					if(TextUtils.isEmpty(videoUrl)){
						ToastUtils.show(VideoPlayActivity.this, getString(R.string.not_online));
					}else{
						videoPlayer.setUp(videoUrl, JZVideoPlayer.SCREEN_WINDOW_NORMAL, "");
					}
				
					
					//加载网页
					String url=XYLinkDJYConfig.getEventPageUrl()+"?eventId="+eventId+"&userId="+UserSession.userId;
					Log.i("data", "url----"+url+"直播地址-----"+videoUrl);
					progressWebView.loadUrl(url);
					progressWebView.getSettings().setJavaScriptEnabled(true);
					progressWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
					progressWebView.getSettings().setAllowFileAccess(true);
					progressWebView.getSettings().setSupportZoom(true);
					progressWebView.setWebViewClient(new WebViewClient(){
						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {
		                    // Keeps followed links inside this WebView rather than passing them to
		                    // another app.
		                    view.loadUrl(url);
		                    return false;
		                }
						
						@Override
					    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
					        // Any certificate error cancels the load, so such a page is not shown.
					        handler.cancel();
					    }
						
						@Override
						public void onPageFinished(WebView view, String url) {
							super.onPageFinished(view, url);
						}
						
					});
					
					//屏蔽webView的默认下载
					progressWebView.setDownloadListener(new DownloadIntentListener());
					
				}catch(Exception e){
					
				}
			}
		});
	}
	
	/**
	 * Hands each download URL to whatever app handles ACTION_VIEW for it; startActivity throws
	 * ActivityNotFoundException if no app does.
	 */
	private class DownloadIntentListener implements DownloadListener{



        @Override 

        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) { 

            Uri uri = Uri.parse(url); 

            Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
            
            startActivity(intent);

        } 

    } 

	/**
	 * Black backdrop for full-screen content; returning true from onTouchEvent consumes touches
	 * that reach it so they do not fall through to the layout beneath.
	 */
	static class BlackFrameLayout extends FrameLayout {
		public BlackFrameLayout(Context context) {
			super(context);
			setBackgroundColor(context.getResources().getColor(
					android.R.color.black));
		}

		@Override
		public boolean onTouchEvent(MotionEvent evt) {
			return true;
		}
	}

	
	/*
	/ 进入全屏模式。
	*/
	private void enterFullscreen(View view, WebChromeClient.CustomViewCallback callback) {
		// Only one custom view can be full screen; a second request is refused by telling its
		// callback the view is hidden.
		if (customView != null) {
			callback.onCustomViewHidden();
			return;
		}

		// Added directly to the decor view so the container covers the whole window above the
		// normal content.
		FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
		fullscreenContainer = new BlackFrameLayout(this);
		fullscreenContainer.addView(view, FULL_SCREEN_PARAMS);
		decorView.addView(fullscreenContainer, FULL_SCREEN_PARAMS);
		customView = view;
		setFullscreenFlags(false);
		customViewCallback = callback;
	}

	
	/**
	 * 退出全屏模式
	 * */
	private void exitFullscreen() {
		// Does nothing when no custom view is shown, so customViewCallback is only used after
		// enterFullscreen has set it.
		if (customView != null) {
			setFullscreenFlags(true);
			FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
			decorView.removeView(fullscreenContainer);
			fullscreenContainer = null;
			customView = null;
			customViewCallback.onCustomViewHidden();
			progressWebView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Passing FLAG_FULLSCREEN as the mask limits the change to that flag: false sets it, true
	 * clears it.
	 */
	private void setFullscreenFlags(boolean reverse) {
		int f = reverse ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(f, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	
	/**
	 * 会议签到
	 */
	public void signIn(){
		String url=ApiUrls.signInUrl;
		RequestParams params=new RequestParams();
		params.put("userId", UserSession.userId);
		params.put("eventId", eventId);
		AppManager.HttpManager.post(url, params, new HttpCallback() {
			
			private int result=-1;
			private String resultDesc;
			//http请求前
			@Override
			public void onStart() {
				super.onStart();
				LoadingUtils.showLoading(getString(R.string.wait_loading), VideoPlayActivity.this);
			}
			
			//http请求成功
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				//解析数据
				if(!TextUtils.isEmpty(t)){
					try {
						JSONObject obj=new JSONObject(t);
						result=obj.getInt("result");
						resultDesc=obj.getString("resultDec");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}	
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				LoadingUtils.dismissLoading();
			}
			
			@Override
			public void onFinish() {
				LoadingUtils.dismissLoading();
				super.onFinish();
				try {
					// resultDesc stays null when the response was empty or could not be parsed;
					// then, or if showing it throws, the generic failure message is shown.
					ToastUtils.show(VideoPlayActivity.this,
							TextUtils.isEmpty(resultDesc) ? getString(R.string.text_sign_faild1) : resultDesc);
				}catch(Exception e){
					//未请求到数据
					ToastUtils.show(VideoPlayActivity.this, getString(R.string.text_sign_faild1));
				}
				
			
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(id==R.id.text_top_left){
			finish();
		}else if(id==R.id.text_top_right){
			// Signs in directly, without the start-time check done in checkEventStarted.
			signIn();
		
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(networkReceiver==null){
			networkReceiver=new NetworkChangeReceiver();
		}
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(networkReceiver, intentFilter);
	}

	@Override
	protected void onPause(){
		super.onPause();
		// Stops and releases any playing video whenever the activity leaves the foreground.
		JZVideoPlayer.releaseAllVideos();
		unregisterReceiver(networkReceiver);
	}

	@Override
	public void onBackPressed() {
		// backPress returns true when the player handled the key itself, such as leaving its own
		// full-screen mode, so the activity is not finished.
		if (JZVideoPlayer.backPress()) {
			return;
		}
		super.onBackPressed();
	} 

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

}
