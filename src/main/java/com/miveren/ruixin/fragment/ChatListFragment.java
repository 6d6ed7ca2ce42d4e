/*
 * Shows the list of recent conversations, loaded from the recent-message manager and kept current
 * by database and connection events. Inserts, updates and appends pass through a debounced
 * processor, so a burst causes one full reload, while deletes remove a single row at once. A
 * sticky connection event decides whether the title shows a connecting state. An empty-list
 * placeholder follows the row count reported after each refresh. Views and managers are set in
 * onCreateView, listeners and the processor in onViewCreated, and the event bus is joined in
 * onStart and left in onStop.
 */
package com.miveren.ruixin.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.miveren.quarebex.R;
import com.miveren.quarebex.module.eventbus.ConnectionStateEvent;
import com.miveren.quarebex.module.eventbus.DBEventBusManager;
import com.miveren.quarebex.module.interactive.command.RXCommandManager;
import com.miveren.quarebex.module.interactive.command.RuixinCommandAPIPlugin;
import com.miveren.quarebex.module.manager.message.MessageManager;
import com.miveren.quarebex.module.manager.contact.ContactManager;
import com.miveren.quarebex.module.manager.group.GroupManager;
import com.miveren.quarebex.service.manager.ServiceManager;
import com.miveren.quarebex.storage.db.entity.RecentMessage;
import com.miveren.quarebex.subapps.backlog.umapp.engine.CacheEngine;
import com.miveren.quarebex.subapps.backlog.umapp.vo.UserEntity;
import com.miveren.quarebex.ui.adapter.ChatListAdapter;
import com.miveren.quarebex.ui.base.RuixinDBListFragment;
import com.miveren.quarebex.ui.handler.RXMenuHandler;
import com.miveren.quarebex.ui.search.ComplexSearchActivity;
import com.miveren.quarebex.ui.search.widget.RuixinBaseListListener;
import com.miveren.quarebex.ui.widget.ChatListPopupWindow;
import com.miveren.quarebex.ui.widget.RefreshLoadMoreRecyclerView;
import com.miveren.quarebex.utils.AccountUtils;
import com.miveren.rfutils.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatListFragment extends RuixinDBListFragment<RecentMessage> implements
        RuixinBaseListListener {
    public static final String TAG = ChatListFragment.class.getSimpleName();
    private RefreshLoadMoreRecyclerView listRecyclerView;
    private RelativeLayout createChatsLayout;
    private LinearLayout messageLayout;
    private RelativeLayout messageDefaultLayout;
    private ImageView createChatButton;
    private RelativeLayout backLayout;
    private RelativeLayout searchLayout;  //搜索
    private TextView titleTextView;
    private ProgressBar titleProgressBar;
    /**
     * Created in onViewCreated; database events that arrive before then are dropped by the null
     * check in onDBChanged.
     */
    private PublishProcessor<String> refreshProcessor;

    private int unusedCounter1;
    private int unusedCounter2;
    private int unusedCounter3;

    private MessageManager messageManager;
    private GroupManager groupManager;
    private RXCommandManager commandManager;
    private ContactManager contactManager;

    /**
     * Starts true. It is updated by updateEmptyLayout on the UI thread and set again when a delete
     * empties the list. While it is true, every database event also triggers refreshView.
     */
    private boolean emptyLayoutVisible  = true;

    @Override
    protected RefreshLoadMoreRecyclerView recyclerView() {
        return listRecyclerView;
    }

    @Override
    protected BaseQuickAdapter dataAdapter() {
        // The managers are assigned in onCreateView before super.onCreateView, which
        // calls this method, so that order must be kept.
        return new ChatListAdapter(messageManager,groupManager,contactManager);
    }

    @Override
    protected List getDataList(){
        // Supplies the rows the list manager loads; dataAdapter builds the adapter that shows
        // them.
        return ServiceManager.getInstance().getRecentMessageManager().getRecentMessages();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        messageManager = ServiceManager.getInstance().getMessageManager();
        groupManager = ServiceManager.getInstance().getGroupManager();
        contactManager = ServiceManager.getInstance().getContactManager();
        View view = super.onCreateView(inflater, container, savedInstanceState);
        listRecyclerView = view.findViewById(R.id.quarebex_chat_list);
        createChatsLayout = view.findViewById(R.id.rl_create_chats);
        messageLayout = view.findViewById(R.id.message_layout);
        messageDefaultLayout = view.findViewById(R.id.message_default_layout);
        createChatButton = view.findViewById(R.id.quarebex_create_chat_btn);
        backLayout = view.findViewById(R.id.chat_fragment_back_layout);
        searchLayout = view.findViewById(R.id.rl_search_layout);
        titleTextView = view.findViewById(R.id.chatlist_fragment_title_textview);
        titleProgressBar = view.findViewById(R.id.chatlist_fragment_title_pb);
        // Hidden by default; only the sticky-event check below can show it, and a later connected
        // event hides it again.
        titleProgressBar.setVisibility(View.GONE);
        //监听列表事件
        listManager.setListListener(this);
        titleTextView.setText(R.string.xiaoxi);

        //始终先处理接收到的sticky事件，把它当成一个"连接状态事件"队列，保证获取到连接的最新状态
        ConnectionStateEvent connectionStateEvent = EventBus.getDefault().getStickyEvent(ConnectionStateEvent.class);
        if(connectionStateEvent != null){
            if(connectionStateEvent.isConnected() == true){//连接成功
                // Removing the connected sticky event stops it from being redelivered to
                // onConnectionStateChanged when onStart registers.
                EventBus.getDefault().removeStickyEvent(connectionStateEvent);
            }else{
                //检查当前连接状态
                if(!ServiceManager.getInstance().isConnected()){
                    titleTextView.setText(R.string.conn_connecting);
                    titleProgressBar.setVisibility(View.VISIBLE);
                }
            }
        }

        return view;
    }

    @Override
    protected int getLayoutId(){
        return R.layout.fragment_tab_chats;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        createChatsLayout.setOnClickListener(clickListener);
        searchLayout.setOnClickListener(clickListener);
        //触摸列表, 隐藏键盘
        listRecyclerView.setOnTouchListener((v, event) -> {
            hideKeyboard();
            // Returning false leaves the touch unconsumed, so the list still scrolls and handles
            // clicks.
            return false;
        });

        initCommandManager();


        // Coalesces list reloads: each burst of database events leads to one refreshAllData, a
        // second after its last event.
        refreshProcessor = PublishProcessor.create();
        // Example: events at 0s, 0.4s and 0.9s produce one reload at about 1.9s. Debounce emits on
        // a computation thread, so observeOn moves the reload to the main thread. The subscription
        // is kept in the base class's disposableList.
        disposableList.add(refreshProcessor
                .debounce(1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> {
                    listManager.refreshAllData();
                    LogUtils.log(new Object[]{"IM_Log", "refresh list"});
                })
        );
    }

    @Override
    public void onStart() {
        super.onStart();
        String userName = ServiceManager.getInstance().getAccountManager().getUserName();
        String password = ServiceManager.getInstance().getAccountManager().getAccount().getPassword();
        // Resets the cache user on every start from the current password and from the user name as
        // mapped by AccountUtils.
        CacheEngine.setUserInstance(new UserEntity(AccountUtils.getAccountName(userName), password));
        // The guard is needed because EventBus throws when the same subscriber registers twice.
        // Registering also delivers the latest sticky connection event at once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        // Refreshes the shown rows before the base onResume runs.
        if (listManager != null) {
            listManager.refreshView();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the guarded register in onStart, so bus events stop arriving between onStop
        // and the next onStart.
        EventBus.getDefault().unregister(this);
    }

    //更新空列表布局
    private void updateEmptyLayout(int listCount){
        // The views are changed on the UI thread; runOnUiThread runs the block at once if already
        // there. Example: a count of 3 hides the placeholder and clears emptyLayoutVisible, while
        // 0 shows it and sets the flag.
        getActivity().runOnUiThread(() -> {
            if(listCount > 0){
                messageDefaultLayout.setVisibility(View.GONE);
                emptyLayoutVisible = false;
            }else{
                messageDefaultLayout.setVisibility(View.VISIBLE);
                emptyLayoutVisible = true;
            }
        });
    }


    //连接状态监听
    @Subscribe(sticky = true ,threadMode = ThreadMode.MAIN)
    public void onConnectionStateChanged(ConnectionStateEvent event){
        // Only the connected state is handled; a disconnected event leaves the title unchanged.
        if(event.isConnected() == true){ //成功
            titleProgressBar.setVisibility(View.GONE);
            titleTextView.setText(getString(R.string.xiaoxi));
        }
    }

    /**
     * 事件接收方法，当发送事件时会被调用
     */
    @Override
    public void onDBChanged(DBEventBusManager.DBChangeEvent<RecentMessage> event) {
        //监听列表数据变化
        switch (event.type){
            case APPEND: //接受到最近联系人
            case UPDATE: //更新最近联系人
            case INSERT:
            case ALLDATA: //DB初次加载全部数据
                // Each of these events only signals the processor; the reload happens once the
                // burst settles.
                if(refreshProcessor != null){
                    refreshProcessor.onNext("refresh");
                }
                break;
            case DELETE:
                // Deletes skip the debounce and remove the single row at once.
                listManager.deleteItem(event.item);
                // The count is read after deleteItem: 0 means the list is now empty.
                if(listManager.getDataAdapter().getItemCount() == 0){
                    emptyLayoutVisible = true;
                }
                break;
        }

        // While the placeholder is thought visible, the view is refreshed after every event, even
        // when a debounced reload is still pending.
        if(emptyLayoutVisible && listManager != null){
            listManager.refreshView();
        }

    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.rl_create_chats) {//创建聊天按钮回调
                final ChatListPopupWindow chatListPopupWindow = new ChatListPopupWindow(getActivity());
                //弹窗消失事件监听
                chatListPopupWindow.setmOnDisMissListener(() -> {
                    createChatButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.nv_more)); //按钮图标恢复成原来的
                });
                // The icon switches to close only after the popup is shown; the dismiss listener
                // above switches it back.
                chatListPopupWindow.getPopWindow(v);
                createChatButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.nv_close_normal));
            } else if (id == R.id.rl_search_layout) {//搜索按钮回调
                Intent intent = new Intent();
                intent.setClass(getContext(), ComplexSearchActivity.class);
                startActivity(intent);
            }
        }
    };

    public void hideKeyboard() {
        // peekDecorView returns null before the window's decor exists, and then there is no
        // keyboard to hide.
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void initCommandManager(){
        // The handler gets the activity and three null arguments. The resulting command manager is
        // kept in commandManager with the API plugin registered.
        RXMenuHandler handler = new RXMenuHandler(getActivity(),null,null,null);
        commandManager = new RXCommandManager(getContext(),handler);
        commandManager.registerPlugin(RuixinCommandAPIPlugin.class);
    }


    // 监听recyclerview事件
    @Override
    public void notifyDataRefreshed(int resultCount) {
        LogUtils.log(new Object[]{TAG,"notifyDataRefreshed"});
        // Feeds the row count from each list refresh into the placeholder toggle.
        updateEmptyLayout(resultCount);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Becoming visible again forces a full reload of the rows; hiding does nothing extra.
        if(!hidden && listManager != null){
            listManager.refreshAllData();
        }
        super.onHiddenChanged(hidden);
    }
}
