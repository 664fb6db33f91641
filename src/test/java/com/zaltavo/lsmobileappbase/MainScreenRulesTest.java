/*
 * Checks the main screen's pure rules on a 320 dp wide, mdpi device, where dp equals px. DateUtils
 * is expected to give three-day tabs, the feed secret and the salt range. ComparatorRace orders
 * the games, and a Parcel round trip must bring back the configuration bean. Last,
 * ScoreFragmentAdapter should size and fill the period cells of one inflated score row. Games are
 * built from single-quoted JSON through Gson, so each case only needs the fields it exercises.
 */
package com.zaltavo.lsmobileappbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.gson.Gson;
import com.zaltavo.lsmobileappbase.beans.GameDetailBean;
import com.zaltavo.lsmobileappbase.beans.LSMobileXMLFeedBean;
import com.zaltavo.lsmobileappbase.beans.LSTabInfoBean;
import com.zaltavo.lsmobileappbase.utils.DateUtils;
import com.zaltavo.lsmobileappbase.utils.EncryptUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules the main screen rests on: date tabs, the feed's secret, the games' order, the score row's period layout, the saved configuration. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS-w320dp-h480dp-mdpi")
public class MainScreenRulesTest {

	/**
	 * Calls clear() first so seconds and milliseconds are zero and two calls with equal arguments
	 * compare equal. The month is 1-based here and shifted to Calendar's 0-based form, and the
	 * minute is always 30.
	 */
	private static Date date(int year, int month, int day, int hour) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day, hour, 30);
		return c.getTime();
	}

	@Test
	public void dateTabsAreTheDayBeforeTheDayAndTheDayAfterAndTodayIsTodayOnly() {
		// The day before this date is a leap day, so the first tab must land on February 29 and
		// not on February 28.
		Date leap = date(2024, 3, 1, 23);
		Date[] three = DateUtils.getDate(leap);
		assertEquals(3, three.length);
		assertEquals(date(2024, 2, 29, 23), three[0]);
		assertEquals(leap, three[1]);
		assertEquals(date(2024, 3, 2, 23), three[2]);
		// Days are three-letter month plus zero-padded day, so the first of March shows "Mar 01".
		assertEquals(Arrays.asList("Feb 29", "Mar 01", "Mar 02"), Arrays.asList(DateUtils.getDays(leap)));
		assertEquals(Arrays.asList("Thu", "Fri", "Sat"), Arrays.asList(DateUtils.getWeeks(leap)));
		// Midnight on New Year's Day must still give the previous year's last day as the first
		// tab.
		assertEquals(Arrays.asList("Dec 31", "Jan 01", "Jan 02"), Arrays.asList(DateUtils.getDays(date(2026, 1, 1, 0))));
		// Parsing a string and formatting it back must give the same text.
		assertEquals("2024-03-01", DateUtils.getStringFromDate(DateUtils.getStringFromDate("2024-03-01")));

		// Starts from the current moment and moves to one second past midnight, so the first check
		// is at the very start of today.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 1);
		assertTrue(DateUtils.isOneDay(c.getTime()));
		assertTrue(DateUtils.isOneDay(new Date()));
		// Minus two seconds is 23:59:59 yesterday, the last second before today, so the check must
		// fail.
		c.add(Calendar.SECOND, -2);
		assertFalse(DateUtils.isOneDay(c.getTime()));
		// Two days on is 23:59:59 tomorrow, just past today's end.
		c.add(Calendar.DATE, 2);
		assertFalse(DateUtils.isOneDay(c.getTime()));
	}

	private static String md5(String s) throws Exception {
		// BigInteger with signum 1 reads the digest as a positive number. "%032x" pads it back to
		// 32 hex digits, so a hash with leading zeros keeps them.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
	}

	@Test
	public void secretIsTheMd5OfClientTimestampAndTheSaltsHashCutTo24() throws Exception {
		// MD5("27") starts with a zero, which the hex form keeps
		assertEquals("02e74f10e0327ad868d138f2", EncryptUtils.getEncryptSalt("27"));
		// The secret is the MD5 of the client name, timestamp and salt hash joined by '+'.
		assertEquals(md5("lsmobile+2026-01-31+02e74f10e0327ad868d138f2"),
				EncryptUtils.getSecret("lsmobile", "2026-01-31", EncryptUtils.getEncryptSalt("27")));
		// 300 draws of the random salt must all parse as integers from 1 to 99.
		for (int i = 0; i < 300; i++) {
			int salt = Integer.parseInt(EncryptUtils.getSalt());
			assertTrue(salt >= 1 && salt <= 99);
		}
	}

	private static GameDetailBean game(String json) {
		return new Gson().fromJson(json, GameDetailBean.class);
	}

	@Test
	public void gamesNotStartedComeFirstThenByStartTime() {
		List<GameDetailBean> games = new ArrayList<GameDetailBean>();
		// Each entry is "started,start_time"; "0" is a game not started.
		for (String g : new String[] { "1,13:00", "0,19:30", "1,09:15", "0,14:00" }) {
			String[] f = g.split(",");
			games.add(game("{started:'" + f[0] + "',start_time:'" + f[1] + "'}"));
		}
		Collections.sort(games, new ComparatorRace());
		List<String> order = new ArrayList<String>();
		for (GameDetailBean g : games) {
			order.add(g.getStarted() + "," + g.getStart_time());
		}
		// Both not-started games come before both started ones, and within each group the start
		// times ascend.
		assertEquals(Arrays.asList("0,14:00", "0,19:30", "1,09:15", "1,13:00"), order);
	}

	@Test
	public void theConfigurationKeptInTheSavedStateComesBackWhole() {
		LSMobileXMLFeedBean bean = new LSMobileXMLFeedBean();
		bean.setSponsor2Url("http://localhost/sponsor2.png");
		bean.setAdMobId("/1234/lsmobile");
		bean.setDevices(Arrays.asList("EMULATOR", "A1B2"));
		bean.getList().add(new LSTabInfoBean());
		// Writes the bean and rewinds to position 0 before reading. Without the rewind,
		// createFromParcel would read from the end of the written data.
		Parcel parcel = Parcel.obtain();
		bean.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		LSMobileXMLFeedBean back = LSMobileXMLFeedBean.CREATOR.createFromParcel(parcel);
		assertEquals("http://localhost/sponsor2.png", back.getSponsor2Url());
		assertEquals("/1234/lsmobile", back.getAdMobId());
		assertEquals(Arrays.asList("EMULATOR", "A1B2"), back.getDevices());
		// One tab entry comes back, so the list, not only the scalar fields, survives the Parcel.
		assertEquals(1, back.getList().size());
	}

	/**
	 * Wires only the two views that buildPeriodsArea is checked on here.
	 */
	private static ScoreFragmentAdapter.ViewHolder holder(View row) {
		ScoreFragmentAdapter.ViewHolder vh = new ScoreFragmentAdapter.ViewHolder();
		vh.setmPeriodsLinearLayout((LinearLayout) row.findViewById(R.id.periods_linearlayout));
		vh.setmArrowColumn((RelativeLayout) row.findViewById(R.id.arrow_column));
		return vh;
	}

	/**
	 * Encodes each cell as its width, then title, visiting and home goals, with "|" after each
	 * cell. The blank cell adds " ticket" only while its ticket view is visible.
	 */
	private static String cells(LinearLayout periods) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < periods.getChildCount(); i++) {
			View c = periods.getChildAt(i);
			s.append(c.getLayoutParams().width);
			if (c.getId() != R.id.ID_PERIODS_BLANK) {
				s.append(' ').append(((TextView) c.findViewById(R.id.race_period_id)).getText()).append(' ')
						.append(((TextView) c.findViewById(R.id.race_period_visit_id)).getText()).append(' ')
						.append(((TextView) c.findViewById(R.id.race_period_home_id)).getText());
			} else if (c.findViewById(R.id.ticket).getVisibility() == View.VISIBLE) {
				s.append(" ticket");
			}
			s.append('|');
		}
		return s.toString();
	}

	@Test
	public void periodsFillTheRowAfterTheirBlankAndTheShootoutGoesToItsWinner() {
		// setup() drives the activity through create, start and resume, so the adapter gets a live
		// context.
		SherlockFragmentActivity activity = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
		ScoreFragmentAdapter adapter = new ScoreFragmentAdapter(activity, 0, new ArrayList<GameDetailBean>());
		// 320 px wide: status 140, arrow 30, a period 30, the header's padding 2 x 5
		assertEquals(180, adapter.getBlankFlexableWidth(0, false));
		assertEquals(60, adapter.getBlankFlexableWidth(3, false));
		assertEquals(50, adapter.getBlankFlexableWidth(3, true));
		assertEquals(0, adapter.getBlankFlexableWidth(6, false));

		View row = LayoutInflater.from(activity).inflate(R.layout.score_detail, null);
		ScoreFragmentAdapter.ViewHolder vh = holder(row);
		// Per-period goals sum to 2 and 2, but the totals are 2 and 3, so the shootout cell gives
		// the home side its 1. Four 30 px cells plus the arrow leave a 30 px blank.
		adapter.buildPeriodsArea(game("{started:'1',game_id:'7',shootout:'1',visiting_goal_count:'2',home_goal_count:'3',"
				+ "visiting_team_goals_by_period:'1,1',home_team_goals_by_period:'2,0',"
				+ "periods:[{short_name:'1st'},{short_name:'2nd'}]}"), vh, false);
		assertEquals(View.VISIBLE, vh.getmArrowColumn().getVisibility());
		assertEquals("30|30 1st 1 2|30 2nd 1 0|30 SO 0 1|30 T 2 3|", cells(vh.getmPeriodsLinearLayout()));
		// without its periods listed, the game's period count gives the cells
		adapter.buildPeriodsArea(game("{started:'1',game_id:'8',period:'2',visiting_goal_count:'1',home_goal_count:'0',"
				+ "visiting_team_goals_by_period:'0,1',home_team_goals_by_period:'0,0',periods:null}"), vh, false);
		// With no periods list, period 2 gives two untitled cells plus the total, and the blank
		// widens to 320 - 140 - 30 - 90 = 60.
		assertEquals("60|30  0 0|30  1 0|30 T 1 0|", cells(vh.getmPeriodsLinearLayout()));

		// A game not started hides the arrow, and the whole 180 px becomes one blank cell showing
		// the ticket button.
		adapter.buildPeriodsArea(game("{started:'0',tickets_url:'http://localhost/t'}"), vh, false);
		assertEquals(View.GONE, vh.getmArrowColumn().getVisibility());
		assertEquals("180 ticket|", cells(vh.getmPeriodsLinearLayout()));
		// An empty tickets URL leaves the ticket hidden, and the flag subtracts the 10 px padding.
		adapter.buildPeriodsArea(game("{started:'0',tickets_url:''}"), vh, true);
		assertEquals("170|", cells(vh.getmPeriodsLinearLayout()));
	}
}
