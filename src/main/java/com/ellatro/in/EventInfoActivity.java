/*
 * Shows an event's agenda or its summary as HTML under the event title, choosing by the "title"
 * extra: if it equals the agenda string resource, the agenda is shown, otherwise the summary.
 * loadEventInfo posts the UserSession ids and the event id, and onSuccess stores summary, agenda
 * and title in fields. onFinish then renders the chosen text and toggles the empty notice. The
 * data reloads in onResume and in onRestart, and the edit button, shown only for an isCreate of
 * "1", opens AgendaAddActivity or EventInfoEditActivity with the current text.
 */
package com.ellatro.in;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ellatro.in.http.HttpCallback;
import com.ellatro.in.http.RequestParams;
import com.ellatro.in.bean.UserSession;
import com.ellatro.in.util.ApiUrls;
import com.ellatro.in.util.LoadingUtils;
import com.ellatro.in.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import lib.html.image.HtmlImageHelper;

public class EventInfoActivity extends Activity implements View.OnClickListener{

	private TextView titleView;
	private TextView backView;
	private TextView editView;      //编辑
	
	WebView webView;
	/**
	 * Raw text from the server; a JSON null is stored as the literal "null".
	 */
	String agenda;
	String summary;
	/**
	 * Taken from the intent; it selects agenda mode only when it equals the event_detail_agenda
	 * string, and null or any other value selects the summary.
	 */
	private String title="";
	private String eventTitle="";
	private TextView eventTitleView;
	private TextView agendaView;
	private TextView summaryView;
	private TextView emptyView;
	private HtmlImageHelper imageGetterFactory;
	
