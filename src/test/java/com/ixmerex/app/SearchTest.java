package com.ixmerex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmerex.app.Acts.activity_search_film;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTestBase {

    static activity_search_film openSearch() {
        startApp();
        return open(activity_search_film.class, new Intent());
    }

    static String history() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SearchHistory", Context.MODE_PRIVATE).getString("itemsList", null);
    }

    @Test
    public void typedTitleFillsTheGridPageByPageAndRefreshReloads() throws Exception {
        activity_search_film search = openSearch();
        RecyclerView grid = view(search, R.id.Recycler_ActSerachFilm);
        EditText field = view(search, R.id.EditTxtSearch_ActSearchFilm);
        field.setText("ر");
        view(search, R.id.LinBtnSearch_ActSearchFilm).performClick();
        // seven titles hold the letter: a page of four, then the rest once the grid's end shows
        waitFor(() -> rows(grid) == 4);
        waitFor(() -> rows(grid) == 7);

        pullToRefresh(view(search, R.id.Swipe_ActSearch));
        assertEquals(0, rows(grid));
        waitFor(() -> rows(grid) == 7);

        field.setText("ناموجود");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> view(search, R.id.TxtNotFound_ActSearch).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(grid));
        assertEquals("ر**ناموجود", history());
    }

    @Test
    public void emptyFieldAsksForATitleAndClearEmptiesTheField() {
        activity_search_film search = openSearch();
        view(search, R.id.LinBtnSearch_ActSearchFilm).performClick();
        assertEquals("عنوان فیلم را وارد کنید", ShadowToast.getTextOfLatestToast());
        EditText field = view(search, R.id.EditTxtSearch_ActSearchFilm);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("لطفا متنی جهت جستجو وارد نمایید", ShadowToast.getTextOfLatestToast());
        assertEquals(null, history());

        View clear = view(search, R.id.LinBtnClearSearch_ActSearchFilm);
        assertEquals(View.GONE, clear.getVisibility());
        field.setText("شب");
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
    }

    @Test
    public void lastSearchesListNewestFirstSearchAgainAndDelete() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("SearchHistory", Context.MODE_PRIVATE).edit()
                .putString("itemsList", "جدایی**شب").commit();
        activity_search_film search = openSearch();
        view(search, R.id.TxtLastSearch_ActSearch).performClick();
        ListView list = view(search, R.id.ListV_ASF);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("شب", list.getAdapter().getItem(0));
        assertEquals("جدایی", list.getAdapter().getItem(1));

        list.performItemClick(null, 1, 1);
        RecyclerView grid = view(search, R.id.Recycler_ActSerachFilm);
        waitFor(() -> rows(grid) == 1);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("جدایی**شب**جدایی", history());

        activity_search_film again = open(activity_search_film.class, new Intent());
        view(again, R.id.TxtDelLastSearch_ActSearch).performClick();
        assertEquals(again.getString(R.string.Txt340), ShadowToast.getTextOfLatestToast());
        assertEquals(null, history());
        view(again, R.id.TxtDelLastSearch_ActSearch).performClick();
        assertEquals(again.getString(R.string.Txt341), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        view(again, R.id.TxtLastSearch_ActSearch).performClick();
        assertEquals(again.getString(R.string.Txt341), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyKeepsAtMostItsLimitDroppingTheOldest() throws Exception {
        String[] hundred = new String[100];
        for (int i = 0; i < 100; i++) hundred[i] = "q" + i;
        RuntimeEnvironment.getApplication().getSharedPreferences("SearchHistory", Context.MODE_PRIVATE).edit()
                .putString("itemsList", TextUtils.join("**", hundred)).commit();
        activity_search_film search = openSearch();
        ((EditText) view(search, R.id.EditTxtSearch_ActSearchFilm)).setText("شب روشن");
        view(search, R.id.LinBtnSearch_ActSearchFilm).performClick();
        String[] kept = history().split("\\*\\*");
        assertEquals(100, kept.length);
        assertEquals("q1", kept[0]);
        assertEquals("شب روشن", kept[99]);
    }

    @Test
    public void searchKeySearchesAtOnceAndAFailureShowsThePopupOnce() throws Exception {
        startApp();
        int port = api.stop();
        activity_search_film search = open(activity_search_film.class, new Intent().putExtra("SearchKey", "جدایی"));
        waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        PopupWindow popup = latestPopup();
        popup.getContentView().findViewById(R.id.PopupShowDisConnect_BtnNo).performClick();
        assertFalse(popup.isShowing());
        pullToRefresh(view(search, R.id.Swipe_ActSearch));
        waitFor(() -> !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) view(search, R.id.Swipe_ActSearch)).isRefreshing());
        assertTrue(popup == latestPopup());

        activity_search_film retry = open(activity_search_film.class, new Intent().putExtra("SearchKey", "جدایی"));
        waitFor(() -> latestPopup() != popup && latestPopup().isShowing());
        api.start(port);
        latestPopup().getContentView().findViewById(R.id.PopupShowDisConnect_BtnOk).performClick();
        RecyclerView grid = view(retry, R.id.Recycler_ActSerachFilm);
        waitFor(() -> rows(grid) == 1);
        assertEquals(null, history());
    }
}
