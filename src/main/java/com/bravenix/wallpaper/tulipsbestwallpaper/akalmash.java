/*
 * An activity that shows a gallery of bundled wallpaper images with a large preview, and lets the
 * user set, download or share the selected one. On creation it decodes a bundled key/value file
 * into the "nova" preferences and reads its string settings from there. It also keeps a JSON
 * config under "endorse", with its version under "abhimanyusuta". That local version is compared
 * with a version node in Firebase Realtime Database, and the remote config is fetched when they
 * differ. applyConfig then decides through AdHelper whether placements are loaded or shown, while
 * gallery selection starts a BitmapLoader for the preview and ImageAdapter.getView counts scrolled
 * views to trigger a further placement.
 */
package com.bravenix.wallpaper.tulipsbestwallpaper;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

/**
 * Acts as its own gallery selection listener and as the click listener for the three action
 * buttons registered in setUpGallery.
 */
public class akalmash extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * Last Config parsed from the "endorse" JSON; applyConfig, showScrollPlacement and
     * ImageAdapter.getView each re-parse and overwrite it.
     */
    Config config;
    String headacheValue;
    String shadowsValue;
    String numberDefault;
    String mimeTypeColumn;
    /**
     * Version of the locally stored config; 0 means no usable stored config was found, which makes
     * onCreate write the defaults.
     */
    Long savedVersion;
    SharedPreferences prefs;
    String templesMatch;
    String readersValue;
    String namePrefix;
    private Bitmap currentBitmap;
    Config newConfig;
    String dataColumn;
    boolean loadPaused;
    String resourceType;
    private Gallery gallery;
    String templesValue;
    String selectedName;
    String createdValue;
    String nameSuffix;
    String placement7;
    String placement4;
    String placement6;
    String placement1;
    private BitmapLoader loader;
    String empty;
    VersionedConfig localVersionedConfig;
    String placement8;
    Long remoteVersion;
    DatabaseReference versionRef;
    String placement5;
    String chooserTitle;
    FirebaseDatabase database;
    String unusedValue;
    String mimePrefix;
    String debugMarker;
    /**
     * Random value from 1 to quality, drawn once per onCreate; applyConfig turns "shows" off when
     * it exceeds config.needy.
     */
    long randomLimit;
    private ImageView previewView;
    Config mLocalConfig;
    String copenhagenValue;
    String placement3;
    String placement2;
    String databasePath;
    VersionedConfig storedVersionedConfig;
    VersionedConfig fetched;
    String dateAddedColumn;
    /**
     * Parsed from the same "reserved" preference as the reserved field, and used both as the
     * Random bound and as the PNG compress quality. Random.nextInt throws IllegalArgumentException
     * unless it is positive.
     */
    int quality;
    SharedPreferences.Editor editor;
    /**
     * Count of scroll-triggered placements in this activity instance; while 0, getView uses
     * config.phrases as its threshold, afterwards config.younger.
     */
    long rotations;
    long faris;
    private ArrayList<Integer> wallpaperIds;
    int permissionRequestCode;
    /**
     * Remembers which action waits for the storage permission result: 1 means download, 2 means
     * share.
     */
    int pendingAction;
    String downloadExtension;
    String separator;
    /**
     * Counts onResume calls, so the first resume, which follows onCreate, can be told apart from
     * returns to this activity.
     */
    long resumeCount;
    String shareExtension;
    String cacheSubdir;
    private ArrayList<Integer> thumbIds;
    String realtonesValue;
    String chargeValue;
    String hawthorne;
    /**
     * Default config version; defaults written locally or remotely carry this number, and a local
     * version at or above it lets the stored config be applied offline.
     */
    long reserved;
    boolean tower;
    String snakeValue;
    boolean remoteChecked;
    /**
     * Number of getView calls since the last scroll placement.
     */
    int scrollCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        resumeCount = 0L;
        rotations = 0L;
        // All state of this screen lives in the private "nova" preferences file, which the code
        // re-fetches after each apply so later reads go through a fresh reference.
        prefs = getSharedPreferences("nova", MODE_PRIVATE);
        editor = prefs.edit();
        // Must run before the reads below, because loadConfig is what writes these keys into the
        // preferences.
        loadConfig();
        empty = "";
        numberDefault = prefs.getString("paying", empty);
        chargeValue = prefs.getString("charge", empty);
        shadowsValue = prefs.getString("shadows", empty);
        placement1 = prefs.getString("puerto", empty);
        placement2 = prefs.getString("divakar", empty);
        templesValue = prefs.getString("mitigation", empty);
        placement3 = prefs.getString("tubs", empty);
        placement4 = prefs.getString("expansion", empty);
        snakeValue = prefs.getString("snake", empty);
        placement5 = prefs.getString("captured", empty);
        placement6 = prefs.getString("pipelines", empty);
        createdValue = prefs.getString("created", empty);
        placement7 = prefs.getString("slim", empty);
        placement8 = prefs.getString("variable", empty);
        databasePath = prefs.getString("spirits", empty);
        headacheValue = prefs.getString("headache", empty);
        templesMatch = prefs.getString("manik", empty);
        debugMarker = prefs.getString("paramhansa", empty);
        realtonesValue = prefs.getString("desirable", empty);
        readersValue = prefs.getString("readers", empty);
        mimePrefix = prefs.getString("away", empty);
        cacheSubdir = prefs.getString("huge", empty);
        nameSuffix = prefs.getString("trajectory", empty);
        namePrefix = prefs.getString("apparent", empty);
        hawthorne = prefs.getString("hawthorne", empty);
        separator = prefs.getString("vicodin", empty);
        shareExtension = prefs.getString("meade", empty);
        downloadExtension = prefs.getString("likely", empty);
        dataColumn = prefs.getString("protocol", empty);
        dateAddedColumn = prefs.getString("plausible", empty);
        mimeTypeColumn = prefs.getString("aggressive", empty);
        copenhagenValue = prefs.getString("copenhagen", empty);
        resourceType = prefs.getString("reno", empty);
        chooserTitle = prefs.getString("noaa", empty);
        // If neither "reserved" nor the fallback from "paying" holds a decimal number, parsing
        // throws NumberFormatException and onCreate fails.
        reserved = Long.parseLong(prefs.getString("reserved", numberDefault));
        faris = Long.parseLong(prefs.getString("faris", numberDefault));
        quality = Integer.parseInt(prefs.getString("reserved", numberDefault));
        try {
            getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        scrollCount = 0;
        // AdHelper is initialised before any of the placement calls reached from applyConfig or
        // the gallery.
        AdHelper.init(this);
        randomLimit = new Random().nextInt(quality) + 1;
        editor = prefs.edit();
        editor.putString("temples", templesValue);
        // "glad" counts launches of this screen, while the three counters after it are reset to 0
        // on each launch.
        editor.putLong("glad", 1L + prefs.getLong("glad", 0L));
        editor.putLong("hopkins", 0L);
        editor.putLong("defendant", 0L);
        editor.putLong("gaurang", 0L);
        // Each placement key gets its own random number from 1 to quality under "irfan" plus the
        // placement name, redrawn on every launch.
        editor.putLong("irfan" + placement1, new Random().nextInt(quality) + 1);
        editor.putLong("irfan" + placement2, new Random().nextInt(quality) + 1);
        editor.putLong("irfan" + placement3, new Random().nextInt(quality) + 1);
        editor.putLong("irfan" + placement4, new Random().nextInt(quality) + 1);
        editor.putLong("irfan" + placement5, new Random().nextInt(quality) + 1);
        editor.putLong("irfan" + placement6, new Random().nextInt(quality) + 1);
        editor.putLong("irfan" + placement7, new Random().nextInt(quality) + 1);
        editor.putLong("irfan" + placement8, new Random().nextInt(quality) + 1);
        // "shows" starts enabled and "statistics" disabled; applyConfig may flip either, and
        // "statistics" gates every error toast in this class.
        editor.putBoolean("shows", true);
        editor.putBoolean("statistics", false);
        editor.putString("blender", prefs.getString("anwar", empty));
        editor.apply();
        prefs = getSharedPreferences("nova", MODE_PRIVATE);
        // Builds the layout and the gallery before the config checks, so the images appear even
        // when the network path is slow or fails.
        setUpGallery();

        Gson gson = new Gson();
        String storedJson = prefs.getString("endorse", empty);
        localVersionedConfig = new VersionedConfig();
        savedVersion = 0L;
        // An empty "endorse" string means no config has been saved yet; otherwise the stored JSON
        // and its version are restored together.
        if (!storedJson.equals(empty)) {
            localVersionedConfig.raiders = gson.fromJson(storedJson, Config.class);
            savedVersion = prefs.getLong("abhimanyusuta", 0L);
            localVersionedConfig.ments = savedVersion;
        }
        // Example: on a first launch no JSON exists, savedVersion stays 0, the defaults are saved
        // with version reserved, and savedVersion becomes reserved so the offline checks below
        // pass. A JSON saved without a version also yields 0 and is overwritten.
        if (savedVersion == 0L) {
            saveDefaultConfig();
            savedVersion = reserved;
        }

        // Compare the locally stored config version with the one in the database
        if (isNetworkConnected()) {
            try {
                // Firebase is used only when Google Play services report success; otherwise the
                // stored config is applied if its version is at least reserved.
                if (isPlayServicesAvailable(this)) {
                    remoteVersion = null;
                    database = FirebaseDatabase.getInstance();
                    // The version node lives at databasePath plus the "length" preference, under
                    // the child "ments".
                    versionRef = database.getReference(databasePath + prefs.getString("length", empty)).child("ments");
                    remoteChecked = false;
                    database.getReference(databasePath + prefs.getString("length", empty)).child("ments")
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            remoteChecked = true;
                            // getValue returns null when the node does not exist; the defaults are
                            // then uploaded and the remote version is taken to be reserved.
                            remoteVersion = dataSnapshot.getValue(Long.class);
                            if (remoteVersion == null) {
                                uploadDefaultConfig();
                                remoteVersion = reserved;
                            }
                            // Long.equals compares the values, so equal versions mean the stored
                            // config is current and is applied without a download.
                            if (remoteVersion.equals(savedVersion)) {
                                applyConfig();
                            } else if (remoteVersion == 999L && savedVersion >= reserved) {
                                applyConfig();
                            } else {
                                fetchRemoteConfig();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // On a cancelled read the stored config is still applied if its
                            // version reaches reserved; otherwise nothing is applied in this
                            // launch.
                            remoteChecked = true;
                            if (getSharedPreferences("nova", MODE_PRIVATE).getBoolean("statistics", false)) {
                                Toast.makeText(akalmash.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                            }
                            if (savedVersion >= reserved) {
                                applyConfig();
                            }
                        }
                    });
                } else {
                    if (getSharedPreferences("nova", MODE_PRIVATE).getBoolean("statistics", false)) {
                        Toast.makeText(this, "stakes", Toast.LENGTH_LONG).show();
                    }
                    if (savedVersion >= reserved) {
                        applyConfig();
                    }
                }
            } catch (Exception e) {
                if (getSharedPreferences("nova", MODE_PRIVATE).getBoolean("statistics", false)) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
                if (savedVersion >= reserved) {
                    applyConfig();
                }
            }
        } else if (savedVersion >= reserved) {
            applyConfig();
        }
    }

    /**
     * The result arrives in onRequestPermissionsResult, which resumes the action stored in
     * pendingAction.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
    }

    /**
     * Writes a default VersionedConfig at the root path with version reserved. setValue replaces
     * everything under that node. The numeric defaults come from preferences, and Long.parseLong
     * throws if any of them is empty or not a number.
     */
    private void uploadDefaultConfig() {
        newConfig = new Config();
        newConfig.needy = Long.parseLong(prefs.getString("usgs", empty));
        newConfig.complying = 0L;
        newConfig.phrases = Long.parseLong(prefs.getString("endif", empty));
        newConfig.younger = Long.parseLong(prefs.getString("delaware", empty));
        newConfig.russia = Long.parseLong(prefs.getString("urge", empty));
        newConfig.dosage = prefs.getString("gang", empty);
        newConfig.kovida = prefs.getString("spanking", empty);
        newConfig.gentle = prefs.getString("malaga", empty);
        newConfig.realtones = realtonesValue;
        newConfig.huang11 = empty;
        newConfig.huang12 = empty;
        newConfig.huang21 = empty;
        newConfig.huang22 = empty;
        newConfig.huang31 = empty;
        newConfig.huang32 = empty;
        newConfig.huang41 = empty;
        newConfig.huang42 = empty;
        VersionedConfig defaults = new VersionedConfig();
        defaults.ments = reserved;
        defaults.raiders = newConfig;
        database.getReference(databasePath + prefs.getString("length", empty)).setValue(defaults);
    }

    /**
     * Builds the same default Config as uploadDefaultConfig, so local and remote defaults match,
     * and stores it as JSON with version reserved.
     */
    private void saveDefaultConfig() {
        newConfig = new Config();
        newConfig.needy = Long.parseLong(prefs.getString("usgs", empty));
        newConfig.complying = 0L;
        newConfig.phrases = Long.parseLong(prefs.getString("endif", empty));
        newConfig.younger = Long.parseLong(prefs.getString("delaware", empty));
        newConfig.russia = Long.parseLong(prefs.getString("urge", empty));
        newConfig.dosage = prefs.getString("gang", empty);
        newConfig.kovida = prefs.getString("spanking", empty);
        newConfig.gentle = prefs.getString("malaga", empty);
        newConfig.realtones = realtonesValue;
        newConfig.huang11 = empty;
        newConfig.huang12 = empty;
        newConfig.huang21 = empty;
        newConfig.huang22 = empty;
        newConfig.huang31 = empty;
        newConfig.huang32 = empty;
        newConfig.huang41 = empty;
        newConfig.huang42 = empty;
        String json = new Gson().toJson(newConfig);
        editor.putLong("abhimanyusuta", reserved);
        editor.putString("endorse", json);
        editor.apply();
        prefs = getSharedPreferences("nova", MODE_PRIVATE);
    }

    /**
     * Reads the whole config node and copies it into "endorse" and "abhimanyusuta" before applying
     * it, so the next launch can compare against the new version. A missing node stores nothing.
     */
    private void fetchRemoteConfig() {
        database.getReference(databasePath + prefs.getString("length", empty))
                .addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                fetched = null;
                fetched = dataSnapshot.getValue(VersionedConfig.class);
                if (fetched != null) {
                    editor = prefs.edit();
                    String json = new Gson().toJson(fetched.raiders);
                    editor.putString("endorse", json);
                    editor.putLong("abhimanyusuta", fetched.ments);
                    editor.apply();
                    prefs = getSharedPreferences("nova", MODE_PRIVATE);
                    applyConfig();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed fetch only shows a toast; no config is applied in that case.
                Toast.makeText(akalmash.this, "warren", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Turns the stored config into placement decisions. Example: quality 10 may give randomLimit
     * 7; with needy 5, "shows" becomes false and both placements below are skipped.
     */
    private void applyConfig() {
        config = new Gson().fromJson(prefs.getString("endorse", empty), Config.class);
        if (randomLimit > config.needy) {
            editor.putBoolean("shows", false);
            editor.apply();
            prefs = getSharedPreferences("nova", MODE_PRIVATE);
        }
        // When config.realtones equals the debugMarker preference, error toasts are switched on
        // and no placement is requested in this call.
        if (config.realtones.equals(debugMarker)) {
            editor.putBoolean("statistics", true);
            editor.apply();
            prefs = getSharedPreferences("nova", MODE_PRIVATE);
        } else {
            // A null field is replaced with an empty string before it is passed to the PlacementRecord
            // constructor.
            if (config.huang21 == null) {
                config.huang21 = "";
            }
            PlacementRecord first = new PlacementRecord(config.huang21);
            // The first placement is shown only when every condition holds: both counters are
            // below the configured limits, "sabarinathan" is still 0, "shows" is on, and
            // AdHelper.allowRequest agrees.
            if (AdHelper.showsToday(this, placement3) < first.dailyShowCap
                    && AdHelper.clicksToday(this, placement3) < first.dailyClickCap && prefs.getLong("sabarinathan", 0L) < 1L
                    && prefs.getBoolean("shows", false)
                    && AdHelper.allowRequest(this, placement3, first.freeRequests, first.requestWave, first.clickCap)) {
                // The ad type must be set before each load, because AdHelper is shared by both
                // placements.
                AdHelper.setAdType(first.adType);
                AdHelper.loadAndShow(first.adId, this, first.countdownMillis, placement3);
            }
            if (config.huang22 == null) {
                config.huang22 = "";
            }
            // The second placement is only preloaded here, with no allowRequest check; it is shown
            // later from showScrollPlacement or refreshed in onResume.
            PlacementRecord second = new PlacementRecord(config.huang22);
            if (AdHelper.showsToday(this, placement4) < second.dailyShowCap
                    && AdHelper.clicksToday(this, placement4) < second.dailyClickCap && prefs.getLong("sabarinathan", 0L) < 1L
                    && prefs.getBoolean("shows", false)) {
                AdHelper.setAdType(second.adType);
                AdHelper.preload(second.adId, this, placement4);
            }
        }
    }

    /**
     * Only the write permission is checked, which is what the download and share paths in onClick
     * gate on.
     */
    public boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Static setters that let BitmapLoader update this activity's private preview bitmap and
     * loader reference.
     */
    static void setCurrentBitmap(akalmash activity, Bitmap bitmap) {
        activity.currentBitmap = bitmap;
    }

    static void setLoader(akalmash activity, BitmapLoader loader) {
        activity.loader = loader;
    }

    /**
     * Streams the full-size raw resource at this gallery position to the system wallpaper. On
     * IOException it only logs, so no result is set and onWallpaperSet does not run.
     */
    private void setWallpaperAt(int position) {
        try {
            InputStream stream = getResources().openRawResource(wallpaperIds.get(position));
            setWallpaper(stream);
            stream.close();
            setResult(RESULT_OK);
            onWallpaperSet();
        } catch (IOException e) {
            Log.e("genetics", e.getMessage());
        }
    }

    /**
     * Shows the preloaded scroll placement only when the daily caps, the "sabarinathan" flag,
     * "shows", allowRequest and a ready preload all agree.
     */
    private void showScrollPlacement() {
        config = new Gson().fromJson(prefs.getString("endorse", empty), Config.class);
        if (config.huang22 == null) {
            config.huang22 = "";
        }
        PlacementRecord settings = new PlacementRecord(config.huang22);
        if (AdHelper.showsToday(this, placement4) < settings.dailyShowCap && AdHelper.clicksToday(this, placement4) < settings.dailyClickCap
                && prefs.getLong("sabarinathan", 0L) < 1L && prefs.getBoolean("shows", false)
                && AdHelper.allowRequest(this, placement4, settings.freeRequests, settings.requestWave, settings.clickCap)
                && AdHelper.isPreloadReady(this)) {
            AdHelper.showPreloaded(this, settings.countdownMillis, placement4);
        }
    }

    /**
     * Names that do not resolve to a resource of type resourceType give identifier 0 and are
     * skipped, so the two lists pair up by position only when both arrays resolve the same count
     * of names.
     */
    private void loadResourceIds(Resources resources, String packageName, int wallpaperArray, int thumbArray) {
        String[] wallpaperNames = resources.getStringArray(wallpaperArray);
        for (String name : wallpaperNames) {
            int identifier = resources.getIdentifier(name, resourceType, packageName);
            if (identifier != 0) {
                wallpaperIds.add(identifier);
            }
        }
        String[] thumbNames = resources.getStringArray(thumbArray);
        for (String name : thumbNames) {
            int identifier = resources.getIdentifier(name, resourceType, packageName);
            if (identifier != 0) {
                thumbIds.add(identifier);
            }
        }
    }

    /**
     * Both lists are rebuilt from scratch; 24 is only an initial capacity, and the arrays may hold
     * more or fewer names.
     */
    private void initResourceLists() {
        thumbIds = new ArrayList<>(24);
        wallpaperIds = new ArrayList<>(24);
        loadResourceIds(getResources(), getApplication().getPackageName(), R.array.regular, R.array.snmp);
    }

    /**
     * Records a set-wallpaper action in the "hopkins" and "levi" counters before opening the baha
     * activity.
     */
    public void onWallpaperSet() {
        editor = prefs.edit();
        editor.putString("flooded", prefs.getString("dream", empty));
        editor.putLong("hopkins", 1L + prefs.getLong("hopkins", 0L));
        editor.putLong("levi", 1L + prefs.getLong("levi", 0L));
        editor.apply();
        prefs = getSharedPreferences("nova", MODE_PRIVATE);
        startActivity(new Intent(this, baha.class));
    }

    /**
     * Stores a path string built from the same name parts as downloadWallpaper, then counts the
     * download in "defendant" and "putting".
     */
    public void onWallpaperDownloaded() {
        editor = prefs.edit();
        editor.putString("flooded",
                prefs.getString("mart", empty) + prefs.getString("briefs", empty) + namePrefix + selectedName + nameSuffix
                + downloadExtension);
        editor.putLong("defendant", 1L + prefs.getLong("defendant", 0L));
        editor.putLong("putting", 1L + prefs.getLong("putting", 0L));
        editor.apply();
        prefs = getSharedPreferences("nova", MODE_PRIVATE);
        startActivity(new Intent(this, baha.class));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // R.id.army shares, R.id.passive sets the wallpaper and R.id.underwater downloads. Share
        // and download need runtime storage permission from API 23 on, and otherwise the action is
        // parked in pendingAction.
        if (id != R.id.army) {
            if (id != R.id.passive) {
                if (id == R.id.underwater) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (hasStoragePermission()) {
                            downloadWallpaper(gallery.getSelectedItemPosition());
                            onWallpaperDownloaded();
                        } else {
                            pendingAction = 1;
                            requestStoragePermission();
                        }
                    } else {
                        downloadWallpaper(gallery.getSelectedItemPosition());
                        onWallpaperDownloaded();
                    }
                }
            } else {
                setWallpaperAt(gallery.getSelectedItemPosition());
            }
        } else if (Build.VERSION.SDK_INT >= 23) {
            if (hasStoragePermission()) {
                shareWallpaper(gallery.getSelectedItemPosition());
            } else {
                pendingAction = 2;
                requestStoragePermission();
            }
        } else {
            shareWallpaper(gallery.getSelectedItemPosition());
        }
    }

    /**
     * Decodes the raw wallpaper and writes it as PNG into a cache subdirectory, then shares it
     * through a FileProvider URI. PNG is lossless, so quality does not change the output. The
     * written path joins dir and name with separator, so the file is found below only when
     * separator is the path separator.
     */
    private void shareWallpaper(int position) {
        InputStream raw = getResources().openRawResource(wallpaperIds.get(position));
        Bitmap bitmap = BitmapFactory.decodeStream(raw);
        try {
            raw.close();
            File dir = new File(getCacheDir(), cacheSubdir);
            dir.mkdirs();
            FileOutputStream stream = new FileOutputStream(dir + separator + mimePrefix + nameSuffix + shareExtension);
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // If the cache file cannot be written, no share intent is started.
            return;
        }
        File dir = new File(getCacheDir(), cacheSubdir);
        Uri uriForFile = FileProvider.getUriForFile(this, "com.bravenix.wallpaper.tulipsbestwallpaper",
                new File(dir, mimePrefix + nameSuffix + shareExtension));
        if (uriForFile != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // The read grant lets the app picked in the chooser open the FileProvider URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uriForFile, getContentResolver().getType(uriForFile));
            intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
            startActivity(Intent.createChooser(intent, chooserTitle));
        }
    }

    @Override
    protected void onDestroy() {
        // AdHelper is released first, and a loader still running is cancelled so it does not touch
        // the destroyed views.
        AdHelper.release(this);
        super.onDestroy();
        if (loader != null && loader.getStatus() != AsyncTask.Status.FINISHED) {
            loader.cancel(true);
            loader = null;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // A decode still in progress is cancelled before the next one starts, so only the latest
        // selection reaches the preview.
        if (loader != null && loader.getStatus() != AsyncTask.Status.FINISHED) {
            loader.cancelDecode();
        }
        if (!loadPaused) {
            // The returned task is kept so it can be cancelled by the next selection or by
            // onDestroy.
            loader = (BitmapLoader) new BitmapLoader(this).execute(position);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Preferences are re-fetched because other activities, such as baha, may have changed them
        // while this one was paused.
        prefs = getSharedPreferences("nova", MODE_PRIVATE);
        resumeCount += 1L;
        // Trace: resume 1 comes from onCreate and does nothing, resume 2 sets showPlacement true,
        // and resume 3 and later set it true through the second check.
        if (resumeCount > 1L) {
            boolean showPlacement;
            if (resumeCount == 2L) {
                showPlacement = true;
            } else {
                showPlacement = false;
            }
            if (resumeCount > 2L) {
                showPlacement = true;
            }
            if (showPlacement) {
                if (config.huang22 == null) {
                    config.huang22 = "";
                }
                // Reads the config field set by applyConfig or getView, then refreshes the scroll
                // placement preload when the caps, the "sabarinathan" flag and "shows" allow it.
                PlacementRecord settings = new PlacementRecord(config.huang22);
                if (AdHelper.showsToday(this, placement4) < settings.dailyShowCap
                        && AdHelper.clicksToday(this, placement4) < settings.dailyClickCap
                        && prefs.getLong("sabarinathan", 0L) < 1L && prefs.getBoolean("shows", false)) {
                    if (AdHelper.isPreloadReady(this)) {
                        // When AdHelper.isPreloadReady is true, the placement is reloaded only if
                        // AdHelper.preloadMode differs from placement4.
                        if (!AdHelper.preloadMode.equals(placement4)) {
                            AdHelper.release(this);
                            AdHelper.setAdType(settings.adType);
                            AdHelper.preload(settings.adId, this, placement4);
                        }
                    } else {
                        // With no preload ready, the scroll placement is requested again with its
                        // configured type and id.
                        AdHelper.setAdType(settings.adType);
                        AdHelper.preload(settings.adId, this, placement4);
                    }
                }
            }
            if (!showPlacement) {
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first entry of grantResults is checked, which holds the first permission in the
        // request array.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (pendingAction == 1) {
                downloadWallpaper(gallery.getSelectedItemPosition());
                onWallpaperDownloaded();
            }
            if (pendingAction == 2) {
                shareWallpaper(gallery.getSelectedItemPosition());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed to AdHelper, which handles its own countdown screen.
        AdHelper.onCountdownResult(requestCode, resultCode, data);
    }

    private void downloadWallpaper(int position) {
        // The file name comes from R.array.regular at the gallery position, and the resource is
        // looked up again by name instead of through wallpaperIds.
        selectedName = getResources().getStringArray(R.array.regular)[position];
        // Target path: public Downloads folder, separator, the "briefs" preference, namePrefix,
        // the item name, nameSuffix and downloadExtension.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .getAbsolutePath() + separator + prefs.getString("briefs", empty) + namePrefix + selectedName + nameSuffix
                + downloadExtension;
        File file = new File(path);
        InputStream stream = getResources()
                .openRawResource(getResources().getIdentifier(selectedName, resourceType, getPackageName()));
        try {
            copyToFile(stream, file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the stream into the file in 1024-byte chunks and registers the result with the media
     * store once the copy completes.
     */
    public void copyToFile(InputStream stream, File file) throws IOException {
        // Creates missing parent directories first, because the FileOutputStream below fails if
        // the directory does not exist.
        file.getParentFile().mkdirs();
        file.createNewFile();
        // The file is opened without append, so a second download of the same item replaces it.
        FileOutputStream output = new FileOutputStream(file, false);
        byte[] buffer = new byte[1024];
        while (true) {
            int read = stream.read(buffer);
            // read returns -1 at end of stream; 0 also ends the copy, and both streams are closed
            // before the media store insert.
            if (read <= 0) {
                stream.close();
                output.close();
                addToMediaStore(file);
                return;
            }
            output.write(buffer, 0, read);
        }
    }

    private void addToMediaStore(File file) {
        ContentValues values = new ContentValues();
        values.put(namePrefix + dataColumn, file.getAbsolutePath());
        values.put(mimeTypeColumn, mimePrefix + "/*");
        values.put(dateAddedColumn, System.currentTimeMillis());
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Returns true when the directory already exists or could be created, and false only when
     * mkdirs fails.
     */
    public static boolean ensureDirectory(String path) {
        File file = new File(path);
        if (!file.exists() && !file.mkdirs()) {
            Log.e("violating :: ", "chitrarath");
            return false;
        }
        return true;
    }

    public boolean isPlayServicesAvailable(Context context) {
        // isGooglePlayServicesAvailable returns 0, ConnectionResult.SUCCESS, when services are
        // usable.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0;
    }

    // Decodes the bundled raw config and stores each quoted key/value pair in the preferences
    private String loadConfig() {
        // Reads the whole raw resource into a buffer sized by stream.available().
        BufferedReader reader = null;
        try {
            InputStream stream = getResources().openRawResource(R.raw.isaiarasu);
            reader = new BufferedReader(new InputStreamReader(stream));
            char[] buffer = new char[stream.available()];
            reader.read(buffer);
            reader.close();
            // The decoding key is itself derived from two fixed strings through xorEncode, and its
            // hex text is used as the key for xorDecode.
            String decoded = xorDecode(new String(buffer),
                    xorEncode("com.bravenix.wallpaper.tulipsbestwallpapergoogle",
                    "repapllawtsebspilut.repapllaw.spilut.moc"));
            editor = prefs.edit();
            String[] lines = decoded.split("\n");
            for (int i = 0; i < lines.length; i++) {
                // Each line is split on double quotes. Example: the line "a" : "b" gives ["", "a",
                // " : ", "b"], storing key a with value b. Lines with fewer than four parts are
                // skipped.
                String[] parts = lines[i].split("\"");
                if (parts.length > 3) {
                    editor.putString(parts[1], parts[3]);
                }
            }
            editor.apply();
            prefs = getSharedPreferences("nova", MODE_PRIVATE);
        } catch (IOException e) {
            Log.e("ContentValues", e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e("ContentValues", e.getMessage());
                }
            }
        }
        // The return value is always an empty string; onCreate ignores it.
        return "";
    }

    /**
     * setContentView must run before the findViewById calls, and initResourceLists must run before
     * the adapter is attached, because getCount reads thumbIds.
     */
    private void setUpGallery() {
        scrollCount = 0;
        setContentView(R.layout.oakland);
        initResourceLists();
        gallery = (Gallery) findViewById(R.id.parikshit);
        gallery.setAdapter(new ImageAdapter(this));
        gallery.setOnItemSelectedListener(this);
        // With fling callbacks off, onItemSelected fires once when a fling settles, not for every
        // item passed, so fewer preview decodes are started.
        gallery.setCallbackDuringFling(false);
        findViewById(R.id.passive).setOnClickListener(this);
        findViewById(R.id.underwater).setOnClickListener(this);
        findViewById(R.id.army).setOnClickListener(this);
        previewView = (ImageView) findViewById(R.id.rods);
    }

    // XORs each hex-encoded byte of the input with the repeated key
    private static String xorDecode(String hex, String key) {
        StringBuilder builder = new StringBuilder();
        // The key is doubled until it has at least one character per byte; there are half as many
        // bytes as hex digits.
        for (; key.length() < hex.length() / 2; key = key + key) {}
        int next;
        for (int i = 0; i < hex.length(); i = next) {
            next = i + 2;
            // Each two hex digits form one byte, XORed with the key character at the same byte
            // index. Example: "4a" is 74, and 74 XOR 97 ('a') is 43. An odd number of digits makes
            // substring throw.
            int value = Integer.parseInt(hex.substring(i, next), 16);
            builder.append(Character.toString((char) (key.charAt(i / 2) ^ value)));
        }
        return builder.toString();
    }

    // XORs the text with the repeated key and returns the result as hex
    private static String xorEncode(String text, String key) {
        String result = "";
        // The key is doubled until it is at least as long as the text, so every character index
        // has a key character.
        for (; key.length() < text.length(); key = key + key) {}
        for (int i = 0; i < text.length(); i++) {
            // Example: 'A' (65) XOR 'B' (66) is 3, which toHexString gives as "3" and the padding
            // turns into "03". Results above 255 keep more than two digits.
            String hex = Integer.toHexString(Integer.valueOf(text.charAt(i)).intValue()
                    ^ Integer.valueOf(key.charAt(i)).intValue());
            if (hex.length() < 2) {
                hex = "0" + hex;
            }
            if (i == 0) {
                result = hex;
            } else {
                result = result + hex;
            }
        }
        return result;
    }

    private boolean isNetworkConnected() {
        // Connected means an active network exists and reports isConnected; no other network is
        // queried.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    /**
     * Decodes one full-size wallpaper off the main thread and swaps it into the preview, recycling
     * the bitmap it replaces.
     */
    class BitmapLoader extends AsyncTask<Integer, Void, Bitmap> {
        akalmash activity;
        BitmapFactory.Options options;

        BitmapLoader(akalmash activity) {
            this.activity = activity;
            options = new BitmapFactory.Options();
            options.inDither = false;
            // ARGB_8888 keeps full colour for the preview, and dithering is left to the drawable
            // after decoding.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        /**
         * requestCancelDecode asks a decode already running in BitmapFactory to stop early, while
         * cancel marks the task itself.
         */
        void cancelDecode() {
            options.requestCancelDecode();
            super.cancel(true);
        }

        @Override
        protected Bitmap doInBackground(Integer... positions) {
            if (isCancelled()) {
                return null;
            }
            try {
                return BitmapFactory.decodeResource(activity.getResources(),
                        activity.wallpaperIds.get(positions[0]), options);
            } catch (OutOfMemoryError e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap == null) {
                return;
            }
            // Both flags are checked, so a result whose decode was cancelled is recycled instead
            // of replacing the preview.
            if (!isCancelled() && !options.mCancel) {
                // The previous preview bitmap is recycled only after this point, when a new bitmap
                // is ready to take its place.
                if (activity.currentBitmap != null) {
                    activity.currentBitmap.recycle();
                }
                ImageView view = activity.previewView;
                view.setImageBitmap(bitmap);
                akalmash.setCurrentBitmap(activity, bitmap);
                Drawable drawable = view.getDrawable();
                drawable.setFilterBitmap(true);
                drawable.setDither(true);
                view.postInvalidate();
                // Clearing the loader reference tells onItemSelected and onDestroy that no task is
                // in flight.
                akalmash.setLoader(activity, null);
                return;
            }
            bitmap.recycle();
        }
    }

    /**
     * Supplies thumbnail views for the gallery and doubles as a scroll counter that triggers the
     * scroll placement.
     */
    private class ImageAdapter extends BaseAdapter {
        akalmash activity;
        private LayoutInflater inflater;

        ImageAdapter(akalmash activity) {
            this.activity = activity;
            inflater = activity.getLayoutInflater();
        }

        @Override
        public int getCount() {
            return activity.thumbIds.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        /**
         * Every call, including redraws and recycled views, counts toward scrollCount. Example:
         * with phrases 10, the first placement fires on the 16th view (16 - 5 > 10). After that,
         * with younger 20, one fires on each 21st view.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            scrollCount++;
            // The config is re-parsed for each view; when "endorse" is empty the parse yields null
            // and the counting step is skipped.
            config = new Gson().fromJson(prefs.getString("endorse", empty), Config.class);
            if (config != null) {
                if (rotations == 0L) {
                    if (activity.scrollCount - 5 > config.phrases) {
                        activity.showScrollPlacement();
                        activity.scrollCount = 0;
                        rotations += 1L;
                    }
                } else if (activity.scrollCount > config.younger) {
                    activity.showScrollPlacement();
                    activity.scrollCount = 0;
                    rotations += 1L;
                }
            }
            ImageView imageView;
            // A recycled view is reused when offered, and a new one is inflated otherwise.
            if (convertView == null) {
                imageView = (ImageView) inflater.inflate(R.layout.listprice, parent, false);
            } else {
                imageView = (ImageView) convertView;
            }
            int resId = activity.thumbIds.get(position);
            imageView.setImageResource(resId);
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                drawable.setDither(true);
                return imageView;
            }
            // Reached when the thumbnail resource gives no drawable; the view is still returned,
            // without an image.
            Log.e("persons", String.format("classmates", resId, position));
            return imageView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
