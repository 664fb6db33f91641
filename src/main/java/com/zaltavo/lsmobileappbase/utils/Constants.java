/*
 * Defines string constants whose values equal their own names, for use as keys: season, league and
 * tournament preference keys, subscription state markers, and two player id and name pairs.
 */
package com.zaltavo.lsmobileappbase.utils;

public class Constants
{
    //
    // preferences
    //
    public static final String kPrefSeasonId = "kPrefSeasonId";
    public static final String kPrefLeagueId = "kPrefLeagueId";
    public static final String kPrefTournamentId = "kPrefTournamentId";

    public static final String kSubscribe = "kSubscribe";
    public static final String kUnSubscribe = "kUnSubscribe";
    public static final String kSubscribeAfterUnsubscribe = "kSubscribeAfterUnsubscribe";

    public static final String kPlayerId1 = "kPlayerId1";
    public static final String kPlayerId2 = "kPlayerId2";
    public static final String kPlayerName1 = "kPlayerName1";
    public static final String kPlayerName2 = "kPlayerName2";
}
