/*
 * Describes a tournament with English and French names, league, tournament and season ids, and
 * start and end dates kept as yyyy-MM-dd text. compareTo orders tournaments by parsed start date,
 * breaking ties with the English short name. getName and getShortName choose the French or English
 * text from the default locale's language at each call.
 */
package com.zaltavo.lsmobileappbase.beans;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Tournament implements Comparable<Tournament> {

    private String shortNameEn;
    private String shortNameFr;
    private String Name_En;
    private String Name_Fr;
    private int leagueID;
    private int tournamentID;
    private String startDate;
    private String endDate;
    /**
     * Stays -1 until setSeasonID is called, while the other int ids default to 0.
     */
    private int seasonID = -1;

    public String getShortNameEn() {
        return shortNameEn;
    }

    public void setShortNameEn(String tournamentShortName) {
        this.shortNameEn = tournamentShortName;
    }

    public int getLeagueId() {
        return leagueID;
    }

    public void setLeagueId(int leagueId) {
        this.leagueID = leagueId;
    }

    public int getTournamentID() {
        return tournamentID;
    }

    public void setTournamentID(int iD) {
        this.tournamentID = iD;
    }

    public String getName_En() {
        return Name_En;
    }

    public void setName_En(String name_En) {
        Name_En = name_En;
    }

    public String getName_Fr() {
        return Name_Fr;
    }

    public void setName_Fr(String name_Fr) {
        Name_Fr = name_Fr;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getShortNameFr() {
        return shortNameFr;
    }

    public void setShortNameFr(String tournamentShortNameFr) {
        this.shortNameFr = tournamentShortNameFr;
    }

    public int getSeasonID() {
        return seasonID;
    }

    public void setSeasonID(int seasonID) {
        this.seasonID = seasonID;
    }

    /**
     * Builds a new formatter on each call. Example: a start of 2020-01-05 against 2020-03-01 gives
     * a negative result, so this tournament sorts first; two tournaments that both start on
     * 2020-03-01 are ordered by shortNameEn, so "Cup" comes before "Open".
     */
    @Override
    public int compareTo(Tournament another) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date otherDate;
        Date selfDate;
        int i = 0;
        try {
            otherDate = sdf.parse(another.getStartDate());
            selfDate = sdf.parse(this.getStartDate());
            // Date.compareTo returns 0 only for the same instant, which for these day-only dates
            // means the same calendar day.
            if (selfDate.compareTo(otherDate) == 0) i = this.getShortNameEn().compareTo(another.getShortNameEn());
            else i = selfDate.compareTo(otherDate);
        } catch (ParseException e) {
            // On a parse failure the stack trace is printed and i keeps 0, so the pair is treated
            // as equal in any sort.
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Only the language is compared, so a French default such as fr-CA also selects Name_Fr; any
     * other language returns Name_En, which is null if never set.
     */
    public String getName() {
        String result = "";
        Locale locale = Locale.getDefault();
        if (locale.getLanguage().equals(Locale.FRENCH.getLanguage())) {
            Log.v("lsdebug", "get french name");
            result = Name_Fr;
        } else {
            result = Name_En;
        }
        return result;
    }

    /**
     * Same locale rule as getName, choosing shortNameFr for a French default and shortNameEn
     * otherwise, and logging the French case at verbose level.
     */
    public String getShortName() {
        String result = "";
        Locale locale = Locale.getDefault();
        if (locale.getLanguage().equals(Locale.FRENCH.getLanguage())) {
            Log.v("lsdebug", "get french shortname");
            result = shortNameFr;
        } else {
            result = shortNameEn;
        }
        return result;
    }
}
