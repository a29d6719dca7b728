/*
 * Checks how akalmash places the launch placement (Config.huang21) and the preloaded placement
 * (Config.huang22), each parsed by PlacementRecord. Each test writes records into one shared
 * Config, stores it as JSON under "endorse" in the "nova" preferences, and starts a fresh akalmash
 * that reads them. Whether an ad appeared is judged only by counting "shown <id>" log lines, so
 * each placement id must be unique within a test. Config edits build up within a test, because
 * launch keeps changing the same object that firstStart read.
 */
package com.bravenix.wallpaper.tulipsbestwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The activity from the first start; every later launch reads and writes the same preferences,
     * so stored config goes through it.
     */
    akalmash first;
    SharedPreferences prefs;
    Config config;

    /** A first start stores the default settings, which each test then gives its placements. */
    @Before
    public void firstStart() {
        first = Robolectric.buildActivity(akalmash.class).setup().get();
        prefs = ExitScreenTest.prefs(first);
        config = ExitScreenTest.config(first);
    }

    /**
     * Writes both records and starts a new, fully set-up akalmash. An empty record splits into one
     * field, so PlacementRecord leaves every number at 0 and the type empty; the tests pass it for
     * a placement they do not use.
     */
    ActivityController<akalmash> launch(String launchRecord, String preloadRecord) {
        config.huang21 = launchRecord;
        config.huang22 = preloadRecord;
        ExitScreenTest.storeConfig(first, config);
        return Robolectric.buildActivity(akalmash.class).setup();
    }

    /**
     * Counts the matching lines among all logs ShadowLog holds, so a caller that launches one id
     * several times compares the count before and after.
     */
    static int shows(String adId) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            count += item.msg.equals("shown " + adId) ? 1 : 0;
        }
        return count;
    }

    /** Scrolls the gallery until the preloaded placement shows, for at most twelve selections. */
    static void scrollUntilShown(akalmash activity, String adId) {
        // Cycles positions 0, 1, 2 and stops at the first show, for at most twelve selections; the
        // caller's assertion fails if none showed.
        for (int i = 0; i < 12 && shows(adId) == 0; i++) {
            GalleryTest.select(activity, i % 3);
        }
    }

    /** Starts the kunsh screen that the activity asked for and returns its controller. */
    static ActivityController<kunsh> countdown(ShadowActivity.IntentForResult started) {
        assertEquals(kunsh.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(kunsh.class, started.intent).setup();
    }

    @Test
    public void admobLaunchPlacementWithDurationShowsAfterTheCountdown() {
        // Parses to dailyShowCap 5, countdownMillis 3000, dailyClickCap 5, freeRequests 0,
        // requestWave 1 and clickCap 5; the type is lowercased, so "AdMob" matches "admob".
        akalmash activity = launch("5,3000,5,0,1,5,AdMob,launch-countdown", "").get();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        kunsh screen = countdown(started).get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // The first child of the countdown layout shows the stored "anwar" text.
        assertEquals(prefs.getString("anwar", "?"), ((TextView) layout.getChildAt(0)).getText().toString());
        // 2900 ms of the 3000 ms countdown leaves the screen open; the next 100 ms reaches 3000,
        // and the screen finishes with RESULT_OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The ad waits for the result to reach the gallery, so nothing shows until receiveResult
        // delivers it.
        assertEquals(0, shows("launch-countdown"));
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(1, shows("launch-countdown"));
    }

    @Test
    public void aCancelledCountdownShowsNothing() {
        akalmash activity = launch("5,3000,5,0,1,5,admob,launch-cancelled", "").get();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        countdown(started).get().finish();
        // A cancelled result must not lead to the placement showing.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, shows("launch-cancelled"));
    }

    @Test
    public void eachNetworkShowsItsLaunchPlacement() {
        String[][] placements = {{"admob,launch-now", "launch-now"}, {"facebook,launch-facebook", "launch-facebook"},
                {"unity,game#launch-unity", "launch-unity"}};
        for (String[] placement : placements) {
            // countdownMillis 0 skips the kunsh screen and shows the ad at once; for Unity the
            // logged id is the part after "#".
            ActivityController<akalmash> controller = launch("5,0,5,0,1,5," + placement[0], "");
            assertNull(shadowOf(controller.get()).getNextStartedActivity());
            assertEquals(placement[0], 1, shows(placement[1]));
            controller.destroy();
        }
    }

    @Test
    public void preloadedPlacementShowsWhileScrollingAndReloadsOnResume() {
        ActivityController<akalmash> controller = launch("", "5,0,5,0,1,5,admob,preloaded");
        akalmash activity = controller.get();
        // The preloaded placement loads when the gallery starts but shows only after scrolling.
        assertTrue(AdHelper.isPreloadReady(activity));
        assertEquals(0, shows("preloaded"));
        scrollUntilShown(activity, "preloaded");
        assertEquals(1, shows("preloaded"));

        // The exit screen loads its own placement; back on the gallery, onResume loads this one again.
        config.huang32 = "5,0,5,0,1,5,facebook,exit-preloaded";
        ExitScreenTest.storeConfig(first, config);
        activity.findViewById(R.id.passive).performClick();
        GalleryTest.openedExitScreen(activity);
        assertFalse(AdHelper.isPreloadReady(activity));
        controller.pause().resume();
        // preloadMode is compared with the stored "expansion" value, the same key the Unity test
        // reads clicksToday under.
        assertEquals(prefs.getString("expansion", "?"), AdHelper.preloadMode);
        assertTrue(AdHelper.isPreloadReady(activity));

        controller.destroy();
        // Destroying the gallery releases the static AdMob preload, so no later test sees it.
        assertNull(AdHelper.preloadAdmobAd);
    }

    @Test
    public void aCompletedPreloadedUnityAdCountsForItsOwnPlacement() {
        akalmash activity = launch("", "5,0,5,0,1,5,unity,game#preloaded-unity").get();
        scrollUntilShown(activity, "preloaded-unity");
        assertEquals(1, shows("preloaded-unity"));
        // The completed Unity ad adds one to that placement's click count for the day.
        assertEquals(1, AdHelper.clicksToday(activity, prefs.getString("expansion", "?")));
    }

    @Test
    public void dailyCapsStopTheLaunchPlacement() {
        // dailyShowCap 1: the first launch shows, and the second is refused.
        launch("1,0,5,0,1,5,admob,daily-shows", "");
        launch("1,0,5,0,1,5,admob,daily-shows", "");
        assertEquals(1, shows("daily-shows"));

        // A completed Unity ad counts as a click for the day.
        launch("5,0,1,0,1,5,unity,game#daily-clicks", "");
        // dailyClickCap 1: the click counted for the first launch uses up the day, so the second
        // launch is refused.
        launch("5,0,1,0,1,5,unity,game#daily-clicks", "");
        assertEquals(1, shows("daily-clicks"));
    }

    @Test
    public void everyNthLetsThroughAfterTheFreeCount() {
        // Each pass appends 1 or 0 for whether that launch showed. With freeRequests 1 and
        // requestWave 2, request 1 passes with no ad, requests 2 and 4 show, and requests 3 and 5
        // do not, giving "01010".
        StringBuilder pattern = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            int before = shows("every-second");
            launch("9,0,9,1,2,5,admob,every-second", "").destroy();
            pattern.append(shows("every-second") - before);
        }
        assertEquals("01010", pattern.toString());
    }

    @Test
    public void switchesAndTheClickCapPlaceNoAds() {
        // A clickCap of 1 instead of 5 is enough to stop the launch placement.
        launch("5,0,5,0,1,1,admob,click-capped", "");
        assertEquals(0, shows("click-capped"));

        // A non-numeric sixth field makes PlacementRecord zero every number and leave the type
        // empty, so nothing is placed.
        launch("5,0,5,0,1,five,admob,not-a-number", "");
        assertEquals(0, shows("not-a-number"));

        // A stored "sabarinathan" of 1, which the exit screen's rating button sets, turns ads off;
        // it is reset afterwards so the later launches in this test are not affected.
        prefs.edit().putLong("sabarinathan", 1).apply();
        launch("5,0,5,0,1,5,admob,after-rating", "");
        assertEquals(0, shows("after-rating"));
        prefs.edit().putLong("sabarinathan", 0).apply();

        // needy 0 stores false under "shows" and places nothing; the change stays in config, so
        // needy is set back to 1 below.
        config.needy = 0;
        launch("5,0,5,0,1,5,admob,shows-off", "");
        assertFalse(prefs.getBoolean("shows", true));
        assertEquals(0, shows("shows-off"));

        config.needy = 1;
        // A realtones value equal to the stored "paramhansa" setting turns on "statistics", and
        // then no ad is placed.
        config.realtones = prefs.getString("paramhansa", "");
        launch("5,0,5,0,1,5,admob,debug", "");
        assertTrue(prefs.getBoolean("statistics", false));
        assertEquals(0, shows("debug"));
    }
}
