/*
 * Implements a dialog preference where two seek bars pick a start hour and a span in hours, for a
 * window saved as text like "22-30" under key "noti6" in the "LSMobile" preferences. When the
 * dialog view binds, checkInit reads that text back into the bars. Each bar movement rebuilds the
 * summary through setSummary, and a positive close writes start and start plus span and updates
 * the summary of preference "noti7". showCorrectTime renders hours on a 24-hour or am/pm clock
 * depending on locale.
 */
package com.zaltavo.lsmobileappbase;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

public class LSTimerSliderDialogPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
	private SeekBar mTimeSeekBar;
	private SeekBar mTimeIntervalBar;
	private TextView mTimeSummary;
	private Context mContext;

	public LSTimerSliderDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// store the context
		this.mContext = context;

	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);

		mTimeSeekBar = (SeekBar) view.findViewById(R.id.seekBar1);
		mTimeIntervalBar = (SeekBar) view.findViewById(R.id.seekBar2);
		// Listeners are attached before checkInit, so its setProgress calls can reach
		// onProgressChanged; mTimeSummary is also found before checkInit because setSummary writes
		// to it.
		mTimeSeekBar.setOnSeekBarChangeListener(this);
		mTimeIntervalBar.setOnSeekBarChangeListener(this);
		mTimeSummary = (TextView) view.findViewById(R.id.time_summary);
		checkInit();
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			// go update the preferences
			String val = String.valueOf(mTimeSeekBar.getProgress()) + "-" + String.valueOf(mTimeSeekBar.getProgress() + mTimeIntervalBar.getProgress());
			// The end hour is saved as start plus span without wrapping, so start 22 with span 8
			// saves "22-30"; commit writes synchronously.
			SharedPreferences mPrefs = mContext.getSharedPreferences("LSMobile", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putString("noti6", val).commit();

			// Any French locale gets the 24-hour format and every other locale gets am/pm.
			String locale = Locale.getDefault().getLanguage();
			boolean isFr = locale.toUpperCase().startsWith("FR");
			String start = showCorrectTime(mTimeSeekBar.getProgress(), isFr);
			String end = showCorrectTime(mTimeSeekBar.getProgress() + mTimeIntervalBar.getProgress(), isFr);
			// update the summary
			getPreferenceManager().findPreference("noti7").setSummary(start + " - " + end);

			Log.i("Dialog closed", "You click positive button");
		} else {
			Log.i("Dialog closed", "You click negative button");
		}

	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		// Both bars share this listener, so the summary is rebuilt from both values whichever one
		// moved.
		setSummary(mTimeSeekBar.getProgress(), (mTimeSeekBar.getProgress() + mTimeIntervalBar.getProgress()));

	}

	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	private void checkInit() {
		SharedPreferences mPrefs = mContext.getSharedPreferences("LSMobile", Context.MODE_PRIVATE);

		String returnVal = mPrefs.getString("noti6", "0 - 0");
		// Splitting on the dash and trimming each part handles both the default "0 - 0" and saved
		// text like "22-30".
		String[] times = returnVal.trim().split("-");
		int timestarts = Integer.parseInt(times[0].trim());
		int timesend = Integer.parseInt(times[1].trim());
		// When the end is past the start, including a saved end above 24, the span is end minus
		// start, so "22-30" gives span 8.
		if (timesend > timestarts) {
			mTimeSeekBar.setProgress(timestarts);
			mTimeIntervalBar.setProgress(timesend - timestarts);

		} else {
			mTimeSeekBar.setProgress(timestarts);
			if (timesend == timestarts) {
				mTimeIntervalBar.setProgress(0);
			} else {
				// An end before the start is read as crossing midnight: start 22 and end 6 give
				// span (24 - 22) + 6 = 8.
				mTimeIntervalBar.setProgress((24 - timestarts) + timesend);
			}

		}
		// The raw saved end is shown here, whereas onProgressChanged passes start plus span.
		setSummary(timestarts, timesend);

	}

	private void setSummary(int timeStarts, int timeEnd) {
		// if the interval is 0, the start time is shown on both sides
		String locale = Locale.getDefault().getLanguage();
		boolean isFr = locale.toUpperCase().startsWith("FR");
		String start = showCorrectTime(timeStarts, isFr);
		String end = showCorrectTime(timeEnd, isFr);

		if (mTimeIntervalBar.getProgress() != 0) {
			mTimeSummary.setText(start + " - " + end);
		} else {
			mTimeSummary.setText(start + " - " + start);
		}

	}

	/**
	 * Turns an hour count into display text; values above 24 are reduced by 24, since saved ends
	 * can run past a day.
	 */
	public static String showCorrectTime(int time, boolean isFr) {
		String returnVal;
		if (isFr) {
			// The French format has no leading zero: 9 gives "9:00" and 26 gives "2:00".
			if (time < 10) {
				returnVal = String.valueOf(time) + ":00";
			} else {
				if (time > 24) {
					returnVal = String.valueOf(time - 24) + ":00";
				} else {
					returnVal = String.valueOf(time) + ":00";
				}
			}
		} else {

			// The twelve-hour format pads to two digits: 13 gives "01:00 pm" and 30 gives "06:00
			// am".
			if (time < 12) {
				if (time < 10) {
					returnVal = "0" + String.valueOf(time) + ":00 am";
				} else {
					returnVal = String.valueOf(time) + ":00 am";
				}
			} else if (time == 12) {
				returnVal = "00:00 pm";
			} else if ((time > 12) && (time < 24)) {
				time = time - 12;
				if (time < 10) {
					returnVal = "0" + String.valueOf(time) + ":00 pm";
				} else {
					returnVal = String.valueOf(time) + ":00 pm";
				}
			} else if (time == 24) {
				returnVal = "00:00 am";
			} else {// past 24
				time = time - 24;
				if (time < 12) {
					if (time < 10) {
						returnVal = "0" + String.valueOf(time) + ":00 am";
					} else {
						returnVal = String.valueOf(time) + ":00 am";
					}
				} else {
					time = time - 12;
					if (time < 10) {
						returnVal = "0" + String.valueOf(time) + ":00 pm";
					} else {
						returnVal = String.valueOf(time) + ":00 pm";
					}
				}
			}
		}
		return returnVal;
	}
}
