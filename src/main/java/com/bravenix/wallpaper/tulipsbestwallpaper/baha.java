package com.bravenix.wallpaper.tulipsbestwallpaper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.util.List;

/**
 * Exit and rating screen. Every string it compares or builds URIs from is read from the "nova"
 * preferences, so its behaviour follows the stored values.
 */
public class baha extends Activity {
	private InterstitialAd interstitialAd;
	String marketUrlPrefix, storeUriPrefix, secondaryMode, storePackage, storeMarker,
			empty, exitMarker, shareExtension, primaryMode, allAdsMode, adMarker,
			readersValue, chargeValue, downloadExtension, separator, mimePrefix,
			countdownMarker, webUriPrefix, developerPageAlways, copenhagenValue,
			developerPageAlternate, nameSuffix, hawthorne, firewall;

	int storeIntentFlags;
	long launchCount, storeVisits, hideCount, totalSets, totalDownloads,
			launchDownloads, launchSets, resumeCount;
	Button rateButton, adButton;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	Config k;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// onResume increments this, and its first call right after onCreate is skipped, so only a
		// return from another screen runs the resume checks.
		resumeCount = 0;
		k = new Config();

		prefs = getSharedPreferences("nova", Context.MODE_PRIVATE);
		exitMarker = prefs.getString("snake", "");
		primaryMode = prefs.getString("captured", "");
		secondaryMode = prefs.getString("pipelines", "");
		countdownMarker = prefs.getString("manik", "");
		adMarker = prefs.getString("headache", "");
		storeMarker = prefs.getString("pavitra", "");
		allAdsMode = prefs.getString("warm", "");
		developerPageAlternate = prefs.getString("cultural", "");
		developerPageAlways = prefs.getString("aggregator", "");
		storePackage = prefs.getString("another", "");
		empty = "";
		readersValue = prefs.getString("readers", "");
		mimePrefix = prefs.getString("away", "");
		nameSuffix = prefs.getString("trajectory", "");
		hawthorne = prefs.getString("hawthorne", "");
		separator = prefs.getString("vicodin", "");
		shareExtension = prefs.getString("meade", "");
		downloadExtension = prefs.getString("likely", "");
		storeUriPrefix = prefs.getString("yadavesvara", "");
		webUriPrefix = prefs.getString("abhirup", "");
		marketUrlPrefix = prefs.getString("watt", "");
		firewall = prefs.getString("firewall", "");
		chargeValue = prefs.getString("charge", "");
		copenhagenValue = prefs.getString("copenhagen", "");

		// "nirvan" falls back to the value under "charge". Whichever is used must parse as a
		// decimal int, because it becomes the flag bits added to the store intent in
		// PrimaryClickListener.
		storeIntentFlags = Integer.parseInt(prefs.getString("nirvan", chargeValue));

		// Records this screen in the "temples" marker. onResume compares the marker with
		// countdownMarker, adMarker and exitMarker to decide what happened while the user was away.
		getSharedPreferences("nova", Context.MODE_PRIVATE).edit()
				.putString("temples", exitMarker).apply();
		Gson gson = new Gson();
		Config j = gson.fromJson(prefs.getString("endorse", ""), Config.class);

		launchSets = prefs.getLong("hopkins", 0);
		launchDownloads = prefs.getLong("defendant", 0);
		totalSets = prefs.getLong("levi", 0);
		totalDownloads = prefs.getLong("putting", 0);
		launchCount = prefs.getLong("glad", 0);
		storeVisits = prefs.getLong("sabarinathan", 0);
		hideCount = prefs.getLong("gaurang", 0);

		setContentView(R.layout.mating);

		rateButton = (Button) findViewById(R.id.guess);
		rateButton.setText(prefs.getString("habitats", ""));

		adButton = (Button) findViewById(R.id.tongue);
		adButton.setText(prefs.getString("automation", ""));

		rateButton.setOnClickListener(new PrimaryClickListener(baha.this));
		adButton
				.setOnClickListener(new ActionClickListener(baha.this));

		Button enters = (Button) findViewById(R.id.enters);

