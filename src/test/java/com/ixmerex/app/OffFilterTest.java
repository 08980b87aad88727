package com.ixmerex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixmerex.app.Acts.activity_off_filtershekan;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class OffFilterTest extends AppTestBase {

    @Test
    public void gridFillsRefreshesLoadsMoreAndAsksToTurnTheVpnOff() throws Exception {
        startApp();
        ActivityController<activity_off_filtershekan> controller = opened(Robolectric.buildActivity(activity_off_filtershekan.class).setup());
        waitFor(() -> ((RecyclerView) view(controller.get(), R.id.Recycler_ActOff)).getAdapter().getItemCount() == 12);
        activity_off_filtershekan off = controller.get();
        RecyclerView grid = view(off, R.id.Recycler_ActOff);
        TextView idPey = view(off, R.id.TxtPeygity);
        String firstId = idPey.getText().toString();
        assertTrue(firstId, firstId.startsWith("کد پیگیری: "));

        pullToRefresh(view(off, R.id.Swipe_ActOff));
        waitFor(() -> !idPey.getText().toString().equals(firstId));
        assertEquals(12, grid.getAdapter().getItemCount());

        // the request has no page: load-more brings the same twelve anew, not twelve more
        String secondId = idPey.getText().toString();
        grid.scrollToPosition(11);
        waitFor(() -> !idPey.getText().toString().equals(secondId));
        assertEquals(12, grid.getAdapter().getItemCount());

        api.stop();
        SwipeRefreshLayout swipe = view(off, R.id.Swipe_ActOff);
        pullToRefresh(swipe);
        waitFor(() -> off.getString(R.string.ErrorMsg).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(swipe.isRefreshing());

        String turnOff = off.getString(R.string.Txt28);
        view(off, R.id.TxtTitleToolbar_ActOff).performClick();
        assertEquals(turnOff, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        view(off, R.id.RelBack_ActOff).performClick();
        assertEquals(turnOff, ShadowToast.getTextOfLatestToast());
        assertTrue(!off.isFinishing());
    }
}
