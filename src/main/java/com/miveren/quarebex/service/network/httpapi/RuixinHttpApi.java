package com.miveren.quarebex.service.network.httpapi;

import com.miveren.quarebex.service.im.engine.interfaces.group.IRuixinGroupApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The app server's HTTP API: form POSTs to the "app.base.url" setting plus a path under "app/",
 * answered by JSON objects whose "result" is 1 on success. Blocking: call off the main thread.
 */
public class RuixinHttpApi {

    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8090/";

    private static final RuixinHttpApi instance = new RuixinHttpApi();

    private final IRuixinGroupApi groupApi = new IRuixinGroupApi() {
    };

    public static RuixinHttpApi getInstance() {
        return instance;
    }

    public IRuixinGroupApi getGroupApi() {
        return groupApi;
    }

    /**
     * Sends the name/value pairs to the path; a reply whose result is not 1 throws
     * RefusedException with the server's message.
     */
    public static JSONObject post(String path, String... params) throws IOException, JSONException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(params[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        URL url = new URL(System.getProperty("app.base.url", DEFAULT_BASE_URL) + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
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

    /** The server answered but refused the request; the message is the server's. */
    public static class RefusedException extends IOException {
        public RefusedException(String message) {
            super(message);
        }
    }
}
