/*
 * Sets up shared state that the other screens rely on, before laying out the start screen. That
 * state is the application context used by the VPN check, the version name sent with requests, and
 * three API addresses built from a stored or default base. It then wires the search and
 * my-comments buttons. On a fresh start with a VPN up, it opens the off-filter screen on top.
 */
package com.ixmerex.app.Acts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ixmerex.app.R;

import helpers.AppConfig;
import helpers.AppUtils;

/**
 * The start: opens the search and the user's comments, and shows the favourites page. With a VPN
 * up it opens the off-filter screen, since no request is sent then; a recreated start opens none.
 */
public class activity_main extends AppCompatActivity {
    /** The API's actions: baseUrl + action, FavoriteApiUrl + "new" / "del" / "list". */
    public static String baseUrl, FavoriteApiUrl;
    /** Set while the favourites page exists, so a screen that changes a favourite reloads it. */
    public static boolean RefreshFavorites;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before any isRequestBlocked call; until then that check reports no VPN.
        AppUtils.appContext = getApplicationContext();
        // Sent as "an" by the login request.
        AppConfig.appVersion = getString(R.string.version_sp2);
        // The API's address is a setting: "api_address" in MyPrefers, by default R.string.api_address.
        String api = getSharedPreferences("MyPrefers", MODE_PRIVATE).getString("api_address", getString(R.string.api_address));
        // The base is joined without a separator. For a base B, the login screen posts to B +
        // "api.php?action=login" and the favourites list to B + "fav.php?action=list", so B must
        // end where a file name can follow.
        baseUrl = api + "api.php?action=";
        FavoriteApiUrl = api + "fav.php?action=";
        AppConfig.offFilterUrl = api + "off.php";

        setContentView(R.layout.activity_main);

        findViewById(R.id.BtnSearch_Main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity_main.this, activity_search_film.class));
            }
        });
        findViewById(R.id.BtnMyComments_Main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent comments = new Intent(activity_main.this, activity_my_comments.class);
                // The title and action extras are what the comments screen receives; "my-comments"
                // is passed as the action.
                comments.putExtra("title", getString(R.string.MyComments));
                comments.putExtra("action", "my-comments");
                startActivity(comments);
            }
        });
        // savedInstanceState is null only on a fresh start, so a rotation or restore does not open
        // the off-filter screen again.
        if (savedInstanceState == null && AppUtils.isRequestBlocked()) {
            startActivity(new Intent(this, activity_off_filtershekan.class));
        }
    }
}
