/*
 * Shows the detail of one feed post passed in the launching intent: its author, text, optional
 * picture, comments and praises. From this screen the user can comment, toggle a praise, open the
 * picture or share. onCreate reads the DynamicBean and event id from the intent, and initViews
 * fills the static views from the bean. loadDetail then posts to the feed detail endpoint and
 * rebuilds both lists and the praise avatar row when the request finishes. sendComment and
 * praiseFeed post to the feed operate endpoint and end by calling loadDetail again, so the counts
 * shown come from the server's latest reply, while the comment and praise lists and the bean's
 * praise flag are shared state written by these callbacks and read by onClick.
 */
package com.ellatro.in;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellatro.in.adapter.FaceAdapter;
import com.ellatro.in.adapter.CommentAdapter;
import com.ellatro.in.adapter.PraiseAdapter;
import com.ellatro.in.bean.DynamicBean;
import com.ellatro.in.bean.CommentItem;
import com.ellatro.in.bean.UserSession;
import com.ellatro.in.http.RequestParams;
import com.ellatro.in.http.HttpCallback;
import com.ellatro.in.util.ApiUrls;
import com.ellatro.in.util.ShareListener;
import com.ellatro.in.util.SharePopup;
import com.ellatro.in.util.ToastUtils;
import com.ellatro.in.util.LoadingUtils;
import com.ellatro.in.view.MyListView;
import com.ellatro.in.view.WebImageView;
import com.ellatro.in.view.FaceKeyboard;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态详情页面
 * 
 * 
 */
public class DynamicDeailActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener, ShareListener{
	/**
	 * Header inflated above the comment list; the praise avatar row and the share button are
	 * looked up inside it.
	 */
	private View headerView;
	
	// 顶部控件
	private TextView backButton;
	private WebImageView contentPicView;
	private TextView nameView;
	private TextView timeView;
	private TextView contentView;
	private WebImageView userImageView;
	private TextView meetingView;
	private TextView commentView;
	private TextView praiseView;
	private TextView meetingButton;
	private TextView commentCountView;
	
	private TextView praiseCountView;
	private LinearLayout praiseLayout;
	private LinearLayout commentLayout;
	/**
	 * Set from the bean's user id in initViews, then overwritten with the feed's "id" on each
	 * successful load; the requests themselves send dynamic.getId().
	 */
	private String dynamicId=null;
	private String userName;
	private String time;
	private String content;
	private String headImg;
	private String imgUrl;
	
	private String draftText = null;
	
	
	// 评论部分视图
	private TextView replyButton;
	
	private ImageButton faceButton;
	private EditText publishEdit;
	private GridView faceGrid;
	private InputMethodManager inputMethodManager;
	private FaceKeyboard faceKeyboard;
	Drawable praiseDrawable;
	/**
	 * loadDetail only appends to this list, so every caller that reloads must clear it first or
	 * comments would appear twice.
	 */
	private ArrayList<CommentItem> comments = new ArrayList<CommentItem>();
	/**
	 * Unlike comments, this list is cleared inside loadDetail before it is refilled.
	 */
	private ArrayList<CommentItem> praises = new ArrayList<CommentItem>();
	private CommentAdapter commentAdapter;
	private PraiseAdapter praiseAdapter;
	private MyListView commentListView;
	private MyListView praiseListView;
	
	/**
	 * Bean taken from the "bean" extra; loadDetail and praiseFeed update its praise flag and
	 * praise total, and the comment button passes it on to the next screen.
	 */
	private DynamicBean dynamic=null;
	
	LinearLayout contentLayout;
	LinearLayout bottomLayout;
	
