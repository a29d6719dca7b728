/*
 * Drives baha, the screen that akalmash opens after a wallpaper is set. The tests check its texts
 * from the "nova" preferences, when its tongue button and the swedish prompt hide, where the guess
 * button leads, and its placements huang31 and huang32. The static helpers are shared with the
 * other test classes: prefs, storeConfig and config read and write the Config as Gson JSON under
 * "endorse", and setWallpaper clicks the set button and builds the exit screen it started.
 * Counters such as "levi", "gaurang" and "sabarinathan" stay in preferences across the activities
 * of one test, so the order of sets within a test matters.
 */
package com.bravenix.wallpaper.tulipsbestwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ExitScreenTest {

    /**
     * Each call is one more set, so it moves the counters that decide what the exit screen shows.
     */
    static baha setWallpaper(akalmash gallery) {
        gallery.findViewById(R.id.passive).performClick();
        return GalleryTest.openedExitScreen(gallery);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static SharedPreferences prefs(Activity activity) {
        return activity.getSharedPreferences("nova", 0);
    }

    /** Installs the store app named by the "another" setting, handling the store app's links. */
    static ComponentName installStoreApp(Activity activity) {
        // The component's package comes from the "another" setting. The filter accepts VIEW
        // intents whose scheme matches the "yadavesvara" link, so a link of that form resolves to
        // this activity.
        ComponentName store = new ComponentName(prefs(activity).getString("another", ""), "Store");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(Uri.parse(prefs(activity).getString("yadavesvara", "")).getScheme());
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(store, filter);
        return store;
    }

    static void storeConfig(Activity activity, Config config) {
        // apply updates the in-memory preferences at once, so the next activity built reads the
        // new JSON.
        prefs(activity).edit().putString("endorse", new Gson().toJson(config)).apply();
    }

    static Config config(Activity activity) {
        // Returns a separate Config; changes to it have no effect until storeConfig writes it
        // back.
        return new Gson().fromJson(prefs(activity).getString("endorse", ""), Config.class);
    }

    @Test
    public void showsItsTextsAndTheRatingPromptUntilRated() {
        akalmash gallery = GalleryTest.startAndSelect(0);
        SharedPreferences prefs = prefs(gallery);
        baha exit = setWallpaper(gallery);
        assertEquals(prefs.getString("dream", "?"), text(exit, R.id.tapping));
        assertEquals(prefs.getString("practical", "?"), text(exit, R.id.distinct));
        assertEquals(prefs.getString("analog", "?"), text(exit, R.id.berkeley));
        assertEquals(prefs.getString("habitats", "?"), text(exit, R.id.guess));
        assertEquals(prefs.getString("automation", "?"), text(exit, R.id.tongue));
        assertEquals(View.VISIBLE, exit.findViewById(R.id.swedish).getVisibility());

        exit.findViewById(R.id.guess).performClick();
        Intent store = shadowOf(exit).getNextStartedActivity();
        // With no store app installed, the link uses the "abhirup" prefix plus the package name,
        // and the tap stores 1 under "sabarinathan".
        assertEquals(Uri.parse(prefs.getString("abhirup", "") + exit.getPackageName()), store.getData());
        assertEquals(1, prefs.getLong("sabarinathan", 0));

        // After rating, the next exit screen shows the "proportion" text in place of "analog" and
        // hides the prompt.
        exit = setWallpaper(gallery);
        assertEquals(prefs.getString("proportion", "?"), text(exit, R.id.berkeley));
        assertEquals(View.GONE, exit.findViewById(R.id.swedish).getVisibility());
    }

    @Test
    public void theSecondButtonHidesAfterTheThresholds() {
        akalmash gallery = GalleryTest.startAndSelect(0);
        SharedPreferences prefs = prefs(gallery);
        String hidden = "";
        for (int set = 1; set <= 7; set++) {
            baha exit = setWallpaper(gallery);
            // Each set adds two marks: "h" when tongue is hidden, and "r" when the prompt is
            // visible.
            hidden += exit.findViewById(R.id.tongue).getVisibility() == View.GONE ? "h" : "-";
            hidden += exit.findViewById(R.id.swedish).getVisibility() == View.VISIBLE ? "r" : "-";
            if (exit.findViewById(R.id.tongue).getVisibility() == View.GONE) {
                // While tongue is hidden, guess is centred in its parent instead of aligned to the
                // right.
                int[] rules = ((RelativeLayout.LayoutParams) exit.findViewById(R.id.guess).getLayoutParams()).getRules();
                assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
                assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_IN_PARENT]);
            }
        }
        // hidden from the second set in this launch, and the prompt stops after five hidings
        assertEquals("-rhrhrhrhrhr--", hidden);
        // Sets 2 to 6 are the five hidings counted in "gaurang"; on set 7 tongue is visible again
        // and the prompt no longer shows.
        assertEquals(5, prefs.getLong("gaurang", 0));

        // Without the matching "dosage", only more than 15 sets and downloads in all hide it.
        gallery = GalleryTest.startAndSelect(0);
        // Preferences carry over to this new gallery; appending to dosage makes it no longer
        // match.
        Config config = config(gallery);
        config.dosage = config.dosage + "-other";
        storeConfig(gallery, config);
        setWallpaper(gallery);
        // The launch's first set has already passed, yet tongue stays visible, unlike set 2 above.
        assertEquals(View.VISIBLE, setWallpaper(gallery).findViewById(R.id.tongue).getVisibility());
        // With "levi" at 15, the next set takes the total to 16, past the threshold.
        prefs.edit().putLong("levi", 15).apply();
        assertEquals(View.GONE, setWallpaper(gallery).findViewById(R.id.tongue).getVisibility());
    }

    @Test
    public void rateOpensTheStoreAppThenTheDeveloperPageOrMoreApps() {
        akalmash gallery = GalleryTest.startAndSelect(0);
        SharedPreferences prefs = prefs(gallery);
        // Once an activity handles the "yadavesvara" scheme, the rating button opens it instead of
        // the fallback link.
        ComponentName storeApp = installStoreApp(gallery);
        baha exit = setWallpaper(gallery);
        exit.findViewById(R.id.guess).performClick();
        Intent store = shadowOf(exit).getNextStartedActivity();
        assertEquals(storeApp, store.getComponent());
        assertEquals(Uri.parse(prefs.getString("yadavesvara", "") + exit.getPackageName()), store.getData());

        // one set so far: an odd count opens the more-apps screen
        exit.findViewById(R.id.guess).performClick();
        assertEquals(messages.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());

        // A second set makes the count even, so the tap opens the developer page built from "watt"
        // followed by "malaga".
        exit = setWallpaper(gallery);
        exit.findViewById(R.id.guess).performClick();
        Intent developer = shadowOf(exit).getNextStartedActivity();
        assertEquals(Uri.parse(prefs.getString("watt", "") + prefs.getString("malaga", "")), developer.getData());
        // The "nirvan" setting holds a decimal flag mask, and every bit of it must be set on the
        // intent.
        int flags = Integer.parseInt(prefs.getString("nirvan", ""));
        assertEquals(flags, developer.getFlags() & flags);
        // The tap also leaves "temples" holding the same value as "pavitra".
        assertEquals(prefs.getString("pavitra", "?"), prefs.getString("temples", ""));
    }

    @Test
    public void secondButtonShowsThePreloadedAdOrCloses() {
        akalmash gallery = GalleryTest.startAndSelect(0);
        baha exit = setWallpaper(gallery);
        // With no huang32 record, the second button just closes the screen.
        exit.findViewById(R.id.tongue).performClick();
        assertTrue(exit.isFinishing());

        Config config = config(gallery);
        config.huang32 = "5,0,5,0,1,5,admob,exit-second";
        storeConfig(gallery, config);
        // The next exit screen picks up the stored record and loads it without showing it until
        // tongue is tapped.
        exit = setWallpaper(gallery);
        assertEquals(0, AdsTest.shows("exit-second"));
        exit.findViewById(R.id.tongue).performClick();
        // While the ad is shown the screen stays open; tapping enters then finishes it.
        assertFalse(exit.isFinishing());
        assertEquals(1, AdsTest.shows("exit-second"));

        exit.findViewById(R.id.enters).performClick();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void itsFirstPlacementShowsInsteadOfTheRatingPrompt() {
        akalmash gallery = GalleryTest.startAndSelect(0);
        Config config = config(gallery);
        // A facebook record in huang31 shows as the screen opens, and berkeley switches to the
        // "proportion" text, as it does after rating.
        config.huang31 = "5,0,5,0,1,5,facebook,exit-first";
        storeConfig(gallery, config);
        baha exit = setWallpaper(gallery);
        assertEquals(1, AdsTest.shows("exit-first"));
        assertEquals(prefs(exit).getString("proportion", "?"), text(exit, R.id.berkeley));
    }

    @Test
    public void returningFromAnotherScreenClosesItUnlessTheMarkerAllows() {
        akalmash gallery = GalleryTest.startAndSelect(0);
        gallery.findViewById(R.id.passive).performClick();
        // Built from the intent the gallery started, so baha gets the same extras the gallery put
        // on it.
        ActivityController<baha> exit = Robolectric.buildActivity(baha.class, shadowOf(gallery).getNextStartedActivity()).setup();

        exit.pause();
        // Creating a kunsh screen while baha is paused still lets baha stay open on resume.
        Robolectric.buildActivity(kunsh.class).setup();
        exit.resume();
        assertFalse(exit.get().isFinishing());

        exit.pause();
        // Creating messages in between does not, so the resume finishes baha.
        Robolectric.buildActivity(messages.class).setup();
        exit.resume();
        assertTrue(exit.get().isFinishing());
    }
}
