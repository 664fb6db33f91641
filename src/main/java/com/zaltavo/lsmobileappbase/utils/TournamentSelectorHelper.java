/*
 * Fetches the tournament list from the server in a background task, turns the XML reply into
 * `Tournament` objects, and shows them in a dialog that cannot be dismissed without a choice.
 * Tapping a row copies that tournament's league, season and tournament ids into this helper's
 * fields. Control runs `executeTask` → `onPreExecute` (connectivity check) → `doInBackground`
 * (POST and parse) → `onPostExecute` (fill and sort `mTournamentsList`) → `addTournamentSelector`
 * → click listener. `mTournamentsList` is the shared state: the parse step appends to it, and both
 * the dialog rows and the click handler index into it.
 */
package com.zaltavo.lsmobileappbase.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.zaltavo.lsmobileappbase.R;
import com.zaltavo.lsmobileappbase.SplashActivity;
import com.zaltavo.lsmobileappbase.beans.Tournament;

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
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TournamentSelectorHelper {

    /**
     * The request, the string resources, the dialog and the toast all use this context.
     */
    private Context mContext;

    /**
     * These hold the constructor values (0 with the shorter constructors) until a row is tapped,
     * and then the tapped tournament's ids.
     */
    public int mLeagueId;
    public int mSeasonId;
    public int mTournamentId;

    /**
     * Each successful fetch appends parsed tournaments to this list and nothing here clears it, so
     * a second fetch on the same helper adds every tournament again.
     */
    private List<Tournament> mTournamentsList = new ArrayList<Tournament>();

    public TournamentSelectorHelper(Context context) {
        this.mContext = context;
    }

    /**
     * The given list is used as is, so fetched tournaments are appended to it and it is re-sorted
     * in place.
     */
    public  TournamentSelectorHelper(Context context, List<Tournament> list) {
        this.mContext = context;
        this.mTournamentsList = list;
    }

    public TournamentSelectorHelper(Context context, List<Tournament> list, int leagueId, int seasonId, int tournamentId) {
        this.mContext = context;
        this.mTournamentsList = list;
        mLeagueId = leagueId;
        mSeasonId = seasonId;
        mTournamentId = tournamentId;
    }

    public int getmTournamentId() {
        return mTournamentId;
    }

    public void setmTournamentId(int mTournamentId) {
        this.mTournamentId = mTournamentId;
    }

    public int getmSeasonId() {
        return mSeasonId;
    }

    public void setmSeasonId(int mSeasonId) {
        this.mSeasonId = mSeasonId;
    }

    public int getmLeagueId() {
        return mLeagueId;
    }

    public void setmLeagueId(int mLeagueId) {
        this.mLeagueId = mLeagueId;
    }




    /**
     * This returns at once, while the ids change later when the user taps a row. Getters called
     * right after this still return the old values.
     */
    public void executeTask() {

        new ParseXMLForTournamentsTask(mContext).execute(mContext.getString(R.string.noti_server_url));
    }


    public class ParseXMLForTournamentsTask extends AsyncTask<String, Integer, Document> {


        /**
         * This flag is cleared by a cancel or by a failed connectivity check, and `doInBackground`
         * then skips the network request.
         */
        private boolean isRunning = true;
        private Context mContext;

        /**
         * This is set only when an exception is thrown. A non-200 reply leaves it false and yields
         * a null document, so neither a toast nor the dialog appears.
         */
        private boolean bError = false;


        public ParseXMLForTournamentsTask(Context context) {

            this.mContext = context;
        }

        protected void onCancelled() {

            isRunning = false;
            super.onCancelled();
        }

        protected void onPreExecute() {

            // After `cancel`, `isRunning` is false, so if `doInBackground` still runs it returns
            // null without touching the network.
            if (!HttpRequestUtil.isConnected(mContext, true)) {
                isRunning = false;
                cancel(true);
            }


            super.onPreExecute();
        }

        protected Document doInBackground(String... params) {



            Document dc = null;
            HttpURLConnection con = null;
            try {

                // Connectivity is checked again on the worker thread, because it may have changed
                // since `onPreExecute`.
                if (isRunning && HttpRequestUtil.isConnected(mContext, true)) {

                    DocumentBuilderFactory dbf =
                            DocumentBuilderFactory.newInstance();

                    // Do not resolve external entities; parsers that don't know these features keep their defaults
                    try {
                        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (ParserConfigurationException ignored) {
                    }

                    DocumentBuilder db = null;

                    db = dbf.newDocumentBuilder();
                    String xmlfeed = params[0];


                    // These are sent as POST form fields. `init_registration_id` is added only
                    // when the splash screen has stored a non-empty value.
                    Map<String, String> nameValuePairs = new HashMap<String, String>();
                    nameValuePairs.put("action", "list_tournaments");
                    nameValuePairs.put("client_code", "ringettecanada");

                    nameValuePairs.put("lang_id", DeviceInformation.getCurrentLangId());


                    if (!SplashActivity.init_registration_ID.equals("")) {
                        System.out.println("I am getting the init_registration_id here>>>>>>>>>>>>>>>>");
                        nameValuePairs.put("init_registration_id",
                                SplashActivity.init_registration_ID);

                    }

                    con = HttpRequestUtil.sendPostRequest(mContext, xmlfeed,
                            nameValuePairs, null);
                    // Any status other than 200 falls through to the final return with `dc` still
                    // null.
                    if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {


                        System.out.println("URL success in <<Tournament Selector Helper>>");

                        InputStream is = con.getInputStream();
                        if (is != null) {

                            BufferedReader in = new BufferedReader(
                                    new InputStreamReader(
                                            is));

                            // Lines are joined without their line breaks. Both the reader here and
                            // `getBytes` below use the platform default charset, so the re-encoded
                            // bytes match the decoded text.
                            StringBuffer buffer = new StringBuffer();

                            String line;
                            while ((line = in.readLine()) != null) {
                                buffer.append(line);

                            }



                            dc = db.parse(new ByteArrayInputStream(buffer
                                    .toString().getBytes()));
                            // `normalize` merges adjacent text nodes, so the
                            // `getFirstChild().getNodeValue()` reads below get an element's whole
                            // text and not just a fragment.
                            dc.getDocumentElement().normalize();
                            return dc;
                        }
                    }

                }
            } catch (Exception e) {

                e.printStackTrace();
                bError = true;
            } finally {
                // This runs on every path. On success the document is already fully parsed in
                // memory, so disconnecting cannot cut it short.
                if (con != null)
                    con.disconnect();
            }
            return dc;

        }

        @Override
        protected void onPostExecute(Document result) {



            // A null result means offline, non-200 or an exception. In that case no list is built
            // and no dialog is shown.
            if (result != null) {
                Element root = result.getDocumentElement();


                if (root != null) {
                    // `getElementsByTagName` searches all descendants, so `tournament` elements
                    // are found at any depth under the root.
                    NodeList tournaments = root
                            .getElementsByTagName("tournament");
                    // Every `tournament` element yields exactly one `Tournament`, even if none of
                    // its children match. Fields whose child element is missing or empty keep the
                    // `Tournament` defaults.
                    for (int i = 0; i < tournaments.getLength(); i++) {
                        Tournament t = new Tournament();
                        Element tsElement = (Element) tournaments.item(i);





                        NodeList childs = tsElement.getChildNodes();

                        for (int m = 0; m < childs.getLength(); m++) {

                            // Whitespace and other non-element nodes between children are skipped.
                            if (childs.item(m).getNodeType() == Node.ELEMENT_NODE) {
                                Element childElement = (Element) childs.item(m);


                                // The name holds one child element per language, and only `en` and
                                // `fr` are read. For example,
                                // `<tournamentName><en>Cup</en><fr>Coupe</fr></tournamentName>`
                                // sets `Name_En` to "Cup" and `Name_Fr` to "Coupe".
                                if ("tournamentName".equals(childElement
                                        .getNodeName())) {
                                    NodeList tsChilds = childElement
                                            .getChildNodes();


                                    for (int y = 0; y < tsChilds.getLength(); y++) {
                                        if (tsChilds.item(y).getNodeType() == Node.ELEMENT_NODE) {
                                            Element langElement = (Element) tsChilds
                                                    .item(y);

                                            if ("en".equals(langElement
                                                    .getNodeName())
                                                    && langElement.getFirstChild() != null)

                                                t.setName_En(langElement
                                                        .getFirstChild()
                                                        .getNodeValue());
                                            else if ("fr".equals(langElement
                                                    .getNodeName())
                                                    && langElement.getFirstChild() != null)


                                                t.setName_Fr(langElement
                                                        .getFirstChild()
                                                        .getNodeValue());
                                        }
                                    }

                                } else if ("tournamentID".equals(childElement
                                        .getNodeName())
                                        && childElement.getFirstChild() != null) {

                                    // The element text must be a plain decimal integer, e.g. "17"
                                    // → 17. `Integer.valueOf` throws a `NumberFormatException` on
                                    // anything else, including surrounding whitespace.
                                    t.setTournamentID(Integer.valueOf(childElement
                                            .getFirstChild().getNodeValue()));

                                } else if ("seasonID".equals(childElement
                                        .getNodeName())
                                        && childElement.getFirstChild() != null) {

                                    t.setSeasonID(Integer.valueOf(childElement
                                            .getFirstChild().getNodeValue()));

                                } else if ("leagueID".equals(childElement
                                        .getNodeName())
                                        && childElement.getFirstChild() != null) {

                                    t.setLeagueId(Integer.valueOf(childElement
                                            .getFirstChild().getNodeValue()));
                                } else if ("startDate".equals(childElement.getNodeName())) {

                                    // Dates are stored as the raw text of the element, with no
                                    // parsing.
                                    if (childElement.getFirstChild() != null)
                                        t.setStartDate(childElement.getFirstChild().getNodeValue());

                                } else if ("endDate".equals(childElement.getNodeName())) {

                                    if (childElement.getFirstChild() != null)
                                        t.setEndDate(childElement.getFirstChild().getNodeValue());

                                } else if ("tournamentShortName".equals(childElement.getNodeName())) {

                                    // The short name uses the same `en`/`fr` child layout as
                                    // `tournamentName`.
                                    NodeList tsChilds = childElement.getChildNodes();

                                    for (int y = 0; y < tsChilds.getLength(); y++) {

                                        if (tsChilds.item(y).getNodeType() == Node.ELEMENT_NODE) {

                                            Element langElement = (Element) tsChilds.item(y);

                                            if ("en".equals(langElement.getNodeName()) && langElement.getFirstChild() != null) {

                                                t.setShortNameEn(langElement.getFirstChild().getNodeValue());

                                            } else if ("fr".equals(langElement.getNodeName()) && langElement.getFirstChild() != null) {

                                                t.setShortNameFr(langElement.getFirstChild().getNodeValue());
                                            }
                                        }


                                    }

                                }
                            }

                        }
                        mTournamentsList.add(t);
                    }
                }

                // The list is sorted by `Tournament`'s natural ordering before the rows are built.
                // The dialog positions therefore match list indexes, which the click listener
                // relies on.
                Collections.sort(mTournamentsList);

                // The dialog is shown whenever a document arrived, even one with zero `tournament`
                // elements.
                addTournamentSelector();
            }

            // The error toast is decided separately from the dialog, using only the flag set in
            // `doInBackground`.
            if (bError)
                Toast.makeText(mContext, R.string.networkErrorMsg, Toast.LENGTH_SHORT).show();

        }


    }


    /**
     * This builds the dialog from whatever `mTournamentsList` holds right now. Because it is
     * public, it can be called directly on a list passed to a constructor, without fetching.
     */
    public void addTournamentSelector() {

        LinearLayout linearLayoutMain = new LinearLayout(mContext);
        linearLayoutMain.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        ListView listView = new ListView(mContext);
        listView.setFadingEdgeLength(0);

        List<Map<String, String>> nameList = new ArrayList<Map<String, String>>();

        for (int i = 0; i < mTournamentsList.size(); i++) {
            Map<String, String> nameMap = new HashMap<String, String>();
            // Each row map pairs `"name"` with the short name and `"subtitle"` with the full name.
            // `SimpleAdapter` binds the keys to `R.id.name` and `R.id.subtitle` by position in the
            // two arrays below.
            nameMap.put("name",
                    mTournamentsList.get(i).getShortName().toString());
            nameMap.put("subtitle", mTournamentsList.get(i).getName()
                    .toString());

            nameList.add(nameMap);
        }

        SimpleAdapter adapter = new SimpleAdapter(mContext,
                nameList, R.layout.dropdown_item_layout,
                new String[] { "name", "subtitle" }, new int[] {
                R.id.name, R.id.subtitle });

        listView.setAdapter(adapter);
        linearLayoutMain.addView(listView);






        final AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle(R.string.click_sel_tournament)
                .setView(linearLayoutMain)

                .create();
        // Both flags are off, so neither the back button nor a tap outside closes the dialog.
        // Picking a row is the only way out here.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();



        // Setting the listener after `show` works because taps are delivered later on the same UI
        // thread.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                // `position` indexes `mTournamentsList` directly. This is valid because the rows
                // were built from it in order and it is not changed while the dialog is open.
                final Tournament t = mTournamentsList.get(position);
                mTournamentId = t.getTournamentID();

                mSeasonId = t.getSeasonID();

                mLeagueId = t.getLeagueId();


                // Nothing notifies the caller here, so callers must read the getters afterwards to
                // learn the choice.
                dialog.cancel();
            }
        });




    }








}
