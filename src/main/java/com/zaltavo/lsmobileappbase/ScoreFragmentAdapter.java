/*
 * Binds a list of GameDetailBean objects to score rows: getView inflates or recycles a
 * score_detail row, caches its children in a ViewHolder stored as the row's tag, and hands the
 * bean to sendDataToScreen. That method fills the arena area, then the horizontal periods strip,
 * the status text, the team codes and the team logos picked by screen density. Games whose started
 * flag is "0" get a venue line and a blank period cell with a ticket icon, while started games get
 * scoring, power-play and shot figures plus per-period, shootout and total cells. Most click
 * handlers push a WebViewFragment onto the activity's content_frame with a back-stack entry, while
 * the ticket image opens its URL through an ACTION_VIEW intent.
 */
package com.zaltavo.lsmobileappbase;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zaltavo.lsmobileappbase.beans.GameDetailBean;
import com.zaltavo.lsmobileappbase.beans.GoalDetailBean;
import com.zaltavo.lsmobileappbase.beans.PeriodDetailBean;
import com.zaltavo.lsmobileappbase.utils.DeviceInformation;
import com.zaltavo.lsmobileappbase.utils.ImageDownloader;
import com.zaltavo.lsmobileappbase.utils.OnImageDownload;
import com.zaltavo.lsmobileappbase.utils.SDKHelper;
import com.zaltavo.lsmobileappbase.utils.Utils;

import java.util.List;
import java.util.Locale;

public class ScoreFragmentAdapter extends BaseAdapter {

