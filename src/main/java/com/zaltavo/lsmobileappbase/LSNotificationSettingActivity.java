/*
 * Shows and saves push-notification settings: a team choice, several alert checkboxes and a
 * quiet-hours slider, all backed by the default SharedPreferences. onCreate loads one of two
 * preference layouts depending on the league_flag resource and restores the checkbox states in
 * checkInit. In league mode it also starts GetTeamFromTask, which fills the team list from the
 * notification server. Back presses and saveBtnClicked validate the input, then start
 * Save2ServerTask to post the subscription. Only when the server reports a result of 1 does
 * writePreference copy the current screen state into the preferences, and both tasks share the
 * activity's fields and the title-bar spinner.
 */
package com.zaltavo.lsmobileappbase;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltavo.lsmobileappbase.gcm.LSMobileData;
import com.zaltavo.lsmobileappbase.utils.DeviceInformation;
import com.zaltavo.lsmobileappbase.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Listens to its own SharedPreferences so the team summary follows changes to noti0; the listener
 * is registered in onCreate and removed in onDestroy.
 */
public class LSNotificationSettingActivity extends SherlockPreferenceActivity 
                 implements SharedPreferences.OnSharedPreferenceChangeListener{
	
	private static final String TAG = "LSNotificationSettingActivity";
	private ListPreference mTeamPreference;
	private CheckBoxPreference mGoalNoti;
	private CheckBoxPreference mEndPeriod;
	private CheckBoxPreference mEndGame;
	private CheckBoxPreference mLeaguePromt;
	private CheckBoxPreference mAlertCheck;
	private PreferenceScreen mTimeSummary;
	LSMobileApp mAppState;
	PreferenceManager mManager;
	/**
	 * Team display names and the matching team codes, filled in parallel by GetTeamFromTask on a
	 * worker thread and handed to mTeamPreference in its onPostExecute; index i in one array
	 * matches index i in the other.
	 */
	private String[] mEntry;
	private String[] mEntryValue;
	private SharedPreferences mPrefs;
	private LSTimerSliderDialogPreference mTimerPreference;
	/**
	 * Created on the first failed team check and then reused, so repeated save attempts show the
	 * same toast instead of stacking new ones.
	 */
	private Toast mToast = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {	 
		
		// The custom title must be requested before super.onCreate and before any content is
		// added; it is filled in through setFeatureInt once the preferences are loaded.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		 
		String flag = getResources().getString(R.string.league_flag);
		
		// league_flag "1" selects the league layout, whose team list comes from the server; any
		// other value uses the team layout, and at the end of onCreate noti4 is relabelled as
		// promotions.
		if("1".equals(flag))
			addPreferencesFromResource(R.xml.notification);
		else
		    addPreferencesFromResource(R.xml.notification_team);
			
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);	
		
		mManager = getPreferenceManager(); 
		 
		mAppState = LSMobileApp.getInstance();
		
		
		mAlertCheck = (CheckBoxPreference)mManager.findPreference("noti5");
		mTimeSummary = (PreferenceScreen)mManager.findPreference("select times");
		mTeamPreference = (ListPreference) mManager.findPreference("noti0");
		mGoalNoti = (CheckBoxPreference) mManager.findPreference("noti1");
		mEndPeriod = (CheckBoxPreference) mManager.findPreference("noti2");
		mEndGame = (CheckBoxPreference) mManager.findPreference("noti3");
		mLeaguePromt = (CheckBoxPreference) mManager.findPreference("noti4");		
		
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);		
		// Registered here and removed in onDestroy, so onSharedPreferenceChanged fires only while
		// the screen exists.
		mPrefs.registerOnSharedPreferenceChangeListener(this);
		  
		mTimerPreference = (LSTimerSliderDialogPreference)mManager.findPreference("noti7");
		
		// checkInit needs mPrefs and the preferences looked up above, so it must come after them;
		// it leaves the team list disabled until GetTeamFromTask finishes.
		checkInit();
		
		if(mTeamPreference!=null && mTeamPreference.isEnabled()) {
						
			mTeamPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){	
            
				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					ListPreference p = (ListPreference) preference;
					mTeamPreference.setValue(newValue.toString());
					mTeamPreference.setSummary(p.getEntry());
					return true;
				}
				
			});
		}
		
		if("1".equals(flag)) {
			String url = getResources().getString(R.string.noti_server_url);
			HttpPost request = new HttpPost(url);
			// Form fields for the list_teams call: client_code is the app name in lower case, and
			// registration_id is read from the private LSMobile preferences, so it is null when
			// none was stored.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("client_code",(getResources().getString(R.string.app_name)).toLowerCase()));
			nameValuePairs.add(new BasicNameValuePair("action","list_teams"));
			nameValuePairs.add(new BasicNameValuePair("lang_id",DeviceInformation.getCurrentLangId()));
			
			SharedPreferences mPref = getSharedPreferences("LSMobile", Context.MODE_PRIVATE);
		
			String registration_id = mPref.getString("registration_id",null);
		
			System.out.println("Getting registration ID in <<LSNotificationSettigActivity>>> :"+registration_id);
			nameValuePairs.add(new BasicNameValuePair("registration_id",registration_id));
						  
			// tournament_id and league_id are sent only together, and only when both are stored;
			// season_id is sent on its own. -1 marks a missing value, so tournament 4, league -1
			// and season 2 send only season_id=2.
			if(Utils.checkTournamentSel()){
				int tournamentId = mPref.getInt("tournament_id", -1);
				int leagueId = mPref.getInt("league_id", -1);
				int seasonId = mPref.getInt("season_id", -1);
						  
				if(tournamentId != -1 && leagueId != -1){
					nameValuePairs.add(new BasicNameValuePair("tournament_id",String.valueOf(tournamentId)));
					nameValuePairs.add(new BasicNameValuePair("league_id",String.valueOf(leagueId)));
				}
				if(seasonId != -1){
					nameValuePairs.add(new BasicNameValuePair("season_id",String.valueOf(seasonId)));
				}	
			}
			System.out.println("Name VAlue pair in <<LSNotificationSettingAcitivity>> :"+nameValuePairs);
			// UrlEncodedFormEntity can throw for an unsupported encoding; a failure here skips the
			// team request, and the team list stays disabled.
			try {
				request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				new GetTeamFromTask().execute(request);
			} catch (Exception e) {
				e.printStackTrace();			
			}
			
			// Set the summary text for the team	
			mTeamPreference.setSummary(mPrefs.getString("teamEntry", null));
			// Restores the last team code saved by writePreference; the list's entries arrive
			// later from GetTeamFromTask, so the label above is read from teamEntry rather than
			// from getEntry().
			mTeamPreference.setValue(mPrefs.getString("noti0", null));
		}
		else
			mLeaguePromt.setTitle(R.string.noti_promotions);
		
	}
	 
	 /**
	  * Validates the input, starts the save and returns whether the save was started;
	  * onBackPressed closes the screen only when this returns true. Both checks always run, so a
	  * missing account and a missing team can be reported together. The view argument is never
	  * read, which lets onBackPressed pass null.
	  */
	 public boolean saveBtnClicked(View v) {
		boolean pass = true;
		// A device account is required only below Honeycomb (API 11). Without one, the dialog's OK
		// button opens the add-account settings with request code 0.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB) {
			AccountManager aM = AccountManager.get(getApplicationContext());
			Account[] accounts = aM.getAccounts();
			if (accounts == null || accounts.length < 1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getResources().getString(R.string.NoticeMsg));
				builder.setMessage(getResources().getString(R.string.noaccount_error_Msg));
				builder.setPositiveButton(getResources().getString(R.string.oKButton), new DialogInterface.OnClickListener() {
						
					@Override
					public void onClick(
							DialogInterface dialog, int which) {						
						Intent intent = new Intent(Settings.ACTION_ADD_ACCOUNT);
						startActivityForResult(intent, 0);
					}
				}).show();
				pass = false;
			}
		}
		// The team check applies only while the list is selectable; the list is disabled until the
		// teams load, so before then a null value is allowed.
		if (mTeamPreference!= null && mTeamPreference.isSelectable() && (mTeamPreference.getValue() == null)) {
			if(mToast == null)				
				mToast = Toast.makeText(this, getResources().getString(R.string.noteam_error_Msg), Toast.LENGTH_SHORT);			
			mToast.show();
			pass = false;
		}
		if (pass) {	
			// The task runs in the background and this method returns true before the server
			// answers, so the screen can close while the save is still running.
			Save2ServerTask mTask = new Save2ServerTask(this);
			mTask.execute("");			
		}		
		return pass;
	}


	@Override
	public void onBackPressed(){
		if(saveBtnClicked(null))
			super.onBackPressed();
	}
		
	
	/**
	 * Applies the same timer enable rule as checkInit on every preference click, including a click
	 * on the alert check.
	 */
	@Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// The quiet-time slider is only editable while the alert check is off
		if(mAlertCheck!= null && mAlertCheck.isChecked()==true)
		   mTimerPreference.setEnabled(false);
		else
		   mTimerPreference.setEnabled(true);
		   
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the spinner in case a task was still running.
        setSupportProgressBarIndeterminateVisibility(false);
        if(mPrefs!=null) {
        	mPrefs.unregisterOnSharedPreferenceChangeListener(this);
        }
    }
    
    /**
     * Reads the quiet-hours range from noti7 in the form "start - end", keeps a copy in noti6 and
     * shows the range as the slider summary. With nothing stored, the default "9 - 21" splits on
     * "-" into "9 " and " 21", giving 9 and 21. A stored value with no "-" or with non-numeric
     * parts throws here.
     */
    public void onResume(){
        super.onResume();
        int timestarts;
        int timesend;
        String key = "noti7";
        String returnVal = mPrefs.getString(key, "9 - 21");
       
         key = "noti6";
        // noti6 keeps the range as it was when the screen resumed; writePreference copies it back
        // into noti7 when the settings are saved with alerts unchecked.
        mPrefs.edit().putString(key, returnVal).commit();
        if(returnVal!=null){
       	 String[] times = returnVal.trim().split("-");
       	 timestarts = Integer.parseInt(times[0].trim());
       	 timesend = Integer.parseInt(times[1].trim());
           setSummary(timestarts, timesend);
            
        }
    }
    
    /**
     * Formats both hours through LSTimerSliderDialogPreference.showCorrectTime, passing whether
     * the default locale's language starts with FR, and joins them as "start - end".
     */
    private void setSummary(int timeStarts, int timeEnd){
        
            Locale locale = Locale.getDefault();
            String language = locale.getLanguage();
            boolean isFr = language.toUpperCase().startsWith("FR");
            
	        String start = LSTimerSliderDialogPreference.showCorrectTime(timeStarts, isFr);
	        String end = LSTimerSliderDialogPreference.showCorrectTime(timeEnd, isFr);
          
            mTimerPreference.setSummary(start+" - "+end);       
    }
	
	/**
	 * Posts the current settings to the notification server off the main thread. A result of "1"
	 * means the server accepted them and they were written to the preferences; null means they
	 * were not.
	 */
	public class Save2ServerTask extends AsyncTask<String, Void, String> {

    	/**
    	 * Used only to show the result toasts.
    	 */
    	Context context;
    	Save2ServerTask(Context mContext){
    		context = mContext;
    	}
		protected void onPreExecute() {
			setSupportProgressBarIndeterminateVisibility(true);
		}
        
        @Override

        protected String doInBackground(String... params) {
        	String returnVal = null;
        	 try {
                 LSMobileData data = new LSMobileData();                 
                 data.setClient_code((getResources().getString(R.string.app_name)).toLowerCase());       
                                  
                 // A stored subscription id is sent so the server updates that subscription;
                 // without one, the initial registration id from SplashActivity is sent instead,
                 // but only when it is not empty.
                 String subscriber_id = mPrefs.getString("subscriber_id", null);        
                 if(subscriber_id != null) {
                 	data.setSubscription_id(subscriber_id);
                 }else{
                 	if(!SplashActivity.init_registration_ID.equals(""))
                		data.setInit_registration_id(SplashActivity.init_registration_ID);
                 }
                                  
                 // Each alert checkbox is sent as "1" or "0".
                 data.setSub_goals((mGoalNoti.isChecked())?"1":"0");                 
                 data.setSub_end_period_summary((mEndPeriod.isChecked())?"1":"0");                  	      
                 data.setSub_game_summary((mEndGame.isChecked())?"1":"0");                  	         
                 data.setSub_league_promos((mLeaguePromt.isChecked())?"1":"0");	 
                 
                 // team_code is set only when the team list loaded and is enabled.
                 if(mTeamPreference != null && mTeamPreference.isSelectable()) {
                 	data.setTeam_code(mTeamPreference.getValue());
                 }
                 data.setLang_id(DeviceInformation.getCurrentLangId());
                 String flag = getResources().getString(R.string.league_flag);
                 if("1".equals(flag))
                     data.setAction("subscribe_to_league");
                 else
                	 data.setAction("subscribe_to_team");
                 
                 String url = getResources().getString(R.string.noti_server_url);                 
                 HttpPost request = new HttpPost(url); 
                 List<NameValuePair> nameValuePairs = buildForPost(data);
                 request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                 DefaultHttpClient client = new DefaultHttpClient();
                 HttpResponse httpResponse = client.execute(request);
                 
                 // The response is parsed as JSON; the connection manager is shut down only after
                 // a successful parse.
                 InputStream in = httpResponse.getEntity().getContent();
                 if (in != null) {
                	BufferedReader reader = new BufferedReader(new InputStreamReader(in));                	
                	
                	JsonParser parser = new JsonParser();
          			JsonObject o = (JsonObject) parser.parse(reader);
          			client.getConnectionManager().shutdown();
          			// JsonElement.toString gives the JSON text, so this matches only a numeric 1;
          			// a string "1" prints with its quotes and counts as a failure.
          			if("1".equals(o.get("result").toString())) {          				
          				JsonObject obj = o.getAsJsonObject("response_data");
          				// The id is kept as its JSON text. A new id replaces the stored one, and
          				// an id equal to the one sent is only logged.
          				String sub_id = obj.get("subscription_id").toString();
          				if(sub_id!= null && !"".equals(sub_id)) {
	          				if(!sub_id.equals(data.getSubscription_id())) {
	          					Log.i("LSNotificationSettingActivity", "Init successful,sub_id:"+sub_id);
	          					mPrefs.edit().putString("subscriber_id",sub_id).commit();
	          				}else {
	          					Log.i("LSNotificationSettingActivity", "Update successful,sub_id:"+sub_id);
	          				}
          				returnVal = "1";
          				// Preferences are written only after the server has accepted the
          				// subscription, so a failed save leaves the stored settings unchanged.
          				writePreference();
          				}
          			}else {
          				// Any other result drops the stored subscription id, so the next save
          				// falls back to the initial registration id.
          				if(mPrefs.getString("subscriber_id", null) != null) {
      	                	mPrefs.edit().remove("subscriber_id").commit();
      	                }
          			}         			
                 }
        	 }catch(Exception e) {
        		// Network errors, parse errors and missing fields all end here and return null,
        		// which onPostExecute reports as a failed save.
        		Log.e(TAG, "save failed", e);
        	}
        	 return returnVal;     
        }
        
        /**
         * Copies the screen into the default preferences: the team label goes to teamEntry, the
         * team code to noti0, and each checkbox to its key, noti1 to noti5, as true or false.
         */
        private void writePreference() {
            if(mTeamPreference!= null && mTeamPreference.getEntry()!= null) {            	
                mPrefs.edit().putString("teamEntry", mTeamPreference.getEntry().toString()).commit();
            }
            if(mTeamPreference != null){
                // Writing noti0 fires onSharedPreferenceChanged, which refreshes the team summary.
                mPrefs.edit().putString("noti0", mTeamPreference.getValue()).commit();
            }
            if(mGoalNoti.isChecked()) {
            	mPrefs.edit().putBoolean("noti1", true).commit();
            }else
            	mPrefs.edit().putBoolean("noti1", false).commit();
            if(mEndPeriod.isChecked()) {
            	mPrefs.edit().putBoolean("noti2", true).commit();
            }else
            	mPrefs.edit().putBoolean("noti2", false).commit();
            if(mEndGame.isChecked()) {
            	mPrefs.edit().putBoolean("noti3", true).commit();
            }else
            	mPrefs.edit().putBoolean("noti3", false).commit();
            if(mLeaguePromt.isChecked()) {
            	mPrefs.edit().putBoolean("noti4", true).commit();
            }else
            	mPrefs.edit().putBoolean("noti4", false).commit();
            // With alerts unchecked, the range copied into noti6 at onResume is written back into
            // noti7 and noti6 is removed; with alerts checked, both keys are left as they are.
            if(mAlertCheck.isChecked()){
            	mPrefs.edit().putBoolean("noti5", true).commit();
            }else { 
            	mPrefs.edit().putBoolean("noti5", false).commit();
            	if(mPrefs.getString("noti6", null)!=null){
            		mPrefs.edit().putString("noti7", mPrefs.getString("noti6", null)).commit();
            		mPrefs.edit().remove("noti6").commit();
            	}
            }
        }
        
        /**
         * Sends every LSMobileData field under a fixed name, including fields this class never
         * sets, which carry whatever LSMobileData holds; the initial registration id goes out as
         * registration_id.
         */
        private List<NameValuePair> buildForPost(LSMobileData data) {
        	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        	nameValuePairs.add(new BasicNameValuePair("client_code",data.getClient_code()));        	
        	nameValuePairs.add(new BasicNameValuePair("team_code",data.getTeam_code()));        	
        	nameValuePairs.add(new BasicNameValuePair("init_platform",data.getInit_platform()));        	
        	nameValuePairs.add(new BasicNameValuePair("subscription_id",data.getSubscription_id()));        	
        	nameValuePairs.add(new BasicNameValuePair("sub_goals",data.getSub_goals()));        	
        	nameValuePairs.add(new BasicNameValuePair("registration_id",data.getInit_registration_id()));
        	nameValuePairs.add(new BasicNameValuePair("sub_game_summary",data.getSub_game_summary()));        	
        	nameValuePairs.add(new BasicNameValuePair("sub_end_period_summary",data.getSub_end_period_summary()));        	
        	nameValuePairs.add(new BasicNameValuePair("sub_league_promos",data.getSub_league_promos()));        	
        	nameValuePairs.add(new BasicNameValuePair("sub_follow1",data.getSub_follow1()));        	
        	nameValuePairs.add(new BasicNameValuePair("sub_follow2",data.getSub_follow2()));        	
        	nameValuePairs.add(new BasicNameValuePair("sub_follow3",data.getSub_follow3()));        	
        	nameValuePairs.add(new BasicNameValuePair("new_data_since",data.getNew_data_since()));        	
        	nameValuePairs.add(new BasicNameValuePair("lang_id",data.getLang_id()));        	
        	nameValuePairs.add(new BasicNameValuePair("action",data.getAction()));        	
        	return nameValuePairs;
		}

		@Override
        protected void onPostExecute(String result) {
        	setSupportProgressBarIndeterminateVisibility(false);
            if(result==null) {
                if(mAppState == null) {
                	mAppState = LSMobileApp.getInstance();
                }                                
                Toast.makeText(context, getResources().getString(R.string.save_error_Msg), Toast.LENGTH_SHORT).show();
            }else{
            	Toast.makeText(context, getResources().getString(R.string.save_successful_Msg), Toast.LENGTH_SHORT).show();
            }            
        }
    }
	
	/**
	 * Restores the checkboxes from the preferences. When a key was never saved, noti1 and noti2
	 * default to off and noti3, noti4 and noti5 to on. The team list is disabled here, and
	 * GetTeamFromTask enables it only after the teams arrive.
	 */
	private void checkInit(){	
		mTeamPreference.setEnabled(false);
		
		boolean noti1 = mPrefs.getBoolean("noti1",false);
		if(noti1)
			mGoalNoti.setChecked(true);
		else
			mGoalNoti.setChecked(false);
		boolean noti2 =mPrefs.getBoolean("noti2",false);
		if(noti2)
			mEndPeriod.setChecked(true);
		else
			mEndPeriod.setChecked(false);
		boolean noti3 = mPrefs.getBoolean("noti3",true);
		if(noti3)
			mEndGame.setChecked(true);
		else
			mEndGame.setChecked(false);	
		boolean noti4 = mPrefs.getBoolean("noti4",true);
		if(noti4)
			mLeaguePromt.setChecked(true);
		else
			mLeaguePromt.setChecked(false);	
		boolean noti5 = mPrefs.getBoolean("noti5",true);
		if(noti5)
			mAlertCheck.setChecked(true);
		else
			mAlertCheck.setChecked(false);
		// The quiet-hours slider is usable only while the alert check is off, the same rule
		// onPreferenceTreeClick applies.
		if(mAlertCheck!= null && mAlertCheck.isChecked()==true)
			mTimerPreference.setEnabled(false);
		else
			mTimerPreference.setEnabled(true);
	}
	
	/**
	 * Runs the list_teams request built in onCreate, fills mEntry and mEntryValue on the worker
	 * thread and hands them to mTeamPreference in onPostExecute; "OK" marks success.
	 */
	private class GetTeamFromTask extends AsyncTask<HttpPost, Void, String> {

		@Override
		protected void onPreExecute() {
			setSupportProgressBarIndeterminateVisibility(true);
		}
		
		@Override
		protected String doInBackground(HttpPost... params) {	
			
	         try {
	        	 
	        	HttpPost url = params[0];
	        	
	        	DefaultHttpClient client = new DefaultHttpClient();
	        	HttpResponse httpResponse = client.execute(url);
	        	
	        	InputStream in = httpResponse.getEntity().getContent();
	        	if(in != null) {            		
            		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            		JsonParser parser = new JsonParser();
          			JsonObject o = (JsonObject) parser.parse(reader);
          			client.getConnectionManager().shutdown();
          			Log.i("Preference", o.toString());
          			// Same numeric-1 check as in Save2ServerTask.
          			if("1".equals(o.get("result").toString())) {
          				
          				System.out.println("URL success in <<LSNotificationSettingActicity>> :");
          				// teams maps each team code to a display name. For example,
          				// {"12":"Bears","7":"Aces"} gives the names Aces, Bears and the codes 7,
          				// 12 after sorting.
          				JsonObject teams = o.getAsJsonObject("teams");
          				Set<Map.Entry<String, JsonElement>> t = teams.entrySet();
          				
          				List<Map.Entry<String, JsonElement>> newSet = sort(t);
          				
          				mEntry = new String[newSet.size()];
            			
            			mEntryValue = new String[newSet.size()];
            			
            			Iterator<Map.Entry<String, JsonElement>> iter = newSet.iterator();
            			int index = 0;
            			while(iter.hasNext()) {
            				Map.Entry<String, JsonElement> ent = iter.next();
            				String key = ent.getKey();            				
            				mEntryValue[index] = key;
            				JsonElement value = ent.getValue();
            				// Each char of the parsed name becomes one ISO-8859-1 byte, and the
            				// bytes are read back as UTF-8, so the two chars "Ã©" become "é"; a
            				// char above U+00FF cannot be encoded and turns into '?' first.
            				mEntry[index] = new String(value.getAsString().getBytes("ISO-8859-1"),"UTF-8");
            				index ++;
            			}
            			
          			}            		
	        	}
	         } catch (Exception e) {
	        	e.printStackTrace();
	        	return null;
	        }
			
			// mEntry stays null unless the result was 1, so a refused request also returns null.
			return mEntry != null ? "OK" : null;
		}
		
		/**
		 * Copies the entries into a list and orders them by display name.
		 */
		public List<Map.Entry<String, JsonElement>> sort(Set<Map.Entry<String, JsonElement>> set) {
			List<Map.Entry<String, JsonElement>> entries = new ArrayList<Map.Entry<String, JsonElement>>(set);
			MyComparator compare = new MyComparator();
			Collections.sort(entries, compare);
			return entries;
		}

		/**
		 * Compares the values' JSON text with String.compareTo, so the order is case-sensitive by
		 * char code, with uppercase before lowercase, and uses the text as parsed, before the
		 * re-decoding in doInBackground.
		 */
		private class MyComparator implements Comparator<Map.Entry<String, JsonElement>> { 
			
			@Override
			public int compare(Map.Entry<String, JsonElement> object1, Map.Entry<String, JsonElement> object2) 
			{		
				String value0 = object1.getValue().toString();
				String value1 = object2.getValue().toString();		
				return (value0.compareTo(value1));
			}
		}

		@Override
		protected void onPostExecute(String result) {
			
			setSupportProgressBarIndeterminateVisibility(false);
			// When loading failed, the list stays disabled, so saveBtnClicked does not ask for a
			// team and Save2ServerTask sends no team_code.
			mTeamPreference.setEnabled(result != null);
			if(mTeamPreference!=null && mTeamPreference.isEnabled()) {
				mTeamPreference.setEntries(mEntry);
				mTeamPreference.setEntryValues(mEntryValue);				
			}
		}
		
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Reacts only to the team code. getEntry looks up the label for the current value, so it
		// is null until the entries are loaded or when the value matches none of them.
		if("noti0".equals(key) && (mTeamPreference!=null && mTeamPreference.isSelectable() && mTeamPreference.getEntry() != null)) {
			mTeamPreference.setSummary((mTeamPreference.getEntry().toString()));			
			
		}
		
	}
	
	 /**
	  * Uses only a cancelled result that carries a non-empty extras bundle; its "time" string
	  * becomes the summary of both the time screen and the slider. requestCode is not checked, so
	  * the add-account screen started from saveBtnClicked also returns here.
	  */
	 @Override 
	  public void onActivityResult(int requestCode, int resultCode, Intent data) { 
	      if (resultCode == Activity.RESULT_CANCELED){
	    	  if(data != null){
	    		  Bundle result = data.getExtras();
	      
	    		  if( result != null && !result.isEmpty()){
	    			  String summaryVal = result.getString("time");
	    			  if(mTimeSummary != null){
	    				  mTimeSummary.setSummary(summaryVal);
	    				  mTimerPreference.setSummary(summaryVal);
	    			  }
	    		  }
	    	  }
	      }
	 } 

}
