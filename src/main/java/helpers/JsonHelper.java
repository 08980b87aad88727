/*
 * Copies the login and subscription flags from an API answer into AppConfig. optString falls back
 * to the current value when a key is absent, so an answer without them leaves both unchanged.
 */
package helpers;

import org.json.JSONObject;

public class JsonHelper {
    /** Copies the session state that an API answer carries into AppConfig. */
    public static void parseCommon(JSONObject answer) {
        AppConfig.loginStatus = answer.optString("state_login", AppConfig.loginStatus);
        AppConfig.subscriptionStatus = answer.optString("state_account", AppConfig.subscriptionStatus);
    }
}
