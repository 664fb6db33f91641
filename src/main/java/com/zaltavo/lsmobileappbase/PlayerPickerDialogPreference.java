/*
 * Lets the user pick a player by name search and keeps the device's notification subscription to
 * that player in step with the choice. The search button posts a form to the notification server,
 * and FetchPlayersAsyncTask parses the JSON reply into mPlayerList, which PlayerAdapter shows as a
 * radio-button list. Tapping a row records the selection and dismisses the dialog. onDialogClosed
 * then saves the name and id and starts a resubscribe, subscribe or unsubscribe-then-subscribe
 * request chain. A long click or left swipe asks for confirmation and then unsubscribes the stored
 * player.
 */
package com.zaltavo.lsmobileappbase;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltavo.lsmobileappbase.beans.PlayerInfoBean;
import com.zaltavo.lsmobileappbase.beans.PlayerListBean;
import com.zaltavo.lsmobileappbase.beans.Tournament;
import com.zaltavo.lsmobileappbase.utils.DeviceInformation;
import com.zaltavo.lsmobileappbase.utils.HttpRequestUtil;
import com.zaltavo.lsmobileappbase.utils.InputStreamUtils;
import com.zaltavo.lsmobileappbase.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * One instance serves one player slot: the "noti8" key is slot 1 and every other key is slot 2, so
 * every stored name and id key ends in 1 or 2 accordingly.
 */
