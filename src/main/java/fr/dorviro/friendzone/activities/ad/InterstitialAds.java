package fr.dorviro.friendzone.activities.ad;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import fr.dorviro.friendzone.Data;
import fr.dorviro.ledernierjour.R;

/**
 * Activity that loads one interstitial ad, shows it as soon as it loads, and finishes with
 * RESULT_OK whether the ad was closed or failed to load.
 */
public class InterstitialAds extends AppCompatActivity {

    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);

        // init interstitial
        mInterstitialAd = new InterstitialAd(this);

        // set ad ids
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000"); // required

        // Add the test device if it is not release
        AdRequest adRequest = new AdRequest.Builder().build();
        // Any testing device other than NONE marks the request with that device identifier;
        // otherwise the plain request built above is used.
        if(Data.INSTANCE.getTestingDevice() != Data.TestingDevice.NONE) {
            adRequest = new AdRequest.Builder().addTestDevice(Data.INSTANCE.getTestingDeviceIdentifier()).build();
        }


        // load Ad
        mInterstitialAd.loadAd(adRequest);



        // listen for events
        listeners();
    }



    private void listeners() {
        // show the ad once loaded, then leave the activity
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                mInterstitialAd.show();
            }

            // A failed load still returns RESULT_OK, so the caller carries on exactly as if the ad
            // had been shown.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onAdClosed() {
                setResult(RESULT_OK);
                finish();

            }
        });

    }
}
