/*
 * Shows one page of a site in a WebView, chosen by the int "key" extra, and keeps link clicks
 * inside that view with a progress bar during loads. loadad sets up an interstitial whose close
 * listener returns to MainActivity when id is 1 and then requests a new ad. onKeyDown writes id=1
 * before choosing between showing the ad, stepping back in the page history or default key
 * handling.
 */
package infotech.square.com.digitizeindiapro;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Webview_activity extends AppCompatActivity {
    WebView wb;
    ProgressBar progressBar;
    /**
     * 1 means a key press is waiting on the ad; onAdClosed ignores any other value.
     */
    int id;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_activity);
        loadad();
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        wb = findViewById(R.id.webview1);
        progressBar = findViewById(R.id.progressBar);
        // Set before any load so the first page's links and progress handling already go through
        // myWebClient.
        wb.setWebViewClient(new myWebClient());
        wb.setBackgroundColor(Color.TRANSPARENT);
        // Uses a hardware layer from API 19 up and a software layer below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            wb.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            wb.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        wb.getSettings().setBuiltInZoomControls(true);
         // A missing extra gives 0, which loads the home page with caching off. Keys 2 to 5 come
         // from MainActivity, and any other value leaves the WebView empty.
         int key = getIntent().getIntExtra("key",0);
        if(key==0){
            wb.setWebViewClient(new myWebClient());
            wb.getSettings().setJavaScriptEnabled(true);
            wb.getSettings().setSupportZoom(true);
            wb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            wb.loadUrl("https://digitizeindia.gov.in");
        }else if(key==2){
            wb.setWebViewClient(new myWebClient());
            wb.getSettings().setJavaScriptEnabled(true);
            wb.getSettings().setSupportZoom(true);
            wb.loadUrl("https://digitizeindia.gov.in/how-it-works");
        }else if(key==3){
            wb.setWebViewClient(new myWebClient());
            wb.getSettings().setJavaScriptEnabled(true);
            wb.getSettings().setSupportZoom(true);
            // Like key 0, the sign-in page bypasses the cache; keys 2, 4 and 5 keep the default
            // cache mode.
            wb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            wb.loadUrl("https://digitizeindia.gov.in/signin");
        }else if(key==4){
            wb.setWebViewClient(new myWebClient());
            wb.getSettings().setJavaScriptEnabled(true);
            wb.getSettings().setSupportZoom(true);
            wb.loadUrl("https://digitizeindia.gov.in/signup");
        }else if(key==5){
            wb.setWebViewClient(new myWebClient());
            wb.getSettings().setJavaScriptEnabled(true);
            wb.getSettings().setSupportZoom(true);
            wb.loadUrl("https://digitizeindia.gov.in/about-dip");
        }
    }
    public void loadad(){
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Only case 1 navigates. It starts MainActivity with CLEAR_TOP, so activities
                // above an existing MainActivity in the task, this one included, are closed.
                switch (id){
                    case 1:
                        Intent goto_backactivity = new Intent(Webview_activity.this, MainActivity.class);
                        goto_backactivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(goto_backactivity);

                        break;
                    default:
                        break;
                }
                // Runs after every close, whichever case matched, so the next key press can find a
                // loaded ad.
                reload();
            }
        });
    }
    public void reload(){
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Runs for every key, not only back. If an ad is loaded it is shown, and the event still goes
     * on to the default handling below. With no ad, back steps through the WebView history while
     * there is any, and otherwise falls to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        id=1;
        if(interstitialAd.isLoaded()){
            interstitialAd.show();
        }else {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && wb.canGoBack())

            {

                wb.goBack();


                return true;

            }
        }
        return super.onKeyDown(keyCode, event);

    }
    /**
     * Keeps link navigation inside wb and toggles progressBar. It reads the outer activity's
     * progressBar, which is why it is an inner, non-static class.
     */
    public class myWebClient extends WebViewClient
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Shows the bar and loads the link in this same view; returning true tells the WebView the
         * load was handled here. The first loadUrl from onCreate does not pass through here, so
         * the bar appears only for link clicks.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            progressBar.setVisibility(View.VISIBLE);
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
            // Hides the bar once each page finishes, including pages loaded without the bar being
            // shown.
            progressBar.setVisibility(View.GONE);

        }

    }
}
