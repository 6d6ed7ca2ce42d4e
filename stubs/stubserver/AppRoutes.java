// Stand-in for the app's server: sign-in, user info, the user's companies and contacts, and report
// upload (the "app/..." endpoints), for the accounts of the seed file app-seed.json beside this file only.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.util.Map;

import static stubserver.StubServer.refusal;

/**
 * The app's endpoints. Every reply has "result" 1, or 0 with a "msg" when refused. Seeded from
 * stubs/stubserver/app-seed.json.
 */
public class AppRoutes implements StubServer.Routes {

    /** Seed accounts by user name. */
    private JSONObject accounts;

    /** Seed companies by id. */
    private JSONObject companies;

    /** Sign-in times by user name, since the server started. */
    private JSONObject signIns;

    /** Uploaded reports by user name, in the order received. */
    private JSONObject reports;

    @Override
    public void register(StubServer server) {
        JSONObject seed = StubServer.readSeed("app-seed.json");
        accounts = new JSONObject();
        companies = new JSONObject();
        signIns = new JSONObject();
        reports = new JSONObject();
        JSONArray accountArray = seed.optJSONArray("accounts");
        for (int i = 0; i < accountArray.length(); i++) {
            JSONObject account = accountArray.optJSONObject(i);
            put(accounts, account.optString("userName"), account);
        }
        JSONArray companyArray = seed.optJSONArray("companies");
        for (int i = 0; i < companyArray.length(); i++) {
            JSONObject company = companyArray.optJSONObject(i);
            put(companies, company.optString("companyId"), company);
        }
        server.handle("app/login", this::login);
        server.handle("app/userInfo", this::userInfo);
        server.handle("app/companies", this::companies);
        server.handle("app/contacts", this::contacts);
        server.handle("app/reports", this::reports);
        server.handle("app/reportList", this::reportList);
    }

    /** userName, password: refused unless they are a seed account's. */
    private Object login(Map<String, String> params) throws Exception {
        JSONObject account = accounts.optJSONObject(String.valueOf(params.get("userName")));
        if (account == null || !account.optString("password").equals(params.get("password"))) {
            return refusal("Wrong user name or password");
        }
        JSONArray times = signIns.optJSONArray(account.optString("userName"));
        if (times == null) {
            times = new JSONArray();
            signIns.put(account.optString("userName"), times);
        }
        times.put(LocalDateTime.now().withNano(0).toString());
        return new JSONObject().put("result", 1);
    }

    /** userName: userInfo {userName, realName, department, email, avatar, loginInfoList}. */
    private Object userInfo(Map<String, String> params) throws Exception {
        JSONObject account = accounts.optJSONObject(String.valueOf(params.get("userName")));
        if (account == null) {
            return refusal("No such user");
        }
        JSONArray times = signIns.optJSONArray(account.optString("userName"));
        return new JSONObject().put("result", 1).put("userInfo", person(account)
                .put("email", account.optString("email"))
                .put("avatar", account.optString("avatar"))
                .put("loginInfoList", times == null ? "[]" : times.toString()));
    }

    /** userName: companies [{companyId, companyName}]. */
    private Object companies(Map<String, String> params) throws Exception {
        JSONObject account = accounts.optJSONObject(String.valueOf(params.get("userName")));
        if (account == null) {
            return refusal("No such user");
        }
        JSONArray list = new JSONArray();
        JSONArray ids = account.optJSONArray("companies");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject company = companies.optJSONObject(ids.optString(i));
            if (company != null) {
                list.put(new JSONObject().put("companyId", company.optString("companyId"))
                        .put("companyName", company.optString("companyName")));
            }
        }
        return new JSONObject().put("result", 1).put("companies", list);
    }

    /** userName: contacts [{userName, realName, department}], the seed accounts the user's lists. */
    private Object contacts(Map<String, String> params) throws Exception {
        JSONObject account = accounts.optJSONObject(String.valueOf(params.get("userName")));
        if (account == null) {
            return refusal("No such user");
        }
        JSONArray list = new JSONArray();
        JSONArray names = account.optJSONArray("contacts");
        for (int i = 0; names != null && i < names.length(); i++) {
            JSONObject contact = accounts.optJSONObject(names.optString(i));
            if (contact != null) {
                list.put(person(contact));
            }
        }
        return new JSONObject().put("result", 1).put("contacts", list);
    }

    /** userName, reports (a JSON array of strings): stores them; count, how many it stored. */
    private Object reports(Map<String, String> params) throws Exception {
        JSONObject account = accounts.optJSONObject(String.valueOf(params.get("userName")));
        if (account == null) {
            return refusal("No such user");
        }
        JSONArray received = new JSONArray(String.valueOf(params.get("reports")));
        JSONArray stored = reports.optJSONArray(account.optString("userName"));
        if (stored == null) {
            stored = new JSONArray();
            reports.put(account.optString("userName"), stored);
        }
        for (int i = 0; i < received.length(); i++) {
            stored.put(received.getString(i));
        }
        return new JSONObject().put("result", 1).put("count", received.length());
    }

    /** userName: reports, the user's uploaded reports in the order received. */
    private Object reportList(Map<String, String> params) throws Exception {
        JSONArray stored = reports.optJSONArray(String.valueOf(params.get("userName")));
        return new JSONObject().put("result", 1).put("reports", stored == null ? new JSONArray() : stored);
    }

    private static JSONObject person(JSONObject account) throws Exception {
        return new JSONObject().put("userName", account.optString("userName"))
                .put("realName", account.optString("realName"))
                .put("department", account.optString("department"));
    }

    private static void put(JSONObject map, String key, JSONObject value) {
        try {
            map.put(key, value);
        } catch (Exception e) {
            throw new IllegalStateException("bad app seed entry: " + value, e);
        }
    }
}
