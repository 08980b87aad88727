package com.ixmerex.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmerex.app.Acts.activity_main;
import com.ixmerex.app.Acts.activity_my_comments;
import com.ixmerex.app.Acts.activity_off_filtershekan;
import com.ixmerex.app.Acts.activity_search_film;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;


public class StartTest extends AppTestBase {

    @Test
    public void startOpensSearchCommentsAndShowsFavourites() throws Exception {
        signIn("ali", "1234");
        activity_main main = startApp().get();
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
    public void vpnOpensTheOffFilterScreen() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), vpn);
        activity_main main = startApp().get();
        assertEquals(activity_off_filtershekan.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}
