/*
 * Adapts the Rong IM client to the app's AbstractImClient contract for RuixinMessage. init must
 * run first: it points the client at private servers when the public cloud is off and registers
 * both push channels. It also initialises RongIMClient, registers the custom message body type and
 * forwards connection-status changes as app statuses. login then installs the receive listener,
 * which converts incoming messages and hands those with a domain and an event to the inherited
 * messageDispatcher. It connects with the token and reports the outcome to the listener stored by
 * init. Sending, unread counts and message conversion all go through the lazily created
 * RongMessageConverter.
 */
package com.miveren.quarebex.service.manager.im;

import android.content.Context;

import com.miveren.quarebex.RuixinApp;
import com.miveren.quarebex.service.im.AbstractImClient;
import com.miveren.quarebex.service.im.ImServerConfig;
import com.miveren.quarebex.service.im.RuixinMessage;
import com.miveren.quarebex.service.im.engine.impl.RongMessageBody;
import com.miveren.quarebex.service.im.engine.impl.RongMessageConverter;
import com.miveren.quarebex.service.im.engine.interfaces.IRuixinConnectListener;
import com.miveren.quarebex.service.im.engine.interfaces.IRuixinConnectionStatusListener;
import com.miveren.quarebex.service.im.engine.interfaces.converter.IMessageConverter;
import com.miveren.quarebex.service.im.engine.interfaces.group.IRuixinGroupApi;
import com.miveren.quarebex.service.network.httpapi.RuixinHttpApi;
import com.miveren.rfutils.utils.callback.ResultCallback;
import com.miveren.quarebex.utils.global.GlobalConstants;
import com.miveren.quarebex.utils.global.RongConfig;
import com.miveren.quarebex.utils.rx.RetryWithDelay;
import com.miveren.rfutils.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.rong.imkit.RongCallService;
import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.push.RongPushClient;

public class RongImManager extends AbstractImClient<RuixinMessage> {

    private static final String LOG_TAG = "IM_Log";

    private static RongImManager instance = null;
    /**
     * Serves as the monitor for the lazy creation of imEngine in getEngine.
     */
    private static Object instanceLock = new Object();
    private static Object messageLock = new Object();
    /**
     * Created on the first getEngine call; read through getEngine so it is not used while still
     * null.
     */
    private RongMessageConverter imEngine;
    /**
     * Supplies the navi and file server addresses; init passes them to the client only when the
     * public cloud is off, but logs them either way.
     */
    private ImServerConfig serverAddresses = new ImServerConfig();
    /**
     * Set by init and cleared by clearListeners; login's connect callback reports to whatever
     * listener is set when the result arrives and reports nothing if it is null.
     */
    private IRuixinConnectListener connectionListener;