	String createFlag;
	String detailFlag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ehuilib_activity_event_info);
		initViews();
	}
	
	/**
	 * 批处理控制其初始化
	 */
	public void initViews(){
		AppManager.ActivityCollector.add(this);
		LoadingUtils.init(this);
		imageGetterFactory = new HtmlImageHelper(this);
		titleView = (TextView) findViewById(R.id.text_top_center);
		
		backView = (TextView) findViewById(R.id.text_top_left);//返回
		backView.setVisibility(View.VISIBLE);
		backView.setBackgroundResource(R.drawable.ehuilib_back);
		backView.setOnClickListener(this);
		
		createFlag = getIntent().getStringExtra("isCreate");//发起人，隐藏编辑按钮
		detailFlag = getIntent().getStringExtra("isdetail");
		Log.i("data", "isCreate---"+createFlag);
		editView = (TextView) findViewById(R.id.text_top_right);  //编辑图标
		editView.setTextSize(16);
		// Any isCreate value other than "1", including a missing extra, hides the edit button with
		// GONE so it takes no space.
		if("1".equals(createFlag)){  
			editView.setVisibility(View.VISIBLE);
			editView.setText(getString(R.string.edit));
			editView.setOnClickListener(this);
		}else{
			editView.setVisibility(View.GONE);
		}
		
		agendaView = (TextView) findViewById(R.id.text_event_info); //日程
		summaryView = (TextView) findViewById(R.id.text_event_jiyao);//简要
		webView = (WebView) findViewById(R.id.webview);
		eventTitleView = (TextView) findViewById(R.id.text_event_title);
		
		emptyView = (TextView) findViewById(R.id.text_noresult);
		
		title = getIntent().getStringExtra("title");
		eventTitleView.setVisibility(View.VISIBLE);
		// Without a title extra, the top bar keeps its layout text and the screen falls back to
		// summary mode.
		if(!TextUtils.isEmpty(title)){
			titleView.setText(title);//获取有内容就显示标题为“简要”或“日程”
		}
		
	}
	
	

	@Override
    protected void onResume() {
		try {
			// Any exception is swallowed so super.onResume still runs.
			loadEventInfo();
        }catch (Exception e) {
		}
 	   super.onResume();
    }
    
    @Override
	protected void onPause() {
		super.onPause();
	}

    @Override
	protected void onRestart() {
    	try {
			// Returning from a stopped state calls onRestart and then onResume, so this load and
			// the one in onResume both run.
			loadEventInfo();
        }catch (Exception e) {
		}
		super.onRestart();
	}


	/*
	 * 加载事件简要或日程的信息
	 * 
	 * */
	public void loadEventInfo(){
		      
		String url = ApiUrls.eventInfo; 
		RequestParams params = new  RequestParams();
		params.put("euserId", UserSession.euserId);
		params.put("userId", UserSession.userId);
		params.put("eventId", getIntent().getStringExtra("event_id"));
		AppManager.HttpManager.post(url, params, new HttpCallback() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						// Read in order, so a missing key throws and leaves the later fields
						// holding values from an earlier load; a JSON null yields the text "null".
						summary = jsonObject.getString("summary");
						agenda = jsonObject.getString("agenda");
						eventTitle = jsonObject.getString("title");
						
					} catch (JSONException e) {
						e.printStackTrace();
					} 
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LoadingUtils.dismissLoading(); 
				ToastUtils.show(EventInfoActivity.this, getString(R.string.text_login_net_exception));
			}
			
			@Override
			public void onFinish() {
				LoadingUtils.dismissLoading(); 
				super.onFinish();
				try {
					// Runs the rendering; if agenda or summary is still null, replace throws and
					// the surrounding catch swallows it.
					Log.i("data", eventTitle+"---"+agenda+"----"+summary);
					eventTitleView.setText(eventTitle);
					if(getString(R.string.event_detail_agenda).equals(title)){ //标题显示日程
						 // The agenda is rendered and made visible only when it is not the literal
						 // "null"; newlines become <br> so Html.fromHtml keeps the line breaks.
						 if(!"null".equals(agenda)){
							String text = agenda.replace("\n", "<br>");
				    		
				    		Html.ImageGetter imageGetter = imageGetterFactory.createGetter(0,text,agendaView);//带图片
							agendaView.setText(Html.fromHtml(text,imageGetter,null));
							
				    		agendaView.setVisibility(View.VISIBLE);
						}
						
					}else{                                            //显示简要 
						// Same pattern for the summary, with images loaded into summaryView.
						if(!"null".equals(summary)){
					    	String text = summary.replace("\n", "<br>");
							Html.ImageGetter imageGetter = imageGetterFactory.createGetter(0,text,summaryView);//带图片
							summaryView.setText(Html.fromHtml(text,imageGetter,null));
							summaryView.setVisibility(View.VISIBLE);
					    	
					    }
					}
					
				    // The empty notice depends on the text on display being the literal "null".
				    if("null".equals(getString(R.string.event_detail_agenda).equals(title) ? agenda : summary)){
				    	emptyView.setVisibility(View.VISIBLE);
				    }else{
				    	emptyView.setVisibility(View.GONE);
				    }
				    

				} catch (Exception e) {
				}
				
			}
		});
	}

	/**
	 * 布局内按键
	 */
	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.text_top_left) {
			finish();
		} else if (id == R.id.text_top_right) {
			// A null title is not the agenda title, so the button then opens the summary editor.
			try {
				Intent intent;
				// Set on the shared UserSession before either editor opens.
				UserSession.editFlag = true;
				if(getString(R.string.event_detail_agenda).equals(title)){
					intent = new Intent(EventInfoActivity.this, AgendaAddActivity.class);
					intent.putExtra("content", agenda);
				}else{
					intent = new Intent(EventInfoActivity.this, EventInfoEditActivity.class);
					intent.putExtra("content", summary);
				} 
		 	    intent.putExtra("event_id", getIntent().getStringExtra("event_id"));
		 	    // Both editors receive the agenda title string as "title", whichever section is
		 	    // shown here.
		 	    intent.putExtra("title", getString(R.string.event_detail_agenda));
		 	    intent.putExtra("isedit", "edit");
		 	    // Changes made in the editor show up through the reloads in onRestart and onResume
		 	    // when this screen comes back.
		 	    startActivityForResult(intent, 1100);
			} catch (Exception e) {
			}
		}
	}

}
