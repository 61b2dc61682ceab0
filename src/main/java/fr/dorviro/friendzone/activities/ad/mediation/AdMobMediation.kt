package fr.dorviro.friendzone.activities.ad.mediation

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener

import fr.dorviro.friendzone.Data
import fr.dorviro.ledernierjour.R

import dorviro.fr.purpleteartools.MemoryHandler
import dorviro.fr.purpleteartools.Runnable2
import dorviro.fr.purpleteartools.Std

/**
 * ads shower activity
 */
class AdMobMediation : AppCompatActivity(), RewardedVideoAdListener {
    private var mRewardedVideoAd: RewardedVideoAd? = null
    private val mh = MemoryHandler()


    /**
     * Activity entry
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Std.debug("ADS:onCreate");
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ads)

        // The listener is set before loading so that load, failure and reward callbacks all reach
        // this activity.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)
        mRewardedVideoAd!!.rewardedVideoAdListener = this
        loadRewardedVideoAd()
    }

    /**
     * Load admob ad
     */
    private fun loadRewardedVideoAd() {
        var adRequest: AdRequest = AdRequest.Builder().build()
        // Test devices get a request tagged with their identifier; every other device uses the
        // plain request built above.
        if (Data.testingDevice != Data.TestingDevice.NONE) {
            adRequest = AdRequest.Builder().addTestDevice(Data.getTestingDeviceIdentifier()).build()

        }
        mRewardedVideoAd!!.loadAd(Data.getAdUnitId(), adRequest)
    }


    /**
     * override onStart
     */
    override fun onStart() {
        Std.debug("ADS:onStart");
        super.onStart()
    }

    /**
     * Override onResume: resumes the rewarded video ad unless the
     * do not keep activities option is enabled.
     */
    override fun onResume() {
        super.onResume()
        //Check if now there is the do not keep activities option enabled
        val activitiesOptionEnabled = isDoNotKeepActivitiesEnabled(applicationContext);
        // Resume, pause and destroy of the ad are skipped while the always-finish-activities
        // setting is on.
        if (!activitiesOptionEnabled) {
            mRewardedVideoAd!!.resume(this)
        }
    }

    /**
     * @override onStop
     */
    override fun onStop() {
        super.onStop()
        //Check if now there is the do not keep activities option enabled
        isDoNotKeepActivitiesEnabled(applicationContext);
    }

    /**
     * onPause override function
     */
    override fun onPause() {
        Std.debug("ADS:onPause");
        super.onPause()
        //Check if now there is the do not keep activities option enabled
        val activitiesOptionEnabled = isDoNotKeepActivitiesEnabled(applicationContext);
        if (!activitiesOptionEnabled) {
            mRewardedVideoAd!!.pause(this)
        }
    }


    /**
     * onDestroy function
     */
    override fun onDestroy() {
        mh.kill()
        super.onDestroy()
        //Check if now there is the do not keep activities option enabled
        val activitiesOptionEnabled = isDoNotKeepActivitiesEnabled(applicationContext);
        if (!activitiesOptionEnabled) {
            mRewardedVideoAd!!.destroy(this)
        }
    }

    /**
     * @override onRewardedVideoAdLoaded
     */
    override fun onRewardedVideoAdLoaded() {
        Std.debug("ADS:onRewardedVideoAdLoaded");
        // The ad is shown as soon as it loads, so the user never sees a separate start button.
        mRewardedVideoAd!!.show()
    }

    /**
     * @override onRewardedVideoAdOpened
     */
    override fun onRewardedVideoAdOpened() {
        Std.debug("ADS:onRewardedVideoAdOpened");

    }

    /**
     * onRewardedvideStarted
     */
    override fun onRewardedVideoStarted() {
        Std.debug("ADS:onRewardedVideoStarted");

    }

    /**
     * OverrideCloses
     */
    override fun onRewardedVideoAdClosed() {
        // Closing always ends the activity; the result stays OK only if onRewarded ran first,
        // otherwise the default cancelled result is returned.
        finish()
    }

    /**
     * @override onRewarded
     * @param rewardItem reward item
     */
    override fun onRewarded(rewardItem: RewardItem) {
        Std.debug("ADS:onRewarded");
        setResult(Activity.RESULT_OK)
    }

    /**
     * onRewardedVideoAdLeftApplication
     */
    override fun onRewardedVideoAdLeftApplication() {
        Std.debug("ADS:onRewardedVideoAdLeftApplication");
    }

    /**
     * onRewardedVideoAdFailedToLoad
     * @param errorCode error id
     */
    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
        Std.debug("ADS:onRewardedVideoAdFailedToLoad $errorCode");
        // A failed load still lets the user through, after a 60 step countdown that ends with an
        // OK result.
        countDown()
    }

    /**
     * onVideoCompleted
     */
    override fun onRewardedVideoCompleted() {
        Std.debug("ADS:onRewardedVideoCompleted");
    }

    /**
     * Set progress bar visibility

     * @param info     text display visibility
     * *
     * @param count    countdown display visibility
     * *
     * @param progress progress bar visibility
     */
    private fun setVisibility(info: Boolean, count: Boolean, progress: Boolean) {
        val view_info = findViewById<View>(R.id.ads_text_info)
        view_info.visibility = if (info) View.VISIBLE else View.INVISIBLE
        val view_count = findViewById<View>(R.id.ads_text_count)
        view_count.visibility = if (count) View.VISIBLE else View.INVISIBLE
        val view_progress = findViewById<View>(R.id.ads_progressbar)
        view_progress.visibility = if (progress) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Set textview info
     */

    private fun setTextInfo(text: String) {
        val view_info: TextView = findViewById<TextView>(R.id.ads_text_info)
        view_info.text = text
    }

    /**
     * set text countdown
     */
    private fun setTextCount(text: String) {
        val view_count: TextView = findViewById<TextView>(R.id.ads_text_count)
        view_count.text = text
    }

    /**
     * Run a 60s countdown
     */
    private fun countDown() {
        setVisibility(true, true, false)
        setTextInfo(getString(R.string.adactivity_gonna_start, 60))
        count(60)
    }

    /**
     * Runnable countdown
     */
    private fun count(count: Int) {
        // Reaching zero grants the same OK result as a watched ad, then closes.
        if (count == 0) {
            setResult(Activity.RESULT_OK)
            finish()
            return
        }
        setTextCount(count.toString())
        // Each step schedules the next with count - 1, so starting at 60 shows 60, 59 and so on
        // down to 1 before finishing.
        val nextStep = object : Runnable2("counting", 1000) {

            override fun run() {
                this@AdMobMediation.count(count - 1)
            }
        }
        // The runnable is pushed into mh so the steps still pending can be dropped by mh.kill()
        // when the activity is destroyed.
        mh.push(nextStep)
        mh.run(nextStep)
    }

    /**
     * Check if the force does not keep activities option is enabled
     */
    private fun isDoNotKeepActivitiesEnabled(context: Context): Boolean {
        // True only when the setting reads exactly 1; a missing setting reads as 0 and counts as
        // disabled.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Settings.System.getInt(context.contentResolver,
                    Settings.System.ALWAYS_FINISH_ACTIVITIES, 0)
        } else {
            Settings.System.getInt(context.contentResolver,
                    Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0)
        } == 1
    }
}
