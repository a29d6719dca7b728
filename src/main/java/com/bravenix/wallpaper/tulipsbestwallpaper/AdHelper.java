/*
 * Loads, counts and shows full-screen interstitial ads from AdMob, Facebook or Unity Ads, picking
 * the network by comparing adType with the three type names that init reads from the "nova"
 * preferences. Everything is static: loadAndShow and preload each fill their own ad objects and
 * record the calling activity in hostActivity, and showLoaded or showPreloaded set launchSetChosen
 * before showAd displays one set. setAdType and init must run before any load, because every
 * branch compares adType against the type names init fills. A nonzero countdown first opens the
 * kunsh activity, and its result has to reach onCountdownResult before the ad appears. Daily show
 * counts are kept under "landlord" keys and click counts under "shoe" keys, each made of the date
 * plus a mode, while allowRequest keeps its own per-mode request counter.
 */
package com.bravenix.wallpaper.tulipsbestwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

/**
 * Static ad helper shared by all activities. There are two separate ad sets. loadAndShow loads
 * one and shows it as soon as it loads. preload loads the other, which showPreloaded shows on
 * demand. launchSetChosen tells showAd which set to show. Every toast depends on the "statistics"
 * preference.
 */
public class AdHelper {

    // Unity game id and placement of the ad shown as soon as it is ready
    public static String unityGameId = "";
    public static String unityPlacement = "";

    // Unity game id and placement of the ad loaded in the background
    public static String preloadGameId = "";
    public static String preloadPlacement = "";

    // Counter key suffixes
    public static String shownMode;
    /**
     * Mode that the loadAndShow listeners read at callback time to build their "shoe" click keys,
     * so a later loadAndShow call changes which mode an earlier ad's click is credited to.
     */
    public static String launchMode;
    public static String loadedMode;
    public static String preloadMode;

    /**
     * Lowercased network name from setAdType; null until setAdType runs, and then every equals
     * call on it throws.
     */
    private static String adType;
    /**
     * Counts load attempts of both sets since init; isPreloadReady treats zero as nothing loaded
     * yet.
     */
    private static int loadCount;
    /**
     * Text appended to error codes and messages in logs and toasts, read from "readers" in init.
     */
    private static String errorSuffix;
    /**
     * Set to "-" in init and stripped from java.sql.Date strings to build the day part of counter
     * keys.
     */
    private static String dateDelimiter;
    /**
     * Activity passed to the most recent loadAndShow or preload call; it is the reference for the
     * activity-class checks and the activity Unity ads are shown on.
     */
    private static Activity hostActivity;
    private static Context toastContext;
    /**
     * Reassigned by nearly every method to the "nova" file of the latest activity; the listeners
     * read and reassign it long after the call that created them.
     */
    private static SharedPreferences prefs;
    private static AdRequest adRequest;
    /**
     * Fallback text for the "overdrive" preference when init parses requestCode.
     */
    private static String overdriveDefault;
    /**
     * Request code used to start kunsh and matched again in onCountdownResult.
     */
    private static int requestCode;
    /**
     * Assigned only in init, where getString with a default never yields null, so a non-null value
     * marks init as done.
     */
    private static String fbType;
    private static String unityType;
    private static String admobType;
    private static String emptyString;
    /**
     * Activity of the last showPreloaded call; kunsh is started from it.
     */
    private static Activity lastActivity;
    /**
     * Application context taken in showPreloaded, used for toasts in isPreloadReady, showPreloaded
     * and showAd.
     */
    private static Context appContext;
    /**
     * AdMob interstitial of the loadAndShow set; showAd uses it when launchSetChosen is true.
     */
    private static com.google.android.gms.ads.InterstitialAd admobAd;
    public static com.google.android.gms.ads.InterstitialAd preloadAdmobAd;
    /**
     * Facebook interstitial of the loadAndShow set, shown straight from its load callback.
     */
    private static InterstitialAd fbAdAlt;
    /**
     * Facebook interstitial of the preload set, shown later by showAd.
     */
    private static InterstitialAd fbAd;
    /**
     * True selects the loadAndShow set in showAd, false the preload set; the last of showLoaded or
     * showPreloaded to run decides.
     */
    private static boolean launchSetChosen;