public class PlayerPickerDialogPreference extends BaseDialogPreference 
	implements View.OnLongClickListener, View.OnTouchListener{

    /**
     * Log tag used by the Log calls below.
     */
    private final String TAG = "PlayerPickerDialogPreference";
    public static final String PREFERENCE_KEY = "LSMobile";
    public SharedPreferences mPrefs;
    /**
     * Editor for the "LSMobile" store opened in the constructor; the subscribe task writes and
     * removes player entries through it, alongside the preference's own store.
     */
    private SharedPreferences.Editor mEditor;
    /**
     * Name and id of the player chosen in the last closed dialog; subscribe requests fall back to
     * mPlayerId when no id is stored for the slot.
     */
    private String mPlayerNm, mPlayerId;
    private ListView mPlayerResult;
    private Button mSearchButton;
    /**
     * Rebuilt after every search and cleared on each dialog bind, so a non-null adapter means a
     * search finished during the current showing.
     */
    private PlayerAdapter mAdapter;
    /**
     * Parsed search reply, assigned on the background thread and read on the UI thread after
     * onPostExecute; null after a failed request.
     */
    private PlayerListBean mPlayerList;
    private ProgressDialog mLoadingDlg;
    private EditText mPlayerName;
    private TextView mPlayerNameTitle;
    private Context mContext;
    /**
     * Scratch text of the row most recently drawn by PlayerAdapter.getView.
     */
    private String mPlayerInfos;
    public List<Tournament> mTournamentsList = new ArrayList<Tournament>(); 
    SharedPreferences sharedpref;
    /**
     * Fed by onTouch and reports flings to GestureListener.
     */
    private final GestureDetector gestureDetector;
    /**
     * Called while the preference screen is inflated; the "LSMobile" store is opened from
     * SplashActivity's instance, so that activity must already exist.
     */
    public PlayerPickerDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Get the GestureDetector
        gestureDetector = new GestureDetector(context, new GestureListener());
        sharedpref = SplashActivity.getInstance().getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
        mEditor = sharedpref.edit();
        
    }

    /**
     * Runs after a row tap, a button or a back press; returns early unless a search completed
     * while the dialog was open.
     */
    @Override
    protected void onDialogClosed(boolean positiveresult) {
        super.onDialogClosed(positiveresult);
        if (mLoadingDlg != null && mLoadingDlg.isShowing()){
            mLoadingDlg.dismiss();
        }

        hideKeyBoard();
       
        // Both are nulled in onBindDialogView, so closing without a new search stores nothing and
        // sends no request.
        if (mPlayerList == null || mAdapter == null){
            return;
        }
        
        boolean isPlayer1 = isPlayer1Preference();
        // The selected index stays -1 when the dialog closes without a row tap.
        if (mAdapter.getSelectedIndex() != -1) {
            PlayerInfoBean bean = (PlayerInfoBean) mAdapter.getItem(mAdapter.getSelectedIndex());
            mPlayerNm = bean.getFirst_name() + " " + bean.getLast_name();
            mPlayerId = bean.getId();
            
            // Name and id are written both to the preference's own store and to the default shared
            // preferences so other screens can read the slot.
            if (mPlayerNm != null && mPlayerId != null) {
                if (isPlayer1) {
                    getEditor().putString("kPlayerName1", mPlayerNm).
                        putString("kPlayerId1", mPlayerId).commit();
                    PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("kPlayerName1", mPlayerNm).
                    putString("kPlayerId1", mPlayerId).commit();
                } else {
                    getEditor().putString("kPlayerName2", mPlayerNm).
                    putString("kPlayerId2", mPlayerId).commit();
                    PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("kPlayerName2", mPlayerNm).
                    putString("kPlayerId2", mPlayerId).commit();
                }
            }
            
            // Without a subscription id the device has to subscribe again before a player can be subscribed
            String subscription_id = getPreferenceManager().getSharedPreferences().getString("subscriber_id", null);
            // With no subscription id, ReSubscribeAsyncTask first gets one and then chains a
            // subscribe with (true, false); if offline, nothing is sent.
            if (subscription_id == null) {
                if (HttpRequestUtil.isConnected(mContext, true)) {
                    new ReSubscribeAsyncTask().execute();
                    return;
                }
            } else {
                // The preference key holds the id of the player the server last confirmed for this
                // slot, written by the subscribe task on success.
                String saveId = getPreferenceManager().getSharedPreferences().getString(getKey(), null);
                if (saveId == null) {
                    if (HttpRequestUtil.isConnected(mContext, true)) {
                        new SubscribePlayersAsyncTask().execute(buildSubscribeParam(true, false));
                        return;
                    }
                } else if (!saveId.equals(mPlayerId)) {
                    if (HttpRequestUtil.isConnected(mContext, true)) {
                        new SubscribePlayersAsyncTask().execute(buildSubscribeParam(false, true));
                        return;
                    }
                }
            }
        }
    }
   
    // The "noti8" preference holds player 1, any other key player 2
    private boolean isPlayer1Preference() {
        return "noti8".equals(getKey());
    }

    /**
     * Binds the dialog layout each time it opens, wires the row-tap and search handlers and resets
     * the previous search state.
     */
    @Override
    protected void onBindDialogView(View view) {
        fetchTournaments();
        mPlayerName = (EditText)view.findViewById(R.id.playerNameEditText);
        mPlayerNameTitle = (TextView) view.findViewById(R.id.playerNameTitle);
        mSearchButton = (Button)view.findViewById(R.id.searchBtn);
        mTournamentList = (ListView)view.findViewById(R.id.tournament_list);
        mPlayerResult = (ListView)view.findViewById(R.id.player_list);
        // A tap marks the row, redraws it with the radio checked and closes the dialog;
        // onDialogClosed then reads the mark.
        mPlayerResult.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Log.i(TAG, "Click");
                mAdapter.setSelectedIndex(arg2);
                mAdapter.notifyDataSetChanged();
                Dialog d = getDialog();
                if (d != null && d.isShowing()){
                    d.dismiss();
                }
            }
        });

        // Dropping the old list and adapter makes onDialogClosed ignore results left over from an
        // earlier showing.
        if (mPlayerList != null) {
            mPlayerList = null;
        }
        
        if (mAdapter != null) {
            mAdapter = null;
        }

        
        // In tournament selection mode the tournament list is shown instead of the name search;
        // otherwise the search fields are shown and the keyboard is raised.
        if (Utils.checkTournamentSel()) {
            setStatus(true);
            fetchTournaments();
        } else {
            setStatus(false);
        }
        // An empty or whitespace-only name shows a toast and sends nothing; the name is trimmed
        // before both the check and the request.
        mSearchButton.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                final String playerName = mPlayerName.getText().toString().trim();
                mPlayerName.clearFocus();
                if (TextUtils.isEmpty(playerName)) {
                    Toast.makeText(mContext, 
                                   R.string.noti_preference_player_name_null, 
                                   Toast.LENGTH_SHORT).show();
                } else {
                    // The form carries the lowercased app name as client code, the action, the
                    // search text, the device language and the registration id kept by
                    // SplashActivity.
                    String url = mContext.getResources().getString(R.string.noti_server_url);
                    HttpPost request = new HttpPost(url);
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("client_code", mContext.getString(R.string.app_name).toLowerCase()));
                    nameValuePairs.add(new BasicNameValuePair("action", "search_players"));
                    nameValuePairs.add(new BasicNameValuePair("search_name", playerName));
                    nameValuePairs.add(new BasicNameValuePair("lang_id", DeviceInformation.getCurrentLangId()));
                    nameValuePairs.add(new BasicNameValuePair("registration_id", SplashActivity.init_registration_ID));
                    // Each scope id is sent only when positive, so for example tournament 5 with
                    // league 0 adds only tournament_id=5.
                    if (Utils.checkTournamentSel()) {
                        if (mTournamentId > 0)
                            nameValuePairs.add(new BasicNameValuePair("tournament_id",String.valueOf(mTournamentId)));
                        if (mLeagueId > 0) 
                            nameValuePairs.add(new BasicNameValuePair("league_id", String.valueOf(mLeagueId)));
                        if (mSeasonId > 0)
                            nameValuePairs.add(new BasicNameValuePair("season_id", String.valueOf(mSeasonId)));
                    }
                    try {
                        request.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                        // The request runs only when HttpRequestUtil reports a connection;
                        // otherwise nothing is sent.
                        if (HttpRequestUtil.isConnected(mContext,true)) {
                            System.out.println("URL in <<PlayerPickerDialogPreference>> :"+request);
                            new FetchPlayersAsyncTask().execute(request);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                }
                
            }
        });
    
    }
    
    /**
     * Switches between the tournament list and the player search UI; the views must already be
     * bound by onBindDialogView.
     */
    @Override
    public void setStatus(boolean istournament) {
        if (istournament)
        {
            mTournamentList.setVisibility(View.VISIBLE);
            mPlayerResult.setVisibility(View.GONE);
            mPlayerName.setVisibility(View.GONE);
            mSearchButton.setVisibility(View.GONE);
            mPlayerNameTitle.setVisibility(View.GONE);
            
        }   
        else 
        {
            mPlayerResult.setVisibility(View.VISIBLE);
            mPlayerName.setVisibility(View.VISIBLE);
            mSearchButton.setVisibility(View.VISIBLE);
            mTournamentList.setVisibility(View.GONE);
            mPlayerNameTitle.setVisibility(View.VISIBLE);
            // The 100 ms delay lets the search field become visible before the soft keyboard is
            // requested.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    InputMethodManager imm = (InputMethodManager) mContext
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null) {
                        imm.showSoftInput(mSearchButton, InputMethodManager.SHOW_IMPLICIT);
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                }
            }, 100L);
        }
    }
    
    /**
     * Draws the current mPlayerList and remembers one selected row; the count is 0 while no
     * results exist, so rows are only requested for real results.
     */
    class PlayerAdapter extends BaseAdapter {
       
        /**
         * -1 means no row is selected; onDialogClosed treats -1 as "keep the previous player".
         */
        private int selectedIndex = -1;
        
        public void setSelectedIndex(int index) {
            selectedIndex = index;
        }
        
        public int getSelectedIndex(){
            return selectedIndex;
        }
        
        @Override
        public int getCount() {
            return (mPlayerList != null && mPlayerList.getResults() != null) ? 
                        mPlayerList.getResults().size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return (mPlayerList != null && mPlayerList.getResults() != null && position != -1) ? 
                        mPlayerList.getResults().get(position) : Integer.valueOf(position);
        }

        @Override
        public long getItemId(int position) { return position;}

        /**
         * Row views are reused via convertView; each row shows "First Last (position ) | team" and
         * its radio is checked only for the selected index.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.player_list_item, null);
            }
            TextView text1 = (TextView)convertView.findViewById(R.id.name);
            RadioButton mRadioButton = (RadioButton) convertView
                    .findViewById(R.id.cb_op);
            PlayerInfoBean info = (PlayerInfoBean)getItem(position);
            mPlayerInfos = info.getFirst_name() + " " + info.getLast_name() +
                    " (" + info.getPosition() + " ) | " + info.getTeam_name();
            text1.setText(mPlayerInfos);
            if (selectedIndex == position) {
                mRadioButton.setChecked(true);
                
            } else {
                mRadioButton.setChecked(false);
            }
            return convertView;
        }
        
    }
    
    /**
     * Turns a fast, long horizontal fling to the left into the clear-player confirmation.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Minimum travel in pixels, and below it minimum speed in pixels per second, that a fling
         * needs to count as a swipe.
         */
        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 120;

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        /**
         * Movement is classed by its larger axis. For example, a start at x=300 and an end at
         * x=150 with 20 px vertical drift and velocityX -800 gives diffX -150, which beats both
         * thresholds and is leftward.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    	if (!(diffX > 0)){
                    		// The prompt is offered only while the summary shows a player, which
                    		// is neither empty nor the "none" text.
                    		if(!mContext.getString(R.string.none).equals(getSummary()) && !TextUtils.isEmpty(getSummary())){
                    		    onSwipeLeft();
                    		}
                    	}

                    }
                } else {
                	if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffY > 0) {
                        } else {
                        }
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // The fling is reported as consumed whether or not it was a swipe.
            return true;
        }
    }
    
    /**
     * Runs one player search request: a blocking progress dialog in front, the HTTP POST and JSON
     * parse in the background, and the adapter rebuilt afterwards.
     */
    private class FetchPlayersAsyncTask extends AsyncTask<HttpPost, Integer, Void> {

        /**
         * Cleared by onCancelled and checked once at the start of doInBackground, so a cancel
         * before that point skips the request.
         */
        private boolean running = true;
        
        @Override
        protected void onPreExecute() {
            if ( mContext != null) {
                mLoadingDlg = new ProgressDialog(mContext);
                mLoadingDlg.setIcon(android.R.drawable.ic_dialog_info);
                mLoadingDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mLoadingDlg.setIndeterminate(false);
                // The spinner cannot be dismissed by the user; only onPostExecute, onCancelled or
                // the dialog closing removes it.
                mLoadingDlg.setCancelable(false);
                mLoadingDlg.show();
            }
            super.onPreExecute();
        }
        
        @Override
        protected void onCancelled() {
            running = false;
            if ( mLoadingDlg != null && mLoadingDlg.isShowing()) {
                mLoadingDlg.dismiss();
            }
            super.onCancelled();
        }
        
        /**
         * The reply body is parsed as one JSON object and mapped onto PlayerListBean by Gson; the
         * HTTP client's connection manager is shut down after parsing.
         */
        @Override
        protected Void doInBackground(HttpPost... params) {
            if (running){
                try {
                    HttpPost url = params[0];           
                    DefaultHttpClient client = new DefaultHttpClient();
                    HttpResponse response = client.execute(url);
                    InputStream stream = response.getEntity().getContent();
                    if (stream != null) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                        JsonParser parser = new JsonParser();
                        final JsonObject json = (JsonObject) parser.parse(reader);
                        client.getConnectionManager().shutdown();
                        Log.i("PlayerPickerDialogPreference", json.toString());
                        Gson gson = new Gson();
                        mPlayerList = gson.fromJson(json, PlayerListBean.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mPlayerList = null;
                }
            }

            return null;
        }
        
        /**
         * Runs on the UI thread once the request ends, successful or not.
         */
        @Override
        protected void onPostExecute(Void result) {
            if (mLoadingDlg != null) mLoadingDlg.dismiss();
            super.onPostExecute(result);
          if (mPlayerList == null) {
             Toast.makeText(mContext, mContext.getString(R.string.networkErrorMsg), Toast.LENGTH_SHORT).show();
          }
          // A fresh adapter is attached even after a failure, so the list then shows zero rows
          // instead of stale results.
          mAdapter = new PlayerAdapter();
          if (mPlayerResult != null) {
             mPlayerResult.setAdapter(mAdapter);
             mAdapter.notifyDataSetChanged();
          }
          hideKeyBoard();

          mPlayerName.clearFocus();
        }
    }
    
    /**
     * Uses the search field's window token, so it needs the dialog view bound first.
     */
    private void hideKeyBoard(){
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mPlayerName.getWindowToken(), 0);
    }
    
    /**
     * Reads the stored id for this slot and keeps it in mPlayerId; when nothing is stored, the
     * last picked id is returned instead. In the swap case this matters because the unsubscribe
     * has just removed the stored id.
     */
    private String getPlayerId(){
       String playerId; 
       boolean isPlayer1 = isPlayer1Preference();
       
       if (isPlayer1) {
           playerId = getPreferenceManager().getSharedPreferences()
               .getString("kPlayerId1", null);
       }else {
           playerId = getPreferenceManager().getSharedPreferences()
               .getString("kPlayerId2", null);
                  
       }

       if (playerId != null) mPlayerId = playerId;
       return mPlayerId;
    }
    
    /**
     * Builds the query for a subscribe or unsubscribe: params[0] true subscribes, false
     * unsubscribes, and the array must not be empty.
     */
    public Map<String, String> buildForPost(Boolean[] params){
        Map<String, String> nameValuePairs = new HashMap<String, String>();
        // add the parameters
        String subscription_id = getPreferenceManager().getSharedPreferences().getString("subscriber_id", null);
        // A known subscription id identifies the device; without one the GCM registration id is
        // sent with init_platform "1".
        if (subscription_id != null) {
            nameValuePairs.put("subscription_id", subscription_id);
        } else {
            final String RegistrationId = GCMRegistrar.getRegistrationId(mContext);
            nameValuePairs.put("registration_id", RegistrationId);
            nameValuePairs.put("init_platform", "1");
        }
        
        nameValuePairs.put("client_code", mContext.getString(R.string.app_name).toLowerCase());
        // Unsubscribe targets the server-confirmed id stored under the preference key, not the
        // player just picked.
        if (!params[0]) {
            nameValuePairs.put("action", "unsubscribe_player");
            String saveId = getPreferenceManager().getSharedPreferences().getString(getKey(), null);
            if (saveId != null) {
                nameValuePairs.put("player_id", saveId);
            } else {
                Log.e(TAG, "saved player id is null");
            }
        } else {
            // Subscribe sends the slot's stored id, or the last picked id when none is stored.
            nameValuePairs.put("action", "subscribe_player");
            nameValuePairs.put("player_id", getPlayerId());  
        }
        
        // The same positive-only scope rule as the search applies here.
        if (Utils.checkTournamentSel()) {
            if (mTournamentId > 0)
                nameValuePairs.put("tournament_id",String.valueOf(mTournamentId));
            if (mLeagueId > 0) 
                nameValuePairs.put("league_id", String.valueOf(mLeagueId));
            if (mSeasonId > 0)
                nameValuePairs.put("season_id", String.valueOf(mSeasonId));
        }
        return nameValuePairs;
    }
    
    /**
     * Sends one subscribe or unsubscribe request and reports the outcome as a status string:
     * "kSubscribe", "kUnSubscribe", "kSubscribeAfterUnsubscribe", or null for any failure.
     */
    private class SubscribePlayersAsyncTask extends AsyncTask<Boolean, Void, String> {
        private boolean running = true;

        /**
         * Runs on the UI thread and updates the summary, or chains the follow-up subscribe,
         * according to the status string.
         */
        @Override
        protected void onPostExecute(final String result) {
            if (mLoadingDlg != null) mLoadingDlg.dismiss();

            if (result != null) {
                // After an unsubscribe the summary reads "none"; after a chained unsubscribe a new
                // task subscribes the picked player with (true, false).
                if (result.equals("kUnSubscribe")) {
                    // un subscribe!!!!
                    setSummary(R.string.none);
                } else if (result.equals("kSubscribeAfterUnsubscribe")) {
                    if (HttpRequestUtil.isConnected(mContext, true)) {
                        new SubscribePlayersAsyncTask().execute(buildSubscribeParam(true, false));
                    }
                } else if (result.equals("kSubscribe")) {
                    // subscribe success!
                     if (mPlayerNm != null)
                         setSummary(mPlayerNm);
                }
            } else {
                // A null status covers a non-200 reply, a success value other than 1, and any
                // exception.
                Toast.makeText(mContext, mContext.getString(R.string.save_error_Msg), Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            running = false;
            if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
                mLoadingDlg.dismiss();
            }
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            if ( mContext != null) {
                mLoadingDlg = new ProgressDialog(mContext);
                mLoadingDlg.setIcon(android.R.drawable.ic_dialog_info);
                mLoadingDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mLoadingDlg.setIndeterminate(false);
                mLoadingDlg.setCancelable(false);
                mLoadingDlg.show();
            }
            super.onPreExecute();
        }

        /**
         * Expects the Boolean array from buildSubscribeParam: index 0 chooses subscribe or
         * unsubscribe, and index 1, if present, asks for a subscribe afterwards.
         */
        @Override
        protected String doInBackground(Boolean... params) {
            String res = null;
            if (running){
                final String url = mContext.getString(R.string.noti_server_url);
                final Map<String, String> nameValuePairs = buildForPost(params);
                try {
                   // Sent as a GET with the built parameters; only a 200 reply with "success"
                   // equal to 1 changes any stored data.
                   HttpURLConnection con = HttpRequestUtil.sendGetRequest(mContext, url, nameValuePairs, null);
                   if (con != null && con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                       byte[] ret = InputStreamUtils.InputStreamTOByte(con.getInputStream());
                       String val = new String(ret);
                       JSONObject json;
                       json = new JSONObject(val);
                       int success = json.getInt("success");
                       if (success == 1) {
                           if (!params[0]){
                               // un subscribe, remove the shared preference!
                               Log.i(TAG, "UnSubscirbe success");
                               // Removes the confirmed id so a later close treats the slot as
                               // unsubscribed, then clears the slot's name and id from both
                               // stores.
                               getEditor().remove(getKey()).commit();
                               boolean isPlayer1 = isPlayer1Preference();
                               if (isPlayer1) {
                                   // remove player1!!
                                   Log.i(TAG, "remove player1");
                                   getEditor().remove("kPlayerName1").remove("kPlayerId1").commit();
                                   mEditor.remove("kPlayerName1").remove("kPlayerId1").commit();
                                   res = "kUnSubscribe";
                               } else {
                                   Log.i(TAG, "remove player2");
                                   getEditor().remove("kPlayerName2").remove("kPlayerId2").commit();
                                   mEditor.remove("kPlayerName2").remove("kPlayerId2").commit();
                                   res = "kUnSubscribe";
                               }
                               // With index 1 set, the status becomes "kSubscribeAfterUnsubscribe"
                               // and onPostExecute starts the subscribe.
                               if (params.length >= 2 && 
                            	          params[1]) {
                                   Log.i(TAG, "subscirbe again");
                            	   res = "kSubscribeAfterUnsubscribe";
                               }
                           } else {
                               // subscribe success.
                               res = "kSubscribe";
                               // On success the picked name and id are copied into the "LSMobile"
                               // store and the default preferences.
                               boolean isPlayer1 = isPlayer1Preference();

                               System.out.println("Name: "+mPlayerNm+" ID : "+mPlayerId);
                               if (isPlayer1) {
                                   // store player 1
                                   mEditor.putString("kPlayerName1", mPlayerNm).
                                       putString("kPlayerId1", mPlayerId).commit();
                                   PreferenceManager.getDefaultSharedPreferences(mContext)
                                   	.edit().putString("kPlayerName1", mPlayerNm)
                                   	.putString("kPlayerId1", mPlayerId).commit();
                               } else {
                                   // store the player 2 
                                   mEditor.putString("kPlayerName2", mPlayerNm).
                                       putString("kPlayerId2", mPlayerId).commit();
                                   PreferenceManager.getDefaultSharedPreferences(mContext)
                                   	.edit().putString("kPlayerName2", mPlayerNm)
                                   		.putString("kPlayerId2", mPlayerId).commit();
                               }
                                // store the result for future check
                               getEditor().putString(getKey(), mPlayerId).commit();
                           }
                       }
                   }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return res;
        }
    }
    
    /**
     * Packs the flags in the order buildForPost and doInBackground read them: {subscribe, then
     * subscribe again after unsubscribing}.
     */
    private Boolean[] buildSubscribeParam(boolean isSubscribe, boolean willCallSubscribe) {
        Boolean[] params = {isSubscribe, willCallSubscribe}; 
        
        return params;
    }

	/**
	 * Returning true consumes the long click; the clear runs only after the user confirms.
	 */
	@Override
	public boolean onLongClick(View v) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	    builder.setTitle(R.string.NoticeMsg)
	    .setMessage(R.string.noti_preference_player_clear)
	    .setIcon(android.R.drawable.ic_dialog_info)
	    .setNegativeButton(R.string.noButton, null)
	    .setPositiveButton(R.string.oKButton, 
	        new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.i(TAG, "Long click");
                    // Nothing is sent when no player id is known or there is no connection.
                    String playerId = getPlayerId();
                    if (playerId != null) {
                        if (HttpRequestUtil.isConnected(mContext, true)) {
                            new SubscribePlayersAsyncTask().execute(buildSubscribeParam(false, false));
                        }
                    }
                    // The summary is reset to "none" on confirmation even if no request was sent
                    // or the request later fails.
                    setSummary(R.string.none);
                }
            }).show();
		return true;
	}
	/**
	 * Hands every touch to the gesture detector and returns whether it consumed the event.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

    /**
     * Same confirmation as the long click, but the summary changes only when the unsubscribe
     * succeeds, through "kUnSubscribe" in onPostExecute.
     */
    public void onSwipeLeft() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.NoticeMsg)
        .setMessage(R.string.noti_preference_player_clear)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setNegativeButton(R.string.noButton, null)
        .setPositiveButton(R.string.yes_btn, 
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String playerId = getPlayerId();
                    if (playerId != null) {
                        if (HttpRequestUtil.isConnected(mContext,true)) {
                            new SubscribePlayersAsyncTask().execute(buildSubscribeParam(false, false));
                        }
                    }
                }
            }).show();
    }

	/**
	 * Obtains a new subscription id from the server and then starts a subscribe of the picked
	 * player.
	 */
	private class ReSubscribeAsyncTask extends AsyncTask<Void, Void, Boolean> {
		   @Override
			protected void onPreExecute() {
			    super.onPreExecute();
			    
			}
		 @Override
			protected void onPostExecute(Boolean result) {
			    // doInBackground always returns a non-null value, so the comparison cannot meet a
			    // null.
			    if (result == true) {
			    	if (HttpRequestUtil.isConnected(mContext, true)) {
                        new SubscribePlayersAsyncTask().execute(buildSubscribeParam(true, false));
                    }
			    } else {
			    	System.out.println("Not Connected");
			    	 Toast.makeText(mContext, mContext.getString(R.string.networkErrorMsg),Toast.LENGTH_SHORT).show();
			    }
			    super.onPostExecute(result);
			}
		 
		/**
		 * Posts the registration id, client code, action and stored language id; stores the
		 * returned subscription id and returns true only when the reply's "result" is 1 and the id
		 * is non-empty.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean ret = false;
			Map<String, String> nameValuePairs = new HashMap<String, String>();
			final String RegistrationId = GCMRegistrar.getRegistrationId(mContext);
			nameValuePairs.put("registration_id", RegistrationId);
			final String clientCode = mContext.getString(R.string.app_name).toLowerCase();
			nameValuePairs.put("client_code", clientCode);
			final String flag = mContext.getString(R.string.league_flag);
			// The league_flag resource chooses the action: "1" subscribes to a league, any other
			// value to a team.
			final String action = "1".equals(flag) ? "subscribe_to_league" : "subscribe_to_team";
			
			nameValuePairs.put("action", action);
			
			// The language id comes from the preference store and defaults to "1" when none was
			// saved.
			final String storeLangId = getPreferenceManager().getSharedPreferences()
			        .getString("lang_id", "1");
			nameValuePairs.put("lang_id", storeLangId );
			
			final String url = mContext.getString(R.string.noti_server_url);
			try {
				HttpURLConnection con = HttpRequestUtil.sendPostRequest(mContext, url, nameValuePairs, null);
				if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream is = con.getInputStream();
					BufferedReader reader = new BufferedReader(new InputStreamReader(is));
					JsonParser parser = new JsonParser();
					final JsonObject json = (JsonObject) parser.parse(reader);
					System.out.println("Result : "+json.get("result").toString());
					if ("1".equals(json.get("result").toString())) {
						JsonObject obj  = json.getAsJsonObject("response_data");
						String sub_id = obj.get("subscription_id").toString();
						// The id is stored as "subscriber_id", the key that buildForPost and
						// onDialogClosed read.
						if (sub_id != null && !"".equals(sub_id)) {
							 getEditor().putString("subscriber_id", sub_id).commit();
							 ret = true;
						}
					} else {
						ret = false;
					}
				}
				// The connection is released after the reply is read, and also after a non-200
				// status.
				con.disconnect();
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				ret = false;
			}
			return ret;
		}
	}
}
