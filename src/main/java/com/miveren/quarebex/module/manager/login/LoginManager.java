package com.miveren.quarebex.module.manager.login;

import com.miveren.quarebex.service.manager.ServiceManager;
import com.miveren.quarebex.service.network.httpapi.RuixinHttpApi;
import com.miveren.quarebex.storage.db.entity.UserInfo;
import com.miveren.rfutils.utils.callback.ResultCallback;

/**
 * Signs in at the app server and stores what the user needs: info, companies, contacts and, last,
 * the account itself with its IM token.
 */
public class LoginManager {

    /** The callback gets the user's info on the main thread, or the refusal or failure. */
    public void login(String userName, String password, ResultCallback<UserInfo> callback) {
        ServiceManager serviceManager = ServiceManager.getInstance();
        serviceManager.execute(() -> {
            RuixinHttpApi.post("app/login", "userName", userName, "password", password);
            UserInfo userInfo = serviceManager.getUserInfoManager().fetchUserInfo(userName);
            serviceManager.getCompanyManager().fetchCompanies(userName);
            serviceManager.getContactManager().fetchContacts(userName);
            String imToken = RuixinHttpApi.post("app/im/token", "userName", userName, "password", password).getString("token");
            serviceManager.getAccountManager().saveAccount(userName, password, imToken);
            return userInfo;
        }, callback);
    }

    /** The signed-in user's info as stored at sign-in (null if none is stored). */
    public UserInfo getLoginUser() {
        ServiceManager serviceManager = ServiceManager.getInstance();
        return serviceManager.getUserInfoManager().loadUserInfo(serviceManager.getAccountManager().getUserName());
    }

    /** Signs the current account out; clearPassword also forgets its password. */
    public void logout(boolean clearPassword) {
        ServiceManager.getInstance().getIm().logout();
        ServiceManager.getInstance().getAccountManager().signOut(clearPassword);
    }
}
