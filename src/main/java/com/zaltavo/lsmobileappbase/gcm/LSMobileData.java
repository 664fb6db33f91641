/*
 * Holds the fields of a subscription request as plain strings, each with a getter and setter, so
 * callers can fill one object step by step and pass it on whole. Every field starts as null except
 * init_platform, which starts as "1" and has a getter but no setter, so it changes only by direct
 * assignment to the public field. No rule links the fields: any mix of set and unset values is
 * accepted, and nothing is checked or converted.
 */
package com.zaltavo.lsmobileappbase.gcm;

public class LSMobileData {
	/**
	 * Kept as a string like every other field here, so numeric ids and flags are neither parsed
	 * nor range-checked on the way in.
	 */
	private String init_registration_id;
	private String action;
    private String client_code;
    private String subscription_id;
    private String sub_goals;
    private String sub_game_summary;
    private String sub_end_period_summary;
    private String sub_league_promos;
	/**
	 * The three follow slots are independent: setting one leaves the others untouched, and nothing
	 * orders or deduplicates them.
	 */
	private String sub_follow1;
	private String sub_follow2;
	private String sub_follow3;
    /**
     * Stored as given with no format enforced, so the getter returns exactly the string a caller
     * set.
     */
    private String new_data_since;
    private String lang_id;
    private String tournament_id;
    private String season_id;
    private String league_id;
    private String team_code;
    /**
     * Public and given a default, unlike the private fields above, so it holds a value even when
     * no setter is ever called.
     */
    public String init_platform = "1";
    
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getClient_code() {
		return client_code;
	}
	public void setClient_code(String client_code) {
		this.client_code = client_code;
	}
	public String getSubscription_id() {
		return subscription_id;
	}
	public void setSubscription_id(String subscription_id) {
		this.subscription_id = subscription_id;
	}
	public String getSub_goals() {
		return sub_goals;
	}
	public void setSub_goals(String sub_goals) {
		this.sub_goals = sub_goals;
	}
	public String getInit_registration_id() {
		return init_registration_id;
	}
	public void setInit_registration_id(String init_registration_id) {
		this.init_registration_id = init_registration_id;
	}
	public String getSub_game_summary() {
		return sub_game_summary;
	}
	public void setSub_game_summary(String sub_game_summary) {
		this.sub_game_summary = sub_game_summary;
	}
	public String getSub_end_period_summary() {
		return sub_end_period_summary;
	}
	public void setSub_end_period_summary(String sub_end_period_summary) {
		this.sub_end_period_summary = sub_end_period_summary;
	}
	public String getSub_league_promos() {
		return sub_league_promos;
	}
	public void setSub_league_promos(String sub_league_promos) {
		this.sub_league_promos = sub_league_promos;
	}
	public String getSub_follow1() {
		return sub_follow1;
	}
	public void setSub_follow1(String sub_follow1) {
		this.sub_follow1 = sub_follow1;
	}
	public String getSub_follow2() {
		return sub_follow2;
	}
	public void setSub_follow2(String sub_follow2) {
		this.sub_follow2 = sub_follow2;
	}
	public String getSub_follow3() {
		return sub_follow3;
	}
	public void setSub_follow3(String sub_follow3) {
		this.sub_follow3 = sub_follow3;
	}
	public String getNew_data_since() {
		return new_data_since;
	}
	public void setNew_data_since(String new_data_since) {
		this.new_data_since = new_data_since;
	}
	public String getLang_id() {
		return lang_id;
	}
	public void setLang_id(String lang_id) {
		this.lang_id = lang_id;
	}
	public String getTournament_id() {
		return tournament_id;
	}
	public void setTournament_id(String tournament_id) {
		this.tournament_id = tournament_id;
	}
	public String getSeason_id() {
		return season_id;
	}
	public void setSeason_id(String season_id) {
		this.season_id = season_id;
	}
	public String getLeague_id() {
		return league_id;
	}
	public void setLeague_id(String league_id) {
		this.league_id = league_id;
	}
	/**
	 * Returns "1" unless some caller has assigned the public field directly.
	 */
	public String getInit_platform() {
		return init_platform;
	}
	public String getTeam_code() {
		return team_code;
	}
	public void setTeam_code(String team_code) {
		this.team_code = team_code;
	}

}