	/**
	 * The caller's list is kept by reference, not copied, so getCount and getView always read its
	 * current contents; it must not be null or getCount throws.
	 */
	private List<GameDetailBean> list;
	/**
	 * The activity serves as the inflater source, resource and preference lookup, fragment manager
	 * for every web page pushed by the click handlers, and starter of the ticket intent.
	 */
	private SherlockFragmentActivity context;
	/**
	 * Shared downloader from ImageDownloader.getInstance, used only by getAsyncImg to fetch team
	 * logos.
	 */
	private ImageDownloader mDownloader;
	

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the bean, so a caller that wants the game must
		// index the list itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so an id refers to a different game whenever the list is reordered
		// or changed.
		return position;
	}

	public ScoreFragmentAdapter(SherlockFragmentActivity context,
			int textViewResourceId, List<GameDetailBean> objects) {
		// The layout resource is fixed to score_detail in getView, so only the activity and the
		// list matter here.
		this.list = objects;
		this.context = context;
		if (mDownloader == null) {
			mDownloader = ImageDownloader.getInstance(context);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Only a fresh row is inflated and searched with findViewById; inflating with a null
			// parent means the row root's own layout attributes are not resolved against the list.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.score_detail, null, false);
			holder.setmGameStatus((TextView)convertView.findViewById(R.id.status));
			holder.setmVisitingTeamCode((TextView)convertView.findViewById(R.id.team_visit_name));
			holder.setmHomeTeamCode((TextView) convertView.findViewById(R.id.team_home_name));
			holder.setmArenaHomeTeamCode((TextView) convertView.findViewById(R.id.arena_host_team_code));
			
			holder.setmVisitingTeamIcon((ImageView)convertView.findViewById(R.id.team_visit_icon));
			holder.setmArenaVistingTeamCode((TextView)convertView.findViewById(R.id.arena_visiting_team_code));
			holder.setmHomeTeamIcon((ImageView)convertView.findViewById(R.id.team_home_icon));
			
			holder.setmVisitingScoring((TextView) convertView.findViewById(R.id.arena_visiting_scoring));
			holder.setmAranaVisitingPowerPlayers((TextView)convertView.findViewById(R.id.arena_visiting_power_plays));
			holder.setmVisitingPowerPlays((TextView)convertView.findViewById(R.id.arena_visiting_power_plays_num));
			holder.setmAranaVisitingShots((TextView)convertView.findViewById(R.id.arena_visiting_shots));
			holder.setmVisitingShots((TextView)convertView.findViewById(R.id.arena_visiting_shots_num));
			
			holder.setmHomeScoring((TextView) convertView.findViewById(R.id.arena_host_scoring));
			holder.setmAranaHomePowerPlayers((TextView)convertView.findViewById(R.id.arena_host_power_plays));
			holder.setmHomePowerPlays((TextView)convertView.findViewById(R.id.arena_host_power_plays_num));
			holder.setmAranaHomeShots((TextView)convertView.findViewById(R.id.arena_host_shots));
			holder.setmHomeShots((TextView)convertView.findViewById(R.id.arena_host_shots_num));
			holder.setmPeriodsLinearLayout((LinearLayout)convertView.findViewById(R.id.periods_linearlayout));

			holder.setmArrowColumn((RelativeLayout)convertView.findViewById(R.id.arrow_column));

			holder.setmRaceVenue((TextView)convertView.findViewById(R.id.race_venue));
			holder.setmRaceLocation((TextView)convertView.findViewById(R.id.race_venue_location));

			holder.setmVideoArea((RelativeLayout)convertView.findViewById(R.id.video_area));
			holder.setmWatchNow((ImageView)convertView.findViewById(R.id.watch_now));
			holder.setmPowerBy((ImageView)convertView.findViewById(R.id.power_by));

			// The holder rides on the row as its tag, so a recycled convertView skips every lookup
			// above and is simply rebound below.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null entry is skipped, so a recycled row bound to one keeps whatever game it last
		// showed.
		final GameDetailBean bean = this.list.get(position);

		if (bean != null) {
			// false selects the normal row widths for the period cells and no side padding in the
			// blank-width sum.
			sendDataToScreen(bean,holder,false);
		}

		return convertView;
	}

	/**
	 * Every visible value and listener is reset on each call because rows are recycled; the arena
	 * area runs first and the periods strip second, and both read the bean's started flag. The
	 * game status must be non-null: a null status misses the in-progress match and then fails in
	 * toUpperCase.
	 */
	public void sendDataToScreen(final GameDetailBean bean,ViewHolder holder,boolean isHeader) {
		
		// add race area info
		buildArenaArea(bean,holder);

		// add period info
		buildPeriodsArea(bean,holder,isHeader);
		
		// A status equal to the flag_in_progress resource string shows the running game clock; any
		// other status is shown upper-cased in the device locale.
		if(context.getString(R.string.flag_in_progress).equals(bean.getGame_status())) {
			String gameClock = bean.getGame_clock();
			holder.getmGameStatus().setText(gameClock);
		} else {
			String gamestatus =bean.getGame_status().toUpperCase(Locale.getDefault());
			holder.getmGameStatus().setText(gamestatus);
		}
		
		String vistingTeamCode = bean.getVisiting_team_code();
		holder.getmVisitingTeamCode().setText(vistingTeamCode);
		
		String homeTeamCode = bean.getHome_team_code();
		holder.getmHomeTeamCode().setText(homeTeamCode);
		
		// Both home views open the home roster (true) and both visiting views the visiting roster
		// (false); the listeners are replaced on each bind so a recycled row always points at its
		// current bean.
		holder.getmHomeTeamCode().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTeamRoster(bean, true);
				
			}
		});
		
		holder.getmVisitingTeamCode().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTeamRoster(bean, false);
				
			}
		});
		
		holder.getmVisitingTeamIcon().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTeamRoster(bean, false);
				
			}
		});
		
		holder.getmHomeTeamIcon().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTeamRoster(bean,true);
				
			}
		});
		
		// Picks one of four logo URLs per team by density scale: up to 1 uses scale1, above 1 up
		// to 1.5 scale2, above 1.5 up to 2.0 scale3, anything higher scale4. For example a scale
		// of 1.5 loads scale2 and a scale of 3.0 loads scale4.
		float scale=DeviceInformation.getScale(context);
		
		if(scale<=1){
		getAsyncImg(bean.getVisiting_scale1(),holder.getmVisitingTeamIcon());
		getAsyncImg(bean.getHome_scale1(),holder.getmHomeTeamIcon());
		}else if((scale>1)&&(scale<=1.5)){
		getAsyncImg(bean.getVisiting_scale2(),holder.getmVisitingTeamIcon());
		getAsyncImg(bean.getHome_scale2(),holder.getmHomeTeamIcon());
		}else if((scale>1.5)&&(scale<=2.0)){
		getAsyncImg(bean.getVisiting_scale3(),holder.getmVisitingTeamIcon());
		getAsyncImg(bean.getHome_scale3(),holder.getmHomeTeamIcon());
		}else{
		getAsyncImg(bean.getVisiting_scale4(),holder.getmVisitingTeamIcon());
		getAsyncImg(bean.getHome_scale4(),holder.getmHomeTeamIcon());
		}

	}


	
	
	/**
	 * Builds the roster URL from the team_roster_url resource and pushes it in a WebViewFragment.
	 * The team id comes from the home or visiting side as chosen by bHome; with id "12" and a
	 * stored registration id "abc" outside tournament mode the result is
	 * base?team_id=12&registration_id=abc, and an empty team id leaves just "?" before the next
	 * parameter.
	 */
	private void showTeamRoster(GameDetailBean bean,boolean bHome){
		System.out.println("i am inside the showMyTeamRoaster method");
        // The registration id is read from the app's private preferences file and defaults to an
        // empty string, which suppresses the parameter.
        SharedPreferences mPref = context.getSharedPreferences("LSMobile", context.MODE_PRIVATE);    
        String registration_id = mPref.getString("registration_id", "");
		Bundle bundle = new Bundle();
		String caption = context.getString(R.string.team_roster_title);
		String href = context.getString(R.string.team_roster_url);
		//appen team id
		String teamId;
		if(bHome)
		{
			teamId=bean.getHome_team();
		}else{
			teamId=bean.getVisiting_team();
		}
		if(!TextUtils.isEmpty(teamId)){
			href+="?team_id="+teamId;
		}
		else{
			href+="?";
		}
		//append registration_id
		if(!registration_id.equals("") && !Utils.checkTournamentSel()){
			href += "&registration_id=" + registration_id;
		}
		if(Utils.checkTournamentSel()){	
			// -1 is the default for a missing key, and each parameter whose stored value is -1 is
			// left out of the URL.
			int tournamentId = mPref.getInt("tournament_id", -1);
			int leagueId =  mPref.getInt("league_id", -1);
			int seasonId =  mPref.getInt("season_id", -1);

            if(leagueId !=-1)
            	href += "&league_id="+leagueId;
            if(tournamentId !=-1)
            	href += "&tournament_id="+tournamentId;
            if(seasonId !=-1)
            	href += "&season_id=" + seasonId;		
            if(!registration_id.equals("")){
			    href += "&registration_id=" + registration_id;
		    }
		}
		Log.e("ROBIN*******", href);
		System.out.println("Team Roster URL is :>>>>>>>>>>>>>>>>>>>>>>>>>>> "+href);
		// The fragment reads its page and title from the "href" and "caption" arguments.
		bundle.putString("href", href);
		bundle.putString("caption", caption);

        WebViewFragment mf = new WebViewFragment();
        mf.setArguments(bundle);

        // add rather than replace keeps the score list underneath, and the back-stack entry named
        // by the caption lets Back remove the web page.
        context.getSupportFragmentManager()
                .beginTransaction().addToBackStack(caption).add(R.id.content_frame, mf)
                .commit();

	}
	
	

	/**
	 * Loads one team logo into an ImageView's background. The placeholder is set first so a
	 * recycled view never shows the previous game's logo while the new one loads, and the view's
	 * tag is set to the requested URL. A null or empty URL leaves the placeholder showing;
	 * otherwise the download callback sets the bitmap on the captured view and resets the tag to
	 * an empty string.
	 */
	private void getAsyncImg(String url, final ImageView teamLogo) {

		BitmapDrawable temp = (BitmapDrawable) context.getResources()
				.getDrawable(R.drawable.icon_placeholder);
		Bitmap bm = temp.getBitmap();
		// The logo is drawn as the view's background through SDKHelper, not as its image source,
		// so every logo change here must go through the same call.
		SDKHelper.getInstance().setBackgroundDrawable(context, teamLogo, bm);
		teamLogo.setTag(url);

		if (url == null || "".equals(url)) {
			teamLogo.setVisibility(View.VISIBLE);
			return;
		}

		if (mDownloader != null) {
			mDownloader.imageDownload(url, teamLogo, context,
					new OnImageDownload() {

						@Override
						public void onDownloadSucc(Bitmap mBitmap, String c_url,
								ImageView iv) {
							SDKHelper.getInstance().setBackgroundDrawable(
									context, teamLogo, mBitmap);
							teamLogo.setTag("");
						}
					});
		}


	}
	/**
	 * Caches one score_detail row's child views so findViewById runs once per inflated row; it
	 * holds plain getters and setters and no logic, and getView fills every field before the row
	 * is first bound.
	 */
	static class ViewHolder {
		ImageView mHomeTeamIcon;
		ImageView mVisitingTeamIcon;
		
		TextView mVisitingTeamCode;
		TextView mHomeTeamCode;
		
		TextView mGameStatus;
		
		/**
		 * Scoring lines, one per side, built with a bold label by buildScoringsArea.
		 */
		TextView mVisitingScoring;
		/**
		 * The power-play and shot fields hold the numeric views from the ids ending in _num; the
		 * Arana fields below are the labels beside them.
		 */
		TextView mVisitingPowerPlays;
		TextView mVisitingShots;
		
		TextView mHomeScoring;
		TextView mHomePowerPlays;
		TextView mHomeShots;
		
		TextView mAranaVisitingPowerPlayers;
		TextView mAranaVisitingShots;
		TextView mAranaHomePowerPlayers;
		TextView mAranaHomeShots;
		
		/**
		 * These two views show the venue labels before a game starts and the team codes once it
		 * has started.
		 */
		TextView mArenaVistingTeamCode;
		TextView mArenaHomeTeamCode;
		
		/**
		 * Holds the arrow image wired by showArrowInfo; hidden for games not started.
		 */
		RelativeLayout mArrowColumn;
		/**
		 * The horizontal strip that buildPeriodsArea empties and refills on every bind.
		 */
		LinearLayout mPeriodsLinearLayout;
		/**
		 * Venue line shown only for games not started; the location view stays hidden in both
		 * states.
		 */
		TextView mRaceVenue;
		TextView mRaceLocation;

		/**
		 * Video block shown only when the bean has a watch-now URL; both images inside it open
		 * that URL.
		 */
		RelativeLayout mVideoArea;
		ImageView mWatchNow;
		ImageView mPowerBy;


		public RelativeLayout getmVideoArea() {
			return mVideoArea;
		}
		public void setmVideoArea(RelativeLayout mVideoArea) {
			this.mVideoArea = mVideoArea;
		}
		public ImageView getmWatchNow() {
			return mWatchNow;
		}
		public void setmWatchNow(ImageView mWatchNow) {
			this.mWatchNow = mWatchNow;
		}
		public ImageView getmPowerBy() {
			return mPowerBy;
		}
		public void setmPowerBy(ImageView mPowerBy) {
			this.mPowerBy = mPowerBy;
		}
		public TextView getmRaceVenue() {
			return mRaceVenue;
		}
		public void setmRaceVenue(TextView mRaceVenue) {
			this.mRaceVenue = mRaceVenue;
		}
		public TextView getmRaceLocation() {
			return mRaceLocation;
		}
		public void setmRaceLocation(TextView mRaceLocation) {
			this.mRaceLocation = mRaceLocation;
		}

		public TextView getmAranaVisitingPowerPlayers() {
			return mAranaVisitingPowerPlayers;
		}
		public void setmAranaVisitingPowerPlayers(
				TextView mAranaVisitingPowerPlayers) {
			this.mAranaVisitingPowerPlayers = mAranaVisitingPowerPlayers;
		}
		public TextView getmAranaVisitingShots() {
			return mAranaVisitingShots;
		}
		public void setmAranaVisitingShots(TextView mAranaVisitingShots) {
			this.mAranaVisitingShots = mAranaVisitingShots;
		}
		public TextView getmAranaHomePowerPlayers() {
			return mAranaHomePowerPlayers;
		}
		public void setmAranaHomePowerPlayers(TextView mAranaHomePowerPlayers) {
			this.mAranaHomePowerPlayers = mAranaHomePowerPlayers;
		}
		public TextView getmAranaHomeShots() {
			return mAranaHomeShots;
		}
		public void setmAranaHomeShots(TextView mAranaHomeShots) {
			this.mAranaHomeShots = mAranaHomeShots;
		}
		public RelativeLayout getmArrowColumn() {
			return mArrowColumn;
		}
		public void setmArrowColumn(RelativeLayout mArrowColumn) {
			this.mArrowColumn = mArrowColumn;
		}
		public LinearLayout getmPeriodsLinearLayout() {
			return mPeriodsLinearLayout;
		}
		public void setmPeriodsLinearLayout(LinearLayout mPeriodsLinearLayout) {
			this.mPeriodsLinearLayout = mPeriodsLinearLayout;
		}
		public TextView getmArenaVistingTeamCode() {
			return mArenaVistingTeamCode;
		}
		public void setmArenaVistingTeamCode(TextView mArenaVistingTeamCode) {
			this.mArenaVistingTeamCode = mArenaVistingTeamCode;
		}
		public TextView getmArenaHomeTeamCode() {
			return mArenaHomeTeamCode;
		}
		public void setmArenaHomeTeamCode(TextView mArenaHomeTeamCode) {
			this.mArenaHomeTeamCode = mArenaHomeTeamCode;
		}
		public TextView getmGameStatus() {
			return mGameStatus;
		}
		public void setmGameStatus(TextView mGameStatus) {
			this.mGameStatus = mGameStatus;
		}
		
		public ImageView getmVisitingTeamIcon() {
			return mVisitingTeamIcon;
		}
		public void setmVisitingTeamIcon(ImageView mVisitingTeamIcon) {
			this.mVisitingTeamIcon = mVisitingTeamIcon;
		}
		public ImageView getmHomeTeamIcon() {
			return mHomeTeamIcon;
		}
		public void setmHomeTeamIcon(ImageView mHomeTeamIcon) {
			this.mHomeTeamIcon = mHomeTeamIcon;
		}
		public TextView getmVisitingTeamCode() {
			return mVisitingTeamCode;
		}
		public void setmVisitingTeamCode(TextView mVisitingTeamCode) {
			this.mVisitingTeamCode = mVisitingTeamCode;
		}
		public TextView getmHomeTeamCode() {
			return mHomeTeamCode;
		}
		public void setmHomeTeamCode(TextView mHomeTeamCode) {
			this.mHomeTeamCode = mHomeTeamCode;
		}
		public TextView getmVisitingPowerPlays() {
			return mVisitingPowerPlays;
		}
		public void setmVisitingPowerPlays(TextView mVisitingPowerPlays) {
			this.mVisitingPowerPlays = mVisitingPowerPlays;
		}
		public TextView getmVisitingShots() {
			return mVisitingShots;
		}
		public void setmVisitingShots(TextView mVisitingShots) {
			this.mVisitingShots = mVisitingShots;
		}
		public TextView getmVisitingScoring() {
			return mVisitingScoring;
		}
		public void setmVisitingScoring(TextView mVisitingScoring) {
			this.mVisitingScoring = mVisitingScoring;
		}
		public TextView getmHomeScoring() {
			return mHomeScoring;
		}
		public void setmHomeScoring(TextView mHomeScoring) {
			this.mHomeScoring = mHomeScoring;
		}
		public TextView getmHomePowerPlays() {
			return mHomePowerPlays;
		}
		public void setmHomePowerPlays(TextView mHomePowerPlays) {
			this.mHomePowerPlays = mHomePowerPlays;
		}
		public TextView getmHomeShots() {
			return mHomeShots;
		}
		public void setmHomeShots(TextView mHomeShots) {
			this.mHomeShots = mHomeShots;
		}
		
		
	}



	/**
	 * Splits the goal list by team: a goal whose team code equals the visiting code goes to the
	 * visiting line, and every other goal goes to the home line. Each goal is appended as ",Name
	 * (time period)", so two visiting goals give ",A (5:00 1),B (9:10 2)", and the leading comma
	 * is dropped below. The goals object and each goal's team code must be non-null.
	 */
	public void buildScoringsArea(final GameDetailBean detail,ViewHolder vh) {
		// The labels are reset to the plain scoring string first, because the prefix taken below
		// is read back from the view's current text.
		vh.getmVisitingScoring().setText(R.string.scoring);
		vh.getmHomeScoring().setText(R.string.scoring);

		StringBuffer vistingScore = new StringBuffer();
		StringBuffer homeScore = new StringBuffer();

		for (GoalDetailBean bean : detail.getGoals().getGoal()) {
			if (bean.getTeam_code()
					.equals(detail.getVisiting_team_code())) {
				vistingScore.append(",").append(bean.getName()).append(" (")
						.append(bean.getTime()).append(" ")
						.append(bean.getPeriod()).append(")");
			} else {
				homeScore.append(",").append(bean.getName()).append(" (")
						.append(bean.getTime()).append(" ")
						.append(bean.getPeriod()).append(")");
			}
		}

		// A side with no goals has its scoring view hidden, which overrides the visibility that
		// buildArenaArea set from the goal count.
		if (vistingScore != null && vistingScore.toString().trim().length() > 0) {
			if ("en".equals(DeviceInformation.getCurrentLangCode())) {
				// The bold label prefix is the first 8 characters of the label when the language
				// code is "en" and 5 otherwise; the label string must be at least that long or
				// subSequence throws.
				modifyScoringArea(vh.getmVisitingScoring().getText()
						.subSequence(0, 8)
						+ " "
						+ (vistingScore.toString().length() > 0 ? vistingScore
								.substring(1) : ""), vh.getmVisitingScoring());
			} else {
				modifyScoringArea(vh.getmVisitingScoring().getText()
						.subSequence(0, 5)
						+ " "
						+ (vistingScore.toString().length() > 0 ? vistingScore
								.substring(1) : ""), vh.getmVisitingScoring());
			}
		} else {
			vh.getmVisitingScoring().setVisibility(View.GONE);
		}

		if (homeScore != null && homeScore.toString().trim().length() > 0) {
			if ("en".equals(DeviceInformation.getCurrentLangCode())) {
				modifyScoringArea(vh.getmHomeScoring().getText()
						.subSequence(0, 8)
						+ " "
						+ (homeScore.toString().length() > 0 ? homeScore
								.substring(1) : ""), vh.getmHomeScoring());
			} else {
				modifyScoringArea(vh.getmHomeScoring().getText().subSequence(0, 5)
						+ " "
						+ (homeScore.toString().length() > 0 ? homeScore
								.substring(1) : ""), vh.getmHomeScoring());
			}
		} else {
			vh.getmHomeScoring().setVisibility(View.GONE);
		}

	}

	/**
	 * Styles a scoring line: the label prefix, 8 characters for "en" and 5 otherwise, is made
	 * bold, and the rest is set to 13 density-independent pixels converted to pixels, so density
	 * 2.0 gives 26 px. The text must be at least as long as the prefix, since both spans use that
	 * index.
	 */
	public void modifyScoringArea(String text, TextView tv) {
		SpannableString style = new SpannableString(text);
		StyleSpan bss = new StyleSpan(Typeface.BOLD);

		if ("en".equals(DeviceInformation.getCurrentLangCode())) {
			// The inclusive flags let text typed at the edges of the label inherit bold, while the
			// size span on the remainder does not spread past its ends.
			style.setSpan(bss, 0, 8, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		} else {
			style.setSpan(bss, 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}

		style.setSpan(new AbsoluteSizeSpan((int)(13* context.getResources()
				.getDisplayMetrics().density)), "en".equals(DeviceInformation.getCurrentLangCode()) ? 8 : 5, text.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		tv.setText(style);
	}

	/**
	 * Shows a game that has not started: the scoring, power-play, shot, arena team-code and
	 * location views are hidden and only the venue line remains. A null holder is ignored.
	 */
	public void hideRaceInfo(ViewHolder holder) {
		if(holder!=null){
		holder.getmVisitingScoring().setVisibility(View.GONE);
		holder.getmAranaVisitingPowerPlayers().setVisibility(View.GONE);
		holder.getmVisitingPowerPlays().setVisibility(View.GONE);
		holder.getmAranaVisitingShots().setVisibility(View.GONE);
		holder.getmVisitingShots().setVisibility(View.GONE);
		
		holder.getmHomeScoring().setVisibility(View.GONE);
		holder.getmAranaHomePowerPlayers().setVisibility(View.GONE);
		holder.getmHomePowerPlays().setVisibility(View.GONE);
		holder.getmAranaHomeShots().setVisibility(View.GONE);
		holder.getmHomeShots().setVisibility(View.GONE);
		
		holder.getmArenaVistingTeamCode().setVisibility(View.GONE);
		holder.getmArenaHomeTeamCode().setVisibility(View.GONE);
		
		holder.getmRaceLocation().setVisibility(View.GONE);
		
		holder.getmRaceVenue().setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reverses hideRaceInfo for a started game, but hides both venue views; buildArenaArea then
	 * hides either scoring line whose side has no goals.
	 */
	public void showRaceInfo(ViewHolder holder) {
		if(holder!=null){
			holder.getmVisitingScoring().setVisibility(View.VISIBLE);
			holder.getmAranaVisitingPowerPlayers().setVisibility(View.VISIBLE);
			holder.getmVisitingPowerPlays().setVisibility(View.VISIBLE);
			holder.getmAranaVisitingShots().setVisibility(View.VISIBLE);
			holder.getmVisitingShots().setVisibility(View.VISIBLE);
			
			holder.getmHomeScoring().setVisibility(View.VISIBLE);
			holder.getmAranaHomePowerPlayers().setVisibility(View.VISIBLE);
			holder.getmHomePowerPlays().setVisibility(View.VISIBLE);
			holder.getmAranaHomeShots().setVisibility(View.VISIBLE);
			holder.getmHomeShots().setVisibility(View.VISIBLE);
			
			holder.getmArenaVistingTeamCode().setVisibility(View.VISIBLE);
			holder.getmArenaHomeTeamCode().setVisibility(View.VISIBLE);
			
			holder.getmRaceVenue().setVisibility(View.GONE);
			holder.getmRaceLocation().setVisibility(View.GONE);
		}

	}

	/**
	 * Shows the video block only when the bean has a non-empty watch-now URL; in that case the
	 * layout must contain the video area, because only the hide branch checks it for null.
	 */
	public void addVideoArea(final GameDetailBean bean, ViewHolder holder) {

		if (bean.getWatch_now_url() == null || "".equals(bean.getWatch_now_url())) {
			if(holder.getmVideoArea()!=null)
				holder.getmVideoArea().setVisibility(View.GONE);
		} else {
			
			holder.getmVideoArea().setVisibility(View.VISIBLE);
			// The watch-now and powered-by images do the same thing: open the watch URL in a
			// WebViewFragment captioned with the game_summary_detail string.
			holder.getmWatchNow().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					String caption = context
							.getString(R.string.game_summary_detail);
					bundle.putString("href", bean.getWatch_now_url());
					bundle.putString("caption", caption);

					WebViewFragment mf = new WebViewFragment();
					mf.setArguments(bundle);

					context.getSupportFragmentManager()
							.beginTransaction().addToBackStack(caption).add(R.id.content_frame, mf)
							.commit();
				}

			});
			holder.getmPowerBy().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					String caption = context
							.getString(R.string.game_summary_detail);
					bundle.putString("href", bean.getWatch_now_url());
					bundle.putString("caption", caption);
					WebViewFragment mf = new WebViewFragment();
					mf.setArguments(bundle);
					context.getSupportFragmentManager()
							.beginTransaction().addToBackStack(caption).add(R.id.content_frame,mf)
							.commit();
				}

			});
		}
	}

	/**
	 * Fills the arena area in one of two modes decided by the started flag. For "0" the arena code
	 * views take the venue labels and the venue line reads "Venue - Location", or the venue alone
	 * when the location is null or empty. Otherwise the figures are filled and the scoring lines
	 * are built.
	 */
	public void buildArenaArea(final GameDetailBean bean,ViewHolder holder) {
		
		addVideoArea(bean,holder);
		
		if ("0".equals(bean.getStarted())) {
			
			holder.getmArenaVistingTeamCode().setText(R.string.race_venue);
			holder.getmArenaHomeTeamCode().setText(R.string.race_venue_location);
			holder.getmRaceLocation().setText(bean.getVenue_location());
			String venueLocation = bean.getVenue_location();
			if (venueLocation == null || "".equals(venueLocation)) {
				holder.getmRaceVenue().setText(bean.getVenue());
			} else {
				holder.getmRaceVenue().setText(bean.getVenue() + " - " + venueLocation);
			}
			// Runs after the texts are set and hides the two views just labelled along with the
			// location view, leaving only the combined venue line visible.
			hideRaceInfo(holder);

		} else {
			// Made visible before the texts are set so the goal-count checks below can hide a
			// scoring line again.
			showRaceInfo(holder);
			holder.getmArenaVistingTeamCode().setText(bean.getVisiting_team_code());
			holder.getmArenaHomeTeamCode().setText(bean.getHome_team_code());

			String visitingGoalCount = bean.getVisiting_goal_count();

			// Goal counts must be numeric strings; null or any other text makes parseInt throw
			// NumberFormatException and stops the bind.
			int vGoalCount = Integer.parseInt(visitingGoalCount);
			if (vGoalCount <= 0) {
				holder.getmVisitingScoring().setVisibility(View.GONE);
			} else {
				holder.getmVisitingScoring().setVisibility(View.VISIBLE);
			}

			String homeGoalCount = bean.getHome_goal_count();
			int hGoalCount = Integer.parseInt(homeGoalCount);
			if (hGoalCount <= 0) {
				holder.getmHomeScoring().setVisibility(View.GONE);
			} else {
				holder.getmHomeScoring().setVisibility(View.VISIBLE);
			}

			// modify font style of scoring

			buildScoringsArea(bean,holder);

			String vPowerPlays = bean.getVisiting_power_plays();
			holder.getmVisitingPowerPlays().setText(vPowerPlays);
			String hPowerPlays = bean.getHome_power_plays();
			holder.getmHomePowerPlays().setText(hPowerPlays);

			String vShots = bean.getVisiting_shots();
			holder.getmVisitingShots().setText(vShots);
			String hShots = bean.getHome_shots();
			holder.getmHomeShots().setText(hShots);

		}

	}

	/**
	 * Wires the arrow image, if the arrow column contains one, to open the game summary. The URL
	 * is the game_base_url resource followed by the game id and the registration id read from
	 * preferences when clicked, so an id saved later is still used.
	 */
	private void showArrowInfo(RelativeLayout arrowColoum, final String gameID) {
		System.out.println("I am inside show Arrow Info method:");
		
		ImageView arrow = (ImageView) arrowColoum.findViewById(R.id.arrow_img);	
		if(arrow != null){
			arrow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String gameSummaryUrl = context
							.getString(R.string.game_base_url)
							+ "&game_id="
							+ gameID
							+ "&registration_id="
							+ context.getSharedPreferences("LSMobile", context.MODE_PRIVATE).getString("registration_id", "");
					Bundle bundle = new Bundle();
					String caption = context
							.getString(R.string.game_summary_detail);
					System.out.println("Game Summary URL is: "+gameSummaryUrl);
					bundle.putString("href", gameSummaryUrl);
					bundle.putString("caption", caption);

					WebViewFragment mf = new WebViewFragment();
					mf.setArguments(bundle);

					context.getSupportFragmentManager()
							.beginTransaction().addToBackStack(caption).add(R.id.content_frame, mf)
							.commit();
				}

			});
		}
	}
	
	/**
	 * Configures the ticket image inside the blank period cell, which addBlankPeriodToArea must
	 * already have added to the strip, or the lookup returns null and the call fails. A click with
	 * a non-empty URL opens it in whatever activity handles ACTION_VIEW; otherwise a short toast
	 * is shown.
	 */
	private void showTicketInfo(LinearLayout ly,
			final String ticketUrl, boolean showTicket) {

		RelativeLayout rl = (RelativeLayout) ly
				.findViewById(R.id.ID_PERIODS_BLANK);
		ImageView ticket = (ImageView) rl.findViewById(R.id.ticket);
		
		//taketicket clickListener
		
		ticket.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(ticketUrl!=null&&!"".equals(ticketUrl))
				{
					Uri uri = Uri.parse(ticketUrl); 
			        Intent intent = new Intent(Intent.ACTION_VIEW,uri); 
			        context.startActivity(intent); 
				}else{
					Toast.makeText(context, "Sorry, have no ticket.", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		if(showTicket){
			ticket.setVisibility(View.VISIBLE);
		}else{
			ticket.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Rebuilds the periods strip. For a game not started it hides the arrow and shows one blank
	 * cell, sized as if there were no period columns, with the ticket icon when a ticket URL
	 * exists. For a started game it adds a blank cell when space remains, one cell per period, a
	 * shootout cell when the shootout flag is "1", and a total cell.
	 */
	public void buildPeriodsArea(final GameDetailBean detail,ViewHolder vh,boolean isHeader) {
		
		System.out.println("I am inside the Build Period Area :");
		if ("0".equals(detail.getStarted())) {
			
			vh.getmArrowColumn().setVisibility(View.GONE);
			// Passing zero periods leaves the arrow width out of the sum, since the arrow column
			// is hidden here.
			int blankWidth = getBlankFlexableWidth(0,isHeader);
			vh.getmPeriodsLinearLayout().removeAllViews();
			addBlankPeriodToArea(vh.getmPeriodsLinearLayout(), blankWidth,true);
			
			String ticketUrl = detail.getTickets_url();
			
			if(ticketUrl!=null&&!"".equals(ticketUrl))
				showTicketInfo(vh.getmPeriodsLinearLayout(),ticketUrl,true);
			else
				showTicketInfo(vh.getmPeriodsLinearLayout(),ticketUrl,false);
			
		} 
		else {
			
			vh.getmArrowColumn().setVisibility(View.VISIBLE);
			vh.getmPeriodsLinearLayout().setClickable(true);

			// The whole strip opens the game summary; unlike the arrow, this URL takes its
			// registration id from SplashActivity.init_registration_ID.
			vh.getmPeriodsLinearLayout().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					String gameSummaryUrl = context
							.getString(R.string.game_base_url)
	                        + "&game_id="
	                        + detail.getGame_id()
	                        + "&registration_id="
							+ SplashActivity.init_registration_ID;
					Bundle bundle = new Bundle();
					String caption = context
							.getString(R.string.game_summary_detail);
					System.out.println("Game Summary URL in build Perode Area is: "+gameSummaryUrl);
					bundle.putString("href", gameSummaryUrl);
					bundle.putString("caption", caption);

					WebViewFragment mf = new WebViewFragment();
					mf.setArguments(bundle);
					
					context.getSupportFragmentManager().beginTransaction().addToBackStack(caption).add(R.id.content_frame,mf).commit();
				}

			});
			
			showArrowInfo(vh.getmArrowColumn(),detail.getGame_id());

			// create periods organinaztion
			int periodsNum = 0;
			// The period count comes from the periods list when present, otherwise from the
			// numeric period string; a shootout adds one column, so three periods plus a shootout
			// make four.
			if(detail.getPeriods()!=null)
				periodsNum = detail.getPeriods().size();
			else
				periodsNum = Integer.valueOf(detail.getPeriod());
			if ("1".equals(detail.getShootout())) {
				++periodsNum;
			}

			// caculate the periods layout width
			LayoutParams lp = null;
			
			// A single LayoutParams object is built here and passed to every period, shootout and
			// total cell, so they all share one width.
			if(isHeader){
				lp = new LayoutParams((int) context
						.getResources().getDimension(
								R.dimen.period_row_width_header),
								LayoutParams.FILL_PARENT);
			}else{
				lp = new LayoutParams((int) context
						.getResources().getDimension(
								R.dimen.period_row_width),
								LayoutParams.FILL_PARENT);
			}

			vh.getmPeriodsLinearLayout().removeAllViews();
			
			// Goals per period arrive as comma-separated strings; the home string is used as given
			// while the visiting one is trimmed, and each piece is shown verbatim.
			String homeTeamGoalsByPeriod = detail
					.getHome_team_goals_by_period().toString();
			String visitingTeamGoalsByPeriod = detail
					.getVisiting_team_goals_by_period().trim();

			// add perods to screen

			String[] homeGoalPeriod = homeTeamGoalsByPeriod.split(",");
			String[] visitingGoalPeriod = visitingTeamGoalsByPeriod
					.split(",");
			
			// add the blank , caculate the blank width
			int blankWidth = getBlankFlexableWidth(periodsNum + 1,isHeader);
			if(blankWidth > 0){
				addBlankPeriodToArea(vh.getmPeriodsLinearLayout(), blankWidth,false);
			}
			
			if(vh.getmPeriodsLinearLayout().findViewById(R.id.ID_PERIODS_NORMAL) == null){
				// Each goal string needs at least as many entries as there are periods, because
				// entry i feeds period i and a shorter string throws
				// ArrayIndexOutOfBoundsException.
				for (int i = 0; i < (detail.getPeriods()!=null ? detail.getPeriods().size() : Integer.valueOf(detail.getPeriod())); i++) {
					// Without a periods list each cell gets an empty title, since addPeriod turns
					// a null title into "".
					PeriodDetailBean period = detail.getPeriods()!=null ? detail.getPeriods().get(i) : null;
					addPeriod(period,
							visitingGoalPeriod[i], homeGoalPeriod[i],
							period!=null ? period.getShort_name() : null,
							lp,vh.getmPeriodsLinearLayout());
				}
			}
			
			// The shootout cell shows 1 for the side with more total goals; for example 3 to 2
			// gives the visiting side 1 and the home side 0, and a tie gives the home side 1.
			if ("1".equals(detail.getShootout())) {
				// display shootout row
				int visitingGoal = Integer.parseInt(detail.getVisiting_goal_count());
				int homeGaol = Integer.parseInt(detail.getHome_goal_count());
				
				String title=context.getString(R.string.shootout_column_title);
				if (visitingGoal > homeGaol) {
					addPeriod(null, "1", "0",
							title, lp,vh.getmPeriodsLinearLayout());
				} else {
					addPeriod(null, "0", "1",
							title, lp,vh.getmPeriodsLinearLayout());
				}
			}
			// Added last so the total sits at the right end of the strip.
			addTotalToArea(vh.getmPeriodsLinearLayout(), detail, lp);
		}

	}

	/**
	 * Inflates one period cell, sets its title and the two scores, applies the shared width and
	 * appends it to the strip. With a null root the attach flag has no effect and the inflated
	 * cell is returned, and every period cell carries the ID_PERIODS_NORMAL id.
	 */
	private void addPeriod(PeriodDetailBean period, String visitingScore,
			String homeScore, String periodtitle,LayoutParams lp,LinearLayout ly) {

		RelativeLayout rl = (RelativeLayout) context
				.getLayoutInflater().inflate(R.layout.period_item_layout,
						null, true);
		rl.setId(R.id.ID_PERIODS_NORMAL);

		TextView title = (TextView) rl.findViewById(R.id.race_period_id);
		TextView visitGoalByPeriod = (TextView) rl
				.findViewById(R.id.race_period_visit_id);
		TextView homeGoalByPeriod = (TextView) rl
				.findViewById(R.id.race_period_home_id);

		if (periodtitle != null) {
			title.setText(periodtitle);
		} else
			title.setText("");
		visitGoalByPeriod.setText(visitingScore);
		homeGoalByPeriod.setText(homeScore);

		rl.setLayoutParams(lp);

		ly.addView(rl);
	}

	/**
	 * Appends the total cell titled "T" showing the two total goal counts, but only when the strip
	 * does not already hold a cell with the ID_PERIODS_TOTAL id.
	 */
	public void addTotalToArea(LinearLayout ly, GameDetailBean detail,
			LayoutParams lp) {

		// create total period
		RelativeLayout rl = (RelativeLayout) context
				.getLayoutInflater().inflate(
						R.layout.period_total_item_layout, null);

		
		if(ly.findViewById(R.id.ID_PERIODS_TOTAL) == null){
			rl.setId(R.id.ID_PERIODS_TOTAL);
			
			TextView title = (TextView) rl.findViewById(R.id.race_period_id);
			title.setText("T");
	
			TextView visitGoalByPeriod = (TextView) rl
					.findViewById(R.id.race_period_visit_id);
			TextView homeGoalByPeriod = (TextView) rl
					.findViewById(R.id.race_period_home_id);
	
			visitGoalByPeriod.setText(detail.getVisiting_goal_count());
			homeGoalByPeriod.setText(detail.getHome_goal_count());
	
			rl.setLayoutParams(lp);
	
			ly.addView(rl);
		}
	}

	// add blank period
	public void addBlankPeriodToArea(LinearLayout ly, int periodWidth,boolean showTicket) {
		/**
		 * add blank area
		 */
		ly.removeAllViews();

		// The strip has just been emptied, so this blank cell always becomes its first child and
		// callers must add it before any period or total cells.
		RelativeLayout rl = (RelativeLayout) ly
				.findViewById(R.id.ID_PERIODS_BLANK);
		if ( rl == null) {
			RelativeLayout rl1 = (RelativeLayout) context
					.getLayoutInflater().inflate(R.layout.period_item_layout,
							null, false);
			
			//judge weather need to show take ticket icon
			ImageView ticket = (ImageView) rl1.findViewById(R.id.ticket);
			// The ticket icon is set visible or hidden here, and showTicketInfo sets it again
			// after wiring its click.
			if(showTicket){
				ticket.setVisibility(View.VISIBLE);
			}else{
				ticket.setVisibility(View.GONE);
			}
			// This id is how showTicketInfo finds the blank cell within the strip.
			rl1.setId(R.id.ID_PERIODS_BLANK);

			// The blank cell takes the leftover width from getBlankFlexableWidth and fills the
			// strip's height; a width of zero still adds the cell.
			LayoutParams lp = new LayoutParams(periodWidth,
					LayoutParams.FILL_PARENT);
			rl1.setLayoutParams(lp);

			ly.addView(rl1);
		} else {
			RelativeLayout rl1 = (RelativeLayout) ly
					.findViewById(R.id.ID_PERIODS_BLANK);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl1
					.getLayoutParams();

			params.width = periodWidth;
		}
	}

	/**
	 * Returns the width left for the blank cell: screen width minus the status column, minus the
	 * arrow column when periodsnumber is non-zero, minus twice the team padding for a header,
	 * minus periodsnumber period cells. Resources.getDimension supplies the dimension values in
	 * pixels. For example screen 480, status 120, arrow 40 and four cells of 50 leave 320 - 200 =
	 * 120; seven cells need 350, more than 320, so the result is 0.
	 */
	public int getBlankFlexableWidth(int periodsnumber,boolean isHeader) {
		int blankWidth = 0;
		int screenwidth = DeviceInformation
				.getScreenWidth(context);
		int lsscorewidth = (int) (context.getResources()
				.getDimension(R.dimen.score_status_width));
		int arrowwidth = 0;
		if (periodsnumber != 0) {
			arrowwidth = (int) (context
					.getResources().getDimension(R.dimen.arrow_row_width));
		}
		int periodWidth = 0;
		int paddingwidth = 0;
		if(isHeader){
			periodWidth = (int) (context
					.getResources()
					.getDimension(R.dimen.period_row_width_header));
			// The padding is truncated to an int before doubling, so a padding of 7.5 px counts as
			// 14.
			paddingwidth = (int)context.getResources().getDimension(R.dimen.fav_team_padding)*2;
		}else{
			periodWidth = (int) (context
					.getResources()
					.getDimension(R.dimen.period_row_width));
		}


		int periodsWidth = screenwidth - lsscorewidth - arrowwidth-paddingwidth;

		// When the cells do not fit, the blank width stays 0 rather than going negative, and
		// buildPeriodsArea then adds no blank cell.
		if (periodsWidth >= periodWidth * periodsnumber) {
			blankWidth = periodsWidth - periodWidth * periodsnumber;
		}

		return blankWidth;
	}

}
