package com.ixmerex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmerex.app.Acts.activity_login;
import com.ixmerex.app.Acts.activity_main;
import com.ixmerex.app.Acts.activity_my_comments;
import com.ixmerex.app.Acts.activity_off_filtershekan;
import com.ixmerex.app.Acts.activity_search_film;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;


public class StartTest extends AppTestBase {

    @Test
    public void startOpensSearchCommentsAndShowsFavourites() throws Exception {
        ActivityController<activity_main> start = startApp();
        RecyclerView signedOut = view(start.get(), R.id.FragFavorites_Main);
        submit(open(activity_login.class, new Intent()), "ali", "1234");
        waitFor(() -> signedOut.getAdapter().getItemCount() == 1);
        activity_main main = start.recreate().get();
        RecyclerView favourites = view(main, R.id.FragFavorites_Main);
        waitFor(() -> favourites.getAdapter().getItemCount() == 1);
        view(main, R.id.BtnSearch_Main).performClick();
        assertEquals(activity_search_film.class.getName(), nextStarted(main).getComponent().getClassName());
        view(main, R.id.BtnMyComments_Main).performClick();
        Intent comments = nextStarted(main);
        assertEquals(activity_my_comments.class.getName(), comments.getComponent().getClassName());
        assertEquals("my-comments", comments.getStringExtra("action"));
    }

    @Test
    public void vpnOpensTheOffFilterScreenOnceThoughTheStartIsRecreated() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), vpn);
        ActivityController<activity_main> start = startApp();
        Intent offFilter = nextStarted(start.get());
        assertEquals(activity_off_filtershekan.class.getName(), offFilter.getComponent().getClassName());
        open(activity_off_filtershekan.class, offFilter); // turns night mode on, which recreates the start
        start.recreate();
        assertNull(nextStarted(start.get()));
    }
}