		RatingBar ratingBar = (RatingBar) findViewById(R.id.swedish);
		ratingBar.setVisibility(View.GONE);

		enters.setOnClickListener(new FinishClickListener(baha.this));

		// Gson leaves absent JSON fields null, so this defaults to empty before PlacementRecord is built
		// from it.
		if (j.huang31 == null) {
			j.huang31 = "";
		}

		AdHelper.init(baha.this);
		PlacementRecord sPrimary = new PlacementRecord(j.huang31);
		boolean adAllowed = false;
		// The primary ad needs all of these: both AdHelper counts for primaryMode below the
		// PlacementRecord limits, the first button never pressed ("sabarinathan" still 0), "shows" set,
		// and allowRequest allowing it.
		if (AdHelper.showsToday(baha.this, primaryMode) < sPrimary.dailyShowCap
				&& AdHelper.clicksToday(baha.this, primaryMode) < sPrimary.dailyClickCap
				&& prefs.getLong("sabarinathan", 0) < 1
				&& prefs.getBoolean("shows", false)
				&& AdHelper.allowRequest(baha.this, primaryMode,
						sPrimary.freeRequests, sPrimary.requestWave, sPrimary.clickCap))
			adAllowed = true;

		// The rating prompt runs only while the allAdsMode count is 0, storeVisits is 0 and
		// hideCount (the stored "gaurang" hide count) is under 5. So it stops after the second
		// button has been hidden five times.
		if (AdHelper.showsToday(baha.this, allAdsMode) == 0 && !adAllowed
				&& storeVisits < 1 && hideCount < 5) {
			((TextView) findViewById(R.id.berkeley)).setText(prefs.getString(
					"analog", ""));
			ratingBar.setVisibility(View.VISIBLE);

			j = gson.fromJson(prefs.getString("endorse", ""), Config.class);
			if (j.huang32 == null) {
				j.huang32 = "";
			}

			// hide the second button, center the first one and count how often this happened
			if ((!prefs.getBoolean("shows", false) || AdHelper.showsToday(baha.this, allAdsMode) == 0)
					&& launchSets + launchDownloads > j.russia && j.dosage.equals(copenhagenValue)
					|| totalSets + totalDownloads > 15 && launchSets + launchDownloads > 1) {
				((Button) findViewById(R.id.tongue)).setVisibility(View.GONE);
				// The test above groups as (A && B && C) || D, since && binds tighter than ||.
				// With totalSets+totalDownloads = 16 and launchSets+launchDownloads = 2, the button
				// is hidden whatever "shows" holds.
				Button guess = (Button) findViewById(R.id.guess);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guess
						.getLayoutParams();
				// This drops the right alignment so that only the centring rule places the button.
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				guess.setLayoutParams(params);

				editor = prefs.edit();
				editor.putLong("gaurang", prefs.getLong("gaurang", 0) + 1);
				editor.apply();
				prefs = getSharedPreferences("nova", Context.MODE_PRIVATE);
				// Keeps the in-memory count in step with the stored "gaurang" value for the rest
				// of this instance.
				hideCount++;
			}
		} else {
			((TextView) findViewById(R.id.berkeley)).setText(prefs.getString(
					"proportion", ""));
		}

		((TextView) findViewById(R.id.distinct)).setText(prefs.getString(
				"practical", ""));
		((TextView) findViewById(R.id.tapping)).setText(prefs.getString(
				"flooded", ""));

		// adAllowed still holds the primary test here, and sPrimary was built before j was re-read.
		if (adAllowed) {
			AdHelper.setAdType(sPrimary.adType);
			AdHelper.loadAndShow(sPrimary.adId, this,
					sPrimary.countdownMillis, primaryMode);
		}

		// set up the secondary ads

		if (j.huang32 == null) {
			j.huang32 = "";
		}
		// The secondary test below has no allowRequest check, unlike the primary test and
		// ActionClickListener.
		PlacementRecord sSecondary = new PlacementRecord(j.huang32);
		adAllowed = false;
		
		if (AdHelper.showsToday(baha.this, secondaryMode) < sSecondary.dailyShowCap
				&& AdHelper.clicksToday(baha.this, secondaryMode) < sSecondary.dailyClickCap
				&& prefs.getLong("sabarinathan", 0) < 1
				&& prefs.getBoolean("shows", false))
			adAllowed = true;

