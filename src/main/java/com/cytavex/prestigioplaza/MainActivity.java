/*
 * Hosts a WebView that browses a storefront site, with an action-bar dropdown of four regional
 * sections kept in step with whichever site is loaded. onCreate sets up the bar and the WebView
 * and loads homeUrl. Each time a page finishes loading, the chrome client hides the progress bar,
 * counts the page and shows the dropdown, then calls checkItem and setItem so the selection
 * matches the current URL. checkItem also resets homeUrl to the current region's root, which the
 * cart, home and dropdown handlers use as their base. countPages is shared by the load callback
 * and onNavigationItemSelected to decide whether a selection should navigate.
 */
package com.cytavex.prestigioplaza;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends ActionBarActivity
        implements ActionBar.OnNavigationListener {

    /**
     * The serialization (saved instance state) Bundle key representing the
     * current dropdown position.
     */
    private static final String STATE_SELECTED_NAVIGATION_ITEM = "selected_navigation_item";
    WebView mWebView;
    /**
     * Base URL for navigation; checkItem replaces it with the matched regional root after each
     * completed load.
     */
    String homeUrl = "http://promo.vendor.example/landing2.php";
    /**
     * Counts completed page loads plus dropdown callbacks; onNavigationItemSelected checks it to
     * decide whether a selection loads anything.
     */
    Integer countPages = 0;
    Button Cart;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Set up the action bar to show a dropdown list.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8e0a27")));
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

        // Standard mode keeps the dropdown hidden at start; the load callback switches to list
        // mode only once a page has fully loaded.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setTitle("Storefront");
        actionBar.setHomeButtonEnabled(true);

        // Entry order must match the indices checkItem returns and the cases in
        // onNavigationItemSelected: 0 worldwide, 1 UK, 2 Russia, 3 Belarus.
        actionBar.setListNavigationCallbacks(
                // Specify a SpinnerAdapter to populate the dropdown list.
                new ArrayAdapter<String>(
                        actionBar.getThemedContext(),
                        android.R.layout.simple_list_item_1,
                        android.R.id.text1,
                        new String[]{
                                getString(R.string.worldwide_section),
                                getString(R.string.uk_section),
                                getString(R.string.russia_section),
                                getString(R.string.belarus_section),
                        }),
                this);


        actionBar.setDisplayShowTitleEnabled(false);

        mWebView = (WebView) findViewById(R.id.webView1);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        mWebView.loadUrl(homeUrl);
        final ProgressBar progress = (ProgressBar) findViewById(R.id.ProgressBar);

        // A plain WebViewClient keeps followed links inside this WebView instead of passing them
        // to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progress.setProgress(newProgress);
                // Progress 100 marks a finished load, the point at which the current URL is final
                // enough to choose the matching dropdown entry.
                if (newProgress == 100) {
                    progress.setVisibility(View.GONE);
                    countPages++;

                    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
                    actionBar.setTitle("");

                    // checkItem must run before setItem because it both updates homeUrl and yields
                    // the index to select.
                    setItem(checkItem());
                    actionBar.setDisplayShowTitleEnabled(true);

                    Log.i("myLogs", "Loaded page 100%, countPages = " + countPages);
                } else progress.setVisibility(View.VISIBLE);
            }


        });


        // Starts pages at 100 percent scale rather than letting the wide viewport choose the
        // initial zoom.
        mWebView.setInitialScale(100);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the dropdown position under the key above so it is written to the saved state.
        outState.putInt(STATE_SELECTED_NAVIGATION_ITEM,
                getSupportActionBar().getSelectedNavigationIndex());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.i("myLogs", "onCreateOptionsMenu method");
        getMenuInflater().inflate(R.menu.main, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i("myLogs", "onOptionsItemSelected start");
        int id = item.getItemId();
        // The UK site's cart sits under a different path from the other regions, so the suffix
        // depends on which root homeUrl holds.
        if (id == R.id.cart) {
            if (homeUrl.equals("http://www.storefront-couk.example/")) {
                mWebView.loadUrl(homeUrl + "checkout/cart");
            } else {
                mWebView.loadUrl(homeUrl + "cart");
            }
        } else if (id == R.id.back) {
            mWebView.goBack();
        } else if (id == android.R.id.home) {
            mWebView.loadUrl(homeUrl);
        } else {
            Log.i("myLogs", "onOptionsItemSelected end");
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * The pattern takes the leading scheme-and-host part of the current URL up to the slash after
     * one of the four regional hosts. When it matches, that prefix becomes homeUrl. Otherwise
     * homeUrl keeps its previous value. The result is then mapped to a dropdown index. For
     * example, a cart page on the UK site leaves homeUrl as the UK root and returns 1, while an
     * unrecognised site with no earlier match returns 0.
     */
    public Integer checkItem() {
        String currentUrl = mWebView.getUrl();
        Log.i("myLogs", "currentUrl = " + currentUrl);

        Pattern pattern = Pattern.compile("^http:.+storefront-(com|couk|ru|by).example/");
        Matcher matcher = pattern.matcher(currentUrl);
        if (matcher.find()) {
            homeUrl = matcher.group();
            Log.i("myLogs", "homeUrl = " + homeUrl);
        }
        if (homeUrl.equals("http://www.storefront-com.example/")){
            Log.i("myLogs", "checkItem return 0");
            return 0;
        }
        else if (homeUrl.equals("http://www.storefront-couk.example/")){
            Log.i("myLogs", "checkItem return 1");
            return 1;
            }
        else if (homeUrl.equals("http://www.storefront-ru.example/")){
            Log.i("myLogs", "checkItem return 2");
            return 2;
        }
        else if (homeUrl.equals("http://www.storefront-by.example/")){
            Log.i("myLogs", "checkItem return 3");
            return 3;
        }
        else Log.i("myLogs", "checkItem else return 0");
            return 0;

    }

    /**
     * Selecting by index may cause the action bar to call onNavigationItemSelected, which is why
     * that method consults countPages.
     */
    public void setItem(Integer numberItem) {
        Log.i("myLogs", "SetItem " + numberItem);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setSelectedNavigationItem(numberItem);

    }

    @Override
    public boolean onNavigationItemSelected(int position, long id) {
        Log.i("myLogs", "onNavigationItemSelected start");

        // A selection arriving while countPages is exactly 1 only advances the counter. After the
        // first load finishes the count becomes 1, so the next callback loads nothing and raises
        // it to 2. From then on, a selection loads the chosen region's root unless homeUrl already
        // points there.
        if (countPages != 1) {
            switch (position) {
                case 0:
                    // Comparing against homeUrl avoids reloading the site that is already shown
                    // when setItem reselects its entry.
                    if (!homeUrl.equals("http://www.storefront-com.example/")) {
                        mWebView.loadUrl("http://www.storefront-com.example/");
                        Log.i("myLogs", homeUrl);

                    }
                    Log.i("myLogs", "case 0");
                    break;
                case 1:
                    if (!homeUrl.equals("http://www.storefront-couk.example/")) {
                        mWebView.loadUrl("http://www.storefront-couk.example/");
                        Log.i("myLogs", homeUrl);

                    }
                    Log.i("myLogs", "case 1");
                    break;
                case 2:
                    if (!homeUrl.equals("http://www.storefront-ru.example/")) {
                        mWebView.loadUrl("http://www.storefront-ru.example/");
                        Log.i("myLogs", homeUrl);

                    }
                    Log.i("myLogs", "case 2");
                    break;
                case 3:
                    if (!homeUrl.equals("http://www.storefront-by.example/")) {
                        mWebView.loadUrl("http://www.storefront-by.example/");
                        Log.i("myLogs", homeUrl);

                    }
                    Log.i("myLogs", "case 3");
                    break;
                default:
            }



    }
        // Every callback raises the count, whether or not it loaded a page.
        countPages++;
        Log.i("myLogs", "onNavigationItemSelected end");
    return true;
}

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        public PlaceholderFragment() {
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // The container supplies layout parameters only; passing false leaves attaching the
            // view to the fragment manager.
            View rootView = inflater.inflate(R.layout.fragment_main, container, false);
            return rootView;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("myLogs", "onKeyDown start");
        // Back key steps back through the web history while there is any
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
