package com.miveren.quarebex.service.im;

import android.content.Context;

import com.miveren.quarebex.service.im.engine.interfaces.IRuixinConnectListener;
import com.miveren.quarebex.service.im.engine.interfaces.IRuixinConnectionStatusListener;
import com.miveren.quarebex.service.im.engine.interfaces.group.IRuixinGroupApi;
import com.miveren.quarebex.service.im.engine.interfaces.message.MessageFilter;
import com.miveren.quarebex.service.im.engine.interfaces.message.interceptor.MessageInterceptor;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's IM client over one IM engine, T its message type. Received messages go to
 * messageDispatcher, which hands each to the interceptors whose filters take it.
 */
public abstract class AbstractImClient<T> {

    protected final MessageDispatcher messageDispatcher = new MessageDispatcher();

    /** The interceptor gets each received message the filter takes, on the receiving thread. */
    public void addMessageInterceptor(MessageInterceptor<T> interceptor, MessageFilter<T> filter) {
        messageDispatcher.filters.add(filter);
        messageDispatcher.interceptors.add(interceptor);
    }

    /** Sets the engine up; listener hears the outcome of login, statusListener each status change. */
    public abstract void init(Context context, IRuixinConnectListener listener, IRuixinConnectionStatusListener statusListener);

    /** Connects as the user with the IM token the user got at sign-in. */
    public abstract void login(String userId, String token);

    public abstract void logout();

    public abstract void disconnect();

    public abstract void clearListeners();

    public abstract boolean isConnected();

    public abstract boolean checkConnected();

    /** Sends the message to targetId; the callback gets the sent message or an error. */
    public abstract void sendMessage(T message, String targetId, String pushMessage,
                                     RuixinMessage.RuixinConversationType ruixinConversationType, ResultCallback<T> callback);

    public abstract void getUnreadCount(ResultCallback<Integer> callback);

    public abstract IRuixinGroupApi getGroupApi();

    /** The interceptors with their filters, in the order they were added. */
    protected class MessageDispatcher {

        private final List<MessageFilter<T>> filters = new CopyOnWriteArrayList<MessageFilter<T>>();

        private final List<MessageInterceptor<T>> interceptors = new CopyOnWriteArrayList<MessageInterceptor<T>>();

        public void dispatch(T message) {
            for (int i = 0; i < filters.size(); i++) {
                if (filters.get(i).accept(message)) {
                    interceptors.get(i).intercept(message);
                }
            }
        }
    }
}
