/*
 * Shows a scrollable list of game scores for one date, picked from three date tabs, with a web
 * view variant when the league flag is not "1". Checking the middle tab stores the date in mDate
 * and mIsToday, and requestData then builds signed query parameters and runs GetJsonDataTask. The
 * task parses the feed into mGameResult, moves the favourite team's game into a list header and
 * binds the rest through ScoreFragmentAdapter. While the fragment is resumed, a Timer posts
 * message 1 every getInterval() seconds to mHandler, which re-requests data only when mIsToday is
 * set. requestDate survives recreation through the saved instance state.
 */
package com.zaltavo.lsmobileappbase;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltavo.lsmobileappbase.beans.GameDetailBean;
import com.zaltavo.lsmobileappbase.beans.GameListBean;
import com.zaltavo.lsmobileappbase.utils.DateUtils;
import com.zaltavo.lsmobileappbase.utils.DeviceInformation;
import com.zaltavo.lsmobileappbase.utils.EncryptUtils;
import com.zaltavo.lsmobileappbase.utils.HttpRequestUtil;
import com.zaltavo.lsmobileappbase.utils.Utils;
import com.zaltavo.lsmobileappbase.utils.WebViewHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * ScoreTabsFragment class is inherit from {@link BaseFragment}.
 */
public class ScoreTabsFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    /** refresh timer */
    private Timer mTimer = null;

    /** TimerTask */
    private TimerTask mTask = null;

    /** score result */
    private GameListBean mGameResult;

    /** GameListView content is games information */
    private ListView mGameListView;

    /** score activity adapter */
    private ScoreFragmentAdapter mAdapter;

    /** whether the selected date is today */
    private boolean mIsToday = false;

    /** fav team game information bean */
    private GameDetailBean mFavBean = null;

    /** header view */
    private ScoreFragmentAdapter.ViewHolder mHeaderView = null;

    /** no race details data text view */
    private TextView mNoFeedData;

    /** the requested date */
    private String mDate;

    /** the selected date, kept across instance state */
    private String requestDate;

    /** the async task for json data*/
    private GetJsonDataTask mGetDataTask;

    /** the web view control */
    private WebView mWebView;

    /** three bottom radio controls */
    private RadioButton mFirstRadioButton, mSecondRadioButton, mThirdRadioButton;

    /** bottom radio group control */
    private RadioGroup mBottomRadioGroup;

    /** refresh data message Handler */
    private Handler mHandler = new Handler() {
        // Runs on the looper of the thread that created the fragment, so the timer thread's
        // messages lead to requestData there and not on the Timer thread. Only message 1 is
        // handled, and a day other than today is never refreshed.
        @Override
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case 1:
                    if (mIsToday) {
                        ScoreTabsFragment.this.requestData();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view;
        // A flag of "1" selects the league layout; any other value selects the team layout, which
        // adds a web view. Both layouts must provide the radio buttons, list, no-data text and
        // sponsor container looked up below.
        String flag = getResources().getString(R.string.league_flag);
        if ("1".equals(flag)) {
            view = inflater.inflate(R.layout.score_tabs_content, null);
        } else {
            view = inflater.inflate(R.layout.score_tabs_content_team, null);
            mWebView = (WebView) view.findViewById(R.id.webView_score);
            WebViewHelper.setOption(mWebView, getSherlockActivity());

            Bundle extras = getArguments();

            /**
             * Load the URL passed in the fragment arguments.
             */
            if(extras!=null){
                // The page comes only from the "href" argument; with no arguments or no such key,
                // the web view stays empty.
                String url=extras.getString("href");
                if(url!=null){
                    System.out.println("Web view opening is with URl : "+url);
                    mWebView.loadUrl(url);
                }
            }
        }
        mFirstRadioButton = (RadioButton) view.findViewById(R.id.radio_button0);
        mSecondRadioButton = (RadioButton) view.findViewById(R.id.radio_button1);
        mThirdRadioButton = (RadioButton) view.findViewById(R.id.radio_button2);

        mBottomRadioGroup = (RadioGroup) view.findViewById(R.id.main_radio);

        // Only a change of the checked button reaches onCheckedChanged, and only the middle button
        // starts a request there.
        mBottomRadioGroup.setOnCheckedChangeListener(this);

        // The button is checked before this click listener runs, so createRadioTabs can then
        // re-check the middle button, which counts as a change and requests the newly centred
        // date.
        mFirstRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createRadioTabs((Date)mFirstRadioButton.getTag());
            };
        });

        // The middle button is already checked and already shows its date, so a click on it needs
        // no action.
        mSecondRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            };
        });
        mThirdRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createRadioTabs((Date)mThirdRadioButton.getTag());
            };
        });
        mGameListView = (ListView) view.findViewById(R.id.score_list);
        mNoFeedData= (TextView) view.findViewById(R.id.no_race_text);
        // mAdContainer and addAd belong to BaseFragment; the container must be assigned before
        // addAd is called.
        mAdContainer = (RelativeLayout) view.findViewById(R.id.sponsor_score);
        addAd();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The key must match the one written in onSaveInstanceState, spelling included.
        if (savedInstanceState != null) {
            requestDate = savedInstanceState.getString("requesetDate");
        }
        if(requestDate == null){
            // On a first start the tabs centre on today. After recreation, the saved string is
            // turned back into a Date, so the same day is shown again.
            createRadioTabs(new Date());
        }else{
            createRadioTabs(DateUtils.getStringFromDate(requestDate));
        }
        // This makes onPrepareOptionsMenu run, and that method restarts the refresh timer.
        setHasOptionsMenu(true);
    }

    /**
     * request data
     */
    private void requestData() {
        System.out.println("Inside the request data method and adding registration_id");
        // An empty string means no registration id is stored. It is still sent as an empty
        // parameter.
        String registration_id = mPref.getString("registration_id", "");
        Map<String, String> param = new HashMap<String, String>();
        param.put("feed", "mobile");
        param.put("key", getString(R.string.lsmobile_key));
        String clientCode = getString(R.string.client_code).toLowerCase();
        param.put("client_code", clientCode);
        param.put("date", mDate);
        param.put("fmt", "json");
        param.put("lang_code", DeviceInformation.getCurrentLangCode());
        // The secret is derived from the lowercased client code, the GMT timestamp and an
        // encrypted form of a fresh salt. The plain salt and the timestamp are sent with it.
        String timestamp = DateUtils.getDateToGMT0();
        String salt = EncryptUtils.getSalt();
        String secret = EncryptUtils.getSecret(clientCode, timestamp, EncryptUtils.getEncryptSalt(salt));
        param.put("registration_id",registration_id);
        param.put("timestamp",timestamp);
        param.put("salt",salt);
        param.put("secret", secret);
        String leagueFlag = getResources().getString(R.string.league_flag);
        // Team builds (flag "0") limit the feed to their own team_id.
        if ("0".equals(leagueFlag)) {
            param.put("team_id",getResources().getString(R.string.team_id));
        }
        if(Utils.checkTournamentSel()){
            // A stored -1, or a missing value, means that id was never chosen, so the parameter is
            // left out.
            int tournamentId = mPref.getInt("tournament_id",-1);
            int leagueId = mPref.getInt("league_id",-1);
            int seasonId = mPref.getInt("season_id",-1);

                System.out.println("registration_id is set : "+!registration_id.equals(""));
                if(tournamentId != -1){
                    param.put("tournament_id",String.valueOf(tournamentId));
                }

                if(leagueId != -1){
                    param.put("league_id",String.valueOf(leagueId));
                }

                if(seasonId != -1){
                    param.put("season_id",String.valueOf(seasonId));
                }
            if(!registration_id.equals("")){
                    param.put("registration_id",registration_id);
                }

        }
        // Each call starts a new task and replaces the stored reference. onDestroyView cancels
        // only the latest one.
        mGetDataTask = new GetJsonDataTask(param, getSherlockActivity());
        mGetDataTask.execute(getString(R.string.data_feed_url));
    }

    private void startTimer() {
        if (mIsToday) {
            // A new TimerTask is made on each call because a cancelled TimerTask cannot be
            // scheduled again.
            mTask = new TimerTask() {
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    mHandler.sendMessage(message);
                }
            };
            int interval = getInterval();
            // If a timer already exists, the new task is not scheduled. Callers that need a fresh
            // schedule call cancelTimer first, as onPrepareOptionsMenu does.
            if (mTimer == null) {
                mTimer = new Timer();
                // The first run and every later run wait interval seconds. For example, an
                // interval of 90 gives a 90000 ms delay and a 90000 ms period.
                mTimer.schedule(mTask, interval * 1000, interval * 1000);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startTimer();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Cancelling first makes startTimer build a new Timer, so the schedule restarts from now
        // and picks up any changed frequency or mIsToday value.
        cancelTimer();
        startTimer();
    }

    private void cancelTimer() {
        // Both references are set to null so that startTimer can create a new timer later. purge
        // drops the cancelled tasks from the timer's queue.
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the timer here keeps background refreshes from running while the fragment is
        // not visible.
        cancelTimer();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The header exists only when a favourite team's game was found, so all three must be set.
        if (mAdapter != null && mFavBean != null && mHeaderView != null) {

            // rebuild the periods area of the header
            mAdapter.buildPeriodsArea(mFavBean, mHeaderView, true);
        }
    }

    /**
     * the score list auto refresh interval
     *
     * @return the interval in seconds
     */
    private int getInterval() {
        SharedPreferences shared = getSherlockActivity().getSharedPreferences("LSMobile", Activity.MODE_PRIVATE);
        // Only the first two characters of the stored frequency are parsed, after trimming. A
        // value starting "30" gives 30 seconds, and one starting "5 " trims to "5". Without a
        // stored value, the score_update_frequency_90 string resource is used.
        return Integer.parseInt(shared.getString("Frequency", getString(R.string.score_update_frequency_90)).substring(0, 2).toString().trim());
    }

    /**
     * fill the three date tabs around the given date and select the middle one
     *
     * @param date the date of the middle tab
     */
    private void createRadioTabs(Date date){
        // The three arrays are read by the same index, so they must have matching lengths. Any
        // entries beyond index 2 are ignored by the switch.
        Date[] dates = DateUtils.getDate(date);
        String[] weeks =DateUtils.getWeeks(date);
        String[] days = DateUtils.getDays(date);
        for(int i = 0;i < days.length;i++){
            String content = weeks[i] +"\n" +days[i];
            switch (i) {
                case 0:
                    mFirstRadioButton.setText(content);
                    mFirstRadioButton.setTag(dates[i]);
                    break;
                case 1:
                    mSecondRadioButton.clearComposingText();
                    mSecondRadioButton.setText(content);
                    mSecondRadioButton.setTag(dates[i]);
                    // Checking the middle button fires onCheckedChanged only if it was not already
                    // checked. That is how the first call and a side-tab click start a request.
                    mSecondRadioButton.setChecked(true);
                    // This stores the date passed in, which is the value onSaveInstanceState
                    // keeps.
                    requestDate = DateUtils.getStringFromDate(date);
                    break;
                case 2:
                    mThirdRadioButton.setText(content);
                    mThirdRadioButton.setTag(dates[i]);
                    break;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cancel(true) interrupts a running download. AsyncTask then calls onCancelled instead of
        // onPostExecute, so no views are touched after the view is gone.
        if (mGetDataTask != null) {
            mGetDataTask.cancel(true);
        }
        if (getSherlockActivity() != null) {
            // This clears the spinner, since a cancelled task never reaches onPostExecute to hide
            // it.
            getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);
        }
    }

    public void onDestory() {
        super.onDestroy();
    }

    /**
     * The task downloads the score feed off the main thread and fills the list on completion. The
     * progress spinner is shown in onPreExecute and hidden again on cancellation or completion.
     */
    private class GetJsonDataTask extends AsyncTask<String, Integer, GameListBean> {
        /**
         * This is set to false on cancellation so that doInBackground skips the request if it has
         * not started yet.
         */
        private boolean isrunning = true;
        private Map<String, String> mParams;
        private SherlockFragmentActivity mContext;

        GetJsonDataTask(Map<String, String> params, SherlockFragmentActivity context) {
            mParams = params;
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            mContext.setSupportProgressBarIndeterminateVisibility(true);
            // Without a connection the task cancels itself and hides the spinner at once.
            if (!HttpRequestUtil.isConnected(mContext, true)) {
                cancel(true);
                mContext.setSupportProgressBarIndeterminateVisibility(false);
            }
        }

        @Override
        protected void onCancelled() {
            isrunning = false;
        }

        @Override
        protected GameListBean doInBackground(String... params) {
            InputStream is = null;
            GameListBean bean = null;
            if (isrunning) {
                try {
                    HttpURLConnection con = HttpRequestUtil.sendGetRequest(mContext, params[0], mParams, null);
                    // Any status other than 200, or any exception, leaves bean null, which
                    // onPostExecute shows as "no data".
                    if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        is = con.getInputStream();
                        if ( is != null ) {

                            Gson g = new Gson();
                            BufferedReader buff = new BufferedReader(new InputStreamReader(is));
                            JsonParser parser = new JsonParser();
                            JsonElement json = parser.parse(buff);

                            // Only the "games" object of the response is mapped onto GameListBean;
                            // other top-level fields are ignored.
                            JsonObject jsonObjModify = (JsonObject) json.getAsJsonObject().get("games");
                            bean = g.fromJson(jsonObjModify, GameListBean.class);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The stream is closed on both the success path and the failure path.
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return bean;
        }

        @Override
        protected void onPostExecute(GameListBean result) {
            mContext.setSupportProgressBarIndeterminateVisibility(false);
            // An empty game list is treated the same as a failed request.
            if (result != null && result.getGame() != null && result.getGame().size() > 0) {
                mGameListView.setVisibility( View.VISIBLE);
                mNoFeedData.setVisibility(View.GONE);
                mGameResult = result;
                // This also removes the favourite game from mGameResult, so it appears only in the
                // header and not again in the list.
                mFavBean = getFavTeamBean(mContext);
                mAdapter = new ScoreFragmentAdapter(getSherlockActivity(),
                		0, mGameResult.getGame());
                if(mFavBean != null){
                    addFavTeamToHeader(mAdapter, mFavBean);
                }else{
                    // This drops a header left over from an earlier load when the new day has no
                    // favourite game.
                    View view = mGameListView.findViewById(R.id.ID_LISTVIEW_HEADER);
                    if (view != null) {
                        mGameListView.removeHeaderView(view);
                    }
                }
                // The adapter is set after any header has been added, the order older ListView
                // versions need for header views.
                mGameListView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }else{
                mGameListView.setVisibility(View.INVISIBLE);
                mNoFeedData.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * get the game code about fav team
     *
     * @param context
     * @return
     */
    private String getFavTeamCode(Context context) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Returns null when no favourite team has been stored, and then no header is built.
        return prefs.getString("noti0", null);
    }

    /**
     * get the game bean about fav team
     *
     * @param context
     */
    private GameDetailBean getFavTeamBean(Context context) {
        String favTeam = getFavTeamCode(context);
        GameDetailBean favTeamBean = null;
        String leagueFlag = context.getResources().getString(R.string.league_flag);
        // Favourite headers are only used in league builds (flag "1"). mGameResult must already
        // hold the new result.
        if (favTeam != null && "1".equals(leagueFlag)) {
            for (GameDetailBean bean : mGameResult.getGame()) {
                if (favTeam.equals(bean.getVisiting_team())
                        || favTeam.equals(bean.getHome_team())) {
                    favTeamBean = bean;
                    // The loop stops right after the removal. Continuing the for-each over a
                    // changed list would throw ConcurrentModificationException.
                    mGameResult.getGame().remove(bean);
                    break;
                }
            }
        }
        return favTeamBean;
    }

    /**
     * add fav team into header
     *
     * @param adapter
     * @param favTeamBean
     */
    private void addFavTeamToHeader(ScoreFragmentAdapter adapter,
                                    GameDetailBean favTeamBean) {
        View convertView = getSherlockActivity().getLayoutInflater().inflate(R.layout.fav_team_layout, null);
        // The holder is kept in mHeaderView so onConfigurationChanged can rebuild its periods area
        // later.
        mHeaderView = new ScoreFragmentAdapter.ViewHolder();
        mHeaderView.mGameStatus = (TextView) convertView.findViewById(R.id.status);
        mHeaderView.mVisitingTeamCode = (TextView) convertView.findViewById(R.id.team_visit_name);
        mHeaderView.mHomeTeamCode = (TextView) convertView.findViewById(R.id.team_home_name);
        mHeaderView.mArenaHomeTeamCode = (TextView) convertView.findViewById(R.id.arena_host_team_code);
        mHeaderView.mVisitingTeamIcon = (ImageView) convertView.findViewById(R.id.team_visit_icon);
        mHeaderView.mArenaVistingTeamCode = (TextView) convertView.findViewById(R.id.arena_visiting_team_code);
        mHeaderView.mHomeTeamIcon = (ImageView) convertView.findViewById(R.id.team_home_icon);
        mHeaderView.mVisitingScoring = (TextView) convertView.findViewById(R.id.arena_visiting_scoring);
        mHeaderView.mAranaVisitingPowerPlayers = (TextView) convertView.findViewById(R.id.arena_visiting_power_plays);
        mHeaderView.mVisitingPowerPlays = (TextView) convertView.findViewById(R.id.arena_visiting_power_plays_num);
        mHeaderView.mAranaVisitingShots = (TextView) convertView.findViewById(R.id.arena_visiting_shots);
        mHeaderView.mVisitingShots = (TextView) convertView.findViewById(R.id.arena_visiting_shots_num);
        mHeaderView.mHomeScoring = (TextView) convertView.findViewById(R.id.arena_host_scoring);
        mHeaderView.mAranaHomePowerPlayers = (TextView) convertView.findViewById(R.id.arena_host_power_plays);
        mHeaderView.mHomePowerPlays = (TextView) convertView.findViewById(R.id.arena_host_power_plays_num);
        mHeaderView.mAranaHomeShots = (TextView) convertView.findViewById(R.id.arena_host_shots);
        mHeaderView.mHomeShots = (TextView) convertView.findViewById(R.id.arena_host_shots_num);
        mHeaderView.mPeriodsLinearLayout = (LinearLayout)convertView.findViewById(R.id.periods_linearlayout);
        mHeaderView.mArrowColumn = (RelativeLayout) convertView.findViewById(R.id.arrow_column);
        mHeaderView.mRaceVenue = (TextView)convertView.findViewById(R.id.race_venue);
        mHeaderView.mRaceLocation = (TextView)convertView.findViewById(R.id.race_venue_location);
        mHeaderView.mVideoArea = (RelativeLayout) convertView.findViewById(R.id.video_area);
        mHeaderView.mWatchNow = (ImageView) convertView.findViewById(R.id.watch_now);
        mHeaderView.mPowerBy = (ImageView) convertView.findViewById(R.id.power_by);
        // The third argument, true, is passed the same way in onConfigurationChanged for header
        // rows.
        adapter.sendDataToScreen(favTeamBean, mHeaderView, true);
        View view = mGameListView.findViewById(R.id.ID_LISTVIEW_HEADER);
        // Any earlier header is removed and the adapter cleared, so the list holds at most one
        // favourite header.
        if (view != null) {
            mGameListView.removeHeaderView(view);
            mGameListView.setAdapter(null);
        }
        if (mGameListView.getAdapter() != null) {
            mGameListView.setAdapter(null);
        }
        // The fixed id lets the next load find and replace this header.
        convertView.setId(R.id.ID_LISTVIEW_HEADER);
        mGameListView.addHeaderView(convertView);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Only the middle tab drives requests, because the side tabs re-centre the tabs
            // through createRadioTabs, which then checks the middle one.
            if( checkedId == R.id.radio_button1){
                Date day = (Date)mSecondRadioButton.getTag();
                mDate = DateUtils.getStringFromDate(day);
                // mIsToday decides whether the handler's timed refreshes call requestData for this
                // date.
                mIsToday = DateUtils.isOneDay(day);
                requestData();
            }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("requesetDate", requestDate);
    }
}
