/*
 * Robolectric tests for Webview_activity: which URL each "key" extra loads, the WebView settings,
 * links opening inside the WebView with a progress bar, and the back key. Pages are opened either
 * from real MainActivity button clicks or from a direct intent. Ad timing is driven through
 * MainActivityTest's looper helpers, and its log helper checks the banner request.
 */
package infotech.square.com.digitizeindiapro;

import static infotech.square.com.digitizeindiapro.MainActivityTest.adLog;
import static infotech.square.com.digitizeindiapro.MainActivityTest.pressBack;
import static infotech.square.com.digitizeindiapro.MainActivityTest.runAdClock;
import static infotech.square.com.digitizeindiapro.MainActivityTest.runMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class Webview_activityTest {
    /**
     * Base URL; each page key adds a path to it, and no key loads it bare.
     */
    static final String SITE = "https://digitizeindia.gov.in";

    static Webview_activity open(Intent intent) {
        return Robolectric.buildActivity(Webview_activity.class, intent).setup().get();
    }

    static Intent pageIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), Webview_activity.class);
    }

    /**
     * With noCache true, the cache mode must be exactly LOAD_NO_CACHE; with false, any other mode
     * passes.
     */
    static void assertLoaded(Webview_activity page, String url, boolean noCache) {
        WebView webView = page.findViewById(R.id.webview1);
        WebSettings settings = webView.getSettings();
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.supportZoom());
        assertTrue(settings.getBuiltInZoomControls());
        assertEquals(noCache, settings.getCacheMode() == WebSettings.LOAD_NO_CACHE);
    }

    @Test
    public void menuButtonsOpenTheirPagesAndOnlySignInSkipsTheCache() {
        // Built by hand because @Before runs only for MainActivityTest's own tests.
        MainActivityTest menu = new MainActivityTest();
        menu.startAsTheLauncherDoes();
        String[] pages = {"/how-it-works", "/signin", "/signup", "/about-dip"};
        for (int i = 0; i < pages.length; i++) {
            Webview_activity page = open(menu.clicked(MainActivityTest.PAGE_BUTTONS[i]));
            // Index 1 is sign in, the only page of the four expected to skip the cache.
            assertLoaded(page, SITE + pages[i], i == 1);
        }
    }

    @Test
    public void missingKeyOpensTheHomePageWithNoCacheAndTheBannerRequestsAnAd() {
        // No key at all loads the bare site with caching off.
        assertLoaded(open(pageIntent()), SITE, true);
        assertTrue(adLog().contains("banner ad requested"));
    }

    @Test
    public void unknownKeyLeavesThePageEmpty() {
        // Key 7 is outside the 2 to 5 range the menu sends, so no URL is loaded and the last
        // loaded URL stays null.
        WebView webView = open(pageIntent().putExtra("key", 7)).findViewById(R.id.webview1);
        assertNull(shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void linkClicksStayInTheWebViewWithTheProgressBarShownUntilThePageFinishes() {
        Webview_activity page = open(pageIntent().putExtra("key", 2));
        WebView webView = page.findViewById(R.id.webview1);
        ShadowWebView web = shadowOf(webView);
        View progressBar = page.findViewById(R.id.progressBar);
        // Completes the first load so the progress bar checks below reflect only the link loads.
        web.performSuccessfulPageLoadClientCallbacks();
        for (String link : new String[] {SITE + "/faq", SITE + "/signin"}) {
            // True means the WebView handles the link itself and loads it in place rather than
            // handing it to another app.
            assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, link));
            assertEquals(link, web.getLastLoadedUrl());
            assertEquals(View.VISIBLE, progressBar.getVisibility());
            // The page-finished callback runs from the main looper and hides the bar.
            runMainLooper();
            assertEquals(View.GONE, progressBar.getVisibility());
        }
    }

    @Test
    public void backStepsThroughThePageHistoryThenClosesWithNoAdLoaded() {
        Webview_activity page = open(pageIntent().putExtra("key", 2));
        WebView webView = page.findViewById(R.id.webview1);
        // Two entries: the first back moves from /faq to /how-it-works, leaving no history, so the
        // second back closes the activity.
        shadowOf(webView).pushEntryToHistory(SITE + "/how-it-works");
        shadowOf(webView).pushEntryToHistory(SITE + "/faq");
        pressBack(page);
        assertFalse(page.isFinishing());
        assertFalse(webView.canGoBack());
        pressBack(page);
        assertTrue(page.isFinishing());
    }

    @Test
    public void backWithALoadedAdShowsItThenBringsTheMenuBack() {
        Webview_activity page = open(pageIntent().putExtra("key", 2));
        // Loads the interstitial so the back press shows it.
        runAdClock();
        pressBack(page);
        // While the ad is showing, nothing has started yet.
        assertNull(shadowOf(page).getNextStartedActivity());
        runMainLooper();
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP returns to the existing menu by clearing activities above it
        // instead of stacking a new one.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