		if (adAllowed) {
			AdHelper.setAdType(sSecondary.adType);
			AdHelper.preload(sSecondary.adId, this, secondaryMode);
		}
		
	}

	@Override
	protected void onDestroy() {
		// Resets the marker on leaving, so a later screen does not inherit this one's value.
		getSharedPreferences("nova", Context.MODE_PRIVATE).edit()
				.putString("temples", exitMarker).apply();
		super.onDestroy();
	}

	/**
	 * The first press while the prompt is eligible opens the store page and raises "sabarinathan".
	 * That blocks every ad test in this class from then on.
	 */
	class PrimaryClickListener implements View.OnClickListener {
		final baha activity;

		PrimaryClickListener(baha activity) {
			this.activity = activity;
		}

		/**
		 * Parsed once, when the listener is built during onCreate. Clicks do not see later changes
		 * to "endorse".
		 */
		Config k = new Gson().fromJson(
				prefs.getString("endorse", ""), Config.class);

		public void onClick(View view) {
			if (AdHelper.showsToday(activity, allAdsMode) == 0
					&& storeVisits < 1
					&& hideCount < 5) {
				// On success both the stored count and storeVisits rise, so the next click takes
				// another branch.
				try {
					openStorePage(baha.this, activity.getPackageName());
					editor = activity.prefs.edit();
					editor.putLong("sabarinathan", 1
							+ activity.prefs.getLong("sabarinathan", 0));
					editor.apply();
					prefs = getSharedPreferences("nova", Context.MODE_PRIVATE);
					storeVisits++;
				} catch (ActivityNotFoundException e) {
					activity.finish();
				}
			} else if (((launchSets + launchDownloads) % 2 == 0 && k.kovida
					.toLowerCase().equals(developerPageAlternate))
					|| k.kovida.toLowerCase().equals(developerPageAlways)) {
				// The link opens when kovida, lower-cased, equals developerPageAlternate and
				// launchSets+launchDownloads is even, or when it equals developerPageAlways at any
				// parity. With a sum of 3 and only developerPageAlternate matching, the click goes to
				// messages instead.
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(marketUrlPrefix
								+ activity.prefs.getString("malaga", "")));
				// storeIntentFlags supplies the flag bits read from "nirvan".
				intent.addFlags(storeIntentFlags);
				try {
					// The marker becomes storeMarker. Unless storeMarker equals countdownMarker,
					// adMarker or exitMarker, onResume leaves normalReturn false and closes this
					// screen on return.
					getSharedPreferences("nova", Context.MODE_PRIVATE).edit()
					.putString("temples", storeMarker).apply();
					activity.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					activity.finish();
				}
			} else {
				Intent intent = new Intent(activity,
						messages.class);
				activity.startActivity(intent);
			}
		}
	}

	/**
	 * Finishes unless the full secondary test passes. After that, the ad is shown only when
	 * isPreloadReady holds; otherwise the screen finishes.
	 */
	class ActionClickListener implements View.OnClickListener {
		final baha activity;

		ActionClickListener(baha activity) {
			this.activity = activity;
		}

		public void onClick(View view) {
			Config j = new Gson().fromJson(
					prefs.getString("endorse", ""), Config.class);

			if (j.huang32 == null) {
				j.huang32 = "";
			}

			PlacementRecord sSecondary = new PlacementRecord(j.huang32);
			if (!(AdHelper.showsToday(activity, secondaryMode) < sSecondary.dailyShowCap
					&& AdHelper.clicksToday(activity, secondaryMode) < sSecondary.dailyClickCap
					&& prefs.getLong("sabarinathan", 0) < 1
					&& prefs.getBoolean("shows", false) && AdHelper.allowRequest(
						activity, secondaryMode, sSecondary.freeRequests,
							sSecondary.requestWave, sSecondary.clickCap))) {
				activity.finish();
			} else {
				if (AdHelper.isPreloadReady(activity)) {
					AdHelper.showPreloaded(activity, sSecondary.countdownMillis, secondaryMode);
				} else
					activity.finish();
			}

		}
	}

	class FinishClickListener implements View.OnClickListener {
		final baha activity;

		FinishClickListener(baha activity) {
			this.activity = activity;
		}

		public void onClick(View view) {
			activity.finish();
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
					Intent data) {
		AdHelper.onCountdownResult(requestCode, resultCode, data);
	}

	/**
	 * Opens storeUriPrefix+channelId with the first resolver whose package equals storePackage, in
	 * its own task. If none matches, webUriPrefix+channelId opens with default resolution, which
	 * throws ActivityNotFoundException when nothing handles it.
	 */
	public void openStorePage(Context context, String channelId) {
		Intent serviceIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(storeUriPrefix + channelId));
		PackageManager packMan = context.getPackageManager();
		List<ResolveInfo> packInfos = packMan.queryIntentActivities(
				serviceIntent, 0);
		boolean found = false;

		for (ResolveInfo packInfo : packInfos) {
			if (packInfo.activityInfo.applicationInfo.packageName.equals(storePackage)) {
				ComponentName comp = new ComponentName(
						packInfo.activityInfo.applicationInfo.packageName,
						packInfo.activityInfo.name);

				serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				serviceIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				serviceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				serviceIntent.setComponent(comp);
				context.startActivity(serviceIntent);
				found = true;
				break;
			}
		}
		if (!found) {
			Intent ii = new Intent(Intent.ACTION_VIEW,
					Uri.parse(webUriPrefix + channelId));
			context.startActivity(ii);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Counts resumes since onCreate. A value of 1 is the resume that follows creation.
		resumeCount++;
		if (resumeCount > 1) {
			boolean normalReturn = false;
			if (resumeCount > 1) {
				// A marker of countdownMarker (set by kunsh) or exitMarker counts as a normal return.
				// adMarker counts only when AdHelper.shownMode equals primaryMode, and any other
				// marker leaves normalReturn false.
				if (getSharedPreferences("nova", MODE_PRIVATE).getString("temples", "").equals(countdownMarker)) normalReturn = true;
				else if (getSharedPreferences("nova", MODE_PRIVATE).getString("temples", "").equals(adMarker)) {
					if (AdHelper.shownMode.equals(primaryMode)) normalReturn = true;
					else
						if (AdHelper.shownMode.equals(secondaryMode)) normalReturn = false;
				} else if (getSharedPreferences("nova", MODE_PRIVATE).getString("temples", "").equals(exitMarker)) normalReturn = true;
			}

			if (normalReturn) {

				Gson gson = new Gson();
				Config j = gson.fromJson(
						prefs.getString("endorse", ""), Config.class);

				if (j.huang32 == null) {
					j.huang32 = "";
				}

				PlacementRecord sSecondary = new PlacementRecord(j.huang32);

				if (AdHelper.showsToday(this, secondaryMode) < sSecondary.dailyShowCap
						&& AdHelper.clicksToday(this, secondaryMode) < sSecondary.dailyClickCap
						&& prefs.getLong("sabarinathan", 0) < 1
						&& prefs.getBoolean("shows", false)) {
					// When isPreloadReady holds, the ad runs only if AdHelper.preloadMode differs from
					// secondaryMode, and release is called first.
					if (AdHelper.isPreloadReady(this)) {
						if (!AdHelper.preloadMode.equals(secondaryMode)) {
							AdHelper.release(this);
							AdHelper.setAdType(sSecondary.adType);
							AdHelper.preload(sSecondary.adId, this, secondaryMode);
						}
					} else {
						AdHelper.setAdType(sSecondary.adType);
						AdHelper.preload(sSecondary.adId, this, secondaryMode);
					}
				}

			}

			// Both branches reset the marker to exitMarker. Only a false result also closes the screen.
			if (!normalReturn) {
				getSharedPreferences("nova", MODE_PRIVATE).edit()
						.putString("temples", exitMarker).apply();
				finish();
			} else {
				getSharedPreferences("nova", MODE_PRIVATE).edit()
						.putString("temples", exitMarker).apply();
			}
		}

	}
}
