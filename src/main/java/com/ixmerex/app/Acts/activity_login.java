/*
 * Posts a user name and password, together with the app's version and language, to the API's login
 * action. On a "T" answer it stores the account's name, token and display name in AppConfig and
 * copies the common session flags. It then refreshes the favourites page if one exists, may reopen
 * a film's details, and closes. A refused login or a network error shows a message and leaves the
 * screen open; an unreadable answer is only logged.
 */
package com.ixmerex.app.Acts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.ixmerex.app.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import helpers.AppConfig;
import helpers.AppUtils;
import helpers.JsonHelper;
import fragments.FavoritesPage;

/**
 * Signs the user in. Opened from a film's screens with its extras ("refrens" "ActDetialsVideo"), it
 * reopens that film's details with them, so a comment draft comes back.
 */
public class activity_login extends AppCompatActivity {
    private EditText userInput, passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userInput = findViewById(R.id.EditTxtUser_ActLogin);
        passwordInput = findViewById(R.id.EditTxtPass_ActLogin);

        findViewById(R.id.BtnLogin_ActLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the user name is trimmed; the password is sent exactly as typed, spaces
                // included.
                String user = userInput.getText().toString().trim();
                String password = passwordInput.getText().toString();
                if (user.equals("") || password.equals("")) {
                    Toast.makeText(activity_login.this, getString(R.string.LoginEmpty), Toast.LENGTH_LONG).show();
                } else if (!AppUtils.isRequestBlocked()) {
                    login(user, password);
                }
            }
        });
    }

    private void login(final String user, final String password) {
        StringRequest request = new StringRequest(Request.Method.POST, activity_main.baseUrl + "login", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // ISO-8859-1 turns each character of the decoded response back into its one
                    // original byte. Reading those bytes again as UTF-8 recovers non-Latin text in
                    // the answer.
                    JSONObject answer = new JSONObject(new String(response.getBytes("ISO-8859-1"), "UTF-8"));
                    // Any value but "T" counts as refused, and the server's own "msg" is shown.
                    if (!answer.getString("state_all").equals("T")) {
                        AppUtils.showMessage(activity_login.this, userInput, answer.getString("msg"));
                        return;
                    }
                    // The account comes as a JSON array encoded inside the string field "all", and
                    // only its first element is read. A missing key throws into the catch below,
                    // which only logs it and keeps the screen open.
                    JSONObject account = new JSONArray(answer.getString("all")).getJSONObject(0);
                    AppConfig.userName = account.getString("user_name");
                    AppConfig.token = account.getString("token");
                    AppConfig.nameUser = account.getString("name_user");
                    // Reads the login and subscription flags from the same answer, after the
                    // account fields are set.
                    JsonHelper.parseCommon(answer);
                    // RefreshFavorites is true only while FavoritesPage's view exists. Only then
                    // is that list cleared and fetched again with the new token.
                    if (activity_main.RefreshFavorites) {
                        FavoritesPage.reset();
                        FavoritesPage.reload(activity_login.this);
                    }
                    Bundle extras = getIntent().getExtras();
                    // Putting the constant first makes a missing "refrens" extra compare as false
                    // instead of throwing. All extras are handed on, so the details screen gets
                    // back everything its caller put in.
                    if (extras != null && "ActDetialsVideo".equals(extras.getString("refrens"))) {
                        Intent details = new Intent(activity_login.this, activity_detials_video.class);
                        details.putExtras(extras);
                        startActivity(details);
                    }
                    // Runs on every successful login and returns to the screen below, unless
                    // details were just started on top.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(activity_login.this, getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_name", user);
                params.put("password", password);
                // "an" and "langueg" are the API's parameter names. appVersion is empty unless
                // activity_main has run in this process.
                params.put("an", AppConfig.appVersion);
                params.put("langueg", AppConfig.language);
                return params;
            }
        };
        // Caching is off, so a repeated login always reaches the server. A new request queue is
        // created on each call.
        request.setShouldCache(false);
        Volley.newRequestQueue(this).add(request);
    }
}
