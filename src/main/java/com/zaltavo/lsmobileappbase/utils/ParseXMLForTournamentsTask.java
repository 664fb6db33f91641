/*
 * Downloads a tournament XML feed with a POST request, parses it off the UI thread and then, on
 * the UI thread, rebuilds the application's tournament list and refreshes the saved tournament,
 * league and season ids. onPreExecute cancels the task when there is no connection; doInBackground
 * posts to the URL in params[0] and parses the reply into a DOM Document; onPostExecute walks that
 * Document. The isRunning flag carries a cancel into the background step, and bError carries a
 * background failure to the UI step, which then shows a network error toast.
 */
package com.zaltavo.lsmobileappbase.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zaltavo.lsmobileappbase.LSMobileApp;
import com.zaltavo.lsmobileappbase.R;
import com.zaltavo.lsmobileappbase.beans.Tournament;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ParseXMLForTournamentsTask extends AsyncTask<String, Integer, Document>
{
	private Context		mContext	= null;
	private boolean     isRunning = true;
	private boolean     bError = false;
	
	public ParseXMLForTournamentsTask(Context mContext)
	{
		this.mContext   = mContext;
	}
	
	@Override
	protected void onCancelled() {
		isRunning = false;
		super.onCancelled();
	}
	
	@Override
	protected void onPreExecute()
	{
		if(!HttpRequestUtil.isConnected(mContext, true)) {
			isRunning = false;
			cancel(true);
		}
		super.onPreExecute();
	}
	
	@Override
	protected Document doInBackground(String... params)
	{
		Document dc = null;
		HttpURLConnection con = null;
		try
		{
			// Connectivity is checked again here because it can change after onPreExecute;
			// isRunning is false once the task was cancelled, so no request is sent.
			if(isRunning && HttpRequestUtil.isConnected(mContext, true)) {
			    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			    // Entity references are kept as nodes instead of being replaced by their text.
			    dbf.setExpandEntityReferences(false);
			    DocumentBuilder db = dbf.newDocumentBuilder();
			    
			    String xmlfeed = params[0];
			    Map<String, String> nameValuePairs = new HashMap<String, String>();
			    // The POST carries an empty parameter map; the feed URL alone selects the data.
			    con = HttpRequestUtil.sendPostRequest(mContext, xmlfeed, nameValuePairs, null);		
				
			    if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
		            InputStream is = con.getInputStream();
		            if(is != null) {
		            	BufferedReader in = new BufferedReader(new InputStreamReader(is));
			            StringBuffer buffer = new StringBuffer();
			            String line = null;
			            // readLine drops line terminators, so the lines are joined with nothing
			            // between them: "<a>\nx</a>" becomes "<a>x</a>".
			            while ((line = in.readLine()) != null) {
			            	buffer.append(line);
			            }  
			            
				        dc = db.parse(new ByteArrayInputStream(buffer.toString().getBytes()));
				        // normalize merges adjacent text nodes, so each
				        // getFirstChild().getNodeValue() below reads an element's whole text.
				        dc.getDocumentElement().normalize();
		            }
		        }
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			bError = true;
		}
		finally
		{
			if(con != null)
				con.disconnect();
		}
		
		// Null is returned on a non-200 reply, a null stream, a skipped request or any exception.
		return dc;
	}
	
	@Override
	protected void onPostExecute(Document result)
	{
		if (result != null)
		{
			LSMobileApp app = (LSMobileApp) mContext.getApplicationContext();
			if (app != null)
			{
				int i=0;
				// The shared list is emptied first so that a repeated run replaces the tournaments
				// instead of appending duplicates.
				if(app.mTournamentsList != null) { app.mTournamentsList.clear(); }
				Element root = result.getDocumentElement();
				
				// getElementsByTagName matches "tournament" elements at any depth under the root,
				// in document order.
				NodeList tournaments = root.getElementsByTagName("tournament");
				for (i = 0; i < tournaments.getLength(); i++)
				{
					Tournament t = new Tournament();
					
					Element tsElement = (Element) tournaments.item(i);
					NodeList childs = tsElement.getChildNodes();
					for(int m=0; m<childs.getLength(); m++) {
						// Whitespace text and other non-element children are skipped; only element
						// children are matched by name.
						if(childs.item(m).getNodeType() == Node.ELEMENT_NODE) {
							Element childElement = (Element) childs.item(m);
							if("tournamentName".equals(childElement.getNodeName())) {
								NodeList tsChilds = childElement.getChildNodes();
								for(int y=0; y<tsChilds.getLength(); y++) {
									if(tsChilds.item(y).getNodeType() == Node.ELEMENT_NODE) {
										Element langElement = (Element) tsChilds.item(y);
										if("en".equals(langElement.getNodeName()) && (langElement.getFirstChild()) != null) {
											t.setName_En(langElement.getFirstChild().getNodeValue());
										}
										else if("fr".equals(langElement.getNodeName()) && (langElement.getFirstChild()) != null) {
											t.setName_Fr(langElement.getFirstChild().getNodeValue());
										}
									}
								}
							}
							else if("tournamentID".equals(childElement.getNodeName()) && (childElement.getFirstChild()) != null) {
								t.setTournamentID(Integer.valueOf(childElement.getFirstChild().getNodeValue()));
								System.out.println("TT Value Set");
							}
							else if("seasonID".equals(childElement.getNodeName()) && (childElement.getFirstChild()) != null) {
								t.setSeasonID(Integer.valueOf(childElement.getFirstChild().getNodeValue()));
								System.out.println("SS Value Set");
							}
							else if("leagueID".equals(childElement.getNodeName()) && (childElement.getFirstChild()) != null) {
								t.setLeagueId(Integer.valueOf(childElement.getFirstChild().getNodeValue()));
								System.out.println("LL Value Set");
							}
							else if("startDate".equals(childElement.getNodeName()) && (childElement.getFirstChild()) != null) {
								t.setStartDate(childElement.getFirstChild().getNodeValue());
							}
							else if("endDate".equals(childElement.getNodeName()) && (childElement.getFirstChild()) != null) {
								t.setEndDate(childElement.getFirstChild().getNodeValue());
							}
							else if("tournamentShortName".equals(childElement.getNodeName())) {
								NodeList tsChilds = childElement.getChildNodes();
								for(int y=0; y<tsChilds.getLength(); y++) {
									if(tsChilds.item(y).getNodeType() == Node.ELEMENT_NODE) {
										Element langElement = (Element) tsChilds.item(y);
										if("en".equals(langElement.getNodeName()) && (langElement.getFirstChild()) != null) {
											t.setShortNameEn(langElement.getFirstChild().getNodeValue());
										}
										else if("fr".equals(langElement.getNodeName()) && (langElement.getFirstChild()) != null) {
											t.setShortNameFr(langElement.getFirstChild().getNodeValue());
										}
									}
								}
							}
						}
					}
					
					app.mTournamentsList.add(t);
				}
				// The order comes from Tournament's own compareTo.
				Collections.sort(app.mTournamentsList);
				
				SharedPreferences mPrefs = mContext.getSharedPreferences("LSMobile", Context.MODE_PRIVATE);
				// The saved tournament id (0 if none) is matched against the new list, and its
				// league and season ids are rewritten from the fresh data. Example: saved id 7 and
				// tournament 7 with league 3 store league_id 3. If no tournament matches, nothing
				// is written.
				int id = mPrefs.getInt("tournament_id", 0); 
				boolean found = false;
				for (i = 0; i < app.mTournamentsList.size(); ++i){
					Tournament item = app.mTournamentsList.get(i);
					int itemId = item.getTournamentID();
					if (!found && itemId == id) {
						mPrefs.edit().putInt("tournament_id", itemId).putInt("league_id", item.getLeagueId()).commit();
						// A season id of -1 leaves the stored season_id unchanged.
						if(item.getSeasonID() != -1) {
							mPrefs.edit().putInt("season_id", item.getSeasonID()).commit();
						}
						break;
					}
				}
			}
		}
		// The toast depends only on bError, so it shows even when no Document was returned.
		if(bError) {
			Toast.makeText(mContext, R.string.networkErrorMsg, Toast.LENGTH_SHORT).show();
		}
	}
}
