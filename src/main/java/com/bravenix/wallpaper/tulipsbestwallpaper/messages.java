/*
 * Builds a link grid from the shared "nova" preferences, which hold every title, caption, URI
 * prefix and target package. Each image tap passes a preference-held channel id to openStorePage,
 * which prefers the app named by "another" and otherwise falls back to the "abhirup" prefix.
 * onCreate also overwrites the shared "temples" marker and colours the root black. It then asks
 * AdHelper to load and show one ad under mode slim when the PlacementRecord built from huang41
 * allows it. The options menu shares a link to this package, and activity results go to AdHelper.
 */
package com.bravenix.wallpaper.tulipsbestwallpaper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

/**
 * A grid of eight entries. Each image opens a channel id from preferences through openStorePage,
 * and all captions share the "jujhar" text.
 */
public class messages extends Activity {
	SharedPreferences prefs;
	String created, slim, viewUriPrefix, firewall,
			anotherPackage, apparent, empty, shareType, marketUrlPrefix, abhirupValue;
	SharedPreferences.Editor editor;

	/**
	 * Takes a View parameter, the signature a layout onClick attribute needs, and does the same as
	 * the cancel button.
	 */
	public void exits(View cn) {

		finish();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById below, or those lookups return null.
		setContentView(R.layout.manavendra);

		Button cancel = (Button) findViewById(R.id.hottie);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		prefs = getSharedPreferences("nova",
				Context.MODE_PRIVATE);
		// Every read below defaults to this, so a missing key gives an empty string rather than
		// null.
		empty = "";
		created = prefs.getString("created", empty);
		slim = prefs.getString("slim", empty);
		viewUriPrefix = prefs.getString("yadavesvara", empty);
		abhirupValue = prefs.getString("abhirup", empty);
		marketUrlPrefix = prefs.getString("watt", empty);
		firewall = prefs.getString("firewall", empty);
		anotherPackage = prefs.getString("another", empty);
		shareType = prefs.getString("toss", empty);
		apparent = prefs.getString("apparent", empty);

		// baha's onResume compares this marker with its countdown, ad and exit markers. Unless
		// "created" equals one of them, baha finishes when the user returns to it.
		getSharedPreferences("nova",
				Context.MODE_PRIVATE).edit()
				.putString("temples", created).apply();

		((TextView) findViewById(R.id.tapas)).setText(prefs.getString(
				"surajit", empty));
		((TextView) findViewById(R.id.dharmaditya)).setText(prefs.getString(
				"esta", empty));

		// Each tile follows the same steps: a title from its own key, the shared caption, and an
		// image whose tap opens a channel id.
		ImageView logo=(ImageView) findViewById(R.id.outback);
		((TextView) findViewById(R.id.sarasija)).setText(prefs.getString(
				"jujhar", empty));
		logo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The id is read at tap time, so a preference changed after onCreate is still
				// used. A missing key yields "", which leaves the bare prefix as the URI.
				openStorePage(messages.this, prefs.getString("incidental", empty));
			}
		});

		((TextView) findViewById(R.id.gonna)).setText(prefs.getString(
				"jessie", empty));
		ImageView art=(ImageView) findViewById(R.id.turquoise);
		((TextView) findViewById(R.id.neelambar)).setText(prefs.getString(
				"jujhar", empty));
		art.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openStorePage(messages.this, prefs.getString("forecasts", empty));
			}
		});

		((TextView) findViewById(R.id.novelty)).setText(prefs.getString(
				"alta", empty));
		ImageView sports=(ImageView) findViewById(R.id.memo);
		((TextView) findViewById(R.id.makul)).setText(prefs.getString(
				"jujhar", empty));
		sports.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openStorePage(messages.this, prefs.getString("madhu", empty));
			}
		});

		((TextView) findViewById(R.id.biased)).setText(prefs.getString(
				"oahu", empty));
		ImageView science=(ImageView) findViewById(R.id.rabbit);
		((TextView) findViewById(R.id.zine)).setText(prefs.getString(
				"jujhar", empty));
		science.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openStorePage(messages.this, prefs.getString("insane", empty));
			}
		});

		((TextView) findViewById(R.id.films)).setText(prefs.getString(
				"cocks", empty));
		ImageView news=(ImageView) findViewById(R.id.fiction);
		((TextView) findViewById(R.id.urology)).setText(prefs.getString(
				"jujhar", empty));
		news.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openStorePage(messages.this, prefs.getString("orange", empty));
			}
		});

		((TextView) findViewById(R.id.misleading)).setText(prefs.getString(
				"adopting", empty));
		ImageView adult=(ImageView) findViewById(R.id.kriday);
		((TextView) findViewById(R.id.carver)).setText(prefs.getString(
				"jujhar", empty));
		adult.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openStorePage(messages.this, prefs.getString("mango", empty));
			}
		});

		((TextView) findViewById(R.id.serves)).setText(prefs.getString(
				"neighbour", empty));
		ImageView finance=(ImageView) findViewById(R.id.golf);
		((TextView) findViewById(R.id.freezer)).setText(prefs.getString(
				"jujhar", empty));
		finance.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openStorePage(messages.this, prefs.getString("ranged", empty));
			}
		});

		((TextView) findViewById(R.id.emergence)).setText(prefs.getString(
				"inception", empty));
		ImageView sing=(ImageView) findViewById(R.id.districts);
		((TextView) findViewById(R.id.midi)).setText(prefs.getString(
				"jujhar", empty));
		sing.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openStorePage(messages.this, prefs.getString("pacific", empty));
			}
		});
		
		
		// The black background is set in code, after the tiles are filled.
		RelativeLayout mm = (RelativeLayout) findViewById(R.id.mainLL);
		mm.setBackgroundColor(Color.BLACK);
		
		Gson gson = new Gson();
		Config j = gson.fromJson(prefs.getString("endorse", empty),
				Config.class);
		// Gson leaves huang41 null when the field is absent, so it defaults to empty before
		// PlacementRecord is built.
		if (j.huang41 == null) {
			j.huang41 = "";
		}
		// Called before the count queries, in the same order baha uses.
		AdHelper.init(messages.this);
		PlacementRecord sTertiary = new PlacementRecord(j.huang41);
		// && short-circuits, so allowRequest runs only after both caps, the zero "sabarinathan"
		// count and the "shows" flag have all passed. With dailyShowCap 3 and three shows today,
		// it is never called.
		if ((AdHelper.showsToday(messages.this, slim) < sTertiary.dailyShowCap
				&& AdHelper.clicksToday(messages.this, slim) < sTertiary.dailyClickCap
				&& prefs.getLong("sabarinathan", 0) < 1 && prefs.getBoolean(
					"shows", false))
				&& AdHelper.allowRequest(messages.this, slim,
						sTertiary.freeRequests, sTertiary.requestWave,
						sTertiary.clickCap)) {
			// The ad type is set first so loadAndShow uses this placement's type rather than one
			// left by an earlier call.
			AdHelper.setAdType(sTertiary.adType);
			AdHelper.loadAndShow(sTertiary.adId,
					messages.this, sTertiary.countdownMillis, slim);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {

		// Activity results are forwarded to AdHelper unchanged.
		AdHelper.onCountdownResult(requestCode, resultCode,
				data);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the fading menu and returns the superclass result, which decides whether the
		// menu is shown.
		getMenuInflater().inflate(R.menu.fading, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// Only the share item is handled here; any other id goes to the superclass.
		case R.id.action_share:
			Intent i = new Intent();
			i.setAction(Intent.ACTION_SEND);
			// The share text is abhirupValue followed by this package's name. openStorePage uses the
			// same prefix for its fallback link.
			i.putExtra(Intent.EXTRA_TEXT, abhirupValue
					+ getPackageName());
			// The MIME type comes from "toss", so the share target depends on that stored value.
			i.setType(shareType);
			startActivity(i);
			return true;
		}

		return super.onOptionsItemSelected(item);

	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Resolves viewUriPrefix+channelId, read from "yadavesvara". With prefix "p:" and id "x", the
	 * intent views "p:x".
	 */
	public void openStorePage(Context context, String channelId) {
		Intent serviceIntent = new Intent(
				Intent.ACTION_VIEW,
				Uri.parse(viewUriPrefix + channelId));
		PackageManager packMan = context.getPackageManager();
		// Flags 0 lists every matching activity. An empty list leaves found false and goes to the
		// fallback.
		List<ResolveInfo> packInfos = packMan.queryIntentActivities(
				serviceIntent, 0);

		boolean found = false;

		for (ResolveInfo packInfo : packInfos) {
			// The first resolver from anotherPackage wins, because the loop breaks after starting
			// it.
			if (packInfo.activityInfo.applicationInfo.packageName
					.equals(anotherPackage)) {
				ComponentName comp;
				comp = new ComponentName(
						packInfo.activityInfo.applicationInfo.packageName,
						packInfo.activityInfo.name);

				// The targeted launch runs in its own task, reset if needed, with activities above
				// the target cleared.
				serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				serviceIntent
						.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				serviceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				serviceIntent.setComponent(comp);
				context.startActivity(serviceIntent);
				found = true;
				break;
			}
		}
		// The fallback uses default resolution with no flags, so a URI nothing handles throws
		// ActivityNotFoundException back to the tapped image's listener.
		if (!found) {
			
			Intent ii = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse(abhirupValue + channelId));
			context.startActivity(ii);
		}

	}
}
