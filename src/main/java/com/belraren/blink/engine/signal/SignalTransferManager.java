/*
 * Joins a conference channel over a CinClient connection and relays WebRTC signaling between the
 * channel and a SignalListener. join stores the identifiers and resolves the static serverUrl into
 * a shuffled address list. connect then takes the next address; onConnected joins the channel,
 * while onConnectFailed reports the error and tries the next address. Incoming traffic enters
 * through onMessage: requests are dispatched through a new transaction, and events are routed by
 * event number to the signal or channel-notify handlers, which call the listener. Outgoing SDP and
 * candidates are posted to the TaskExecutor, which the constructor starts, and are sent through
 * ExchangeBroker with the stored channelId and userId.
 */
package com.belraren.blink.engine.signal;

import android.text.TextUtils;

import com.blink.IceCandidate;
import com.blink.SessionDescription;
import com.belraren.blink.engine.binstack.bintransaction.BinTransaction;
import com.belraren.blink.engine.binstack.bintransaction.binmessage.BinEvent;
import com.belraren.blink.engine.binstack.bintransaction.binmessage.BinMessage;
import com.belraren.blink.engine.binstack.bintransaction.binmessage.BinMessageType;
import com.belraren.blink.engine.binstack.bintransaction.binmessage.BinRequest;
import com.belraren.blink.engine.binstack.client.CinClient;
import com.belraren.blink.engine.binstack.client.broker.ChannelBroker;
import com.belraren.blink.engine.binstack.client.broker.ChannelNotifyBroker;
import com.belraren.blink.engine.binstack.client.broker.ExchangeBroker;
import com.belraren.blink.engine.binstack.client.listener.CinListener;
import com.belraren.blink.engine.binstack.client.listener.ConnectionListener;
import com.belraren.blink.engine.binstack.client.listener.MessageDispatcher;
import com.belraren.blink.engine.binstack.json.module.User;
import com.belraren.blink.engine.binstack.util.Logger;
import com.belraren.blink.engine.binstack.util.TaskExecutor;
import com.belraren.blink.engine.core.EngineCore;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 完成join 会议
 * 请求候选ip列表并发起链接
 * 接收sdp和ice交换
 */
public class SignalTransferManager implements CinListener, ConnectionListener {

    private static final String TAG = "SignalTransferManager";

    private ChannelBroker channelBroker;
    private ExchangeBroker exchangeBroker;
    private ChannelNotifyBroker channelNotifyBroker;

    /**
     * Addresses still waiting to be tried. connect removes them from the front, so each resolved
     * address is tried at most once until join resolves again.
     */
    private List<String> serverIps = new ArrayList<>();
    /**
     * One port parsed from serverUrl, used for every resolved address.
     */
    private int port = 0;
    private String serverIp = "";

    /**
     * Static, so every instance reads the same value, in the form "name:port". For example,
     * "host:5000" gives the lookup name "host" and port 5000. When it is empty, join only logs a
     * warning and connect works with whatever the list already holds.
     */
    public static String serverUrl = "";
    public CinClient cinClient;
    private TaskExecutor taskExecutor;
    private String userId;
    private String token;
    private String channelId;
    private SignalListener listener;
    /**
     * Chooses the status sent by joinChannel: join clears it and rejoin sets it, before either
     * calls connect.
     */
    private boolean isRejoin = false;

    /**
     * The executor is started here so that later sendSdp and sendIceCandidate tasks can run.
     */
    public SignalTransferManager(SignalListener listener, TaskExecutor taskExecutor) {
        this.taskExecutor = taskExecutor;
        cinClient = CinClient.getInstance();
        this.listener = listener;
        initBrokers();
        taskExecutor.start();
    }

    private void initBrokers() {
        channelBroker = new ChannelBroker();
        exchangeBroker = new ExchangeBroker();
        channelNotifyBroker = new ChannelNotifyBroker();
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Resolution must come before connect, because connect draws the next address from the list
     * that resolveServer fills.
     */
    public void join(String userId, String token, String channelId) {
        this.userId = userId;
        this.token = token;
        this.channelId = channelId;
        isRejoin = false;
        resolveServer();
        connect();
    }

    /**
     * Keeps the userId, token and channelId from the last join. After leaveChannel, the channelId
     * is the empty string.
     */
    public void rejoin() {
        isRejoin = true;
        connect();
    }

    //解析dns
    private void resolveServer() {
        if (TextUtils.isEmpty(serverUrl)) {
            Logger.warn("cmpServer url can not be null!");
        } else {
            String serverName = "";
            try {
                // Only the first two parts are read. "host" alone throws on index 1 and "host:abc"
                // throws on parsing; both are caught below.
                String ipAndPort[] = serverUrl.split(":");
                serverName = ipAndPort[0];
                port = Integer.valueOf(ipAndPort[1]);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(TAG, "cmpServer url is in wrong format!");
                // An input without a numeric port, such as "host", leaves no address, so connect
                // reports the connection failure.
                serverIps.clear();
                return;
            }
            resolveServerIps(serverName);
        }
    }

    private void resolveServerIps(String serverName) {
        try {
            // The list is cleared first so addresses from an earlier join are dropped. If the
            // lookup throws, the list is left empty.
            serverIps.clear();
            for (InetAddress addr : InetAddress.getAllByName(serverName)) {
                serverIps.add(addr.getHostAddress());
                Logger.debug(TAG, "serverIP\uff1a" + addr.getHostAddress());
            }
            // The random order spreads connection attempts across the resolved addresses instead
            // of always starting with the first.
            Collections.shuffle(serverIps);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "\u89e3\u6790DSN\u5931\u8d25\uff01");
        }
    }

