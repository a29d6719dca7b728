/*
 * Exercises akalmash, the gallery screen: its thumbnails and preview, setting the selected item as
 * the system wallpaper, saving it to Downloads with a MediaStore entry, and sharing it through
 * FileProvider, with the storage permission required for saving and sharing. Native graphics mode
 * makes bitmaps decode to real pixels, so each check compares the top-left pixel with COLOURS at
 * the item's position. The static helpers startAndSelect, select and openedExitScreen are reused
 * by the ad and exit-screen tests; select idles the main looper so selection callbacks run before
 * the caller continues.
 */
package com.bravenix.wallpaper.tulipsbestwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    @Test
    public void startLoadsSettingsAndShowsThumbnails() {
        akalmash activity = Robolectric.buildActivity(akalmash.class).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences("nova", 0);
        // "reno" must equal the type name of thumb1's resource, which is "drawable" for a
        // drawable.
        assertEquals(activity.getResources().getResourceTypeName(R.drawable.thumb1), prefs.getString("reno", ""));
        Gallery gallery = activity.findViewById(R.id.parikshit);
        // The gallery has one thumbnail for each entry in the snmp string array.
        assertEquals(activity.getResources().getStringArray(R.array.snmp).length, gallery.getAdapter().getCount());
        for (int position = 0; position < gallery.getAdapter().getCount(); position++) {
            // Passing no view to recycle makes getView build each thumbnail fresh.
            ImageView thumbnail = (ImageView) gallery.getAdapter().getView(position, null, gallery);
            assertEquals(COLOURS[position], ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(0, 0));
        }
    }

    @Test
    public void selectingAnItemShowsItsWallpaper() throws Exception {
        akalmash activity = Robolectric.buildActivity(akalmash.class).setup().get();
        ImageView preview = activity.findViewById(R.id.rods);
        // null as the previous drawable waits for the first decoded preview to appear.
        assertEquals(COLOURS[0], previewPixel(preview, null));
        Gallery gallery = activity.findViewById(R.id.parikshit);
        gallery.setSelection(1);
        // Passing the current drawable waits until the decode of item 1 replaces it.
        assertEquals(COLOURS[1], previewPixel(preview, preview.getDrawable()));
    }

    /** Waits until the background decode replaces the given preview drawable. */
    static int previewPixel(ImageView preview, Object previous) throws InterruptedException {
        // Polls at most 200 times, 10 ms apart, draining the main looper each time, about two
        // seconds in all, before reading whatever drawable is there.
        for (int i = 0; i < 200 && preview.getDrawable() == previous; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(0, 0);
    }

    /** FileProvider keeps the roots it found in a static cache, and each test has its own cache folder. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // Reflection reaches the private static field sCache, one map for the whole process, so
        // roots cached in an earlier test would otherwise point at that test's folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * ARGB values expected at pixel (0, 0) of items 0, 1 and 2, in gallery order.
     */
    static final int[] COLOURS = {0xFFE53935, 0xFFFDD835, 0xFF8E24AA};

    static akalmash startAndSelect(int position) {
        akalmash activity = Robolectric.buildActivity(akalmash.class).setup().get();
        select(activity, position);
        return activity;
    }

    static void select(akalmash activity, int position) {
        ((Gallery) activity.findViewById(R.id.parikshit)).setSelection(position);
        // Idling runs the selection callbacks posted to the main looper, so the item is current
        // when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void grantStorage(Activity activity) {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    static File[] downloads() {
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        // listFiles returns null when the folder does not exist yet, as before any download.
        return files == null ? new File[0] : files;
    }

    /** The next started activity must be baha; it is started and returned. */
    static baha openedExitScreen(Activity activity) {
        // Takes the next started intent from the queue, so each call checks exactly one new
        // screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(baha.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(baha.class, next).setup().get();
    }

    @Test
    public void setMakesTheSelectedItemTheWallpaperAndOpensTheExitScreen() {
        akalmash activity = startAndSelect(2);
        SharedPreferences prefs = activity.getSharedPreferences("nova", 0);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity);
        // The order 2 then 1 checks that each set uses the current selection rather than the first
        // one.
        for (int position : new int[] {2, 1}) {
            select(activity, position);
            activity.findViewById(R.id.passive).performClick();
            // The bitmap stored as the system wallpaper must have the selected item's pixel.
            assertEquals(COLOURS[position], shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0));
            baha exit = openedExitScreen(activity);
            assertEquals(prefs.getString("dream", "?"), ((TextView) exit.findViewById(R.id.tapping)).getText().toString());
        }
        assertEquals(2, prefs.getLong("hopkins", 0));
        assertEquals(2, prefs.getLong("levi", 0));
    }

    @Test
    public void downloadCopiesTheSelectedItemIntoDownloadsAndMediaStore() throws Exception {
        akalmash activity = startAndSelect(0);
        grantStorage(activity);
        SharedPreferences prefs = activity.getSharedPreferences("nova", 0);
        // The last size seen for each position; 0 means that position has not been downloaded yet.
        long[] sizes = new long[3];
        // Item 2 is downloaded twice to check that the second copy replaces the first.
        for (int position : new int[] {0, 2, 2}) {
            select(activity, position);
            activity.findViewById(R.id.underwater).performClick();
            baha exit = openedExitScreen(activity);
            String shown = ((TextView) exit.findViewById(R.id.tapping)).getText().toString();
            File file = null;
            for (File candidate : downloads()) {
                // The matching file is the one whose name ends the exit screen's text and contains
                // "wallpaper" plus the 1-based position, so "wallpaper3" for position 2.
                if (shown.endsWith(candidate.getName()) && candidate.getName().contains("wallpaper" + (position + 1))) {
                    file = candidate;
                }
            }
            byte[] bytes = Files.readAllBytes(file.toPath());
            // A second download of the same item replaces the file.
            assertEquals(sizes[position] == 0 ? bytes.length : sizes[position], bytes.length);
            sizes[position] = bytes.length;
            assertEquals(COLOURS[position], BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getPixel(0, 0));
            List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
            // Only the newest insert belongs to this download.
            ShadowContentResolver.InsertStatement insert = inserts.get(inserts.size() - 1);
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
            // The MediaStore row points at the same absolute path as the saved file.
            assertEquals(file.getAbsolutePath(), insert.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
        }
        // Three downloads leave two files, because item 2's second copy replaced its first, while
        // "defendant" and "putting" count all three.
        assertEquals(2, downloads().length);
        assertEquals(3, prefs.getLong("defendant", 0));
        assertEquals(3, prefs.getLong("putting", 0));
    }

    static Intent sharedIntent(akalmash activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser's title comes from the "noaa" setting, and the SEND intent travels as its
        // EXTRA_INTENT.
        assertEquals(activity.getSharedPreferences("nova", 0).getString("noaa", "?"),
                chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareSendsTheSelectedItemAsPngThroughTheFileProvider() throws Exception {
        akalmash activity = startAndSelect(1);
        grantStorage(activity);
        // The order 1 then 0 checks that the shared file follows the selection.
        for (int position : new int[] {1, 0}) {
            select(activity, position);
            activity.findViewById(R.id.army).performClick();
            Intent send = sharedIntent(activity);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/png", send.getType());
            Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", uri.getScheme());
            // The content URI's authority must be the package name.
            assertEquals(activity.getPackageName(), uri.getAuthority());
            // Opening the URI through the content resolver goes through FileProvider, so the file
            // behind it must decode to the item's pixel.
            assertEquals(COLOURS[position], BitmapFactory.decodeStream(
                    activity.getContentResolver().openInputStream(uri)).getPixel(0, 0));
        }
    }

    @Test
    public void storageActionsWaitForThePermission() {
        akalmash activity = startAndSelect(1);
        // No permission is granted yet, so sharing first asks for it, with WRITE_EXTERNAL_STORAGE
        // as the first permission requested.
        activity.findViewById(R.id.army).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        // Granting the permission completes the share that was waiting.
        activity.onRequestPermissionsResult(0, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_SEND, sharedIntent(activity).getAction());

        activity = startAndSelect(1);
        activity.findViewById(R.id.underwater).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        // The same permission list is reused; a denial saves nothing and starts no screen.
        activity.onRequestPermissionsResult(0, asked, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(0, downloads().length);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A later grant runs the waiting download of item 1, saved with "wallpaper2" in its name,
        // and then opens the exit screen.
        activity.onRequestPermissionsResult(0, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(1, downloads().length);
        assertTrue(downloads()[0].getName().contains("wallpaper2"));
        openedExitScreen(activity);
    }
}
