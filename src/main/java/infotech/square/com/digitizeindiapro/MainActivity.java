/*
 * Home screen that sends each tap to an in-app web page, the app store or a share sheet, with a
 * full-screen ad shown before some of these moves. Each web-page button stores its own view id in
 * the shared field id. If an interstitial is loaded, the button shows it; otherwise it starts
 * Webview_activity directly with an int "key" extra from 2 to 5. When the ad closes, the listener
 * from loadad reads id back, opens the same page (or finishes on the back-press marker 1) and
 * requests a fresh ad.
 */
package infotech.square.com.digitizeindiapro;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class MainActivity extends AppCompatActivity {
    Button btn_how_it_work,btn_sign_in,btn_sign_up,btn_about_dip,btn_rate_app,btn_more_app,btn_share;
    /**
     * Holds the action waiting on the interstitial. It is written just before show() so onAdClosed
     * knows where to go: 1 means back press, any other value is a button view id.
     */
    int id;
    InterstitialAd interstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runs before any listener is attached, so interstitialAd is already set when the first
        // click or back press arrives.
        loadad();
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner ad loads on its own and has no part in the deferred navigation.
        mAdView.loadAd(adRequest);
         btn_how_it_work= findViewById(R.id.btn_how_it_work);
        btn_how_it_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recorded before the check so the ad listener can resume this navigation; when
                // the ad is shown, the page opens only from onAdClosed.
                id=R.id.btn_how_it_work;
                if(interstitialAd.isLoaded()){
                    interstitialAd.show();
                }else {
                    Intent i_how_it_works = new Intent(MainActivity.this,Webview_activity.class);
                    // Key 2 selects the how-it-works page in Webview_activity, and the matching
                    // case in onAdClosed must use the same value.
                    i_how_it_works.putExtra("key",2);
                    startActivity(i_how_it_works);
                }

            }
        });
        btn_sign_in= findViewById(R.id.btn_sign_in);
        btn_sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                id=R.id.btn_sign_in;
                if(interstitialAd.isLoaded()){
                    interstitialAd.show();
                }else {

                Intent i_signin = new Intent(MainActivity.this,Webview_activity.class);
                // Key 3 is the sign-in page, which Webview_activity loads with caching off.
                i_signin.putExtra("key",3);
                startActivity(i_signin);}
            }
        });
        btn_sign_up= findViewById(R.id.btn_sign_up);
        btn_sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                id=R.id.btn_sign_up;
                if(interstitialAd.isLoaded()){
                    interstitialAd.show();
                }else {
                    Intent i_sign_up = new Intent(MainActivity.this, Webview_activity.class);
                    i_sign_up.putExtra("key", 4);
                    startActivity(i_sign_up);
                }
            }
        });
        btn_about_dip= findViewById(R.id.btn_about_dip);
        btn_about_dip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                id=R.id.btn_about_dip;
                if(interstitialAd.isLoaded()){
                    interstitialAd.show();
                }else {

                Intent i_abt_dip = new Intent(MainActivity.this,Webview_activity.class);
                i_abt_dip.putExtra("key",5);
                startActivity(i_abt_dip);}
            }
        });

        btn_rate_app= findViewById(R.id.btn_rate_app);
        btn_rate_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens this app's own store listing, built from its package name; unlike the
                // web-page buttons, this skips the interstitial.
                intent.setData(Uri.parse("market://details?id="+getPackageName()));
                startActivity(intent);
            }
        });
        btn_more_app= findViewById(R.id.btn_more_app);
        btn_more_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Searches the store for the publisher's apps, again without the interstitial.
                intent.setData(Uri.parse("market://search?q=pub:sample+publisher"));
                startActivity(intent);

            }
        });
        btn_share= findViewById(R.id.btn_share);
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApplicationInfo app = getApplicationContext().getApplicationInfo();
                String filepath = app.sourceDir;
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("*/*");
                // This call replaces the type set on the line above, so the chooser is filtered as
                // text/plain.
                intent.setType("text/plain");
                // Attaches the installed package file from sourceDir as a stream alongside the
                // store link text.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filepath)));
                intent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id="+getPackageName());
                startActivity(Intent.createChooser(intent, "Share app via"));
            }
        });
    }
    /**
     * Creates the interstitial, starts its first load and installs the listener that finishes
     * deferred navigation. The listener is attached to the ad object itself, so it still receives
     * the close even though it is set after loadAd.
     */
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
                // Example: tapping sign in sets id to btn_sign_in's id, so after the ad closes,
                // this switch starts Webview_activity with key 3.
                switch (id){
                    case R.id.btn_how_it_work:
                        Intent i_how_it_works = new Intent(MainActivity.this,Webview_activity.class);
                        i_how_it_works.putExtra("key",2);
                        startActivity(i_how_it_works);
                        break;
                    case R.id.btn_sign_in:
                        Intent i_signin = new Intent(MainActivity.this,Webview_activity.class);
                        i_signin.putExtra("key",3);
                        startActivity(i_signin);
                        break;
                    case R.id.btn_sign_up:
                        Intent i_sign_up = new Intent(MainActivity.this,Webview_activity.class);
                        i_sign_up.putExtra("key",4);
                        startActivity(i_sign_up);
                        break;
                    case R.id.btn_about_dip:
                        Intent i_abt_dip = new Intent(MainActivity.this,Webview_activity.class);
                        i_abt_dip.putExtra("key",5);
                        startActivity(i_abt_dip);
                        break;
                    // 1 is the marker written by onBackPressed, so closing the ad then exits this
                    // screen.
                    case 1:
                        finish();
                        break;
                    default:
                        break;
                }
                // An interstitial is shown only once, so a new one is requested after every close,
                // whichever case ran.
                reload();
            }
        });
    }
    /**
     * Loads a new ad into the same InterstitialAd object, which keeps the listener installed by
     * loadad.
     */
    public void reload(){
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }
    public void onBackPressed() {
        // Marks the pending action as exit so onAdClosed calls finish; with no loaded ad the
        // screen closes at once.
        id=1;
        if(interstitialAd.isLoaded()){
            interstitialAd.show();
        }else {
            finish();
        }
    }

}