	/**
	 * Read from the "event_id" extra and sent with every request.
	 */
	private String eventId;
	private String feedId=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ehuilib_hwmeeting_dongtai_xiangqing);
		AppManager.ActivityCollector.add(this);
		// The bean must be present, since its id is read two lines below without a null check.
		dynamic=(DynamicBean) getIntent().getSerializableExtra("bean");
		Log.i("data", "----"+dynamic);
		eventId = getIntent().getStringExtra("event_id");
		feedId=dynamic.getId();
		initViews();
		
		// First load; the lists are still empty here, so no clearing is needed.
		loadDetail(dynamic.getId());
	}

	private void initViews() {
		LoadingUtils.init(this);
		TextView head = (TextView) findViewById(R.id.text_top_center);
		head.setText(getResources().getString(R.string.dynamic_title));
		backButton = (TextView) findViewById(R.id.text_top_left);
		backButton.setVisibility(View.VISIBLE);
		backButton.setBackgroundResource(R.drawable.ehuilib_back);
		backButton.setOnClickListener(this);
		
		// Must run before loadDetail is started, because the load callback writes to the count
		// views and the praise container found here.
		initHeaderViews();
		
		dynamicId= dynamic.getUserId();
		userName=dynamic.getUserName();
		time=dynamic.getTime();
		content=dynamic.getContent();
		headImg=dynamic.getHeadImg();
		imgUrl=dynamic.getImgUrl();
		Log.e("data", "hwContentImg:"+ imgUrl);
		nameView=(TextView) findViewById(R.id.thinking_Name);
		timeView=(TextView) findViewById(R.id.thinking_time);
		contentView=(TextView)findViewById(R.id.thinking_content);
		userImageView=(WebImageView)findViewById(R.id.user_img);
		contentPicView=(WebImageView)findViewById(R.id.content_pic);
		
		nameView.setText(userName);
		timeView.setText(time);
		// Uses the same face parser that onItemClick uses for bracketed face names.
		contentView.setText(LoadingUtils.parseFace(content,this));
		String logoURL = headImg + "@1e_80w_80h_1c_0i_1o_99Q_1x.jpg";
		userImageView.loadImage(DynamicDeailActivity.this, logoURL, R.drawable.ehuilib_default_contacts_head, 1, true);
		
		meetingView=(TextView) findViewById(R.id.tv_dynamic_meetting);
				
		// The picture is shown only when the url is non-null, non-empty and not the literal text
		// "null"; otherwise it is hidden.
		if(imgUrl!=null&&!"".equals(imgUrl)&&!"null".equals(imgUrl)){
			contentPicView.setVisibility(View.VISIBLE);
			contentPicView.loadImage(DynamicDeailActivity.this,imgUrl+"@160w_95Q_1x.jpg",R.drawable.ehuilib_midd_imgbg);
		} else {
			contentPicView.setVisibility(View.GONE);
		}

		// The full-size viewer gets the bare url, while the thumbnail above loads it with a size
		// suffix appended.
		contentPicView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(DynamicDeailActivity.this,ImageActivity.class);
				intent.putExtra("url", imgUrl);
				startActivity(intent);
				
			}
		});

		commentView = (TextView) findViewById(R.id.tv_comment);
		commentView.setOnClickListener(this);
		praiseView = (TextView) findViewById(R.id.tv_praise);
		praiseView.setOnClickListener(this);
		
		// The initial icon follows the bean's flag before the server replies; setBounds is
		// required because setCompoundDrawables draws using the drawable's own bounds.
		if (dynamic.isPraise) {
			praiseDrawable=getResources().getDrawable(R.drawable.ehuilib_discuss_msg_praise_sel);
			praiseDrawable.setBounds(0, 0, praiseDrawable.getMinimumWidth(), praiseDrawable.getMinimumHeight());
			praiseView.setCompoundDrawables(null,praiseDrawable ,null , null);
		}else{
			praiseDrawable=getResources().getDrawable(R.drawable.ehuilib_discuss_msg_praise_unsel);
			praiseDrawable.setBounds(0, 0, praiseDrawable.getMinimumWidth(), praiseDrawable.getMinimumHeight());
			praiseView.setCompoundDrawables(null,praiseDrawable ,null , null);
		}

		meetingButton = (TextView) findViewById(R.id.tv_dynamic_meetting);
		meetingButton.setOnClickListener(this);

		faceButton = (ImageButton) findViewById(R.id.face_ib);
		publishEdit = (EditText) findViewById(R.id.publish_text);
		faceGrid = (GridView) findViewById(R.id.faceGrid);
		faceGrid.setAdapter(new FaceAdapter(this));
		replyButton = (TextView) findViewById(R.id.replay_thinking_bt);
		// Kept for toggleKeyboard; sendComment fetches its own manager instead.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		faceButton.setOnClickListener(this);
		publishEdit.setOnClickListener(this);
		faceKeyboard = new FaceKeyboard(this);
		faceGrid.setOnItemClickListener(this);
		replyButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	private void initHeaderViews() {
		commentListView = (MyListView) findViewById(R.id.dynamic_comment_list);
		praiseListView = (MyListView) findViewById(R.id.dynamic_praise_list);
		// A second copy of this layout is inflated below for the praise list, because a view can
		// have only one parent.
		headerView = getLayoutInflater().inflate(R.layout.ehuilib_hwmeeting_dynamicdetail_header_item, null);
		praiseUserContainer = (RelativeLayout) headerView.findViewById(R.id.priseUserLL);
		// A view can have one parent, so the praise list gets its own copy of the header; here it
		// is not selectable, while in the praise list it keeps the default and can be selected.
		commentListView.addHeaderView(headerView, null, false);
		praiseListView.addHeaderView(getLayoutInflater().inflate(R.layout.ehuilib_hwmeeting_dynamicdetail_header_item, null));
		// The count views are looked up on the activity rather than inside headerView.
		commentCountView = (TextView) findViewById(R.id.comment_count);
		praiseCountView = (TextView) findViewById(R.id.praise_count);
		praiseCountView.setOnClickListener(this);
		ImageView share = (ImageView) headerView.findViewById(R.id.ll_share);
		share.setOnClickListener(this);
		
	}
	/**
	 * 发送评论
	 * @param content
	 */
	private void sendComment(final String content){
		// Sends the comment as operation type "2". Whatever the outcome, onFinish clears the list,
		// reloads the detail and resets the input box, the face grid and the soft keyboard.
		String url = ApiUrls.FEED_OPERATE_URL;
		RequestParams params = new RequestParams();
		params.put("userId", UserSession.userId);
		params.put("eventId", eventId);
		params.put("feedId", feedId);
		params.put("content", content);
		params.put("type", "2");

		AppManager.HttpManager.post(url, params, new HttpCallback() {
			// Defaults to 0, so a failed request or an unparsable reply falls to the failure
			// toast in onFinish.
			private int result;
			
			@Override
			public void onStart() {
				super.onStart();
				LoadingUtils.showLoading(getString(R.string.wait_loading), DynamicDeailActivity.this);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject json = new JSONObject(t);
					// getInt throws when "result" is missing, leaving the default 0, which leads
					// to the failure toast.
					result = json.getInt("result");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				
			}

			@Override
			public void onFinish() {
				LoadingUtils.dismissLoading();
				super.onFinish();
				// Any result other than 1 shows the failure toast, but the comment list is
				// reloaded and the input reset in every case.
				switch (result) {
				case 1:

					
					break;
				default:
					ToastUtils.show(DynamicDeailActivity.this, getString(R.string.send_fail_try_later));
					
					break;
				}
				// Cleared here because loadDetail appends to the list instead of replacing it.
				comments.clear();
				loadDetail(dynamic.getId());
				publishEdit.clearFocus();
				publishEdit.setText("");
				faceGrid.setVisibility(View.GONE);
				InputMethodManager inputManager =(InputMethodManager) 
				getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(publishEdit.getWindowToken(), 0);
				
			}
		});
	}
	
	/**
	 * 返回上一页
	 * @param v
	 */
	public void backEvent(View v){
		finish();
	}
	
	/**
	 * Posts the feed id, event id and user id and parses the reply. On result 1 it fills the
	 * counts, the comments and the praises from the "feed", "commentlist" and "praiselist" arrays;
	 * onFinish then builds new adapters and the avatar row. The parameter shadows the field of the
	 * same name.
	 */
	private void loadDetail(String dynamicId) {
		String url = ApiUrls.FEED_DETAIL_URL;
		RequestParams params = new RequestParams();
		params.put("feedId", dynamicId);
		params.put("eventId", eventId);
		params.put("userId", UserSession.userId);
		AppManager.HttpManager.post(url, params, new HttpCallback() {
			
			// Starts at -1 so that an empty or unparsable reply skips the UI rebuild in onFinish.
			private int result=-1;
			
			@Override
			public void onStart() {
				super.onStart();
				LoadingUtils.showLoading(getString(R.string.wait_loading), DynamicDeailActivity.this);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				if (!TextUtils.isEmpty(t)) {
					try {
						JSONObject jsonObject = new JSONObject(t);
						result = jsonObject.getInt("result");
						if (1 == result) {
							JSONArray feedArray = jsonObject.getJSONArray("feed");
							// Every entry overwrites the same two counts and the id, so the last
							// element of the array wins.
							for (int i = 0; i < feedArray.length(); i++) {
								JSONObject feed = feedArray.getJSONObject(i);
								commentCountView.setText("" + feed.getInt("commentCount"));
								praiseCountView.setText("" + feed.getInt("praiseCount"));
								DynamicDeailActivity.this.dynamicId = feed.getString("id");
							}
							// A missing array throws after result is already 1, so onFinish still
							// rebuilds the lists with whatever was parsed before the throw.
							JSONArray commentArray = jsonObject.getJSONArray("commentlist");
							for (int j = 0; j < commentArray.length(); j++) {
								JSONObject comment = commentArray.getJSONObject(j);
								CommentItem item = new CommentItem();
								item.setHeadImage(comment.getString("headimage"));
								item.setRealName(comment.getString("realname"));
								item.setContent(comment.getString("content"));
								item.setCreateTime(comment.getString("createTime"));
								comments.add(item);
								
							}
							JSONArray praiseArray = jsonObject.getJSONArray("praiselist");	
							// Replaces the praiseCount from the feed object with the list length;
							// with praiseCount 5 and three entries, the view shows 3.
							praiseCountView.setText("" + praiseArray.length());
							// Stored as a numeric string that praiseFeed later parses and adjusts
							// by one.
							dynamic.setPraisetotal(""+praiseArray.length());
							// The list of the last load is replaced, so each load starts from empty.
							praises.clear();
							// 给头部点赞列表头赋值
							for (int j = 0; j < praiseArray.length(); j++) {
								JSONObject praise = praiseArray.getJSONObject(j);
								CommentItem item = new CommentItem();
								item.setId(praise.getString("id"));
								item.setHeadImage(praise.getString("headimage"));
								item.setRealName(praise.getString("realname"));
								item.setCreateTime(praise.getString("createTime"));
								praises.add(item);
							}
							
							for (int h = 0; h < praises.size(); h++) {
								System.out.println("item:"+praises.get(h).getHeadImage());
								System.out.println("count:"+praises.size());
							}
							
	                        try {           
	                        	// Any value other than 1 counts as not praised.
	                        	int isPraise = jsonObject.getInt("isPraise");
	                        	if (isPraise == 1) {
	                        		dynamic.isPraise=true;
								}else{
									dynamic.isPraise=false;
								}
	                        } catch (Exception e) { // 缺少 isPraise 字段时视为未点赞
	                        	dynamic.isPraise=false;                       
	                        }
		
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					result = -1;
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				// Loading is dismissed here and again in onFinish.
				LoadingUtils.dismissLoading();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				LoadingUtils.dismissLoading();
				
				
				// Only result 1 touches the UI; any other value leaves the lists from the previous
				// load on screen.
				switch (result) {
				case 1:
					// New adapters are built on each load instead of notifying the old ones.
					commentAdapter = new CommentAdapter(comments,DynamicDeailActivity.this);
					commentListView.setAdapter(commentAdapter);
					commentListView.onRefreshComplete();
					
					praiseAdapter = new PraiseAdapter(praises,DynamicDeailActivity.this);
					praiseListView.setAdapter(praiseAdapter);
					praiseListView.onRefreshComplete();
					
					if (dynamic.isPraise()) {
						praiseCountView.setBackgroundResource(R.drawable.ehuilib_discuss_msg_praise_sel);
					}else{
						praiseCountView.setBackgroundResource(R.drawable.ehuilib_discuss_msg_praise_unsel);
					}

                    //点赞列表头赋值
					if (praises.size() > 0) {
						praiseUserLayout = (LinearLayout) headerView.findViewById(R.id.priseUser);
						praiseUserContainer.setVisibility(View.VISIBLE);
                        praiseUserLayout.removeAllViews();
						for (int i = 0; i < praises.size(); i++) {
							View priseUser =LayoutInflater.from(DynamicDeailActivity.this).inflate(R.layout.ehuilib_item_priseuser, null);
							WebImageView icon = (WebImageView)priseUser.findViewById(R.id.my_custom_icon);
							String priseURL = praises.get(i).getHeadImage();
							icon.loadImage(DynamicDeailActivity.this, priseURL, R.drawable.ehuilib_default_contacts_head, 1, true);
							 LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
							            LinearLayout.LayoutParams.WRAP_CONTENT,
							            LinearLayout.LayoutParams.WRAP_CONTENT);
							 praiseUserLayout.addView(priseUser,ll);
						}
					}else {
						praiseUserContainer.setVisibility(View.GONE);
					}
					
					break;

				default:
					
					break;
				}
			}	
			
		});
	}
	
	/**
	 * Found in headerView on the first successful load that has praises.
	 */
	private LinearLayout praiseUserLayout;
	/**
	 * Found in initHeaderViews, so it exists before any load finishes.
	 */
	private RelativeLayout praiseUserContainer;
	
	/**
	 * 点赞
	 * @param userId
	 * @param dynamicId
	 * @param isPraise
	 */
	private void praiseFeed(String userId, final String dynamicId,final boolean isPraise) {
		String url = ApiUrls.FEED_OPERATE_URL;
		final RequestParams params = new RequestParams();
		params.put("feedId", dynamicId);
		params.put("eventId", eventId);
		params.put("userId", userId);
		params.put("type", "1");
		
		AppManager.HttpManager.post(url, params, new HttpCallback() {
			
			// Stays -1 for empty or unparsable replies, which match neither case below and show
			// nothing.
			private int result = -1;
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				if (!TextUtils.isEmpty(t)) {
					try {
						JSONObject jsonObject = new JSONObject(t);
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
			}

			@Override
			public void onFinish() {
				super.onFinish();
				LoadingUtils.dismissLoading();
				switch (result) {
				case 1:
					// Cleared before the reload below, because loadDetail appends comments.
					comments.clear();
					if (isPraise) {						
						dynamic.isPraise=false;
						praiseCountView.setBackgroundResource(R.drawable.ehuilib_discuss_msg_praise_unsel);
						// The stored total must be a numeric string here; loadDetail writes it as
						// the praise list length, so "4" becomes "3".
						dynamic.setPraisetotal(""+(Integer.parseInt(dynamic.getPraisetotal())-1));
						
					}else{
						dynamic.isPraise=true;
						praiseCountView.setBackgroundResource(R.drawable.ehuilib_discuss_msg_praise_sel);
						// Mirror of the branch above: "3" becomes "4", and a toast confirms the
						// like.
						dynamic.setPraisetotal(""+(Integer.parseInt(dynamic.getPraisetotal())+1));
						ToastUtils.show(DynamicDeailActivity.this, getString(R.string.isliked));
					}
					// Reloads so the counts and avatars match the server, overriding the local
					// changes made just above.
					loadDetail(dynamic.getId());
					
					break;
				// Only an explicit 0 shows the failure toast.
				case 0:
					ToastUtils.show(getApplicationContext(), getResources().getString(R.string.hw_praise_fail));
					break;
				}
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The tapped grid position indexes the face name array, so position 2 appends "[" +
		// emos[2] + "]" rendered as a face.
		String[] emos = getResources().getStringArray(R.array.ehuilib_face_name);
		if (parent.getId() == R.id.faceGrid) {
			String s = "[" + emos[position] + "]";
			publishEdit.append(LoadingUtils.parseFace(s, this));
		}
	}

	public void onKeyboardShown() {
		
	}

	public void onKeyboardHidden() {
		
	}

	/**
	 * Hiding is attempted only while the input method is active.
	 */
	public void toggleKeyboard(boolean show) {
		if (show) {
			inputMethodManager.showSoftInput(publishEdit, 0);
		} else if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(
					publishEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Shows or hides the face grid under the input box.
	 */
	public void toggleFaceGrid(boolean show) {
		if (show) {
			faceGrid.setVisibility(View.VISIBLE);
		} else {
			faceGrid.setVisibility(View.GONE);
		}
	}

	private SharePopup sharePopup;

	@Override
	public void onClick(View v) {
		// Dispatches by view id; ids with no matching branch do nothing.
		int vId = v.getId();
		if (vId == R.id.text_top_left) {
			finish();
		} else if (vId == R.id.tv_comment) {
			// The comment button opens another screen with the same bean instead of focusing the
			// input box.
			Intent intent = new Intent(DynamicDeailActivity.this, FileListActivity.class);
			intent.putExtra("bean", dynamic);
			startActivity(intent);
		} else if (vId == R.id.praise_count) {// 做点赞的操作
			// Passes the current flag so that praiseFeed knows which way to flip it.
			if (dynamic.isPraise) {
				praiseFeed(UserSession.userId, dynamic.getId(), true);
			} else {
				praiseFeed(UserSession.userId, dynamic.getId(), false);
			}
		} else if (vId == R.id.replay_thinking_bt) {
			// The text is trimmed before the emptiness check and before sending.
			String content =publishEdit.getText().toString().trim();
			if (LoadingUtils.isEmpty(content)) {
				Toast.makeText(this,
						getString(R.string.content_thinking_is_not_null), Toast.LENGTH_LONG).show();
			} else {
				sendComment(content);
			}
		} else if (vId == R.id.face_ib) {
			// Opens the face panel and moves focus to the input box so that picked faces land
			// there.
			faceKeyboard.showFacePanel(v);
			publishEdit.requestFocus();
		} else if (vId == R.id.publish_text) {
			// Tapping the input box closes the face panel.
			faceKeyboard.hideFacePanel();
		} else if (vId == R.id.ll_share) {
			// The share popup is anchored at the bottom centre of the comment list, and any
			// exception while building or showing it is caught and ignored.
			try {
				sharePopup = new SharePopup(DynamicDeailActivity.this, "",DynamicDeailActivity.this, "");
				sharePopup.showAtLocation(
						(View) findViewById(R.id.dynamic_comment_list),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} catch (Exception e) {
			}
		}
	}
}
