package com.miveren.quarebex.service.im;

import com.miveren.quarebex.service.network.httpapi.RuixinHttpApi;

/**
 * Where the IM engine finds the app's own IM servers: the "im.base.url" setting, else the app
 * server's "app.base.url", else this machine.
 */
public class ImServerConfig {

    public String getNaviServer() {
        return System.getProperty("im.base.url", System.getProperty("app.base.url", RuixinHttpApi.DEFAULT_BASE_URL));
    }

    /** Files go through the same server. */
    public String getFileServer() {
        return getNaviServer();
    }
}