    /**
     * Switches on the status's integer value rather than its enum constant; any value outside -1
     * to 5 falls to the default, so a status with value 6 is reported as NETWORK_UNAVAILABLE.
     */
    private IRuixinConnectionStatusListener.ConnectionStatus toConnectionStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        switch (status.getValue()) {
            case -1://网络不可用
                return IRuixinConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE;
            case 0://已连接
                return IRuixinConnectionStatusListener.ConnectionStatus.CONNECTED;
            case 1://连接中
                return IRuixinConnectionStatusListener.ConnectionStatus.CONNECTING;
            case 2://与服务器断开了连接
                return IRuixinConnectionStatusListener.ConnectionStatus.DISCONNECTED;
            case 3://当前用户在其它设备上登录
                return IRuixinConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT;
            case 4://Token 不正确
                return IRuixinConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT;
            case 5://导航服务器地址无效
                return IRuixinConnectionStatusListener.ConnectionStatus.SERVER_INVALID;
            default:
                return IRuixinConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE;
        }
    }

    @Override
    public void sendMessage(RuixinMessage message, String targetId, String pushMessage, RuixinMessage.RuixinConversationType ruixinConversationType, ResultCallback<RuixinMessage> callback) {
        // Each subscription converts the message and calls the Rong send again, with the emitter
        // handed to RongSendMessageCallback; retryWhen passes errors to a RetryWithDelay built
        // with 1 and 2000, which decides whether the send is subscribed to again before an error
        // reaches the callback.
        Observable.create((ObservableEmitter<Message> emitter) -> RongIMClient.getInstance().sendMessage(getEngine().toEngineMessage(message,ruixinConversationType), targetId, pushMessage, new RongSendMessageCallback(this, emitter)))
                .retryWhen(new RetryWithDelay(1, 2000))
                .subscribe(s -> {
                    if (callback != null) {
                        callback.onResult(getEngine().toRuixinMessage(s));
                    }
                }, (throwable -> {
                    if (callback != null) {
                        LogUtils.error(LOG_TAG, "send message " + message.getBody() + "\n fail: " + throwable.getMessage());
                        callback.onError(-1, throwable.getMessage());
                    }
                }));
    }

    @Override
    public boolean isConnected() {
        return RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    /**
     * Performs the same check as isConnected: true only when the client's current status is
     * CONNECTED.
     */
    @Override
    public boolean checkConnected() {
        return RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    @Override
    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    /**
     * After this, neither status changes nor connect results reach the app until init and login
     * install listeners again.
     */
    @Override
    public void clearListeners() {
        RongIMClient.setOnReceiveMessageListener(null);
        RongIMClient.setConnectionStatusListener(null);
        connectionListener = null;
    }

    @Override
    public void init(Context context, IRuixinConnectListener listener, IRuixinConnectionStatusListener statusListener) {
        LogUtils.info(LOG_TAG, "开始初始化融云IM");
        String APP_ID;
        String APP_KEY;
        // Custom server info is set before RongIMClient.init further down; in the public-cloud
        // case the client keeps its default servers.
        if (!GlobalConstants.USE_PUBLIC_CLOUD){
            RongIMClient.setServerInfo(serverAddresses.getNaviServer(), serverAddresses.getFileServer());
        }

        LogUtils.info(LOG_TAG, "NaviServerAddr:" + serverAddresses.getNaviServer() + " FileServerAddr:" + serverAddresses.getFileServer());
        // Channels 107 to 110 share one credential pair, and any channel without a case falls back
        // to the pair in GlobalConstants.
        switch (GlobalConstants.CHANNEL){
            case 105:
                APP_ID = "<MI_PUSH_APP_ID_105>";
                APP_KEY = "<MI_PUSH_APP_KEY_105>";
                break;
            case 106:
                APP_ID = "<MI_PUSH_APP_ID_106>";
                APP_KEY = "<MI_PUSH_APP_KEY_106>";
                break;
            case 107:
            case 108:
            case 109:
            case 110:
                APP_ID = "<MI_PUSH_APP_ID_107>";
                APP_KEY = "<MI_PUSH_APP_KEY_107>";
                break;
            case 111:
                APP_ID = "<MI_PUSH_APP_ID_111>";
                APP_KEY = "<MI_PUSH_APP_KEY_111>";
                break;
            default:
                APP_ID = GlobalConstants.MI_PUSH_APP_ID;
                APP_KEY = GlobalConstants.MI_PUSH_APP_KEY;
                break;
        }
        //小米、华为推送
        RongPushClient.registerMiPush(RuixinApp.getInstance().getApplicationContext(), APP_ID, APP_KEY);
        RongPushClient.registerHWPush(context);
        // Both branches initialise with the same RongConfig.APP_KEY; only the private setup also
        // sets the statistic domain.
        if (GlobalConstants.USE_PUBLIC_CLOUD) {
            RongIMClient.init(context, RongConfig.APP_KEY);
        } else {
            RongIMClient.init(context, RongConfig.APP_KEY);
            RongIMClient.setStatisticDomain(RongConfig.STATISTIC_DOMAIN);
        }
        // A failed registration is only printed, so init carries on with the remaining steps.
        try {
            RongIMClient.registerMessageType(RongMessageBody.class);
        } catch (AnnotationNotFoundException e) {
            e.printStackTrace();
        }
        RongIMClient.setConnectionStatusListener((connectionStatus) -> {
            LogUtils.info(LOG_TAG, "Connection: " + connectionStatus.getMessage());
            // statusListener must not be null, since every status change calls it.
            statusListener.onStatusChanged(toConnectionStatus(connectionStatus));
        });
        // Stored after the client is set up; login's connect callback reads it.
        this.connectionListener = listener;
        RongCallService.onInit(context);
        RongCallService.setEngineServerInfo();

    }

    @Override
    public void logout() {
        RongIMClient.getInstance().logout();
    }

    /**
     * Rong's error code is passed on as its integer value and message; success and error are both
     * dropped when callback is null.
     */
    @Override
    public void getUnreadCount(ResultCallback<Integer> callback) {
        RongIMClient.getInstance().getUnreadCount(new RongIMClient.ResultCallback<Integer>() {

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (null != callback) {
                    callback.onError(errorCode.getValue(), errorCode.getMessage());
                }
            }

            @Override
            public void onSuccess(Integer count) {
                if (null != callback) {
                    callback.onResult(count);
                }
            }
        });
    }

    /**
     * Group operations go through the HTTP API rather than the IM client.
     */
    @Override
    public IRuixinGroupApi getGroupApi() {
        return RuixinHttpApi.getInstance().getGroupApi();
    }

    /**
     * The receive listener is installed before connect is called. It returns true only for
     * messages whose converted body has both a domain and an event and which it dispatched; any
     * other message returns false without dispatch.
     */
    @Override
    public void login(String userId, String token) {
        LogUtils.info(LOG_TAG, "start login: userId " + userId);
        RongIMClient.setOnReceiveMessageListener((message, left) -> {
            LogUtils.info(LOG_TAG, "注册消息监听", message.getContent().toString(), left + "");
            RuixinMessage ruixinMessage = getEngine().toRuixinMessage(message);
            if (ruixinMessage.getBody() != null
                    && ruixinMessage.getBody().getDomain() != null
                    && ruixinMessage.getBody().getEvent() != null) {
                // left is the remaining-message count that Rong passes, stored on the message before
                // dispatch.
                ruixinMessage.setLeft(left);
                messageDispatcher.dispatch(ruixinMessage);
                return true;
            }
            return false;
        });
        // The token is handed to the client as is, and each of the three outcomes is relayed to
        // connectionListener after logging.
        RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String user) {
                LogUtils.info(LOG_TAG, "login: success " + user);
                if (connectionListener != null) {
                    connectionListener.onConnected();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                LogUtils.error(LOG_TAG, "login: onError " + e.getMessage());
                if (connectionListener != null) {
                    connectionListener.onError(e.getValue(), e.getMessage());
                }
            }

            @Override
            public void onTokenIncorrect() {
                LogUtils.error(LOG_TAG, "login: onTokenIncorrect");
                if (connectionListener != null) {
                    connectionListener.onTokenIncorrect();
                }
            }
        });
    }

    /**
     * 懒加载消息转换器
     */
    public IMessageConverter<Message> getEngine() {
        // Double-checked creation under instanceLock: the inner null check stops a thread that
        // waited on the lock from replacing the converter an earlier thread already built.
        if (imEngine == null) {
            synchronized (instanceLock) {
                if (imEngine == null) {
                    imEngine = new RongMessageConverter();
                }
            }
        }
        return imEngine;
    }

}
