/*
 * Loads a tournament list from a server in the background and shows it as a list inside this
 * dialog preference. A background task posts a list_tournaments request to the URL in
 * R.string.noti_server_url and parses the XML reply into a DOM. Back on the UI thread, the reply
 * becomes a sorted list of Tournament objects, which addTournamentSelector binds to
 * mTournamentList under a header that cannot be selected. Clicking a row stores its tournament,
 * season and league IDs. Depending on the preference key, it then either fetches teams or sets the
 * status to false, through a new TeamPickerDialogPreference. mTournamentList is never assigned
 * here, so it must be set before a fetch completes, because addTournamentSelector uses it.
 */
package com.zaltavo.lsmobileappbase;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltavo.lsmobileappbase.beans.Tournament;
import com.zaltavo.lsmobileappbase.utils.DeviceInformation;
import com.zaltavo.lsmobileappbase.utils.HttpRequestUtil;
import com.zaltavo.lsmobileappbase.utils.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BaseDialogPreference extends DialogPreference implements FetchTeamInterface{
    /**
     * Name of the private SharedPreferences file; BaseFragment opens the same file through this
     * constant.
     */
    public final static String PREFERENCE_KEY = "LSMobile";
 
    /**
     * IDs of the row last clicked; they stay 0 until a row is clicked.
     */
    protected int mTournamentId;
    protected int mSeasonId;
    protected int mLeagueId;
    /**
     * Stays null until the first successful fetch; each later successful fetch replaces it with a
     * new list.
     */
    protected List<Tournament> mTournamentsList = null;
 
    protected ListView mTournamentList;
	protected Context mContext;
	protected AttributeSet mAttrs;
	private SharedPreferences mPrefs;
	private SharedPreferences.Editor mEditor;
	/**
	 * Read from the preferences on the task's worker thread in doInBackground.
	 */
	String registrationId;

 
    public BaseDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
 
        mContext = context;
        mAttrs = attrs;
        
        // Preferences come from SplashActivity.getInstance() rather than the passed context, so
        // that instance must exist when this preference is built.
        mPrefs = SplashActivity.getInstance().getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
        mEditor = mPrefs.edit();
    }
 
   protected void onDialogClosed(boolean positiveResult) {
	   super.onDialogClosed(positiveResult);
   }
   
    protected void fetchTournaments() {
    	// The request starts only when Utils.checkTournamentSel() returns true, and its result
    	// arrives later in onPostExecute.
    	if(Utils.checkTournamentSel()) {
    		new ParseXMLForTournamentsTask().execute(mContext.getString(R.string.noti_server_url));
    	}
    }

    protected void addTournamentSelector() {
    	mTournamentList.setFadingEdgeLength(0);

    	// Each tournament becomes one map whose "name" (short name) and "subtitle" (full name)
    	// keys feed text1 and text2 of simple_list_item_2.
    	List<Map<String, String>> nameList = new ArrayList<Map<String, String>>();
		for(int m= 0; m < mTournamentsList.size(); m++) {
			Map<String, String> nameMap = new HashMap<String, String>();
			nameMap.put("name", mTournamentsList.get(m).getShortName().toString());
			nameMap.put("subtitle", mTournamentsList.get(m).getName().toString());
			nameList.add(nameMap);
		}

		SimpleAdapter adapter = new SimpleAdapter(mContext, 
				nameList, 
				android.R.layout.simple_list_item_2, 
				new String[]{
					"name", "subtitle"
				}, 
				new int[]{
					android.R.id.text1,
					android.R.id.text2
				});

		// The header is found by its ID, so repeated calls add it only once; it is added before
		// setAdapter, which older Android versions require, and with isSelectable false so it
		// cannot be clicked.
		TextView header = (TextView)mTournamentList.findViewById(R.id.ID_TOURNAMENT_HEADER);
		if(header == null) {
			TextView tv = new TextView(mContext);
			tv.setId(R.id.ID_TOURNAMENT_HEADER);
			tv.setText(R.string.sel_tournament);
			tv.setTextSize(mContext.getResources().getDimension(R.dimen.tournament_title_size));
			mTournamentList.addHeaderView(tv, null, false);
		}
		mTournamentList.setAdapter(adapter);

		mTournamentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header view
				Tournament t = mTournamentsList.get(position-1);   
				mTournamentId = t.getTournamentID();
				mSeasonId = t.getSeasonID();
				mLeagueId = t.getLeagueId();
				System.out.println("Selected Tournament : "+mTournamentId); 
				System.out.println("Selected Season : "+mSeasonId);
				System.out.println("Selected League : "+mLeagueId);
				
				// Only a preference whose key is "noti0" goes on to fetch teams; any other key
				// calls setStatus(false).
				if("noti0".equals(BaseDialogPreference.this.getKey())) {
					fetchTeams();
				} else {
					setStatus(false);
				}
			}
		});
    }

	@Override
	public void fetchTeams() {
		// Each call builds a fresh TeamPickerDialogPreference from this preference's context and
		// attributes and delegates to it; no reference to it is kept.
		TeamPickerDialogPreference team = new TeamPickerDialogPreference(mContext, mAttrs);
		team.fetchTeams();
	}

	@Override
	public void setStatus(boolean istournament) {
		TeamPickerDialogPreference team = new TeamPickerDialogPreference(mContext, mAttrs);
		team.setStatus(istournament);				
	} 
	

    /**
     * Takes the server URL and returns the parsed reply, or null when nothing could be fetched;
     * bError records whether an exception occurred, so the UI thread knows to show a toast.
     */
    private class ParseXMLForTournamentsTask extends AsyncTask<String, Integer, Document>{
    	private boolean isRunning = true;
    	private boolean bError = false;

    	protected void onCancelled() {
    		isRunning = false;

    		super.onCancelled();
    	}
    	
    	/**
    	 * If there is no connection, isRunning is cleared and the task is cancelled; a cancelled
    	 * AsyncTask runs onCancelled instead of onPostExecute, so no list is built.
    	 */
    	protected void onPreExecute() {
    		if(!HttpRequestUtil.isConnected(mContext, true)) {
    			isRunning = false;
    			cancel(true);
    		}
    		
    		super.onPreExecute();
    	}
    	
		@Override
		protected Document doInBackground(String... params) {
			Document dc = null;
			HttpURLConnection con = null;

			try {
				if(!isRunning)
					return dc;

				// Connectivity is checked again on the worker thread before the request is sent.
				if(!HttpRequestUtil.isConnected(mContext, true)) {
	    			return dc;
	    		}

				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();

				registrationId = mPrefs.getString("registration_id", "");
				String xmlfeed = params[0];
				Map<String, String> nameValuePairs = new HashMap<String, String>();

				nameValuePairs.put("action", "list_tournaments");
				nameValuePairs.put("client_code", mContext.getString(R.string.app_name).toLowerCase());
				nameValuePairs.put("lang_id", DeviceInformation.getCurrentLangId());
				// An empty stored registration ID means none is saved, and the parameter is then
				// left out of the request.
				if(!registrationId.equals(""))
					nameValuePairs.put("registration_id", registrationId);

				// Sends a POST with action, client_code (the lowercased app name), lang_id and,
				// when present, registration_id.
				con = HttpRequestUtil.sendPostRequest(mContext, xmlfeed, nameValuePairs, null);

				// A non-200 status returns null without setting bError, so no toast is shown for
				// it.
				if(con.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return dc;
				} else {
					InputStream is = con.getInputStream();

					if(is == null) {
						return dc;
					}

					BufferedReader in = new BufferedReader(
							new InputStreamReader(is));

					StringBuffer buffer = new StringBuffer();
					String line;

					// readLine drops line breaks, so the lines are joined without separators
					// before parsing.
					while ((line = in.readLine()) != null){
						buffer.append(line);
					}

					System.out.println("Buffer : "+buffer);

					// The text is turned back into bytes in the platform default charset for the
					// DOM parser.
					dc = db.parse(new ByteArrayInputStream(buffer.toString().getBytes()));


					// Normalizing merges adjacent text nodes, so each getFirstChild call below
					// sees an element's whole text.
					dc.getDocumentElement().normalize();

					return dc;
				}
			}catch(Exception e) {
				e.printStackTrace();
				System.out.println("Inside Exception : "+e.getMessage());
				// Any failure, whether network or parse, sets bError; dc is then usually still
				// null.
				bError = true;
			} finally {
				// The connection is closed on every path, after the body has been read.
				if(con != null)
					con.disconnect();
			}
			return dc;
		}

		/**
		 * Runs on the UI thread; a null result skips list building.
		 */
		protected void onPostExecute(Document result) {
			if(result != null) {
				System.out.println("Result : "+result);
				mTournamentsList = new ArrayList<Tournament>();

				Element root = result.getDocumentElement();

				if(root != null) {
					// Get <tournament> nodes 
					NodeList tournaments = root.getElementsByTagName("tournament");  
					for (int i = 0; i < tournaments.getLength(); i++){
						Tournament t = new Tournament();
						Element tsElement = (Element)tournaments.item(i);
						NodeList childs = tsElement.getChildNodes();

						for(int m= 0; m < childs.getLength(); m++) {
							// Only element children are examined, so whitespace text nodes between
							// tags are skipped.
							if(childs.item(m).getNodeType() == Node.ELEMENT_NODE) {
								Element childElement = (Element)childs.item(m);

								// tournamentName and tournamentShortName each hold en and fr child
								// elements; any of them that is empty leaves its field unset.
								if("tournamentName".equals(childElement.getNodeName())) {
									NodeList tsChilds = childElement.getChildNodes();
									for(int y= 0; y < tsChilds.getLength(); y++) {
										if(tsChilds.item(y).getNodeType() == Node.ELEMENT_NODE) {
											childElement = (Element)tsChilds.item(y);
											if("en".equals(childElement.getNodeName()) && childElement.getFirstChild() != null) {
												t.setName_En(childElement.getFirstChild().getNodeValue());
											} else if("fr".equals(childElement.getNodeName()) && childElement.getFirstChild() != null){
												t.setName_Fr(childElement.getFirstChild().getNodeValue());
											}

										}
									}
								} else if("tournamentID".equals(childElement.getNodeName()) && childElement.getFirstChild() != null){
									// Non-numeric ID text makes Integer.valueOf throw
									// NumberFormatException, and nothing in this method catches
									// it.
									t.setTournamentID(Integer.valueOf(childElement.getFirstChild().getNodeValue()));
								} else if("seasonID".equals(childElement.getNodeName()) && childElement.getFirstChild() != null){
									t.setSeasonID(Integer.valueOf(childElement.getFirstChild().getNodeValue()));
								} else if("leagueID".equals(childElement.getNodeName()) && childElement.getFirstChild() != null){
									t.setLeagueId(Integer.valueOf(childElement.getFirstChild().getNodeValue()));
								} else if("startDate".equals(childElement.getNodeName()) && childElement.getFirstChild() != null){
									t.setStartDate(childElement.getFirstChild().getNodeValue());
								} else if("endDate".equals(childElement.getNodeName()) && childElement.getFirstChild() != null){
									t.setEndDate(childElement.getFirstChild().getNodeValue());
								} else if("tournamentShortName".equals(childElement.getNodeName())) {
									NodeList tsChilds = childElement.getChildNodes();
									for(int y= 0; y < tsChilds.getLength(); y++) {
										if(tsChilds.item(y).getNodeType() == Node.ELEMENT_NODE) {
											childElement = (Element)tsChilds.item(y);
											if("en".equals(childElement.getNodeName()) && childElement.getFirstChild() != null) {
												t.setShortNameEn(childElement.getFirstChild().getNodeValue());
											} else if("fr".equals(childElement.getNodeName()) && childElement.getFirstChild() != null){
												t.setShortNameFr(childElement.getFirstChild().getNodeValue());
											}

										}
									}
								}
							}
						}
						// Every tournament element yields a Tournament, even when some of its
						// children are missing; those fields keep their defaults.
						mTournamentsList.add(t);
					}
				}
				// The list is sorted in Tournament's natural order before it is shown.
				Collections.sort(mTournamentsList);
				addTournamentSelector();
			}
			
			// The toast depends only on bError, so it can appear alongside a list that was still
			// built.
			if(bError) {
				System.out.println("Inside ELSEEE");
				Toast.makeText(mContext, R.string.networkErrorMsg, Toast.LENGTH_SHORT).show();
			}
		}

	}
}
