/*
 * Shows a notification-settings screen for either a league or a team, picked by the league_flag
 * string resource, and keeps those settings in step with a notification server. On open it checks
 * for a push registration id and a subscriber id: with no registration id it returns to
 * MainActivity, and with a subscriber id of "0" it registers in the background. Checkbox states
 * load from the private "LSMobile" preferences and, when subscribed, a background check may clear
 * a followed team or players the server reports as changed. Leaving through back or home posts the
 * choices to the server, and on success the subscriber id and checkbox states are written to both
 * the "LSMobile" and the default preference files.
 */
package com.zaltavo.lsmobileappbase;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltavo.lsmobileappbase.gcm.LSMobileData;
import com.zaltavo.lsmobileappbase.gcm.ServerUtilities;
import com.zaltavo.lsmobileappbase.utils.DeviceInformation;
import com.zaltavo.lsmobileappbase.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class LSNotificationPreferenceActivity extends SherlockPreferenceActivity {
	
	
	/**
	 * Log tag shared by both background tasks.
	 */
	private static final String TAG = "LSNotificationPreferenceActivity";

	/**
	 * Bound to key "noti0"; its stored value is sent as the team code and its summary shows the
	 * saved team name.
	 */
	private TeamPickerDialogPreference mTeamPreference;

	/**
	 * Bound to key "noti5"; while it is checked the time-range preference is disabled.
	 */
	private CheckBoxPreference mAlertCheck;

	private CheckBoxPreference mGoalNoti;
	private CheckBoxPreference mEndPeriod;
	private CheckBoxPreference mEndGame;
	private CheckBoxPreference mLeaguePromt;

	/**
	 * Bound to key "noti7", whose stored value is a "start - end" hour range.
	 */
	private LSTimerSliderDialogPreference mTimerPreference;
	private PreferenceScreen mTimeSummary;

	private PlayerPickerDialogPreference mPlayer1Preference;
	private PlayerPickerDialogPreference mPlayer2Preference;

	PreferenceManager mManager;

	/**
	 * Private "LSMobile" preference file, separate from the default preferences; most values are
	 * mirrored into both.
	 */
	public SharedPreferences mPrefs;
	public SharedPreferences.Editor edit;

	LSMobileApp mAppState;

	public boolean mIsSaveButtonClick = false;
	
    /**
     * Holds the background registration task while it runs; onPostExecute sets it back to null.
     */
    private AsyncTask<Void, Void, Void> mRegisterTask;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        // Make the apptheme
        setTheme(R.style.Theme_Sherlock_Light_DarkActionBar);

        super.onCreate(savedInstanceState);

        // Set up actionbar
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // From here on all reads of registration_id and subscriber_id use the private file.
        mPrefs = getSharedPreferences("LSMobile", Context.MODE_PRIVATE);
        
        // Copies a real subscriber id from the default preferences into the private file. An
        // absent key reads as "0" and is not copied.
        String sub_ID = PreferenceManager.getDefaultSharedPreferences(this).getString("subscriber_id", "0");
		if (!sub_ID.equals("0")) {
			edit = mPrefs.edit();
			edit.putString("subscriber_id", sub_ID);
			edit.commit();
		}
		
		// The inner checks split this case in two. A missing registration id sends the user back,
		// while a subscriber id stored as exactly "0" starts a re-registration. An absent
		// subscriber id reads as "" here, so it takes neither branch.
		if(mPrefs.getString("registration_id", "").equals("") || 
				mPrefs.getString("subscriber_id", "").equals("0")){
			if(mPrefs.getString("registration_id", "").equals("")) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.regisration_error_msg),Toast.LENGTH_SHORT).show();
			    Intent register=new Intent(getApplicationContext(), MainActivity.class);
			    startActivity(register);
			    finish();

			} else if(mPrefs.getString("subscriber_id", "").equals("0")) {
				// Registration talks to the server, so it runs off the UI thread.
				mRegisterTask = new AsyncTask<Void, Void, Void>() {
					@Override
	                protected Void doInBackground(Void... params) {
	                    String regId = mPrefs.getString("registration_id", "");
	                    boolean registered = ServerUtilities.register(getApplicationContext(), regId);
	                    if(registered){
	                    	// A successful registration that still leaves no subscriber_id in the
	                    	// default preferences is treated as a failure and sends the user back
	                    	// to MainActivity.
	                    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(LSNotificationPreferenceActivity.this);
	        				String sub_ID = pref.getString("subscriber_id", "");
	        				if(sub_ID.equals("")){
	        					// Toasts must be shown from the UI thread
	        					runOnUiThread(new Runnable() {
	        						@Override
	        						public void run() {
	        							Toast.makeText(getApplicationContext(), getResources().getString(R.string.regisration_error_msg), Toast.LENGTH_SHORT).show();
	        						}
	        					});
	        					Intent backPage=new Intent(LSNotificationPreferenceActivity.this, MainActivity.class);
	        					startActivity(backPage);
	        					finish();
	        				}
	                    }
	                    // When the server registration fails, the device also unregisters from
	                    // push messaging; any exception from that is printed and ignored.
	                    if(!registered) {
	                    	try{
	                    		GCMRegistrar.unregister(getApplicationContext());
	                    	} catch (Exception e) {
	                    		e.printStackTrace();
							}
	                    }
	                    return null;
	                }
					
					@Override
	                protected void onPostExecute(Void result) {
						mRegisterTask = null;
	                }
				};
				mRegisterTask.execute(null, null, null);
			}
		} 
		// "1" selects the league layout; any other value selects the team layout. The same test
		// later chooses the summaries and the server action.
		String flag = getResources().getString(R.string.league_flag);
		// Set prefs base on the flag
		if("1".equals(flag)) {
			addPreferencesFromResource(R.xml.notification);
		} else {
			addPreferencesFromResource(R.xml.notification_team);
		}

		mManager = getPreferenceManager();
		mAppState = LSMobileApp.getInstance();

		mAlertCheck = (CheckBoxPreference) mManager.findPreference("noti5");

		// A CheckBoxPreference toggles itself before this listener runs, so isChecked already
		// shows the new state. mTimerPreference is assigned later in onCreate, which is fine
		// because clicks only arrive after onCreate returns. Returning false keeps the default
		// click handling.
		mAlertCheck.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				if(mAlertCheck != null && mAlertCheck.isChecked()) {
					mTimerPreference.setEnabled(false);
				} else {
					mTimerPreference.setEnabled(true);
				}
				return false;
			}
		});

		// Get preferences ready
		mTimeSummary = (PreferenceScreen) mManager.findPreference("select times");
		mTeamPreference = (TeamPickerDialogPreference) mManager.findPreference("noti0");
		
	    ListView mListView = getListView();
	    // Forwards raw touches to list items that handle touches themselves. Returning false
	    // whenever nothing consumed the event leaves scrolling and normal clicks to the ListView.
	    mListView.setOnTouchListener(new View.OnTouchListener() {

	    	@Override
	    	public boolean onTouch(View v, MotionEvent event) {
	    		boolean evReturn = false;

	    		//Get the listview for which event has occured
	    		ListView lv = (ListView)v;

	    		/*
	    		 * Get the index for which the motion event has occured
	    		 * x, y represent the x and y co-ordinates of the event occured
	    		 * on the screen.
	    		 */
	    		int x = (int) event.getX();
	    		int y = (int)event.getY();
	    		// pointToPosition returns -1 when no row is under the point, so the pos > 1 test
	    		// below also ignores touches between rows. For example, a touch on the third row
	    		// gives pos 2 and is forwarded.
	    		int pos = lv.pointToPosition(x, y);

	    		/*
	    		 * Only items past the first two positions forward the event
	    		 * to the item itself; the rest is left to the ListView
	    		 */
	    		if(pos > 1){
	    			/*
	    			 * The event has occurred on the ListView item and not on the 
	    			 * ListView itself. Call the onTouch of the item.
	    			 */
	    			ListAdapter adapter = lv.getAdapter();
	    			Object o = adapter.getItem(pos);

	    			if(o != null && o instanceof View.OnTouchListener){
	    				View.OnTouchListener im = (View.OnTouchListener) o;
	    				evReturn = im.onTouch(v, event);
	    			}
	    		}

	    		return evReturn;
	    	}
	    });
	    // A long press is handed on to the item that listens for one (the player pickers)
	    mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
	    	@Override
	    	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
	    		Object o = parent.getAdapter().getItem(position);
	    		// Returns true only when the item listens for long clicks and consumes this one;
	    		// otherwise the ListView keeps its normal handling.
	    		return o instanceof View.OnLongClickListener && ((View.OnLongClickListener) o).onLongClick(view);
	    	}
	    });
		
		// These casts require that both preference XML resources declare these keys with these
		// preference classes.
		mPlayer1Preference = (PlayerPickerDialogPreference) mManager.findPreference("noti8");
		mPlayer2Preference = (PlayerPickerDialogPreference) mManager.findPreference("noti9");

		mGoalNoti = (CheckBoxPreference) mManager.findPreference("noti1");
		mEndPeriod = (CheckBoxPreference) mManager.findPreference("noti2");
		mEndGame = (CheckBoxPreference) mManager.findPreference("noti3");
		mLeaguePromt = (CheckBoxPreference) mManager.findPreference("noti4");
		mTimerPreference = (LSTimerSliderDialogPreference) mManager.findPreference("noti7");
		
		// Must run after every lookup above, since it sets the checkboxes and enables or disables
		// mTimerPreference.
		checkInit();
		
		// Set summaries
		if("1".equals(flag)) {
			System.out.println("From Prefernces Team Name: " + mPrefs.getString("teamEntry", null));
			// teamEntry holds the display name of the saved team; without it the summary shows the
			// "none" text.
			if(mPrefs.getString("teamEntry", null) != null) {
				mTeamPreference.setSummary(mPrefs.getString("teamEntry", null));
			} else {
					mTeamPreference.setSummary(R.string.none);
			}
		} else {
			// In the team layout, the "noti4" checkbox is retitled as promotions.
			mLeaguePromt.setTitle(R.string.noti_promotions);
		}
		// The "" default means a missing name shows an empty summary, not the "none" text that
		// CheckTournamentTask sets.
		String playerNm1 = mPrefs.getString("kPlayerName1", "");
		if(playerNm1 != null) {
			mPlayer1Preference.setSummary(playerNm1);
		}
		String playerNm2 = mPrefs.getString("kPlayerName2", "");
		if(playerNm2 != null) {
			mPlayer2Preference.setSummary(playerNm2);
		}
	}

	/**
	 * Returns whether a save was started; onBackPressed leaves the screen only on true. Before
	 * Honeycomb the device must have at least one account. Otherwise a dialog appears whose OK
	 * opens the add-account settings and whose No closes the activity, and nothing is saved.
	 */
	public boolean saveBtnClicked(View view){
		boolean return_val;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			AccountManager accountManager = AccountManager.get(getApplicationContext());
			Account[] accounts = accountManager.getAccounts();
			if(accounts==null || accounts.length < 1){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);  
				builder.setTitle(getResources().getString(R.string.NoticeMsg));  
				builder.setMessage(getResources().getString(R.string.noaccount_error_Msg)); 
				builder.setPositiveButton(getResources().getString(R.string.oKButton),
						new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_ADD_ACCOUNT);  
						startActivityForResult(intent,0);
					}
				});
				builder.setNegativeButton(R.string.noButton,
						new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				builder.show();
				return_val = false;
			} else {
				return checkAndExecuteTask();
			}
		} else{
			return checkAndExecuteTask();
		}

		return return_val;
	}

	/**
	 * Always returns true at once; the save result arrives later as a toast, so navigation does
	 * not wait for the server.
	 */
	private boolean checkAndExecuteTask() {
		Save2ServerTask mTask;

		mTask = new Save2ServerTask(this);
		mTask.execute("");
		return true;
	}


	/**
	 * Posts the current choices to the notification server and returns "1" on success or null on
	 * any failure, including exceptions. A success also stores the returned subscription id and
	 * the checkbox states.
	 */
	private class Save2ServerTask extends AsyncTask<String, Void, String> {
		Context context;

		Save2ServerTask(Context mContext) {
			context = mContext;
		}

		@Override
		protected void onPreExecute () {

			// Shows the indeterminate progress spinner in the action bar until onPostExecute hides
			// it.
			setSupportProgressBarIndeterminateVisibility(true);
		}


		@Override
		protected String doInBackground (String... params) {

			String return_Val = null;

			try {
				LSMobileData data = new LSMobileData();
				// The client code is the app name lowercased with the default locale.
				data.setClient_code(getResources().getString(R.string.app_name).toLowerCase());

				String subscriber_id = mPrefs.getString("subscriber_id", null);
				String regId = mPrefs.getString("registration_id", "");
				// The registration id is sent in both cases; the subscription id is added only
				// when one is stored, so a first save comes from a device that is not yet
				// subscribed.
				if(subscriber_id != null){
					data.setSubscription_id(subscriber_id);
					data.setInit_registration_id(regId);
				} else {
					data.setInit_registration_id(regId);
				}
				// Tournament, league and season ids are sent only when Utils.checkTournamentSel()
				// is true, and each only if stored.
				if(Utils.checkTournamentSel()) {
					String tournamentId = mPrefs.getString("kPrefTournamentId", null);
					if(tournamentId != null){
						data.setTournament_id(tournamentId);
					}
					String leagueId = mPrefs.getString("kPrefLeagueId", null);
					if(leagueId != null){
						data.setLeague_id(leagueId);
					}
					String seasonId = mPrefs.getString("kPrefSeasonId", null);
					if(seasonId != null){
						data.setSeason_id(seasonId);
					}
				}

				// Each checkbox is sent as "1" or "0".
				data.setSub_goals(mGoalNoti.isChecked() ? "1" : "0");
				data.setSub_end_period_summary(mEndPeriod.isChecked() ? "1" : "0");
				data.setSub_game_summary(mEndGame.isChecked() ? "1" : "0");
				data.setSub_league_promos(mLeaguePromt.isChecked() ? "1" : "0");

				// In a layout without a selectable team picker, no team code is set, so
				// buildForPost leaves it out.
				if (mTeamPreference != null && mTeamPreference.isSelectable()) {
					data.setTeam_code(mPrefs.getString("noti0", null));
				}
				data.setLang_id(DeviceInformation.getCurrentLangId());
				String flag = getResources().getString(R.string.league_flag);
				if("1".equals(flag)) {
					data.setAction("subscribe_to_league");
				} else {
					data.setAction("subscribe_to_team");
				}

				String url = getResources().getString(R.string.noti_server_url);
				
				HttpPost request = new HttpPost(url);
				List<NameValuePair> nameValuePairs = buildForPost(data);
				request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpClient httpClient = new DefaultHttpClient();
				HttpResponse httpResponse = httpClient.execute(request);
				InputStream stream = httpResponse.getEntity().getContent();
				if (stream != null) {
					BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
					JsonParser parser = new JsonParser();
					// This cast throws if the reply is not a JSON object; the catch below then
					// leaves the result null, which shows the error toast.
					JsonObject json = (JsonObject)parser.parse(reader);
					httpClient.getConnectionManager().shutdown();
					Log.i(TAG, json.toString());
					// The result field is compared as JSON text with "1".
					if ("1".equals(json.get("result").toString())) {
						JsonObject obj = json.getAsJsonObject("response_data");
						String sub_id = obj.get("subscription_id").toString();
						if (sub_id != null && !"".equals(sub_id)) {
							// A subscription id that differs from the one sent is stored as the
							// subscriber id. The same id means an existing subscription was
							// updated.
							if (!sub_id.equals(data.getSubscription_id())) {
								Log.i(TAG, "Init successful,sub_id:" + sub_id);
								mPrefs.edit().putString("subscriber_id", sub_id).commit();	
							} else {
								Log.i(TAG, "Update successful,sub_id:" + sub_id);
							}
							return_Val = "1";
							// Checkbox states are stored only after the server accepted them, so a
							// failed save leaves the previous stored states in place.
							writePreference();
						}
					} else {
						// On a rejected save the stored subscriber id is dropped, so the next save
						// goes out without a subscription id.
						if (mPrefs.getString("subscriber_id", null) != null) {
							mPrefs.edit().remove("subscriber_id").commit();	
						}
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "save failed", e);
			}

			return return_Val;
		}

		/**
		 * Writes each checkbox state to both preference files under keys noti1 to noti5, which
		 * checkInit reads on the next open.
		 */
		private void writePreference() {

			if(mGoalNoti.isChecked()) {
				mPrefs.edit().putBoolean("noti1", true).commit();
				PreferenceManager.getDefaultSharedPreferences(LSNotificationPreferenceActivity.this).edit().putBoolean("noti1", true).commit();
			} else {
				mPrefs.edit().putBoolean("noti1", false).commit();
				PreferenceManager.getDefaultSharedPreferences(LSNotificationPreferenceActivity.this).edit().putBoolean("noti1", false).commit();
			}
			if(mEndPeriod.isChecked()) {
				mPrefs.edit().putBoolean("noti2", true).commit();
				PreferenceManager.getDefaultSharedPreferences(LSNotificationPreferenceActivity.this).edit().putBoolean("noti2", true).commit();
			} else {
				mPrefs.edit().putBoolean("noti2", false).commit();
				PreferenceManager.getDefaultSharedPreferences(LSNotificationPreferenceActivity.this).edit().putBoolean("noti2", false).commit();
			}
			if(mEndGame.isChecked()) {
				mPrefs.edit().putBoolean("noti3", true).commit();
				PreferenceManager.getDefaultSharedPreferences(LSNotificationPreferenceActivity.this).edit().putBoolean("noti3", true).commit();
			} else {
				mPrefs.edit().putBoolean("noti3", false).commit();
				PreferenceManager.getDefaultSharedPreferences(LSNotificationPreferenceActivity.this).edit().putBoolean("noti3", false).commit();
			}
			if(mLeaguePromt.isChecked()) {
				mPrefs.edit().putBoolean("noti4", true).commit();
				PreferenceManager.getDefaultSharedPreferences(LSNotificationPreferenceActivity.this).edit().putBoolean("noti4", true).commit();
			} else {
				mPrefs.edit().putBoolean("noti4", false).commit();
				PreferenceManager.getDefaultSharedPreferences(LSNotificationPreferenceActivity.this).edit().putBoolean("noti4", false).commit();
			}
			if(mAlertCheck.isChecked()) {
				mPrefs.edit().putBoolean("noti5", true).commit();
				PreferenceManager.getDefaultSharedPreferences(LSNotificationPreferenceActivity.this).edit().putBoolean("noti5", true).commit();
			} else {
				mPrefs.edit().putBoolean("noti5", false).commit();
				PreferenceManager.getDefaultSharedPreferences(LSNotificationPreferenceActivity.this).edit().putBoolean("noti5", false).commit();
				// With all-day alerts off, the time range that onResume saved under noti6 is
				// copied back into noti7, and the snapshot is removed.
				if(mPrefs.getString("noti6", null) != null) {
					mPrefs.edit().putString("noti7", mPrefs.getString("noti6", null)).commit();
					mPrefs.edit().remove("noti6").commit();
				}
			}
		}

		@Override
		protected void onPostExecute (String result) {

			setSupportProgressBarIndeterminateVisibility(false);
			// A null result covers every failure path of doInBackground: bad reply, rejection,
			// empty subscription id or exception.
			if (result == null) {
				if (mAppState == null) {
					mAppState = LSMobileApp.getInstance();
				}

				Toast.makeText(context, getResources().getString(R.string.save_error_Msg), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, getResources().getString(R.string.save_successful_Msg), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// saveBtnClicked returns false only when the no-account dialog is shown, so the user stays
		// on screen to answer it.
		if (saveBtnClicked(null) == true) {
			super.onBackPressed();
		}
	}

	/**
	 * Called from onResume so the action bar icon and home button are set each time the screen
	 * returns.
	 */
	private void setActionBar() {

		getSupportActionBar().setIcon(R.drawable.icon);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

	}

	/**
	 * Copies the entries into a list and sorts them by the JSON text of each value. For example,
	 * numbers 10 and 9 sort as "10" before "9", because the text is compared character by
	 * character.
	 */
	public List<Map.Entry<String, JsonElement>> sort(Set<Map.Entry<String, JsonElement>> set) {

		List<Map.Entry<String, JsonElement>> list = new ArrayList<Map.Entry<String, JsonElement>>(
				set);

		MyComparator compare = new MyComparator();
		Collections.sort(list, compare);

		return list;
	}

	/**
	 * Compares entries by the toString text of their values; keys are ignored.
	 */
	private class MyComparator implements Comparator<Map.Entry<String, JsonElement>> {
		@Override
		public int compare (Map.Entry<String, JsonElement> object1,
				Map.Entry<String, JsonElement> object2)
		{
			String value0 = object1.getValue().toString();
			String value1 = object2.getValue().toString();
			return (value0.compareTo(value1));
		}
	}

	/**
	 * Turns the filled fields of an LSMobileData into form parameters in a fixed order; null
	 * fields are left out instead of being sent empty. init_registration_id goes out as
	 * "registration_id". This activity never sets init_platform, the sub_follow fields or
	 * new_data_since.
	 */
	private List<NameValuePair> buildForPost(LSMobileData data) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		if(data.getClient_code() != null) {
			nameValuePairs.add(new BasicNameValuePair("client_code", data.getClient_code()));
		}
		if(data.getTournament_id() != null) {
			nameValuePairs.add(new BasicNameValuePair("tournament_id", data.getTournament_id()));
		}
		if(data.getLeague_id() != null) {
			nameValuePairs.add(new BasicNameValuePair("league_id", data.getLeague_id()));
		}
		if(data.getSeason_id() != null) {
			nameValuePairs.add(new BasicNameValuePair("season_id", data.getSeason_id()));
		}
		if(data.getTeam_code() != null) {
			nameValuePairs.add(new BasicNameValuePair("team_code", data.getTeam_code()));
		}
		if(data.getTeam_code() != null) {
			nameValuePairs.add(new BasicNameValuePair("team_code", data.getTeam_code()));
		}
		if(data.getInit_platform() != null) {
			nameValuePairs.add(new BasicNameValuePair("init_platform", data.getInit_platform()));
		}
		if(data.getSubscription_id() != null) {
			nameValuePairs.add(new BasicNameValuePair("subscription_id", data.getSubscription_id()));
		}
		if(data.getSub_goals() != null) {
			nameValuePairs.add(new BasicNameValuePair("sub_goals", data.getSub_goals()));
		}
		if(data.getInit_registration_id() != null) {
			nameValuePairs.add(new BasicNameValuePair("registration_id", data.getInit_registration_id()));
		}
		if(data.getSub_game_summary() != null) {
			nameValuePairs.add(new BasicNameValuePair("sub_game_summary", data.getSub_game_summary()));
		}
		if(data.getSub_end_period_summary() != null) {
			nameValuePairs.add(new BasicNameValuePair("sub_end_period_summary", data.getSub_end_period_summary()));
		}
		if(data.getSub_league_promos() != null) {
			nameValuePairs.add(new BasicNameValuePair("sub_league_promos", data.getSub_league_promos()));
		}
		if(data.getSub_follow1() != null) {
			nameValuePairs.add(new BasicNameValuePair("sub_follow1", data.getSub_follow1()));
		}
		if(data.getSub_follow2() != null) {
			nameValuePairs.add(new BasicNameValuePair("sub_follow2", data.getSub_follow2()));
		}
		if(data.getSub_follow3() != null) {
			nameValuePairs.add(new BasicNameValuePair("sub_follow3", data.getSub_follow3()));
		}
		if(data.getNew_data_since() != null) {
			nameValuePairs.add(new BasicNameValuePair("new_data_since", data.getNew_data_since()));
		}
		if(data.getLang_id() != null) {
			nameValuePairs.add(new BasicNameValuePair("lang_id", data.getLang_id()));
		}
		if(data.getAction() != null) {
			nameValuePairs.add(new BasicNameValuePair("action", data.getAction()));
		}
		return nameValuePairs;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean return_Val = true;

		// Java matches cases by value, not by their order, so the save case below the default
		// still catches its id directly.
		switch (item.getItemId()) {

		case android.R.id.home:
			// onBackPressed starts the save and may finish the activity before the default
			// handling runs.
			onBackPressed();
			// falls through to the default handling

		default:
			mIsSaveButtonClick = false;
			return_Val = super.onOptionsItemSelected(item);
			break;

		case R.id.ID_ACTION_SAVE:
			// Returning the initial true marks the save item as handled without calling the
			// superclass.
			mIsSaveButtonClick = true;
			break;
		}

		return return_Val;
	}

	@Override
	public void onResume(){
		super.onResume();

		setActionBar();
		// The stored range must look like "start - end" with whole hours; otherwise split or
		// parseInt throws. For example, the default "9 - 21" splits into "9 " and " 21", which
		// give 9 and 21.
		String returnVal = mPrefs.getString("noti7", "9 - 21");
		
		// Saves the current range under noti6 so writePreference can restore it into noti7 when
		// all-day alerts are off.
		mPrefs.edit().putString("noti6", returnVal).commit();
		if (returnVal != null) {
			returnVal = returnVal.trim();
			String[] times = returnVal.split("-");
			int timestarts = Integer.parseInt(times[0].trim());
			int timesend = Integer.parseInt(times[1].trim());
			setSummary(timestarts, timesend);
		}
	}
	
	private void setSummary(int timeStarts, int timeEnd) {
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		// French is detected from the language code of the default locale. For example, a locale
		// of fr_CA gives "fr", then "FR", so isFr is true.
		boolean isFr = language.toUpperCase().startsWith("FR");
		String start = LSTimerSliderDialogPreference.showCorrectTime(timeStarts,isFr);
		String end = LSTimerSliderDialogPreference.showCorrectTime(timeEnd,isFr);
		mTimerPreference.setSummary(start + " - " + end);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, so any child activity that ends canceled with a "time"
		// extra updates both summaries.
		if(resultCode == RESULT_CANCELED && data != null) {
			Bundle b = data.getExtras();
			if(b != null && !b.isEmpty()) {
				String timeSummary = b.getString("time");
				if(mTimeSummary != null){
					mTimeSummary.setSummary(timeSummary);
					mTimerPreference.setSummary(timeSummary);
				}
			}
		}
	}

	/**
	 * Sets the checkboxes from the private preferences, applies the same timer enable rule as the
	 * noti5 click listener, and starts the tournament check for subscribed users.
	 */
	private void checkInit() {

		boolean noti1 = mPrefs.getBoolean("noti1", false);
		if(noti1 != false) {
			mGoalNoti.setChecked(true);
		} else {
			mGoalNoti.setChecked(false);
		}
		boolean noti2 = mPrefs.getBoolean("noti2", false);
		if(noti2 != false) {
			mEndPeriod.setChecked(true);
		} else {
			mEndPeriod.setChecked(false);
		}
		// Unlike noti1 and noti2, which default to off, noti3, noti4 and noti5 default to on when
		// never saved.
		boolean noti3 = mPrefs.getBoolean("noti3", true);
		if(true == noti3) {
			mEndGame.setChecked(true);
		} else {
			mEndGame.setChecked(false);
		}
		boolean noti4 = mPrefs.getBoolean("noti4", true);
		if(true == noti4) {
			mLeaguePromt.setChecked(true);
		} else {
			mLeaguePromt.setChecked(false);
		}
		boolean noti5 = mPrefs.getBoolean("noti5", true);
		if(true == noti5) {
			mAlertCheck.setChecked(true);
		} else {
			mAlertCheck.setChecked(false);
		}
		if(mAlertCheck != null && mAlertCheck.isChecked()) {
			mTimerPreference.setEnabled(false);
		} else {
			mTimerPreference.setEnabled(true);
		}
		String subscriber_id = mPrefs.getString("subscriber_id", null);
		if (null != subscriber_id){
			// The check runs only when a subscriber id exists and tournament selection is active.
			if(Utils.checkTournamentSel()) {
				new CheckTournamentTask().execute("");
			}
		}
	}
	
	/**
	 * Asks the server whether the followed team or players have changed and clears any local
	 * choice it reports. It returns null when an id is missing, the stream is null or the request
	 * throws.
	 */
	private class CheckTournamentTask extends AsyncTask<String, Void, JsonObject> {

		@Override
		protected void onPreExecute () {

			setSupportProgressBarIndeterminateVisibility(true);
		}
		
		@Override
		protected JsonObject doInBackground(String... params) {

			String subscriber_id = mPrefs.getString("subscriber_id", null);
			String registration_id = mPrefs.getString("registration_id", null);

			if(subscriber_id != null && registration_id != null){
				LSMobileData data = new LSMobileData();
				data.setSubscription_id(subscriber_id);
				data.setInit_registration_id(registration_id);
				data.setClient_code(getResources().getString(R.string.app_name).toLowerCase());
				
				data.setAction("check_tournament");
				
				String url = getResources().getString(R.string.noti_server_url);
				Log.d(TAG,url.toString());
				try{
					HttpPost request = new HttpPost(url);
					List<NameValuePair> nameValuePairs = buildForPost(data);
					request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse httpResponse = httpClient.execute(request);
					InputStream stream = httpResponse.getEntity().getContent();
					if (stream != null) {
						BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
						JsonParser parser = new JsonParser();
						JsonObject json = (JsonObject)parser.parse(reader);
						httpClient.getConnectionManager().shutdown();
						return json;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(JsonObject result) {
			super.onPostExecute(result);
			// A reply without a "changes" object leaves every choice untouched.
			if(result != null && result.get("changes") != null) {
				Log.d(TAG,result.toString());
				JsonObject obj = result.getAsJsonObject("changes");
				
				int team = obj.get("team").getAsInt();
				// Any team value of 1 or more clears the stored team code and name and shows the
				// "none" summary.
				if (team >= 1) {
					mPrefs.edit().remove("noti0").remove("teamEntry").commit();
					mTeamPreference.setSummary(R.string.none);
				}

				JsonArray playerList = obj.get("players").getAsJsonArray();
				for (int i = 0; i < playerList.size(); i++) {
					// Ids are matched on their JSON text. For example, a reply of players [123]
					// matches a stored kPlayerId1 of "123", which clears player 1's id and name.
					// The stored ids are read again on each pass, so one already cleared cannot
					// match twice.
					String playerId = playerList.get(i).toString();
					String playerId1 = mPrefs.getString("kPlayerId1", null);
					String playerId2 = mPrefs.getString("kPlayerId2", null);
					if(playerId != null && playerId.equals(playerId1)) {
						mPrefs.edit().remove("kPlayerId1").remove("kPlayerName1").commit();
						mPlayer1Preference.setSummary(R.string.none);
					}
					if(playerId != null && playerId.equals(playerId2)) {
						mPrefs.edit().remove("kPlayerId2").remove("kPlayerName2").commit();
						mPlayer2Preference.setSummary(R.string.none);
					}
				}
			}
		}
	}
}
