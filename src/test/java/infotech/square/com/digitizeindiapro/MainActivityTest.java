/*
 * Robolectric tests that start MainActivity through the package's launch intent and check its menu
 * buttons, the intents they start, its ad requests and the back key. Each test gets a fresh
 * activity from startAsTheLauncherDoes. The interstitial used here turns loaded one second after
 * each request and, when shown, posts its close callback to the main looper, so the tests drive
 * ads by idling that looper with runAdClock and runMainLooper. The helpers are static or
 * package-visible so Webview_activityTest can reuse them.
 */
package infotech.square.com.digitizeindiapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Order matters: index i is expected to open page key i + 2, so sign in at index 1 expects key
     * 3.
     */
    static final int[] PAGE_BUTTONS = {R.id.btn_how_it_work, R.id.btn_sign_in, R.id.btn_sign_up, R.id.btn_about_dip};
    Intent launch;
    MainActivity menu;

    @Before
    public void startAsTheLauncherDoes() {
        Context app = RuntimeEnvironment.getApplication();
        // Resolving the launcher entry, instead of naming MainActivity, also checks that the
        // manifest sends the launcher to it, which the first test asserts.
        launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        menu = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** Lets the clock run until the interstitial requested last has loaded. */
    static void runAdClock() {
        // idleFor runs every task due within one second, which covers the 1000 ms delay before the
        // interstitial marks itself loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs what the main looper has now: a shown interstitial closes, a page load finishes. */
    static void runMainLooper() {
        // idle runs only tasks due now, so a pending delayed ad load stays pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends both key-down and key-up, the pair a real back press produces.
     */
    static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    static List<String> adLog() {
        // Keeps only messages under the "Ads" tag, in log order, so callers can compare an exact
        // list.
        return ShadowLog.getLogsForTag("Ads").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /**
     * Returns null when the click started no activity, as happens while a loaded ad is shown
     * first.
     */
    Intent clicked(int button) {
        menu.findViewById(button).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    /**
     * The -1 default makes a missing "key" extra fail against any expected key.
     */
    static void assertPage(int key, Intent intent) {
        assertEquals(Webview_activity.class.getName(), intent.getComponent().getClassName());
        assertEquals(key, intent.getIntExtra("key", -1));
    }

    @Test
    public void startShowsTheMenuAndRequestsTheAds() {
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        int[] buttons = {R.id.btn_how_it_work, R.id.btn_sign_in, R.id.btn_sign_up, R.id.btn_about_dip,
                R.id.btn_rate_app, R.id.btn_more_app, R.id.btn_share};
        String[] labels = {"How it works", "Sign in", "Sign up", "About", "Rate app", "More apps", "Share"};
        for (int i = 0; i < buttons.length; i++) {
            Button button = menu.findViewById(buttons[i]);
            assertTrue(button.isShown());
            assertEquals(labels[i], button.getText().toString());
        }
        assertTrue(menu.findViewById(R.id.adView) instanceof AdView);
        // Exact list: the interstitial is requested before the banner, and each only once.
        assertEquals(List.of("interstitial ad requested for " + menu.getString(R.string.fullscreen),
                "banner ad requested"), adLog());
        // Still false here because the load completes only after the one-second delay.
        assertFalse(menu.interstitialAd.isLoaded());
        runAdClock();
        assertTrue(menu.interstitialAd.isLoaded());
    }

    @Test
    public void pageButtonsOpenTheirPageAtOnceWithNoAdLoaded() {
        for (int i = 0; i < PAGE_BUTTONS.length; i++) {
            // With no ad loaded, each click starts its page at once: index 0 gives key 2, up to
            // index 3 giving key 5.
            assertPage(i + 2, clicked(PAGE_BUTTONS[i]));
        }
    }

    @Test
    public void pageButtonsShowALoadedAdThenOpenTheirPageAndRequestANewAd() {
        runAdClock();
        for (int i = 0; i < PAGE_BUTTONS.length; i++) {
            // A loaded ad is shown instead, so nothing starts until its close callback runs on the
            // looper.
            assertNull(clicked(PAGE_BUTTONS[i]));
            runMainLooper();
            assertPage(i + 2, shadowOf(menu).getNextStartedActivity());
            // show used the ad up, and the fresh request needs another second to load.
            assertFalse(menu.interstitialAd.isLoaded());
            runAdClock();
            assertTrue(menu.interstitialAd.isLoaded());
        }
    }

    @Test
    public void rateAndMoreAppsViewTheMarket() {
        Intent rate = clicked(R.id.btn_rate_app);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=infotech.square.com.digitizeindiapro", rate.getDataString());
        Intent more = clicked(R.id.btn_more_app);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("market://search?q=pub:sample+publisher", more.getDataString());
    }

    @Test
    public void shareOffersThePlayLinkAndTheApk() {
        Intent chooser = clicked(R.id.btn_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share app via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("http://play.google.com/store/apps/details?id=infotech.square.com.digitizeindiapro",
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(new File(menu.getApplicationInfo().sourceDir)),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backFinishesAtOnceWithNoAdAndAfterALoadedAdCloses() {
        pressBack(menu);
        assertTrue(menu.isFinishing());

        // A new activity is needed because the first one is already finishing.
        startAsTheLauncherDoes();
        runAdClock();
        pressBack(menu);
        // The ad is showing, so finishing waits for its close callback.
        assertFalse(menu.isFinishing());
        runMainLooper();
        assertTrue(menu.isFinishing());
    }
}
