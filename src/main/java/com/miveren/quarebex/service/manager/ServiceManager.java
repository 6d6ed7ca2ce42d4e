/*
 * Builds one app-wide set of managers and the Rong-backed IM client, and runs blocking work on one
 * background thread, returning each result on the main thread. init must run once before any
 * getter, loginIm, isConnected or execute, since until then every field is null. At init, each IM
 * connection status becomes a sticky ConnectionStateEvent that is true only for CONNECTED, while
 * connect outcomes are only logged. The message manager receives this object as its ImListener and
 * reaches the IM client through getIm.
 */
package com.miveren.quarebex.service.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.miveren.quarebex.R;
import com.miveren.quarebex.module.eventbus.ConnectionStateEvent;
import com.miveren.quarebex.module.manager.account.AccountManager;
import com.miveren.quarebex.module.manager.badge.BadgeManager;
import com.miveren.quarebex.module.manager.company.CompanyManager;
import com.miveren.quarebex.module.manager.contact.ContactManager;
import com.miveren.quarebex.module.manager.group.GroupManager;
import com.miveren.quarebex.module.manager.login.LoginManager;
import com.miveren.quarebex.module.manager.message.MessageManager;
import com.miveren.quarebex.module.manager.message.RecentMessageManager;
import com.miveren.quarebex.module.manager.report.ReportManager;
import com.miveren.quarebex.module.manager.userinfo.UserInfoManager;
import com.miveren.quarebex.service.im.AbstractImClient;
import com.miveren.quarebex.service.im.RuixinMessage;
import com.miveren.quarebex.service.im.engine.interfaces.IRuixinConnectListener;
import com.miveren.quarebex.service.im.engine.interfaces.IRuixinConnectionStatusListener;
import com.miveren.quarebex.service.im.engine.interfaces.ImListener;
import com.miveren.quarebex.service.manager.im.RongImManager;
import com.miveren.quarebex.service.network.httpapi.RuixinHttpApi;
import com.miveren.quarebex.storage.db.entity.RuixinAccount;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the app's managers and its IM client, made by init from the Application, and runs their
 * background work. Each change of the IM connection is posted as a sticky ConnectionStateEvent.
 */
public class ServiceManager implements ImListener {

    /** onError code: the server refused the request; the message is the server's. */
    public static final int ERROR_REFUSED = 1;

    /** onError code: the server could not be reached or answered badly. */
    public static final int ERROR_NETWORK = 2;

    /**
     * Created eagerly when the class loads, so getInstance never returns null, though the fields
     * stay unset until init.
     */
    private static final ServiceManager instance = new ServiceManager();

    /**
     * The application context, so this long-lived singleton does not keep an Activity alive.
     */
    private Context context;

    /**
     * A single thread, so tasks given to execute run one at a time in the order they were
     * submitted.
     */
    private ExecutorService executor;

    private Handler mainHandler;

    private AccountManager accountManager;

    private LoginManager loginManager;

    private UserInfoManager userInfoManager;

    private CompanyManager companyManager;

    private ContactManager contactManager;

    private BadgeManager badgeManager;

    private GroupManager groupManager;

    private MessageManager messageManager;

    private RecentMessageManager recentMessageManager;

    private ReportManager reportManager;

    private RongImManager imManager;

    public static ServiceManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        executor = Executors.newSingleThreadExecutor();
        // Handler on the main looper: execute posts every callback through it, so callbacks always
        // run on the main thread.
        mainHandler = new Handler(Looper.getMainLooper());
        accountManager = new AccountManager(this.context);
        loginManager = new LoginManager();
        userInfoManager = new UserInfoManager(this.context);
        companyManager = new CompanyManager(this.context);
        contactManager = new ContactManager(this.context);
        badgeManager = new BadgeManager();
        groupManager = new GroupManager();
        messageManager = new MessageManager();
        recentMessageManager = new RecentMessageManager(this.context);
        reportManager = new ReportManager();
        imManager = new RongImManager();
        // The status listener posts sticky events, so a subscriber that registers later still gets
        // the latest state at once; any status but CONNECTED, such as CONNECTING, posts false.
        imManager.init(this.context, new IRuixinConnectListener() {
            @Override
            public void onConnected() {
                LogUtils.info("IM_Log", "connected");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                LogUtils.error("IM_Log", "connect error " + errorCode + ": " + errorMsg);
            }

            @Override
            public void onTokenIncorrect() {
                LogUtils.error("IM_Log", "token incorrect");
            }
        }, status -> EventBus.getDefault().postSticky(
                new ConnectionStateEvent(status == IRuixinConnectionStatusListener.ConnectionStatus.CONNECTED)));
        // Must follow the IM client's setup: the message manager is given this as its ImListener,
        // and getIm returns imManager, which would still be null if the order were swapped.
        messageManager.init(this.context, this);
    }

    /** Connects the IM client as the signed-in account with the IM token it got at sign-in. */
    public void loginIm() {
        RuixinAccount account = accountManager.getAccount();
        // With no stored account, nothing is attempted.
        if (account != null) {
            imManager.login(account.getUserName(), account.getImToken());
        }
    }

    public boolean isConnected() {
        return imManager.isConnected();
    }

    @Override
    public AbstractImClient<RuixinMessage> getIm() {
        return imManager;
    }

    /**
     * Runs the task on the background thread and hands its result or failure to the callback on
     * the main thread.
     */
    public <T> void execute(Callable<T> task, ResultCallback<T> callback) {
        // Only the outcome is posted back, so a slow task delays every task queued after it.
        executor.execute(() -> {
            try {
                T result = task.call();
                // A null result is passed on as it is; an exception thrown by onResult happens on
                // the main thread and is not caught here.
                mainHandler.post(() -> callback.onResult(result));
            } catch (RuixinHttpApi.RefusedException e) {
                mainHandler.post(() -> callback.onError(ERROR_REFUSED, e.getMessage()));
            } catch (Exception e) {
                // Any other failure, including a JSON parse error or an exception from the task
                // itself, reaches the caller as ERROR_NETWORK with the localized app_network_error
                // text and without the exception.
                String message = context.getString(R.string.app_network_error);
                mainHandler.post(() -> callback.onError(ERROR_NETWORK, message));
            }
        });
    }

    public AccountManager getAccountManager() {
        return accountManager;
    }

    public LoginManager getLoginManager() {
        return loginManager;
    }

    public UserInfoManager getUserInfoManager() {
        return userInfoManager;
    }

    public CompanyManager getCompanyManager() {
        return companyManager;
    }

    public ContactManager getContactManager() {
        return contactManager;
    }

    public BadgeManager getBadgeManager() {
        return badgeManager;
    }

    public GroupManager getGroupManager() {
        return groupManager;
    }

    public MessageManager getMessageManager() {
        return messageManager;
    }

    public RecentMessageManager getRecentMessageManager() {
        return recentMessageManager;
    }

    public ReportManager getReportManager() {
        return reportManager;
    }
}
