/*
 * Prints the first screen so it can be read without a device. It makes the same 100% progress call
 * the tests use, then walks the action bar's children and prints each region in the dropdown,
 * marking the selected one, and each menu title.
 */
package com.cytavex.prestigioplaza;

import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.ActionMenuView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in its host here, Robolectric: builds MainActivity as the launcher does,
 * plays the web engine's part for the first page (reports it 100% loaded) and prints what
 * the screen then holds. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // setup() brings the activity to resumed, so the first page has been requested.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webView1);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);

        System.out.println("Page: " + webView.getUrl());
        // The appcompat bar is searched child by child, since the region dropdown and the menu
        // view have no ids of their own here.
        ViewGroup actionBar = (ViewGroup) activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        for (int i = 0; i < actionBar.getChildCount(); i++) {
            View child = actionBar.getChildAt(i);
            // The Spinner is the list-navigation dropdown that appears once the page reports 100%.
            if (child instanceof Spinner) {
                Spinner regions = (Spinner) child;
                for (int r = 0; r < regions.getCount(); r++) {
                    String selected = r == regions.getSelectedItemPosition() ? " (selected)" : "";
                    System.out.println("Region: " + regions.getItemAtPosition(r) + selected);
                }
            } else if (child instanceof ActionMenuView) {
                Menu menu = ((ActionMenuView) child).getMenu();
                for (int m = 0; m < menu.size(); m++) {
                    System.out.println("Menu: " + menu.getItem(m).getTitle());
                }
            }
        }
    }
}
