/*
 * Shows the list of recent conversations and keeps it current. Each reload reads the recent
 * messages on an io thread and hands them to the adapter on the main thread. Reloads happen on
 * resume, when the fragment is shown again, on pull-to-refresh and on each RecentMessage database
 * change event. EventBus registration follows visibility: registered in onResume and when shown,
 * dropped on pause, stop and hide, so events arrive only while visible. The title shows a
 * connecting state until a connected ConnectionStateEvent arrives, and view creation also starts a
 * worker that sets the backlog cache user.
 */
package com.miveren.ruixin.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveren.quarebex.R;
import com.miveren.quarebex.module.eventbus.DBEventBusManager;
import com.miveren.quarebex.module.eventbus.ConnectionStateEvent;
import com.miveren.quarebex.module.interactive.command.RXCommandManager;
import com.miveren.quarebex.module.interactive.command.RuixinCommandAPIPlugin;
import com.miveren.quarebex.module.manager.message.MessageManager;
import com.miveren.quarebex.module.manager.group.GroupManager;
import com.miveren.quarebex.module.manager.contact.ContactManager;
import com.miveren.quarebex.service.manager.ServiceManager;
import com.miveren.quarebex.storage.db.entity.RecentMessage;
import com.miveren.quarebex.subapps.backlog.umapp.engine.CacheEngine;
import com.miveren.quarebex.subapps.backlog.umapp.vo.UserEntity;
import com.miveren.quarebex.ui.adapter.ChatListAdapter;
import com.miveren.quarebex.ui.base.DisposableFragment;
import com.miveren.quarebex.ui.handler.RXMenuHandler;
import com.miveren.quarebex.ui.search.ComplexSearchActivity;
import com.miveren.quarebex.ui.widget.ChatListPopupWindow;
import com.miveren.quarebex.ui.widget.RefreshLoadMoreRecyclerView;
import com.miveren.quarebex.utils.AccountUtils;
import com.miveren.rfutils.utils.LogUtils;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RuixinChatListFragment extends DisposableFragment{
    public static final String TAG = RuixinChatListFragment.class.getSimpleName();

    private RefreshLoadMoreRecyclerView chatListView;
    private ChatListAdapter chatListAdapter;
    private ContactManager contactManager;
    private LinearLayout messageLayout;
    private RelativeLayout messageDefaultLayout;
    private ImageView createChatButton;
    private RelativeLayout createChatsLayout;
    private RelativeLayout searchLayout;

    private int loadedCount;
    private int totalCount;
    private int lastCount;
    private MessageManager chatManager;
    private GroupManager groupManager;
    private RelativeLayout backLayout;
    private ProgressBar titleProgressBar;
    private TextView titleText;

    private RXCommandManager commandManager;
    private Scheduler.Worker cacheUserWorker;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_chats, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        chatManager = ServiceManager.getInstance().getMessageManager();
        groupManager = ServiceManager.getInstance().getGroupManager();
        contactManager = ServiceManager.getInstance().getContactManager();
        chatListView = view.findViewById(R.id.quarebex_chat_list);
        createChatsLayout = view.findViewById(R.id.rl_create_chats);
        messageLayout = view.findViewById(R.id.message_layout);
        messageDefaultLayout = view.findViewById(R.id.message_default_layout);
        createChatButton = view.findViewById(R.id.quarebex_create_chat_btn);
        backLayout = view.findViewById(R.id.chat_fragment_back_layout);
        searchLayout = view.findViewById(R.id.rl_search_layout);
        titleText = view.findViewById(R.id.chatlist_fragment_title_textview);
        titleProgressBar = view.findViewById(R.id.chatlist_fragment_title_pb);
        // The title starts as plain text with the spinner hidden; showConnectingState may switch
        // it straight to the connecting state.
        titleProgressBar.setVisibility(View.GONE);
        titleText.setText(R.string.xiaoxi);
        showConnectingState();
        // Starts with no data; the first reloadChatList fills it.
        chatListAdapter = new ChatListAdapter(null, null, null);

        chatListView.setAdapter(chatListAdapter, null, false);
        chatListView.setRefreshLoadMoreListener(new RefreshLoadMoreRecyclerView.RefreshLoadMoreListener() {
            @Override
            public void onFresh() {
                // The reload is only queued here, so refreshComplete ends the refresh indicator
                // before the new list arrives.
                reloadChatList();
                chatListView.refreshComplete();
            }

            @Override
            public void loadMoreRecord() {
                LogUtils.info(TAG, "loadMoreRecord");
            }
        });
        // Initialise the backlog cache user off the main thread; the worker's thread ends with the view
        cacheUserWorker = Schedulers.newThread().createWorker();
        cacheUserWorker.schedule(() -> {
            String username = ServiceManager.getInstance().getAccountManager().getUserName();
            String password = ServiceManager.getInstance().getAccountManager().getAccount().getPassword();
            CacheEngine.setUserInstance(new UserEntity(AccountUtils.getAccountName(username), password));
        });

        createChatsLayout.setOnClickListener(clickListener);
        searchLayout.setOnClickListener(clickListener);
            // Returning false leaves the touch unconsumed, so the list still scrolls while the
            // keyboard is being hidden.
            chatListView.setOnTouchListener((v, event) -> {
                hideSoftKeyboard();
                return false;
            });
        initCommandManager();
    }

    @Override
    public void onDestroyView() {
        cacheUserWorker.dispose();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering delivers the sticky ConnectionStateEvent at once, so the title catches up
        // with a connection made while the fragment was not registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        reloadChatList();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Hiding and showing mirror pause and resume, since a hidden fragment stays resumed and gets
     * no onPause.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } else {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            reloadChatList();
        }
        super.onHiddenChanged(hidden);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onConnectionState(ConnectionStateEvent stateEvent) {
        // Only connected events change the title; a disconnected event leaves whatever is shown.
        if (stateEvent.isConnected()) {
            titleProgressBar.setVisibility(View.GONE);
            titleText.setText(getString(R.string.xiaoxi));
        }
    }

    private void showConnectingState() {
        // Reads the last sticky connection event without subscribing. A connected one is removed
        // so later registrations don't redeliver it; a disconnected one shows the connecting text
        // and spinner only if the service manager also reports no connection. With no sticky event
        // the title stays unchanged.
        ConnectionStateEvent state = EventBus.getDefault().getStickyEvent(ConnectionStateEvent.class);
        if (state != null) {
            if (state.isConnected()) {
                EventBus.getDefault().removeStickyEvent(state);
            } else {
                if(!ServiceManager.getInstance().isConnected()){
                    titleText.setText(R.string.conn_connecting);
                    titleProgressBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void hideSoftKeyboard() {
        // peekDecorView returns null until the window's decor view exists, so the keyboard is
        // hidden only once there is a window token to pass.
        if (getActivity().getWindow().peekDecorView() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().peekDecorView().getWindowToken(), 0);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() ==R.id.rl_create_chats) {
                ChatListPopupWindow chatListPopupWindow = new ChatListPopupWindow(getActivity());
                // The button shows the close icon while the popup is open; the dismiss listener
                // restores the more icon.
                chatListPopupWindow.setmOnDisMissListener(() -> {
                    createChatButton.setImageDrawable(getActivity().getResources()
                            .getDrawable(R.drawable.nv_more));
                });
                chatListPopupWindow.getPopWindow(v);
                createChatButton.setImageDrawable(getActivity().getResources()
                        .getDrawable(R.drawable.nv_close_normal));
            } else if (v.getId() ==R.id.rl_search_layout ) {
                Intent intent = new Intent();
                intent.setClass(getContext(), ComplexSearchActivity.class);
                startActivity(intent);
            }
        }
    };

    private void initCommandManager() {
        // The menu handler gets only the activity; the command manager is built around it and
        // RuixinCommandAPIPlugin is registered by class.
        RXMenuHandler menuHandler = new RXMenuHandler(getActivity(), null, null, null);
        commandManager = new RXCommandManager(getContext(), menuHandler);
        commandManager.registerPlugin(RuixinCommandAPIPlugin.class);
    }

    /**
     * No thread mode is given, so it runs on the posting thread; that works because reloadChatList
     * moves the load to io anyway. Each listed change type triggers a full reload, and any other
     * type is ignored.
     */
    @Subscribe
    public void onDbChanged(DBEventBusManager.DBChangeEvent<RecentMessage> event) {
        switch (event.type) {

            case DELETE:
            case UPDATE:
            case APPEND:
            case INSERT:
            case ALLDATA:
                reloadChatList();
                break;
        }
    }

    @SuppressLint("CheckResult")
    private void reloadChatList() {
        // The subscription is added to disposableList from DisposableFragment; errors are only
        // logged, which leaves the adapter's current data in place.
        disposableList.add(Single.fromCallable(this::loadRecentMessages)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(recentMessageList ->
                        chatListAdapter.setNewData(recentMessageList), e -> {
                    LogUtils.error(TAG, e.getMessage());
                }));
    }

    /**
     * Runs on the io scheduler inside reloadChatList; a subclass can override it to change where
     * the list comes from.
     */
    protected List loadRecentMessages() {
        return ServiceManager.getInstance().getRecentMessageManager().getRecentMessages();
    }
}