    private void connect() {
        try {
            // A rejoin reuses whatever join left in the list and does not resolve again. While the
            // client is still connected it joins the channel at once; otherwise, after all
            // addresses are used up, every rejoin ends in the failure below.
            if (serverIps.size() == 0 && cinClient != null && cinClient.isConnected()) {
                joinChannel();
            } else if (serverIps.size() == 0) {
                Logger.error(TAG, "no serverIP is available");
                EngineCore.getInstance().getEventDispatcher().dispatch("event_connection_failed", 1048580);
            } else {
                // Removing the address is what lets the retry in onConnectFailed move on. With
                // three addresses, three failures empty the list, and the next connect dispatches
                // the connection-failed event.
                serverIp = serverIps.remove(0);
                if (cinClient == null)
                    cinClient = CinClient.getInstance();
                if (!cinClient.isConnected()) {
                    // This object is passed as both listeners, so the outcome arrives later
                    // through onConnected or onConnectFailed, not as a return value.
                    cinClient.connect(serverIp, port, this, this);
                    Logger.info(TAG, "first time to connect!  serverIP:" + serverIp);
                } else {
                    joinChannel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached either directly from connect when the client is already connected, or from
     * onConnected after a new connection.
     */
    private void joinChannel() {
        // 1 = rejoin, 0 = first join
        int status = isRejoin ? 1 : 0;
        channelBroker.join(token, channelId, status, userId);
        // A new listener is set on every join. Users with an empty id or the local userId are
        // skipped. Each callback's exception is caught so that one failure does not stop the
        // remaining users, while the debug log runs for every user.
        channelBroker.setUserJoinedListener(new ChannelBroker.UserJoinedListener() {
            @Override
            public void onUserJoined(List<User> userList) {
                for (User user : userList) {
                    if (!TextUtils.isEmpty(user.userId) && !userId.equals(user.userId) && listener != null)
                        try{
                            listener.onUserJoined(user.userId, user.type, user.talktype);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    Logger.debug("xxxxxx UserJoined ...  talktype : "+ user.talktype);
                }
            }
        });
        Logger.info(TAG, "join channel with channelId==" + channelId + "  status==" + status);
    }

    /**
     * Uses the current channelId, so it must follow join and not leaveChannel.
     */
    public void subscribeChannel() {
        channelBroker.subscribe(channelId);
    }

    /**
     * Clearing channelId means later sends and subscribes carry an empty channel id until join is
     * called again.
     */
    public void leaveChannel() {
        channelBroker.leave(channelId);
        this.channelId = "";
        Logger.info(TAG, "leave channel");
    }

    public void close() {
        channelBroker.close();
    }


    @Override
    public void onConnecting() {
    }

    @Override
    public void onConnected() {
        Logger.info(TAG, "cinclient connected!");
        joinChannel();
    }

    @Override
    public void onConnectFailed() {
        // Each failure is reported before retrying. The chain of retries ends when connect finds
        // the list empty and dispatches the failure event.
        if (listener != null)
            listener.onConnectionError("connectFailed!!");
        Logger.info(TAG, "cinclient connect failed!!");
        connect();
        Logger.info(TAG, "Retry to connect with other cmp servers");
    }

    @Override
    public void onStatus(int status) {

    }

    @Override
    public void onError(int error) {

    }

    @Override
    public void onMessage(BinMessage binMessage) {
        // Anything that is not a request is treated as an event.
        if (binMessage.isType(BinMessageType.CinRequest)) {
            handleRequest(binMessage.toRequest());
        } else {
            handleEvent(binMessage.toEvent());
        }
    }

    private void handleRequest(BinRequest binMessage) {
        try {
            // When the transaction manager is null, the request is silently dropped. Otherwise the
            // dispatcher handles it on a transaction keyed by the request, and the transaction is
            // completed afterwards.
            if (cinClient.getTransactionLayer().getTransactionManager() != null) {
                BinTransaction binTransaction = cinClient.getTransactionLayer().getTransactionManager().createTransaction(binMessage.getTransactionKey());
                MessageDispatcher.dispatch(binMessage, binTransaction);
                binTransaction.complete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleEvent(BinEvent binEvent) {
        try {
            // Event numbers other than 2 and 4 fall through the switch but still receive the
            // response below. The handlers catch their own exceptions, so a parse failure in them
            // does not prevent the response.
            BinTransaction binTransaction = cinClient.getTransactionLayer().getTransactionManager().createEventTransaction(binEvent, null);
            switch(binTransaction.getMessage().getEvent()){
                case 2: // sdp / candidate exchange
                    handleSignal(binTransaction.getMessage(), binTransaction.getMessage().signalType.getLong());
                    break;
                case 4: // channel notification
                    handleChannelNotify(binTransaction.getMessage(), binTransaction.getMessage().notifyType.getLong());
                    break;
            }
            binTransaction.respond((byte) -128);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleSignal(BinMessage binMessage, long type) {
        try {
            // The sender id comes from the from header. Signal types 1, 2 and 3 are offer, answer
            // and candidate, with the body decoded by SignalCodec; any other type is ignored.
            String userID = binMessage.from.getString();
            if (type == 3L) {
                if (listener != null)
                    listener.onRemoteIceCandidate(userID, SignalCodec.parseCandidate(binMessage.getBody().getString()));
                Logger.info(TAG, "ExchangeBroker.TYPE_CANDIDATE" + " userID:" + userID);
            } else if (type == 1L) {
                SessionDescription sdp = new SessionDescription(SessionDescription.Type.OFFER, SignalCodec.parseSdp(binMessage.getBody().getString()));
                if (listener != null)
                    listener.onRemoteOffer(userID, sdp);
                Logger.info(TAG, "ExchangeBroker.TYPE_OFFER" + " userID:" + userID);
            } else if (type == 2L) {
                SessionDescription sdp = new SessionDescription(SessionDescription.Type.ANSWER, SignalCodec.parseSdp(binMessage.getBody().getString()));
                if (listener != null)
                    listener.onRemoteAnswer(userID, sdp);
                Logger.info(TAG, "ExchangeBroker.TYPE_ANSWER" + " userID:" + userID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleChannelNotify(BinMessage binMessage, long type) {
        try {
            // The user id always comes from header -5. Type 1 (joined) reads header 10 and reads
            // header 22 only if present, defaulting to 1. Type 2 (left) reads header 10, type 3
            // (offer request) reads neither, and type 4 reads header 22 as the new talk type.
            long talktype = 1;
            String userID = binMessage.getHeader((byte) -5).getString();
            if (type == 1L) {
                talktype = binMessage.getHeader((byte) 10).getLong();
                long userTalkType = 1;
                if(binMessage.hasHeader((byte)22)) {
                    userTalkType = binMessage.getHeader((byte) 22).getLong();
                }
                if (listener != null)
                    listener.onUserJoined(userID, talktype, userTalkType);
                Logger.info(TAG, "ChannelNotifyBroker.EVENT_JOINED" + " userID:" + userID + "  Type == " + talktype);
            } else if (type == 3L) {
                if (listener != null)
                    listener.onOfferRequest(userID);
                Logger.info(TAG, "ChannelNotifyBroker.EVENT_OFFER_REQUEST" + " userID:" + userID);
            } else if (type == 2L) {
                talktype = binMessage.getHeader((byte) 10).getLong();
                if (listener != null)
                    listener.onUserLeft(userID, talktype);
                Logger.info(TAG, "ChannelNotifyBroker.EVENT_LEFT" + " userID:" + userID);
            } else if (type == 4L) {

                talktype = binMessage.getHeader((byte) 22).getLong();
                if (listener != null)
                    listener.onUserTalkTypeChanged(userID, talktype);
                Logger.debug("xxxxxx handleChannelNofity updateUserTalkType "+ talktype);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encoding and sending run on the executor, not the calling thread. Only OFFER and ANSWER are
     * sent; any other type is only logged, and the log encodes the SDP a second time.
     */
    public void sendSdp(final String to, final SessionDescription sdp) {
        taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (SessionDescription.Type.OFFER.equals(sdp.type)) {
                    exchangeBroker.sendOffer(channelId, userId, to, SignalEncoder.encodeSdp(sdp.description, sdp.type));
                } else if (SessionDescription.Type.ANSWER.equals(sdp.type)) {
                    exchangeBroker.sendAnswer(channelId, userId, to, SignalEncoder.encodeSdp(sdp.description, sdp.type));
                }
                Logger.info(TAG, "sendSdpSignal:" + sdp.type + "\nto:" + to + "\nsdp:" + SignalEncoder.encodeSdp(sdp.description, sdp.type));
            }
        });
    }

    /**
     * Runs on the executor, so candidates reach ExchangeBroker in the order the executor runs
     * them, after the caller returns.
     */
    public void sendIceCandidate(final String to, final IceCandidate iceCandidate) {
        taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                exchangeBroker.sendCandidate(channelId, userId, to, SignalEncoder.encodeCandidate(iceCandidate));
                Logger.info(TAG, "sendLocalIceCandidate:" + iceCandidate.sdp + "\nto:" + to);
            }
        });
    }

    public void sendIceCandidates(final String to, final IceCandidate[] iceCandidates) {
        taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public enum ServerMode {
        EXTERNAL,
        INTERNAL,
        TEST,
        ORACLE
    }
}
