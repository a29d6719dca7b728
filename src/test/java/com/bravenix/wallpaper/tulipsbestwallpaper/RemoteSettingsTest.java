/*
 * Tests of how the start activity `akalmash` syncs settings with the Firebase database stub at a
 * node whose path joins two stored strings. Each test first starts once without Play services to
 * get stored defaults and a cleared node. It then sets up Play services, the network and a remote
 * VersionedConfig before starting again. With Play services, an empty node receives the defaults
 * and stored version; a newer remote version replaces the stored JSON and version; the stored
 * version or 999 leave them unchanged. Without Play services, or with no active network, the
 * stored version stays 1.
 */
package com.bravenix.wallpaper.tulipsbestwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteSettingsTest {
    /**
     * These fields are filled by firstStart() before every test and shared by its helpers.
     */
    SharedPreferences prefs;
    DatabaseReference node;
    Config defaults;

    /** A first start without Play services stores the defaults; the database node is then emptied. */
    @Before
    public void firstStart() {
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = Robolectric.buildActivity(akalmash.class).setup().get().getSharedPreferences("nova", 0);
        node = FirebaseDatabase.getInstance().getReference(prefs.getString("spirits", "") + prefs.getString("length", ""));
        // A null value removes the node, so each test starts with nothing stored remotely.
        node.setValue(null);
        defaults = new Gson().fromJson(prefs.getString("endorse", ""), Config.class);
    }

    /**
     * Installing this package makes the GoogleApiAvailability stub return 0, meaning available.
     */
    static void installPlayServices() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Puts a settings object with the given version at the node; its realtones turns on "statistics". */
    void putRemote(long version) {
        VersionedConfig remote = new VersionedConfig();
        remote.ments = version;
        // `raiders` is the same object as `defaults`, so the next line also changes `defaults` for
        // the rest of the test.
        remote.raiders = defaults;
        remote.raiders.realtones = prefs.getString("paramhansa", "");
        // The stub turns the value into JSON now, so later changes to `defaults` do not reach the
        // node.
        node.setValue(remote);
    }

    /**
     * Reads one value synchronously. The listener runs on the main looper, and its result comes
     * back through a one-slot array because an anonymous class can capture only effectively final
     * locals. An absent node yields null.
     */
    static <T> T read(DatabaseReference reference, Class<T> type) {
        Object[] value = new Object[1];
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue(type);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
        // Without idling, the posted read would not have run yet and `value[0]` would still be
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        return type.cast(value[0]);
    }

    @Test
    public void anEmptyDatabaseReceivesTheDefaults() {
        installPlayServices();
        Robolectric.buildActivity(akalmash.class).setup();
        VersionedConfig uploaded = read(node, VersionedConfig.class);
        assertEquals(Long.parseLong(prefs.getString("reserved", "")), uploaded.ments);
        // Compares the Gson JSON forms, so every serialized field of Config must match.
        assertEquals(new Gson().toJson(defaults), new Gson().toJson(uploaded.raiders));
        // Reading child "ments" shows that the version is stored as its own key under the node.
        assertEquals(Long.valueOf(uploaded.ments), read(node.child("ments"), Long.class));
    }

    @Test
    public void aNewerVersionIsDownloadedStoredAndUsed() {
        putRemote(2);
        installPlayServices();
        Robolectric.buildActivity(akalmash.class).setup();
        assertEquals(2, prefs.getLong("abhimanyusuta", 0));
        assertEquals(prefs.getString("paramhansa", ""), new Gson().fromJson(prefs.getString("endorse", ""), Config.class).realtones);
        assertTrue(prefs.getBoolean("statistics", false));
    }

    @Test
    public void theStoredVersionOr999KeepsTheStoredSettings() {
        installPlayServices();
        String stored = prefs.getString("endorse", "");
        // The first pass uses the currently stored version and the second uses 999; the activity
        // is restarted for each, and neither may replace "endorse".
        for (long version : new long[] {prefs.getLong("abhimanyusuta", 0), 999}) {
            putRemote(version);
            Robolectric.buildActivity(akalmash.class).setup();
            assertEquals(stored, prefs.getString("endorse", ""));
            assertFalse(prefs.getBoolean("statistics", false));
        }
    }

    @Test
    public void withoutPlayServicesOrNetworkTheDatabaseIsNotRead() {
        putRemote(2);
        // Copies the remote settings into local storage, so "statistics" can turn on from stored
        // data alone while the version check shows no download.
        prefs.edit().putString("endorse", new Gson().toJson(read(node, VersionedConfig.class).raiders)).apply();
        Robolectric.buildActivity(akalmash.class).setup();
        assertEquals(1, prefs.getLong("abhimanyusuta", 0));
        assertTrue(prefs.getBoolean("statistics", false));

        installPlayServices();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline even though Play services are now
        // present.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildActivity(akalmash.class).setup();
        assertEquals(1, prefs.getLong("abhimanyusuta", 0));
    }
}