    /**
     * Only the argument is lowercased. The type names read in init are compared as stored, so they
     * must already be lowercase to match.
     */
    public static void setAdType(String adTypeArg) {
        adType = adTypeArg.toLowerCase();
    }

    /**
     * Reads the type names and request code once; the early return keeps the first activity's
     * values for the rest of the process.
     */
    public static void init(Activity parentActivity) {
        if (fbType != null)
            return;

        // Private preference file shared by every method here.
        prefs = parentActivity.getSharedPreferences("nova", Context.MODE_PRIVATE);
        // Starts the load counter over, so isPreloadReady reports false until a load runs after
        // init.
        loadCount = 0;

        // Default for every string lookup, so a missing key yields an empty string rather than
        // null.
        emptyString = "";
        errorSuffix =  prefs.getString("readers", emptyString);
        overdriveDefault =  prefs.getString("paying", emptyString);
        fbType =  prefs.getString("supervise", emptyString);
        admobType =  prefs.getString("confession", emptyString);
        unityType =  prefs.getString("creditors", emptyString);
        // Integer.parseInt throws NumberFormatException when neither "overdrive" nor the "paying"
        // fallback holds a number, and init does not catch it; by then fbType is already set, so a
        // later init returns at once.
        requestCode = Integer.parseInt(prefs.getString("overdrive", overdriveDefault));
        dateDelimiter = "-";
    }

    /**
     * Today's count for adMode under the "landlord" prefix, as written by showPreloaded and
     * showLoaded. java.sql.Date.toString gives yyyy-mm-dd. With the dashes removed, the key is
     * "landlord" + yyyymmdd + adMode, so each day starts a fresh counter at 0.
     */
    public static long showsToday(Activity parentActivity, String adMode) {
        // Both dateDelimiter and emptyString come from init; before it runs, String.replace
        // receives null and throws NullPointerException.
        String key = "landlord" + new Date(System.currentTimeMillis()).toString().replace(dateDelimiter, emptyString) + adMode;
        // Points the shared prefs at this activity's "nova" file, which the listeners then keep
        // using.
        prefs = parentActivity.getSharedPreferences("nova", Context.MODE_PRIVATE);
        return prefs.getLong(key, 0);
    }

    /**
     * Reads the same date-plus-mode shape as showsToday, but under "shoe", the prefix the click
     * and finish callbacks of both ad sets increment.
     */
    public static long clicksToday(Activity parentActivity, String adMode) {
        String key = "shoe" + new Date(System.currentTimeMillis()).toString().replace(dateDelimiter, emptyString) + adMode;
        prefs = parentActivity.getSharedPreferences("nova", Context.MODE_PRIVATE);
        return prefs.getLong(key, 0);
    }

