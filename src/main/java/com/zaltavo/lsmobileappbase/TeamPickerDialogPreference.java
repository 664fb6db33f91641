/*
 * Lets the user pick a team for a dialog-based preference: the dialog shows either a tournament
 * list or a team list, and team names come from a form POST to the server URL in resources. The
 * GetTeamFromTask background task fills the shared mEntry and mEntryValue arrays, sorted by team
 * name, and then attaches a TeamsAdapter to the team list. Tapping a row marks it and dismisses
 * the dialog. Closing the dialog then writes the picked name and key into two preference stores
 * and shows the name as the summary.
 */
package com.zaltavo.lsmobileappbase;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class TeamPickerDialogPreference extends BaseDialogPreference implements FetchTeamInterface {

	/**
	 * Matches the literal file name the constructor opens, so both refer to the same preference
	 * store.
	 */
	public static final String PREFERENCE_KEY = "LSMobile";	
	private static final String TAG = "TeamPickerDialogPreference";

	private ListView mListView;

	private TeamsAdapter mAdapter;

	/**
	 * Parallel arrays filled together: mEntry holds display names and mEntryValue the server keys
	 * at the same index.
	 */
	private String[] mEntry;
	private String[] mEntryValue;

	private Context mContext;
	private ProgressDialog mLoadingDlg;

	/**
	 * Editor shared by the item-click handler and onDialogClosed; each write commits immediately.
	 */
	private SharedPreferences.Editor mEditor;
	SharedPreferences sharedpref;

	/**
	 * Opens the "LSMobile" store through the SplashActivity instance rather than the passed
	 * context, so that activity must already exist when this preference is inflated.
	 */
	public TeamPickerDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		sharedpref = SplashActivity.getInstance().getSharedPreferences(  
				"LSMobile", Context.MODE_PRIVATE); 
		mEditor = sharedpref.edit();

	}

	@Override	
	protected void onBindDialogView(View view) {
		mListView = (ListView) view.findViewById(R.id.team_list);

		mTournamentList = (ListView) view.findViewById(R.id.tournament_list);

		// A tap first moves the radio mark, then may store the current tournament, league and
		// season ids, and finally dismisses the dialog, which leads to onDialogClosed saving the
		// team.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				mAdapter.setSelectedIndex(position);
				mAdapter.notifyDataSetChanged();
				if (Utils.checkTournamentSel()) {
					// Save the newly selected ID;
					if (mTournamentId > 0) {
						mEditor.putString("kPrefTournamentId",
								String.valueOf(mTournamentId)).commit();
					}
					if (mLeagueId > 0) {
						mEditor
								.putString("kPrefLeagueId",String.valueOf(mLeagueId)).commit();
					}
					if (mSeasonId > 0) {
						mEditor
								.putString("kPrefSeasonId",String.valueOf(mSeasonId)).commit();
					}
				}
				Dialog d = getDialog();
				if (d != null && d.isShowing()) {
					d.dismiss();
				}
			}
		});

		// Decides which list starts visible and what is loaded; in tournament mode the team list
		// is filled later through fetchTeams.
		if(Utils.checkTournamentSel()){
			setStatus(true);
			fetchTournaments();
		}else{
			setStatus(false);
			fetchTeams();
		}

	}

	@Override
	public void setStatus(boolean istournament){
		if (istournament) {
			mTournamentList.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			mTournamentList.setVisibility(View.GONE);
		}

	}

	@Override
	public void fetchTeams() {


		// Teams are requested only when the league_flag resource is exactly "1"; otherwise nothing
		// is sent and the team list stays empty.
		String flag = mContext.getResources().getString(R.string.league_flag);
		if("1".equals(flag))
		{	

			// Yields null when no registration id has been stored, and that value is still posted
			// as a form field.
			String registrationID = sharedpref.getString("registration_id", null);
			System.out.println("Regggg IDDDD : "+registrationID);

			String url = mContext.getResources().getString(
					R.string.noti_server_url);


			HttpPost request = new HttpPost(url);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("client_code", mContext
					.getString(R.string.app_name).toLowerCase()));
			nameValuePairs.add(new BasicNameValuePair("action", "list_teams"));
			nameValuePairs.add(new BasicNameValuePair("lang_id", DeviceInformation.getCurrentLangId()));
			nameValuePairs.add(new BasicNameValuePair("registration_id", registrationID));

			// Tournament, league and season ids are added only in tournament mode and only when
			// positive, so the server sees a narrower query.
			if (Utils.checkTournamentSel()) {
				if (mTournamentId > 0) {
					nameValuePairs.add(new BasicNameValuePair("tournament_id",
							String.valueOf(mTournamentId)));
				}
				if (mLeagueId > 0) {
					nameValuePairs.add(new BasicNameValuePair("league_id",
							String.valueOf(mLeagueId)));
				}
				if (mSeasonId > 0) {
					nameValuePairs.add(new BasicNameValuePair("season_id",
							String.valueOf(mSeasonId)));
				}
			}

			// Encoding the form can throw, in which case the task never starts and no loading
			// dialog appears.
			try {
				request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				new GetTeamFromTask().execute(request);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}



	/**
	 * Orders server entries by their JSON value text, so for {"12":"Bears","7":"Ants"} the result
	 * is 7/Ants, then 12/Bears.
	 */
	public List<java.util.Map.Entry<String, JsonElement>> sort(Set<java.util.Map.Entry<String, JsonElement>> set)
	{
		List<java.util.Map.Entry<String, JsonElement>> list = new ArrayList(set);
		TeamPickerDialogPreference.MyComparator compare = new TeamPickerDialogPreference.MyComparator();
		Collections.sort(list, compare);
		return list;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// The loading dialog is closed here too, since the task may still be running when the
		// dialog closes.
		if (mLoadingDlg != null) {
			mLoadingDlg.dismiss();
		}
		// An index of -1 means no row was tapped, so nothing is saved and the summary is kept.
		if ((mAdapter == null) || (mAdapter.getSelectedIndex() == -1)) {
			return;
		}
		final int index = mAdapter.getSelectedIndex();

		String teamName = (String) mAdapter.getItem(index);

		
		System.out.println("Selected Team : " +teamName+ " Noti 0 : " +mEntryValue[index]);
		// The save runs whenever a row was picked, whatever positiveResult is, and writes both the
		// name and the key from the same index.
		mEditor
		.putString("teamEntry", teamName)
		.putString("noti0", mEntryValue[index]).commit();

		// Writes the same two values again into the default preference store, so readers of either
		// store see the pick.
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("teamEntry", teamName)
		.putString("noti0", mEntryValue[index]).commit();


		setSummary(teamName);
	}

	class TeamsAdapter extends BaseAdapter {

		/**
		 * Starts at -1, which means no row is checked.
		 */
		private int selectedIndex = -1;

		public void setSelectedIndex(int index) {
			this.selectedIndex = index;
		}

		public int getSelectedIndex() {
			return selectedIndex;
		}

		@Override
		public int getCount() {
			return (mEntry != null) ? mEntry.length : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the team name for a valid row; with no data or position -1 it returns the
			// position as an Integer instead.
			return (mEntry != null && position != -1) ? mEntry[position]
					: Integer.valueOf(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Reuses the recycled row when given one; the inflated row is not attached to the
			// parent.
			if (convertView == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.player_list_item, null);
			} else {
				view = convertView;
			}
			TextView text1 = (TextView) view.findViewById(R.id.name);

			RadioButton mRadioButton = (RadioButton) view
					.findViewById(R.id.cb_op);

			String teamName = (String) getItem(position);
			text1.setText(teamName);
			// Both branches are needed because rows are reused: a recycled row can still carry an
			// old checked state.
			if (selectedIndex == position) {
				mRadioButton.setChecked(true);
			} else {
				mRadioButton.setChecked(false);
			}
			return view;
		}

	}

	private class MyComparator implements Comparator<Map.Entry<String, JsonElement>> {
		@Override
		public int compare(Map.Entry<String, JsonElement> object1, Map.Entry<String, JsonElement> object2) {
			// Compares the JSON text of each value, quotes included, so string values sort as
			// plain strings.
			String value0 = object1.getValue().toString();
			String value1 = object2.getValue().toString();
			return value0.compareTo(value1);
		}  
	}


	public class GetTeamFromTask extends AsyncTask<HttpPost, Void, String> {
		/**
		 * Cleared by onCancelled, so doInBackground skips the request and returns "NO" if it has
		 * not started yet.
		 */
		private boolean running = true;

		@Override
		protected void onCancelled() {
			running = false;
			if (mLoadingDlg != null) {
				if (mLoadingDlg.isShowing()) {
					mLoadingDlg.dismiss();
				}
			}
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			if (mContext != null) {
				mLoadingDlg = new ProgressDialog(mContext);
				mLoadingDlg.setIcon(android.R.drawable.ic_dialog_info);
				mLoadingDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mLoadingDlg.setIndeterminate(false);
				// Not cancelable, so the user cannot dismiss it; it closes in onPostExecute,
				// onCancelled or onDialogClosed.
				mLoadingDlg.setCancelable(false);
				mLoadingDlg.show();
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(HttpPost... params) {
			// Stays "NO" on any exception, on a null stream, or when result is not "1", and
			// onPostExecute then shows a network error.
			String ret = "NO";
			if (running) {
				try {
					HttpPost url = params[0];
					System.out.println("Teams Url : " +url);
					DefaultHttpClient client = new DefaultHttpClient();
					HttpResponse response = client
							.execute(url);
					InputStream in = response.getEntity().getContent();
					if (in != null) {
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(in));
						JsonParser parser = new JsonParser();
						// Expects a top-level JSON object; any other shape fails the cast and ends
						// in the catch.
						JsonObject jsonObject = (JsonObject) parser
								.parse(reader);
						client.getConnectionManager().shutdown();


						Log.i("Preference", jsonObject.toString());

						// The result field must serialise to exactly 1, a bare number, since a
						// quoted "1" serialises with quotes and does not match.
						if ((jsonObject.get("result") != null)
								&& ("1".equals(jsonObject.get("result")
										.toString()))) {
							Set<Map.Entry<String, JsonElement>> entrySet = jsonObject
									.getAsJsonObject("teams").entrySet();

							List newSet = sort(entrySet);

							// The arrays are replaced on the worker thread before the adapter is
							// created in onPostExecute.
							mEntry = new String[newSet.size()];
							mEntryValue = new String[newSet.size()];
							Iterator i = newSet.iterator();
							 int index = 0;
							while(i.hasNext()) {
								java.util.Map.Entry<String, JsonElement> me =
										(java.util.Map.Entry)i.next();
								String key = me.getKey();
								mEntryValue[index] = key;
								JsonElement jsonElement = me.getValue();
								// Takes the string's bytes as ISO-8859-1 and decodes them as
								// UTF-8, so text that arrived as UTF-8 but was read as Latin-1
								// becomes readable again.
								mEntry[index] = new String(jsonElement.getAsString().getBytes(
										"ISO-8859-1"), "UTF-8");
								index++;
								
							}
							
							ret = "OK";

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return ret;
		}

		@Override
		protected void onPostExecute(String result) {
			if (mLoadingDlg != null) {
				mLoadingDlg.dismiss();
			}

			// Switches to the team list on success and on failure alike.
			setStatus(false);

			if ("OK".equals(result)) {
				mAdapter = new TeamsAdapter();
				if (mListView != null) {
					mListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				}
			} else {
				Toast toast = Toast.makeText(mContext, mContext.getString(R.string.networkErrorMsg), Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}


}
