/*
 * Tests MainActivity under Robolectric by driving its WebView and support action bar and reading
 * back what the shadow WebView recorded, such as the last loaded URL and the goBack count. Each
 * test starts from a freshly set-up activity. Helpers stand in for the web engine by feeding
 * progress to the activity's chrome client. A 100% report is the trigger the tests rely on for the
 * activity to finish a page: the progress bar hides, the four-region list appears, and the region
 * selected follows the loaded page's site.
 */
package com.cytavex.prestigioplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The first page after setup; checkItem maps any page on this host to index 0 with this URL as
     * home.
     */
    private static final String LANDING = "http://promo.vendor.example/landing2.php";
    /**
     * Third entry of HOMES, so a page under it should leave index 2 selected.
     */
    private static final String RU = "http://www.storefront-ru.example/";
    /** Each region's home, in the dropdown's order. */
    private static final String[] HOMES = {"http://www.storefront-com.example/",
            "http://www.storefront-couk.example/", RU, "http://www.storefront-by.example/"};

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;
    private ShadowWebView web;

    @Before
    public void start() {
        // setup() runs create, start and resume, so LANDING has already been requested before any
        // test body runs.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = (WebView) activity.findViewById(R.id.webView1);
        web = shadowOf(webView);
    }

    /** Plays the web engine: reports the page's progress to the activity's own client. */
    private void report(int percent) {
        web.getWebChromeClient().onProgressChanged(webView, percent);
    }

    /**
     * loadUrl alone only records the URL; the following 100% report makes the activity re-check
     * the page, e.g. load(RU + "catalog") leaves index 2 selected.
     */
    private void load(String url) {
        webView.loadUrl(url);
        report(100);
    }

    /**
     * Two entries give the shadow WebView a previous page for a back step to reach.
     */
    private void twoPagesInHistory() {
        web.pushEntryToHistory(RU);
        web.pushEntryToHistory(RU + "catalog");
    }

    private ProgressBar progress() {
        return (ProgressBar) activity.findViewById(R.id.ProgressBar);
    }

    @Test
    public void startOpensTheLandingPageWithTheProgressBar() {
        assertEquals(LANDING, web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, progress().getVisibility());
    }

    @Test
    public void progressShowsUntilTheDropdownSelectsThePagesSite() {
        // A mid-load report of 40 shows as the bar's progress while it stays visible.
        report(40);
        assertEquals(40, progress().getProgress());
        assertEquals(View.VISIBLE, progress().getVisibility());

        // Building the list at 100% must not itself load a page, so LANDING is still the last URL
        // afterwards.
        report(100);
        ActionBar bar = activity.getSupportActionBar();
        assertEquals(View.GONE, progress().getVisibility());
        assertEquals(ActionBar.NAVIGATION_MODE_LIST, bar.getNavigationMode());
        assertEquals(4, bar.getNavigationItemCount());
        assertEquals(LANDING, web.getLastLoadedUrl());

        load(RU + "catalog");
        assertEquals(2, bar.getSelectedNavigationIndex());
        assertEquals(RU + "catalog", web.getLastLoadedUrl());
    }

    @Test
    public void pickingARegionLoadsItsHome() {
        report(100);
        // Counting down from 3 makes every pick differ from the current selection (index 0 on the
        // landing page), because re-picking the shown region loads nothing.
        for (int position = 3; position >= 0; position--) {
            activity.getSupportActionBar().setSelectedNavigationItem(position);
            assertEquals(HOMES[position], web.getLastLoadedUrl());
        }
    }

    @Test
    public void pickingTheRegionShownLoadsNothing() {
        load(RU + "catalog");
        // Calls the listener directly with the index already selected for the RU page.
        activity.onNavigationItemSelected(2, 2);
        assertEquals(RU + "catalog", web.getLastLoadedUrl());
    }

    @Test
    public void cartOpensTheSitesCart() {
        load(RU + "catalog");
        // On the RU site the cart is its home plus "cart", while on HOMES[1] it is home plus
        // "checkout/cart".
        shadowOf(activity).clickMenuItem(R.id.cart);
        assertEquals(RU + "cart", web.getLastLoadedUrl());

        activity.getSupportActionBar().setSelectedNavigationItem(1);
        // The report after picking re-derives the selection from the newly loaded HOMES[1], which
        // must keep it at 1 for the cart to use that site.
        report(100);
        assertEquals(1, activity.getSupportActionBar().getSelectedNavigationIndex());
        shadowOf(activity).clickMenuItem(R.id.cart);
        assertEquals(HOMES[1] + "checkout/cart", web.getLastLoadedUrl());
    }

    @Test
    public void backMenuStepsBack() {
        twoPagesInHistory();
        shadowOf(activity).clickMenuItem(R.id.back);
        assertEquals(1, web.getGoBackInvocations());
    }

    @Test
    public void homeButtonOpensTheSitesRoot() {
        load(RU + "catalog");
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(RU, web.getLastLoadedUrl());
    }

    private void pressBack() {
        // Sends both halves of a key press, as a real key does.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backKeyStepsBackThenCloses() {
        twoPagesInHistory();
        pressBack();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // The second press finds no page to return to, so goBack stays at one call and the
        // activity finishes instead.
        pressBack();
        assertEquals(1, web.getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedStateHoldsTheSelectedRegion() {
        load(RU + "catalog");
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // The RU page's index 2 is stored under this key.
        assertEquals(2, state.getInt("selected_navigation_item"));
    }

    @Test
    public void placeholderFragmentCarriesItsSectionAndShowsItsLayout() {
        // newInstance keeps the section number in the fragment's arguments; commitNow attaches it
        // at once, so its view exists before the assertion.
        MainActivity.PlaceholderFragment fragment = MainActivity.PlaceholderFragment.newInstance(3);
        assertEquals(3, fragment.getArguments().getInt("section_number"));
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        assertNotNull(fragment.getView());
    }

    @Test
    public void checkItemFindsTheSiteAndItsRoot() {
        // No progress report here: checkItem works from the current URL alone, returning the
        // region index and setting homeUrl.
        webView.loadUrl("http://promo.vendor.example/offer");
        assertEquals(0, (int) activity.checkItem());
        assertEquals(LANDING, activity.homeUrl);

        for (int position = 0; position < HOMES.length; position++) {
            // For example HOMES[2] + "item?id=7" must give index 2 and homeUrl HOMES[2].
            webView.loadUrl(HOMES[position] + "item?id=7");
            assertEquals(position, (int) activity.checkItem());
            assertEquals(HOMES[position], activity.homeUrl);
        }
    }
}
