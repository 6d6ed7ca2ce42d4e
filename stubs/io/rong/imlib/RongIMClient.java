// Stand-in for the RongCloud IM SDK's client (io.rong.imlib.RongIMClient), not served by any
// registry. It talks to the IM relay of the stub server (stubs/stubserver/ImRelay.java) at the
// address setServerInfo gives: connect checks the user's token there, sendMessage hands a message to
// the relay for its target user, and while connected a background thread fetches the messages the
// relay holds for the user every 300 ms. Callbacks run on the main thread; received messages reach
// the receive listener on the background thread.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RongIMClient {

    private static final long POLL_MILLIS = 300;

    private static final RongIMClient instance = new RongIMClient();

    private static final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<String, Class<? extends MessageContent>>();

    private static String serverUrl = "http://127.0.0.1:8090/";

    private static OnReceiveMessageListener receiveListener;

    private static ConnectionStatusListener connectionStatusListener;

    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "rong-send");
        t.setDaemon(true);
        return t;
    });

    private Handler mainHandler;

    private volatile ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

    private volatile String token;

    /** Grows with each connect and disconnect: a receiving thread of an older one stops. */
    private volatile int generation;

    private volatile int unreadCount;

    public static RongIMClient getInstance() {
        return instance;
    }

    /** The relay's base URL ("http://host:port/"); the file server is not used. */
    public static void setServerInfo(String naviServer, String fileServer) {
        // The navi server address serves here as the relay's base URL, and the file server
        // argument goes unused, whereas the SDK sends media files to that file server.
        serverUrl = naviServer;
    }

    /** A new start of the app: the connection of the one before ends. */
    public static void init(Context context, String appKey) {
        // The app key and context go unused in this stub, while the SDK identifies the app by its
        // key; here init only ends any earlier connection and makes the main-thread handler.
        instance.stop(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        instance.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * An empty body in this stub; in the SDK this sets the domain that usage statistics are
     * reported to.
     */
    public static void setStatisticDomain(String domain) {
    }

    public static void registerMessageType(Class<? extends MessageContent> type) throws AnnotationNotFoundException {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new AnnotationNotFoundException(type.getName() + " has no MessageTag");
        }
        messageTypes.put(tag.value(), type);
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    /**
     * Connects with the token: the callback hears the first outcome. Afterwards the client keeps
     * fetching messages, and connects again after the relay could not be reached.
     */
    public static void connect(String token, ConnectCallback callback) {
        instance.start(token, callback);
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public void disconnect() {
        stop(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public void logout() {
        stop(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        token = null;
    }

    /** Hands the message to the relay for targetId; fails at once when not connected. */
    public void sendMessage(Message message, String targetId, String pushContent, SendMessageCallback callback) {
        message.setTargetId(targetId);
        String sendToken = token;
        // pushContent goes unused in this stub, while the SDK shows it as the push notification
        // text to a receiver who is offline.
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            post(() -> callback.onError(message, ErrorCode.NOT_CONNECTED));
            return;
        }
        sender.execute(() -> {
            try {
                MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
                JSONObject sent = request("app/im/send", "token", sendToken, "to", targetId, "objectName", tag.value(),
                        "content", new String(message.getContent().encode(), "UTF-8")).getJSONObject("message");
                message.setUId(sent.getString("uid"));
                message.setSenderUserId(sent.getString("senderUserId"));
                message.setSentTime(sent.getLong("sentTime"));
                post(() -> callback.onSuccess(message));
            } catch (RefusedException e) {
                post(() -> callback.onError(message, ErrorCode.REJECTED_BY_SERVER));
            } catch (IOException | JSONException e) {
                post(() -> callback.onError(message, ErrorCode.NETWORK_UNAVAILABLE));
            }
        });
    }

    /** The count of messages received since the client connected. */
    public void getUnreadCount(ResultCallback<Integer> callback) {
        // Unlike the SDK, which counts the unread messages it keeps across all conversations, this
        // count only grows with each message received since the last connect and never falls when
        // one is read.
        int count = unreadCount;
        post(() -> callback.onSuccess(count));
    }

    private synchronized void start(String token, ConnectCallback callback) {
        stop(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        this.token = token;
        unreadCount = 0;
        int current = generation;
        Thread receiver = new Thread(() -> receive(current, token, callback), "rong-receive");
        receiver.setDaemon(true);
        receiver.start();
    }

    private synchronized void stop(ConnectionStatusListener.ConnectionStatus newStatus) {
        generation++;
        setStatus(newStatus);
    }

    private void receive(int current, String token, ConnectCallback callback) {
        boolean connected = false;
        ConnectCallback pending = callback;
        while (generation == current) {
            try {
                if (!connected) {
                    String userId = request("app/im/connect", "token", token).getString("userId");
                    connected = true;
                    if (generation == current) {
                        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                        ConnectCallback done = pending;
                        post(() -> done.onSuccess(userId));
                        pending = null;
                    }
                } else {
                    JSONArray messages = request("app/im/receive", "token", token).getJSONArray("messages");
                    if (generation == current) {
                        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                        deliver(messages);
                    }
                }
            } catch (RefusedException e) {
                if (generation == current) {
                    setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
                    if (pending != null) {
                        ConnectCallback refused = pending;
                        post(refused::onTokenIncorrect);
                    }
                }
                return;
            } catch (IOException | JSONException e) {
                if (generation == current && status != ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE) {
                    setStatus(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
                    if (pending != null) {
                        ConnectCallback failed = pending;
                        post(() -> failed.onError(ErrorCode.NETWORK_UNAVAILABLE));
                        pending = null;
                    }
                }
            }
            try {
                Thread.sleep(POLL_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void deliver(JSONArray messages) throws JSONException {
        for (int i = 0; i < messages.length(); i++) {
            JSONObject jo = messages.getJSONObject(i);
            Class<? extends MessageContent> type = messageTypes.get(jo.getString("objectName"));
            if (type == null) {
                continue;
            }
            Message message = new Message();
            try {
                message.setContent(type.getConstructor(byte[].class).newInstance((Object) jo.getString("content").getBytes("UTF-8")));
            } catch (ReflectiveOperationException | IOException e) {
                continue;
            }
            message.setUId(jo.getString("uid"));
            // Every received message is marked PRIVATE in this stub, while the SDK reports the
            // conversation type the message really came from.
            message.setConversationType(Conversation.ConversationType.PRIVATE);
            message.setSenderUserId(jo.getString("senderUserId"));
            message.setTargetId(jo.getString("senderUserId"));
            message.setSentTime(jo.getLong("sentTime"));
            unreadCount++;
            OnReceiveMessageListener listener = receiveListener;
            if (listener != null) {
                listener.onReceived(message, messages.length() - 1 - i);
            }
        }
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        if (status == newStatus) {
            return;
        }
        status = newStatus;
        post(() -> {
            ConnectionStatusListener listener = connectionStatusListener;
            if (listener != null) {
                listener.onChanged(newStatus);
            }
        });
    }

    private void post(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    /** A form POST to the relay; a reply whose result is not 1 throws RefusedException. */
    private static JSONObject request(String path, String... params) throws IOException, JSONException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < params.length; i += 2) {
            body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(params[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
        try {
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(20000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + path);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            in.close();
            JSONObject reply = new JSONObject(bytes.toString("UTF-8"));
            if (reply.optInt("result") != 1) {
                throw new RefusedException(reply.optString("msg"));
            }
            return reply;
        } finally {
            connection.disconnect();
        }
    }

    private static class RefusedException extends IOException {
        RefusedException(String message) {
            super(message);
        }
    }

    public interface OnReceiveMessageListener {
        /** left: how many of the messages fetched with this one are still to come. */
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {

        void onChanged(ConnectionStatus status);

        /**
         * Five states only: the SDK's enum also has states such as being kicked offline by another
         * client, which this stub never reports.
         */
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1, "The IM server cannot be reached"),
            CONNECTED(0, "Connected"),
            CONNECTING(1, "Connecting"),
            DISCONNECTED(2, "Disconnected"),
            TOKEN_INCORRECT(4, "The token was refused");

            private final int value;
            private final String message;

            ConnectionStatus(int value, String message) {
                this.value = value;
                this.message = message;
            }

            public int getValue() {
                return value;
            }

            public String getMessage() {
                return message;
            }
        }
    }

    public enum ErrorCode {
        NOT_CONNECTED(30001, "Not connected to the IM server"),
        NETWORK_UNAVAILABLE(30002, "The IM server cannot be reached"),
        REJECTED_BY_SERVER(30003, "The IM server refused the message");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public abstract static class ConnectCallback {

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public abstract static class ResultCallback<T> {

        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface SendMessageCallback {

        void onSuccess(Message message);

        void onError(Message message, ErrorCode errorCode);
    }
}