    /**
     * Rations ad requests per mode: every call raises the "pillows" counter, even when the answer
     * is false, then allows the request only past the free count, on every impressionWave-th call
     * after it, and while the "irfan" click count is below clickCap.
     */
    public static Boolean allowRequest(Activity parentActivity, String adMode, Long freeImpressionCount, Long impressionWave, Long clickCap) {
        String key;

        prefs = parentActivity.getSharedPreferences("nova", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The counter has no date part, so unlike the "landlord" and "shoe" counts it never resets
        // by day.
        key = "pillows" + adMode;
        Long finalCount = prefs.getLong(key, 0) + 1;
        editor.putLong(key, finalCount);
        // apply writes to disk in the background, but the in-memory value changes at once, so a
        // quick second call already sees the new count.
        editor.apply();

        prefs = parentActivity.getSharedPreferences("nova", Context.MODE_PRIVATE);
        Long clickCount = prefs.getLong("irfan" + adMode, 0);

        // Number of calls past the first one after the free ones; zero on that first call, which
        // lets the modulo below allow it.
        Long tempFinalCount = finalCount - freeImpressionCount - 1;

        // With freeImpressionCount 2 and impressionWave 3, calls 1 and 2 give false, call 3 gives
        // temp 0 and true, calls 4 and 5 give false, and call 6 gives temp 3 and true. An
        // impressionWave of 0 throws ArithmeticException, and any null argument throws on
        // unboxing.
        if (finalCount > freeImpressionCount && tempFinalCount % impressionWave == 0 && clickCount < clickCap)
            return true;
        else
            return false;
    }

    /**
     * Loads the first ad set for the current adType. On load, AdMob continues into showLoaded,
     * Facebook shows at once, and Unity shows once the placement reports ready. loadCount rises
     * before loading, whether or not the load succeeds.
     */
    public static void loadAndShow(String adId, final Activity parentActivity, final Long countdownMillis, final String adMode) {
        // Set before the try so that the catch block can still read "statistics".
        prefs = parentActivity.getSharedPreferences("nova", Context.MODE_PRIVATE);
        String idParts[];

        try {
            // The listeners and showAd read these fields later, so they must point at this
            // activity before the load starts.
            hostActivity = parentActivity;
            toastContext = parentActivity;
            launchMode = adMode;
            loadedMode = adMode;
            loadCount++;

            // adType is compared with each stored type name in turn; when it matches none of them,
            // loadAndShow loads nothing and shows no message.
            if (adType.equals(admobType)) {
                admobAd = new com.google.android.gms.ads.InterstitialAd(parentActivity);
                admobAd.setAdUnitId(adId);
                // A fresh AdRequest is built for every load and kept in the shared field, which
                // preload overwrites as well.
                adRequest = new AdRequest.Builder().build();

                admobAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // The hand-off to showLoaded may first open kunsh when countdownMillis is
                        // nonzero. The ad itself is shown by showAd.
                        if (admobAd != null)
                            showLoaded(hostActivity, countdownMillis, adMode);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // The failure is printed to standard output and toasted only when
                        // "statistics" is true; nothing is retried.
                        System.out.println(errorCode + errorSuffix);

                        if (prefs.getBoolean("statistics", false)) {
                            Toast.makeText(toastContext,
                                    errorCode + errorSuffix,
                                    Toast.LENGTH_LONG)
                                    .show();
                        }
                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdLeftApplication() {
                        // A tap that leaves the app counts as a click: today's "shoe" counter
                        // rises once for launchMode and once for the mode stored under "warm".
                        SharedPreferences.Editor editor = prefs.edit();
                        String date = new Date(System.currentTimeMillis()).toString();

                        String key = "shoe" + date.replace(dateDelimiter, emptyString) + launchMode;
                        editor.putLong(key, prefs.getLong(key, 0) + 1);

                        key = "shoe" + date.replace(dateDelimiter, emptyString) + prefs.getString("warm", emptyString);
                        editor.putLong(key, prefs.getLong(key, 0) + 1);

                        editor.apply();
                        // Rebinds prefs to the loading activity, because other calls may have
                        // pointed it at a different activity since this listener was created.
                        prefs = hostActivity.getSharedPreferences("nova", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdClosed() {

                    }
                });

                // Loading runs asynchronously; the listener above continues into showLoaded once
                // the ad arrives.
                admobAd.loadAd(adRequest);
            } else if (adType.equals(fbType)) {
                // Replaces any earlier loadAndShow Facebook ad without destroying it; only release
                // destroys the current one.
                fbAdAlt = new InterstitialAd(parentActivity, adId);
                fbAdAlt.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        System.out.println(adError.getErrorMessage());

                        if (prefs.getBoolean("statistics", false)) {
                            Toast.makeText(toastContext,
                                    adError.getErrorMessage(),
                                    Toast.LENGTH_LONG)
                                    .show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // The Facebook ad in this set is shown as soon as it loads, skipping
                        // showLoaded, so no "landlord" show is counted and no countdown is
                        // offered.
                        if (fbAdAlt != null)
                            fbAdAlt.show();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Same two-key click count as the AdMob branch, here on a direct click
                        // report.
                        SharedPreferences.Editor editor = prefs.edit();
                        String date = new Date(System.currentTimeMillis()).toString();

                        String key = "shoe" + date.replace(dateDelimiter, emptyString) + launchMode;
                        editor.putLong(key, prefs.getLong(key, 0) + 1);

                        key = "shoe" + date.replace(dateDelimiter, emptyString) + prefs.getString("warm", emptyString);
                        editor.putLong(key, prefs.getLong(key, 0) + 1);

                        editor.apply();
                        prefs = hostActivity.getSharedPreferences("nova", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                    }
                });
                fbAdAlt.loadAd();
            } else if (adType.equals(unityType)) {
                // The Unity id must read "gameId#placementId"; any other number of parts takes the
                // else branch and shows the "levin" message.
                idParts = adId.split("#");
                // Cleared first, so a malformed id leaves both fields empty instead of keeping the
                // previous placement.
                unityGameId = "";
                unityPlacement = "";


                if (idParts.length == 2) {
                    unityGameId = idParts[0];
                    unityPlacement = idParts[1];

                    // When the placement already reports ready, neither initialize nor show is
                    // called here, so this call shows nothing.
                    if (!UnityAds.isReady(unityPlacement)) {
                        // The last argument turns on Unity test mode whenever the "statistics"
                        // preference is true.
                        UnityAds.initialize(hostActivity, unityGameId, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String placementId) {
                                // Ready callbacks arrive for every placement of the game; only the
                                // placement named in adId is shown.
                                if (placementId.equals(unityPlacement)) {
                                    UnityAds.show(hostActivity, unityPlacement);
                                }
                            }


                            @Override
                            public void onUnityAdsStart(String placementId) {

                            }


                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                                System.out.println(message);

                                if (prefs.getBoolean("statistics", false)) {
                                    Toast.makeText(toastContext,
                                            message,
                                            Toast.LENGTH_LONG)
                                            .show();
                                }
                            }


                            @Override
                            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                                // COMPLETED and ERROR each add one to the launchMode and "warm"
                                // click counts, while SKIPPED adds nothing.
                                if (result == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String date = new Date(System.currentTimeMillis()).toString();

                                    String key = "shoe" + date.replace(dateDelimiter, emptyString) + launchMode;
                                    editor.putLong(key, prefs.getLong(key, 0) + 1);

                                    key = "shoe" + date.replace(dateDelimiter, emptyString) + prefs.getString("warm", emptyString);
                                    editor.putLong(key, prefs.getLong(key, 0) + 1);

                                    editor.apply();
                                    prefs = hostActivity.getSharedPreferences("nova", Context.MODE_PRIVATE);
                                } else if (result == UnityAds.FinishState.SKIPPED) {
                                    // skipped ads are not counted
                                } else if (result == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String date = new Date(System.currentTimeMillis()).toString();

                                    String key = "shoe" + date.replace(dateDelimiter, emptyString) + launchMode;
                                    editor.putLong(key, prefs.getLong(key, 0) + 1);

                                    key = "shoe" + date.replace(dateDelimiter, emptyString) + prefs.getString("warm", emptyString);
                                    editor.putLong(key, prefs.getLong(key, 0) + 1);

                                    editor.apply();
                                    prefs = hostActivity.getSharedPreferences("nova", Context.MODE_PRIVATE);
                                }
                            }
                        }, prefs.getBoolean("statistics", false));
                    }
                } else {
                    // Only reached when the id did not split into exactly two parts.
                    if (prefs.getBoolean("statistics", false)) {
                        Toast.makeText(toastContext,
                                prefs.getString("levin", emptyString),
                                Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
        } catch (Exception err) {
            // Any failure ends up here and nothing loads, including adType still being null
            // because setAdType was never called.
            System.out.println(err.getMessage());
            // Reads the prefs set at the top, so this works even when the failure happened before
            // any listener existed.
            if (prefs.getBoolean("statistics", false)) {
                Toast.makeText(toastContext,
                        err.getMessage(),
                        Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    /**
     * Preloads the second ad set without showing it. isPreloadReady reports when it is ready and
     * showPreloaded shows it. The caller's mode goes into preloadMode, which the click counters of
     * this set use.
     */
    public static void preload(String adId, final Activity parentActivity, final String adMode) {
        prefs = parentActivity.getSharedPreferences("nova", Context.MODE_PRIVATE);
        String idParts[];

        try {
            hostActivity = parentActivity;
            toastContext = parentActivity;
            // Read by this set's click listeners when they fire, so a later preload call changes
            // which mode is credited.
            preloadMode = adMode;
            loadedMode = adMode;

            // Preloading also raises loadCount, which is one of the conditions isPreloadReady
            // checks.
            loadCount++;

            // A new preload replaces the previous ad objects of this set, so only the most recent
            // preload can be shown.
            if (adType.equals(admobType)) {
                preloadAdmobAd = new com.google.android.gms.ads.InterstitialAd(parentActivity);
                preloadAdmobAd.setAdUnitId(adId);
                adRequest = new AdRequest.Builder().build();

                // Nothing happens on load; isPreloadReady polls isLoaded instead.
                preloadAdmobAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Logged under the "metabolic" tag, unlike the loadAndShow set, which
                        // prints to standard output.
                        Log.e("metabolic", errorCode + errorSuffix);

                        if (prefs.getBoolean("statistics", false)) {
                            Toast.makeText(toastContext,
                                    errorCode + errorSuffix,
                                    Toast.LENGTH_LONG)
                                    .show();
                        }
                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdLeftApplication() {
                        SharedPreferences.Editor editor = prefs.edit();
                        String date = new Date(System.currentTimeMillis()).toString();

                        // Clicks on the preloaded ad count under preloadMode and the "warm" mode.
                        String key = "shoe" + date.replace(dateDelimiter, emptyString) + preloadMode;
                        editor.putLong(key, prefs.getLong(key, 0) + 1);

                        key = "shoe" + date.replace(dateDelimiter, emptyString) + prefs.getString("warm", emptyString);
                        editor.putLong(key, prefs.getLong(key, 0) + 1);

                        editor.apply();
                        prefs = hostActivity.getSharedPreferences("nova", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdClosed() {

                    }
                });

                preloadAdmobAd.loadAd(adRequest);
            } else if (adType.equals(fbType)) {
                // Loaded without showing; showAd calls show on it once launchSetChosen is false.
                fbAd = new InterstitialAd(parentActivity, adId);
                fbAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e("metabolic", adError.getErrorMessage() + errorSuffix);

                        if (prefs.getBoolean("statistics", false)) {
                            Toast.makeText(toastContext,
                                    adError.getErrorMessage(),
                                    Toast.LENGTH_LONG)
                                    .show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        SharedPreferences.Editor editor = prefs.edit();
                        String date = new Date(System.currentTimeMillis()).toString();

                        // Same two-key click count as the AdMob preload branch.
                        String key = "shoe" + date.replace(dateDelimiter, emptyString) + preloadMode;
                        editor.putLong(key, prefs.getLong(key, 0) + 1);

                        key = "shoe" + date.replace(dateDelimiter, emptyString) + prefs.getString("warm", emptyString);
                        editor.putLong(key, prefs.getLong(key, 0) + 1);

                        editor.apply();
                        prefs = hostActivity.getSharedPreferences("nova", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                    }
                });
                fbAd.loadAd();
            } else if (adType.equals(unityType)) {
                // Same "gameId#placementId" format as loadAndShow, but a malformed id here just
                // leaves both fields empty, and no message is shown.
                idParts = adId.split("#");
                preloadGameId = "";
                preloadPlacement = "";

                if (idParts.length == 2) {
                    preloadGameId = idParts[0];
                    preloadPlacement = idParts[1];

                    // An already-ready placement needs no initialize, and isPreloadReady will
                    // report it as ready.
                    if (!UnityAds.isReady(preloadPlacement)) {
                        UnityAds.initialize(hostActivity, preloadGameId, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsStart(String placementId) {

                            }


                            // Left empty so the preloaded Unity ad waits for showPreloaded instead
                            // of appearing on its own.
                            @Override
                            public void onUnityAdsReady(String placementId) {

                            }


                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                                System.out.println(message);

                                if (prefs.getBoolean("statistics", false)) {
                                    Toast.makeText(toastContext,
                                            message,
                                            Toast.LENGTH_LONG)
                                            .show();
                                }
                            }


                            @Override
                            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                                // Same rule as the other Unity listener: COMPLETED and ERROR add
                                // to today's clicks, SKIPPED does not.
                                if (result == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String date = new Date(System.currentTimeMillis()).toString();

                                    String key = "shoe" + date.replace(dateDelimiter, emptyString) + preloadMode;
                                    editor.putLong(key, prefs.getLong(key, 0) + 1);

                                    key = "shoe" + date.replace(dateDelimiter, emptyString) + prefs.getString("warm", emptyString);
                                    editor.putLong(key, prefs.getLong(key, 0) + 1);

                                    editor.apply();
                                    prefs = hostActivity.getSharedPreferences("nova", Context.MODE_PRIVATE);
                                } else if (result == UnityAds.FinishState.SKIPPED) {
                                    // skipped ads are not counted
                                } else if (result == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String date = new Date(System.currentTimeMillis()).toString();

                                    String key = "shoe" + date.replace(dateDelimiter, emptyString) + preloadMode;
                                    editor.putLong(key, prefs.getLong(key, 0) + 1);

                                    key = "shoe" + date.replace(dateDelimiter, emptyString) + prefs.getString("warm", emptyString);
                                    editor.putLong(key, prefs.getLong(key, 0) + 1);

                                    editor.apply();
                                    prefs = hostActivity.getSharedPreferences("nova", Context.MODE_PRIVATE);
                                }
                            }
                        }, prefs.getBoolean("statistics", false));
                    }
                }
            } else {
                // Here the else covers an adType that matches none of the three type names.
                if (prefs.getBoolean("statistics", false)) {
                    Toast.makeText(toastContext,
                            toastContext.getSharedPreferences("nova", Context.MODE_PRIVATE).getString("levin", emptyString),
                            Toast.LENGTH_LONG)
                            .show();
                }
            }
        } catch (Exception err) {
            System.out.println(err.getMessage());
            Log.e("metabolic", err.getMessage() + (errorSuffix));
            if (prefs.getBoolean("statistics", false)) {
                Toast.makeText(toastContext,
                        err.getMessage(),
                        Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    /**
     * Reports whether the set preloaded by preload can be shown to parentActivity. It returns false
     * when nothing was ever loaded, when either activity is missing, or when parentActivity is a
     * different activity class from the one that loaded it.
     */
    public static boolean isPreloadReady(Activity parentActivity) {
        // Nothing has been loaded yet, so no activity class is available for the comparison below.
        if (hostActivity == null)
            return false;

        if (parentActivity == null)
            return false;

        prefs = parentActivity.getSharedPreferences("nova", Context.MODE_PRIVATE);

        // Compares the class names of the two activities, not the instances, so a new instance of
        // the same screen still counts as a match.
        if (!hostActivity.getLocalClassName().equals(parentActivity.getLocalClassName()))
            return false;

        try {
            // loadCount also rises on loadAndShow, so a nonzero value alone does not prove that
            // this set was loaded.
            if (loadCount == 0) {
                return false;
            } else if (adType.equals(admobType)) {
                if (preloadAdmobAd == null)
                    return false;

                // isLoaded comes from the AdMob interstitial; false while a load is still running
                // or after a failure.
                return preloadAdmobAd.isLoaded();
            } else if (adType.equals(fbType)) {
                if (fbAd == null)
                    return false;

                return fbAd.isAdLoaded();
            } else if (adType.equals(unityType)) {
                // Uses the placement stored by preload, which is empty when the id was malformed.
                return UnityAds.isReady(preloadPlacement);
            } else {
                if (prefs.getBoolean("statistics", false)) {
                    Toast.makeText(appContext,
                            prefs.getString("levin", emptyString),
                            Toast.LENGTH_LONG)
                            .show();
                }
                return false;
            }
        } catch (Exception err) {
            Log.e("metabolic", err.getMessage() + (errorSuffix));
            if (prefs.getBoolean("statistics", false)) {
                Toast.makeText(appContext,
                        err.getMessage(),
                        Toast.LENGTH_LONG)
                        .show();
            }
        }

        // Reached only when an exception was caught above.
        return false;
    }

    /**
     * Shows the preloaded set. Clearing launchSetChosen makes showAd pick preloadAdmobAd, fbAd or
     * preloadPlacement. Nothing is counted when the calling screen differs from the loading one.
     */
    public static void showPreloaded(Activity parentActivity, long countdownMillis, String adMode) {
        prefs = parentActivity.getSharedPreferences("nova", Context.MODE_PRIVATE);
        // Set before the try, so even an early return or a failure leaves showAd pointed at the
        // preload set.
        launchSetChosen = false;

        try {
            lastActivity = parentActivity;
            // Application context, so the toasts below do not depend on the calling activity.
            appContext = parentActivity.getApplicationContext();

            // hostActivity stays null until loadAndShow or preload has run. The resulting exception
            // is caught below.
            if (!hostActivity.getLocalClassName().equals(lastActivity.getLocalClassName())) {
                if (prefs.getBoolean("statistics", false)) {
                    Toast.makeText(appContext,
                            prefs.getString("headings", emptyString),
                            Toast.LENGTH_LONG)
                            .show();
                }
                return;
            }

            // Records the mode of the ad now being shown.
            shownMode = adMode;


            SharedPreferences.Editor editor = prefs.edit();
            String date = new Date(System.currentTimeMillis()).toString();

            // Counts today's show attempt under the caller's mode and under the "warm" mode.
            // showsToday reads these counts back.
            String key = "landlord" + date.replace(dateDelimiter, emptyString) + adMode;
            editor.putLong(key, prefs.getLong(key, 0) + 1);

            key = "landlord" + date.replace(dateDelimiter, emptyString) + prefs.getString("warm", emptyString);
            editor.putLong(key, prefs.getLong(key, 0) + 1);

            editor.apply();
            // Rebinds prefs to this activity after writing the two show counts.
            prefs = parentActivity.getSharedPreferences("nova", Context.MODE_PRIVATE);


            // A nonzero countdownMillis opens kunsh first, passing the duration as "chaman". The ad
            // appears only if kunsh returns RESULT_OK to onCountdownResult. A duration of zero shows
            // the ad at once.
            if (countdownMillis != 0 ) {
                // The countdown duration travels as the "chaman" extra, and the stored "blender"
                // text goes along as an extra of the same name.
                Intent tempIntent = new Intent(appContext, kunsh.class);
                tempIntent.putExtra("chaman", countdownMillis);
                tempIntent.putExtra("blender", prefs.getString("blender", emptyString));

                // Started from lastActivity, so the result returns to that activity with
                // requestCode, and only when it is passed on to onCountdownResult does the ad
                // show.
                lastActivity.startActivityForResult(tempIntent, requestCode);
            } else {
                // With no countdown the preloaded ad is shown straight away.
                showAd();
            }
        } catch (Exception err) {
            Log.e("metabolic", err.getMessage() + (errorSuffix));
            if (prefs.getBoolean("statistics", false)) {
                Toast.makeText(appContext,
                        err.getMessage(),
                        Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    /**
     * Same flow as showPreloaded, but for the loadAndShow set. It is called from the AdMob load
     * callback. Setting launchSetChosen makes showAd pick admobAd, fbAdAlt or unityPlacement. No
     * activity-class check is made here.
     */
    public static void showLoaded(Activity parentActivity, long countdownMillis, String adMode) {
        prefs = parentActivity.getSharedPreferences("nova", Context.MODE_PRIVATE);
        // Set before the try, so showAd will pick admobAd, fbAdAlt or unityPlacement.
        launchSetChosen = true;

        try {

                // No class check is made here, because the AdMob load callback always passes
                // hostActivity.
                shownMode = adMode;

                // Counts today's show under adMode and under the "warm" mode, the same way
                // showPreloaded does.
                SharedPreferences.Editor editor = prefs.edit();
                String date = new Date(System.currentTimeMillis()).toString();

                String key = "landlord" + date.replace(dateDelimiter, emptyString) + adMode;
                editor.putLong(key, prefs.getLong(key, 0) + 1);

                key = "landlord" + date.replace(dateDelimiter, emptyString) + prefs.getString("warm", emptyString);
                editor.putLong(key, prefs.getLong(key, 0) + 1);

                editor.apply();
                prefs = parentActivity.getSharedPreferences("nova", Context.MODE_PRIVATE);


                // A zero countdown shows the ad at once; any other value goes through kunsh first.
                if (countdownMillis != 0) {
                    // "temples" holds the "manik" value while kunsh is open. showAd replaces it
                    // with the "headache" value just before an ad shows.
                    prefs.edit().putString("temples", prefs.getString("manik", emptyString)).apply();
                    // The intent uses toastContext, and kunsh is started from hostActivity, the
                    // activity that loaded this set.
                    final Intent tempIntent = new Intent(toastContext, kunsh.class);
                    tempIntent.putExtra("chaman", countdownMillis);
                    tempIntent.putExtra("blender", prefs.getString("blender", emptyString));
                    hostActivity.startActivityForResult(tempIntent, requestCode);
                } else {
                    // Shown without any countdown screen.
                    showAd();
                }

        } catch (Exception err) {
            // Unlike the other methods, a failure here is not logged, only toasted when
            // "statistics" is set.
            if (prefs.getBoolean("statistics", false)) {
                Toast.makeText(toastContext,
                        err.getMessage(),
                        Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    /**
     * Does nothing when adType is null. AdMob objects are only dropped, Facebook objects are
     * destroyed but their fields keep the destroyed objects, and Unity needs nothing.
     */
    public static void release(Activity parentActivity) {
        try {
            if (adType != null) {
                if (adType.equals(admobType)) {
                    if (preloadAdmobAd != null)
                        preloadAdmobAd = null;

                    if (admobAd != null)
                        admobAd = null;
                } else if (adType.equals(fbType)) {
                    // Destroys the preloaded Facebook ad first, then the one from loadAndShow.
                    if (fbAd != null)
                        fbAd.destroy();

                    if (fbAdAlt != null)
                        fbAdAlt.destroy();
                } else if (adType.equals(unityType)) {
                    // Unity ads need no cleanup
                } else {
                    // Reached when adType matches none of the three type names read in init.
                    if (prefs.getBoolean("statistics", false)) {
                        Toast.makeText(parentActivity,
                                prefs.getString("levin", emptyString),
                                Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
        } catch (Exception err) {
            // A failure, such as prefs still being null, is logged here and not rethrown.
            Log.e("metabolic", err.getMessage());
            if (prefs.getBoolean("statistics", false)) {
                Toast.makeText(parentActivity,
                        err.getMessage(),
                        Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    /**
     * Receives the kunsh result. Only RESULT_OK with the code read in init shows the ad. A cancel
     * or any other code leaves it unshown.
     */
    static void onCountdownResult(int localRequestCode, int resultCode, Intent data) {
        // The set shown is whichever launchSetChosen names at this moment, as left by the latest
        // showLoaded or showPreloaded call.
        if (localRequestCode == requestCode && resultCode == Activity.RESULT_OK)
            showAd();
    }

    /**
     * Shows the set chosen by launchSetChosen. prefs, adType and the type names must already be
     * set. Failures are logged and swallowed.
     */
    static void showAd() {
        try {
            String passKey;

            // This value is copied into "temples" just before any ad is shown, replacing the value
            // that showLoaded put there for the countdown.
            passKey = prefs.getString("headache", emptyString);

            if (adType.equals(admobType)) {
                if (launchSetChosen) {
                    if (admobAd != null) {
                        // "temples" is written only when an ad object exists, so a null ad leaves
                        // its previous value in place.
                        prefs.edit().putString("temples", passKey).apply();
                        admobAd.show();
                    }
                } else {
                    if (preloadAdmobAd != null) {
                        prefs.edit().putString("temples", passKey).apply();
                        preloadAdmobAd.show();
                    }
                }
            } else if (adType.equals(fbType)) {
                if (launchSetChosen) {
                    if (fbAdAlt != null) {
                        prefs.edit().putString("temples", passKey).apply();
                        fbAdAlt.show();
                    }
                } else {
                    // The preloaded Facebook ad is shown without checking isAdLoaded, so callers
                    // are expected to check isPreloadReady first.
                    if (fbAd != null) {
                        prefs.edit().putString("temples", passKey).apply();
                        fbAd.show();
                    }
                }
            } else if (adType.equals(unityType)) {
                if (launchSetChosen) {
                    prefs.edit().putString("temples", passKey).apply();
                    // Unity has no ad object to test; the show is asked for the stored placement,
                    // which may be empty after a malformed id.
                    UnityAds.show(hostActivity, unityPlacement);
                } else {
                    prefs.edit().putString("temples", passKey).apply();
                    UnityAds.show(hostActivity, preloadPlacement);
                }
            } else {
                // Reached when adType matches none of the three type names read in init.
                if (prefs.getBoolean("statistics", false)) {
                    Toast.makeText(appContext,
                            prefs.getString("levin", emptyString),
                            Toast.LENGTH_LONG)
                            .show();
                }
            }
        } catch (Exception err) {
            // Any failure, including adType still being null, is logged and swallowed, so the
            // caller never learns that no ad appeared.
            Log.e("metabolic", err.getMessage());
            if (prefs.getBoolean("statistics", false)) {
                Toast.makeText(appContext,
                        err.getMessage(),
                        Toast.LENGTH_LONG)
                        .show();
            }
        }
    }
}
