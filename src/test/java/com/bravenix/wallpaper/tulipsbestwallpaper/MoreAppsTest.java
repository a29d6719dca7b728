/*
 * Robolectric tests of the `messages` screen, which is reached by pressing the first button on the
 * exit screen after a wallpaper is set. Its four texts must equal stored preference strings, and
 * each of eight images must start an intent whose data joins one stored prefix with a stored
 * string for that image. After a store app is installed, the golf image targets that app and uses
 * a second prefix. Other tests check that the cancel view finishes the activity, that the share
 * item sends the app's own package link, and that the "more-apps" placement is shown.
 */
package com.bravenix.wallpaper.tulipsbestwallpaper;

import static com.bravenix.wallpaper.tulipsbestwallpaper.ExitScreenTest.prefs;
import static com.bravenix.wallpaper.tulipsbestwallpaper.ExitScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Menu;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    /** From the app's start: set a wallpaper, then press the exit screen's first button until it opens this screen. */
    static messages open(akalmash gallery) {
        baha exit = ExitScreenTest.setWallpaper(gallery);
        ComponentName screen = new ComponentName(exit, messages.class);
        Intent next = null;
        // Up to two presses are allowed because the first press may start another intent or none
        // at all. The loop stops once an intent targets `messages`; if neither press does, `next`
        // may still be null and the assertion below throws NullPointerException instead of failing
        // cleanly.
        for (int press = 0; press < 2 && (next == null || !screen.equals(next.getComponent())); press++) {
            exit.findViewById(R.id.guess).performClick();
            next = shadowOf(exit).getNextStartedActivity();
        }
        assertEquals(screen, next.getComponent());
        // Building from the captured intent passes its extras to the screen, and setup() runs it
        // through create, start and resume.
        return Robolectric.buildActivity(messages.class, next).setup().get();
    }

    @Test
    public void eachEntryOpensItsStorePage() {
        akalmash gallery = GalleryTest.startAndSelect(0);
        SharedPreferences prefs = prefs(gallery);
        messages screen = open(gallery);
        // The "?" default makes a missing key fail unless the view also shows "?".
        assertEquals(prefs.getString("surajit", "?"), text(screen, R.id.tapas));
        assertEquals(prefs.getString("esta", "?"), text(screen, R.id.dharmaditya));
        assertEquals(prefs.getString("inception", "?"), text(screen, R.id.emergence));
        assertEquals(prefs.getString("jujhar", "?"), text(screen, R.id.midi));

        // Parallel arrays: index i pairs an image with its preference key, for example i=6 pairs
        // golf with "ranged", which the store case below reuses.
        int[] images = {R.id.outback, R.id.turquoise, R.id.memo, R.id.rabbit, R.id.fiction, R.id.kriday, R.id.golf, R.id.districts};
        String[] channels = {"incidental", "forecasts", "madhu", "insane", "orange", "mango", "ranged", "pacific"};
        for (int i = 0; i < images.length; i++) {
            screen.findViewById(images[i]).performClick();
            Intent web = shadowOf(screen).getNextStartedActivity();
            // No store app is installed yet, so the click goes to a plain URI: the "abhirup"
            // prefix followed by that image's stored string.
            assertEquals(Uri.parse(prefs.getString("abhirup", "") + prefs.getString(channels[i], "?")), web.getData());
        }

        // With a store app installed, the same golf click now names that app's component and
        // switches the prefix to "yadavesvara".
        ComponentName storeApp = ExitScreenTest.installStoreApp(screen);
        screen.findViewById(R.id.golf).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(storeApp, store.getComponent());
        assertEquals(Uri.parse(prefs.getString("yadavesvara", "") + prefs.getString("ranged", "?")), store.getData());
    }

    @Test
    public void cancelCloses() {
        messages screen = open(GalleryTest.startAndSelect(0));
        screen.findViewById(R.id.hottie).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shareTheAppSendsItsStoreLink() {
        messages screen = open(GalleryTest.startAndSelect(0));
        // The PopupMenu serves only as a source of an empty Menu for onCreateOptionsMenu to fill;
        // its null anchor is never used.
        Menu menu = new PopupMenu(screen, null).getMenu();
        screen.onCreateOptionsMenu(menu);
        // A true return means the activity handled the share item itself.
        assertTrue(screen.onOptionsItemSelected(menu.findItem(R.id.action_share)));
        Intent send = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(prefs(screen).getString("toss", "?"), send.getType());
        assertEquals(prefs(screen).getString("abhirup", "") + screen.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void itsPlacementShowsWhenNoRatingBlocksIt() {
        akalmash gallery = GalleryTest.startAndSelect(0);
        Config config = ExitScreenTest.config(gallery);
        // an ad shown today ends the rating prompt, so the first button opens this screen at once
        config.huang21 = "5,0,5,0,1,5,admob,gallery-launch";
        config.huang41 = "5,0,5,0,1,5,facebook,more-apps";
        // The gallery is started again after storing so that the new config is read at launch.
        ExitScreenTest.storeConfig(gallery, config);
        gallery = GalleryTest.startAndSelect(0);
        assertEquals(1, AdsTest.shows("gallery-launch"));
        open(gallery);
        assertEquals(0, prefs(gallery).getLong("sabarinathan", 0));
        assertEquals(1, AdsTest.shows("more-apps"));
    }
}
