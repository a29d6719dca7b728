/*
 * Shows a title-less full-screen view with one centred line of white text and, given a positive
 * duration, closes itself after that time with RESULT_OK. The duration and text come from the
 * launching intent's "chaman" and "blender" extras. With no extras, the duration is 0, so no timer
 * starts and the screen stays until the user leaves it. The result intent carries an empty string
 * under the key read from "adjusting", so only that key's presence tells the caller anything.
 */
package com.bravenix.wallpaper.tulipsbestwallpaper;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class kunsh extends Activity {
	long durationMillis;
	String message;
	Bundle extras;
	String resultKey;
	SharedPreferences prefs;
	CountDownTimer timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		extras = getIntent().getExtras();
		if (extras == null) {
			durationMillis = 0;
			message = "";
		} else {
			// Bundle.getLong gives 0 when "chaman" is absent, which skips the timer below just as
			// a missing bundle does.
			durationMillis = extras.getLong("chaman");
			message = extras.getString("blender");

		}
		prefs = getSharedPreferences("nova", MODE_PRIVATE);
		// Read once here, so the key is fixed before the timer can fire.
		resultKey = prefs.getString("adjusting", "");
		// Sets the marker to the "manik" value. baha reads that into countdownMarker and treats it as a
		// normal return.
		prefs.edit()
				.putString("temples",
						prefs.getString("manik", ""))
				.apply();

		// requestWindowFeature has to run before setContentView; Android rejects it once content
		// has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);

		RelativeLayout ll = new RelativeLayout(this);
		TextView tv = new TextView(this);

		RelativeLayout.LayoutParams rr = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		ll.setLayoutParams(rr);

		tv.setText(message);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		tv.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams rrTV = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rrTV.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		ll.addView(tv, rrTV);

		setContentView(ll);

		// close with a result once the given time has passed
		if (durationMillis > 0) {
			// Interval and total time are equal, so onTick has no work and only onFinish matters.
			// With 5000 ms, onFinish runs about 5 s after start.
			timer = new CountDownTimer(durationMillis, durationMillis) {
				public void onTick(long millisUntilFinished) {
				}

				public void onFinish() {

					Intent pp = new Intent();

					pp.putExtra(resultKey, "");

					setResult(RESULT_OK, pp);
					finish();
					return;
				}

			}.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A screen left early stops its timer, so it can no longer close the screen with a result.
		if (timer != null)
			timer.cancel();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
