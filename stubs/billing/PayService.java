// Stand-in for the bank's payment SDK that the web bridge's ccbMorePay hands its order to; no
// registry serves it. A plain billing stand-in: there is no payment behind it, every order answers
// unpaid.
package billing;

import org.json.JSONObject;

public class PayService {

    /** The payment's result, or null when the order is not paid. */
    public static JSONObject pay(String order) {
        return null;
    }
}
