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
	private InterstitialAd luis;
	String marketing, ish, experts, hipaa, cohen,
			golfers, ville, scenarios, horizontal, shortcuts, anna,
			carpets, stall, ricardo, same, jagath, carolyn, pasta,
			entirety, metallic, twelve, dial, subversion, bishops;

	int prisons;
	long faakhir, noodles, rifles, saints, worksheets,
			spurs, refused, saver;
	Button sparkle, hatchback;
	SharedPreferences canvas;
	SharedPreferences.Editor penalties;
	Config k;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// onResume increments this, and its first call right after onCreate is skipped, so only a
		// return from another screen runs the resume checks.
		saver = 0;
		k = new Config();

		canvas = getSharedPreferences("nova", Context.MODE_PRIVATE);
		ville = canvas.getString("snake", "");
		horizontal = canvas.getString("captured", "");
		experts = canvas.getString("pipelines", "");
		carolyn = canvas.getString("manik", "");
		anna = canvas.getString("headache", "");
		cohen = canvas.getString("pavitra", "");
		shortcuts = canvas.getString("warm", "");
		twelve = canvas.getString("cultural", "");
		entirety = canvas.getString("aggregator", "");
		hipaa = canvas.getString("another", "");
		golfers = "";
		carpets = canvas.getString("readers", "");
		jagath = canvas.getString("away", "");
		dial = canvas.getString("trajectory", "");
		subversion = canvas.getString("hawthorne", "");
		same = canvas.getString("vicodin", "");
		scenarios = canvas.getString("meade", "");
		ricardo = canvas.getString("likely", "");
		ish = canvas.getString("yadavesvara", "");
		pasta = canvas.getString("abhirup", "");
		marketing = canvas.getString("watt", "");
		bishops = canvas.getString("firewall", "");
		stall = canvas.getString("charge", "");
		metallic = canvas.getString("copenhagen", "");

		// "nirvan" falls back to the value under "charge". Whichever is used must parse as a
		// decimal int, because it becomes the flag bits added to the store intent in
		// PrimaryClickListener.
		prisons = Integer.parseInt(canvas.getString("nirvan", stall));

		// Records this screen in the "temples" marker. onResume compares the marker with carolyn,
		// anna and ville to decide what happened while the user was away.
		getSharedPreferences("nova", Context.MODE_PRIVATE).edit()
				.putString("temples", ville).apply();
		Gson gson = new Gson();
		Config j = gson.fromJson(canvas.getString("endorse", ""), Config.class);

		refused = canvas.getLong("hopkins", 0);
		spurs = canvas.getLong("defendant", 0);
		saints = canvas.getLong("levi", 0);
		worksheets = canvas.getLong("putting", 0);
		faakhir = canvas.getLong("glad", 0);
		noodles = canvas.getLong("sabarinathan", 0);
		rifles = canvas.getLong("gaurang", 0);

		setContentView(R.layout.mating);

		sparkle = (Button) findViewById(R.id.guess);
		sparkle.setText(canvas.getString("habitats", ""));

		hatchback = (Button) findViewById(R.id.tongue);
		hatchback.setText(canvas.getString("automation", ""));

		sparkle.setOnClickListener(new PrimaryClickListener(baha.this));
		hatchback
				.setOnClickListener(new ActionClickListener(baha.this));

		Button enters = (Button) findViewById(R.id.enters);

		android.widget.RatingBar secondaryRY = (android.widget.RatingBar) findViewById(R.id.swedish);
		secondaryRY.setVisibility(View.GONE);

		enters.setOnClickListener(new FinishClickListener(baha.this));

		// Gson leaves absent JSON fields null, so this defaults to empty before PlacementRecord is built
		// from it.
		if (j.huang31 != null) {
		} else {
			j.huang31 = "";
		}

		AdHelper.init(baha.this);
		PlacementRecord sPrimary = new PlacementRecord(j.huang31);
		boolean sect1 = false;
		// The primary ad needs all of these: both AdHelper counts for horizontal below the
		// PlacementRecord limits, the first button never pressed ("sabarinathan" still 0), "shows" set,
		// and allowRequest allowing it.
		if (AdHelper.showsToday(baha.this, horizontal) < sPrimary.dailyShowCap
				&& AdHelper.clicksToday(baha.this, horizontal) < sPrimary.dailyClickCap
				&& canvas.getLong("sabarinathan", 0) < 1
				&& canvas.getBoolean("shows", false)
				&& AdHelper.allowRequest(baha.this, horizontal,
						sPrimary.freeRequests, sPrimary.requestWave, sPrimary.clickCap))
			sect1 = true;

		// The rating prompt runs only while the shortcuts count is 0, noodles is 0 and rifles (the
		// stored "gaurang" hide count) is under 5. So it stops after the second button has been
		// hidden five times.
		if (AdHelper.showsToday(baha.this, shortcuts) == 0 && !sect1
				&& noodles < 1 && rifles < 5) {
			((TextView) findViewById(R.id.berkeley)).setText(canvas.getString(
					"analog", ""));
			secondaryRY.setVisibility(View.VISIBLE);

			j = gson.fromJson(canvas.getString("endorse", ""), Config.class);
			if (j.huang32 != null) {
			} else {
				j.huang32 = "";
			}
			new PlacementRecord(j.huang32);

			// hide the second button, center the first one and count how often this happened
			if ((!canvas.getBoolean("shows", false) || AdHelper.showsToday(baha.this, shortcuts) == 0)
					&& refused + spurs > j.russia && j.dosage.equals(metallic)
					|| saints + worksheets > 15 && refused + spurs > 1) {
				((Button) findViewById(R.id.tongue)).setVisibility(View.GONE);
				// The test above groups as (A && B && C) || D, since && binds tighter than ||.
				// With saints+worksheets = 16 and refused+spurs = 2, the button is hidden whatever
				// "shows" holds.
				Button guess = (Button) findViewById(R.id.guess);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guess
						.getLayoutParams();
				// This drops the right alignment so that only the centring rule places the button.
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				guess.setLayoutParams(params);

				penalties = canvas.edit();
				penalties.putLong("gaurang", canvas.getLong("gaurang", 0) + 1);
				penalties.apply();
				canvas = getSharedPreferences("nova", Context.MODE_PRIVATE);
				// Keeps the in-memory count in step with the stored "gaurang" value for the rest
				// of this instance.
				rifles++;
			}
		} else {
			((TextView) findViewById(R.id.berkeley)).setText(canvas.getString(
					"proportion", ""));
		}

		((TextView) findViewById(R.id.distinct)).setText(canvas.getString(
				"practical", ""));
		((TextView) findViewById(R.id.tapping)).setText(canvas.getString(
				"flooded", ""));

		// sect1 still holds the primary test here, and sPrimary was built before j was re-read.
		if (sect1) {
			AdHelper.setAdType(sPrimary.adType);
			AdHelper.loadAndShow(sPrimary.adId, this,
					sPrimary.countdownMillis, horizontal);
		}

		// set up the secondary ads

		if (j.huang32 != null) {
		} else {
			j.huang32 = "";
		}
		// The secondary test below has no allowRequest check, unlike the primary test and
		// ActionClickListener.
		PlacementRecord sSecondary = new PlacementRecord(j.huang32);
		sect1 = false;
		
		if (AdHelper.showsToday(baha.this, experts) < sSecondary.dailyShowCap
				&& AdHelper.clicksToday(baha.this, experts) < sSecondary.dailyClickCap
				&& canvas.getLong("sabarinathan", 0) < 1
				&& canvas.getBoolean("shows", false))
			sect1 = true;

		if (sect1) {
			AdHelper.setAdType(sSecondary.adType);
			AdHelper.preload(sSecondary.adId, this, experts);
		}
		
	}

	@Override
	protected void onDestroy() {
		// Resets the marker on leaving, so a later screen does not inherit this one's value.
		getSharedPreferences("nova", Context.MODE_PRIVATE).edit()
				.putString("temples", ville).apply();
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
				canvas.getString("endorse", ""), Config.class);

		public void onClick(View view) {
			if (AdHelper.showsToday(activity, shortcuts) == 0
					&& noodles < 1
					&& rifles < 5) {
				// On success both the stored count and noodles rise, so the next click takes
				// another branch.
				try {
					boxed(baha.this, activity.getPackageName());
					penalties = activity.canvas.edit();
					penalties.putLong("sabarinathan", 1
							+ activity.canvas.getLong("sabarinathan", 0));
					penalties.apply();
					canvas = getSharedPreferences("nova", Context.MODE_PRIVATE);
					noodles++;
				} catch (ActivityNotFoundException e) {
					activity.finish();
				}
			} else if (((refused + spurs) % 2 == 0 && k.kovida
					.toLowerCase().equals(twelve))
					|| k.kovida.toLowerCase().equals(entirety)) {
				// The link opens when kovida, lower-cased, equals twelve and refused+spurs is
				// even, or when it equals entirety at any parity. With a sum of 3 and only twelve
				// matching, the click goes to messages instead.
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(marketing
								+ activity.canvas.getString("malaga", "")));
				// prisons supplies the flag bits read from "nirvan".
				intent.addFlags(prisons);
				try {
					// The marker becomes cohen. Unless cohen equals carolyn, anna or ville,
					// onResume leaves swastik false and closes this screen on return.
					getSharedPreferences("nova", Context.MODE_PRIVATE).edit()
					.putString("temples", cohen).apply();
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
					canvas.getString("endorse", ""), Config.class);

			if (j.huang32 != null) {
			} else {
				j.huang32 = "";
			}

			PlacementRecord sSecondary = new PlacementRecord(j.huang32);
			if (!(AdHelper.showsToday(activity, experts) < sSecondary.dailyShowCap
					&& AdHelper.clicksToday(activity, experts) < sSecondary.dailyClickCap
					&& canvas.getLong("sabarinathan", 0) < 1
					&& canvas.getBoolean("shows", false) && AdHelper.allowRequest(
						activity, experts, sSecondary.freeRequests,
							sSecondary.requestWave, sSecondary.clickCap))) {
				activity.finish();
			} else {
				if (AdHelper.isPreloadReady(activity)) {
					AdHelper.showPreloaded(activity, sSecondary.countdownMillis, experts);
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
	 * Opens ish+channelId with the first resolver whose package equals hipaa, in its own task. If
	 * none matches, pasta+channelId opens with default resolution, which throws
	 * ActivityNotFoundException when nothing handles it.
	 */
	public void boxed(Context context, String channelId) {
		Intent serviceIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(ish + channelId));
		PackageManager packMan = context.getPackageManager();
		List<ResolveInfo> packInfos = packMan.queryIntentActivities(
				serviceIntent, 0);
		boolean found = false;

		for (ResolveInfo packInfo : packInfos) {
			if (packInfo.activityInfo.applicationInfo.packageName.equals(hipaa)) {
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
					Uri.parse(pasta + channelId));
			context.startActivity(ii);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Counts resumes since onCreate. A value of 1 is the resume that follows creation.
		saver++;
		if (saver > 1) {
			boolean swastik = false;
			if (saver > 1) {
				// A marker of carolyn (set by kunsh) or ville counts as a normal return. anna
				// counts only when AdHelper.shownMode equals horizontal, and any other marker leaves
				// swastik false.
				if (getSharedPreferences("nova", MODE_PRIVATE).getString("temples", "").equals(carolyn)) swastik = true;
				else if (getSharedPreferences("nova", MODE_PRIVATE).getString("temples", "").equals(anna)) {
					if (AdHelper.shownMode.equals(horizontal)) swastik = true;
					else
						if (AdHelper.shownMode.equals(experts)) swastik = false;
				} else if (getSharedPreferences("nova", MODE_PRIVATE).getString("temples", "").equals(ville)) swastik = true;
			}

			if (swastik) {

				Gson gson = new Gson();
				Config j = gson.fromJson(
						canvas.getString("endorse", ""), Config.class);

				if (j.huang32 != null) {
				} else {
					j.huang32 = "";
				}

				PlacementRecord sSecondary = new PlacementRecord(j.huang32);

				if (AdHelper.showsToday(this, experts) < sSecondary.dailyShowCap
						&& AdHelper.clicksToday(this, experts) < sSecondary.dailyClickCap
						&& canvas.getLong("sabarinathan", 0) < 1
						&& canvas.getBoolean("shows", false)) {
					// When isPreloadReady holds, the ad runs only if AdHelper.preloadMode differs from experts,
					// and release is called first.
					if (AdHelper.isPreloadReady(this)) {
						if (!AdHelper.preloadMode.equals(experts)) {
							AdHelper.release(this);
							AdHelper.setAdType(sSecondary.adType);
							AdHelper.preload(sSecondary.adId, this, experts);
						}
					} else {
						AdHelper.setAdType(sSecondary.adType);
						AdHelper.preload(sSecondary.adId, this, experts);
					}
				}

			}

			// Both branches reset the marker to ville. Only a false result also closes the screen.
			if (!swastik) {
				getSharedPreferences("nova", MODE_PRIVATE).edit()
						.putString("temples", ville).apply();
				finish();
			} else {
				getSharedPreferences("nova", MODE_PRIVATE).edit()
						.putString("temples", ville).apply();
			}
		}

	}
}
