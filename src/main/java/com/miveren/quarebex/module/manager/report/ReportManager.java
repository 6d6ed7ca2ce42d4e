package com.miveren.quarebex.module.manager.report;

import com.miveren.quarebex.service.manager.ServiceManager;
import com.miveren.quarebex.service.network.httpapi.RuixinHttpApi;
import com.miveren.rfutils.utils.callback.ResultCallback;

import org.json.JSONArray;

import java.util.List;

/**
 * Uploads the app's queued usage reports to the app server.
 */
public class ReportManager {

    /**
     * Sends each report in its string form, with the signed-in user's name; the callback gets the
     * count the server stored on the main thread, or the refusal or failure.
     */
    public void uploadReports(List<?> reports, ResultCallback<Integer> callback) {
        ServiceManager serviceManager = ServiceManager.getInstance();
        String userName = serviceManager.getAccountManager().getUserName();
        JSONArray array = new JSONArray();
        for (Object report : reports) {
            array.put(String.valueOf(report));
        }
        serviceManager.execute(() -> RuixinHttpApi.post("app/reports", "userName", userName, "reports", array.toString())
                .getInt("count"), callback);
    }
}
