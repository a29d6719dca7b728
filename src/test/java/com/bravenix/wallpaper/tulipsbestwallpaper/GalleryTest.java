package com.bravenix.wallpaper.tulipsbestwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    @Test
    public void startLoadsSettingsAndShowsThumbnails() {
        akalmash activity = Robolectric.buildActivity(akalmash.class).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences("nova", 0);
        assertEquals("drawable", prefs.getString("reno", ""));
        Gallery gallery = activity.findViewById(R.id.parikshit);
        assertEquals(activity.getResources().getStringArray(R.array.snmp).length, gallery.getAdapter().getCount());
    }

    @Test
    public void selectingAnItemShowsItsWallpaper() throws Exception {
        akalmash activity = Robolectric.buildActivity(akalmash.class).setup().get();
        ImageView preview = activity.findViewById(R.id.rods);
        assertEquals(0xFFE53935, previewPixel(preview, null));
        Gallery gallery = activity.findViewById(R.id.parikshit);
        gallery.setSelection(1);
        assertEquals(0xFFFDD835, previewPixel(preview, preview.getDrawable()));
    }

    /** Waits until the background decode replaces the given preview drawable. */
    static int previewPixel(ImageView preview, Object previous) throws InterruptedException {
        for (int i = 0; i < 200 && preview.getDrawable() == previous; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(0, 0);
    }
}
