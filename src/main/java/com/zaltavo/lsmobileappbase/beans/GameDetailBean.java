/*
 * Holds the data of one game as text fields plus two nested structures: a GoalsDetailBean for the
 * goals and a list of PeriodDetailBean entries for the periods. Every id, score, count, time, URL
 * and status is kept as a String, so callers must parse or compare the text themselves; nothing
 * here validates or converts it. The class has no behaviour beyond paired getters and setters,
 * each storing or returning the field reference as given, so the fields can be filled in any
 * order. GameListBean gathers these objects into a list.
 */
package com.zaltavo.lsmobileappbase.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable and unsynchronized; any field never passed to its setter stays null, except periods,
 * which starts as an empty list.
 */
public class GameDetailBean {
    /**
     * Ids for the game, season and league are strings, so comparing two of them is a text
     * comparison and "07" would not equal "7".
     */
    private String game_id;
    private String season_id;
    private String league_id;
    private String venue;
    private String venue_location;
    /**
     * Each side has four team strings (team, city, name, code), filled independently; nothing here
     * keeps them consistent with each other.
     */
    private String home_team;
    private String home_team_city;
    private String home_team_name;
    private String home_team_code;
    private String visiting_team;
    private String visiting_team_city;
    private String visiting_team_name;
    private String visiting_team_code;
    /**
     * Game number and game letter are separate strings with their own accessors and are not
     * combined anywhere in this class.
     */
    private String game_number;
    private String game_letter;
    private String game_status;
    /**
     * Date, schedule time and timezone stay as separate strings; turning them into one point in
     * time is left to callers.
     */
    private String date_played;
    private String schedule_time;
    private String timezone;
    /**
     * The game clock and period are plain text and are not checked against the periods list below.
     */
    private String game_clock;
    private String start_time;
    private String end_time;
    /**
     * Goal counts and shot totals are text rather than ints, so a sum or comparison needs parsing
     * first, and an empty or non-numeric value fails at that parse, not when it is set here.
     */
    private String home_goal_count;
    private String visiting_goal_count;
    private String home_shots;
    private String visiting_shots;
    /**
     * Attendance is text, so any number formatting or separators arrive exactly as they were set.
     */
    private String attendance;
    private String shootout;
    /**
     * The three URLs are kept as plain strings and are not parsed or checked as URLs.
     */
    private String tickets_url;
    private String watch_now_url;
    private String watch_now_droid_url;
    private String period;
    /**
     * Goals by period is one string per team, not a list; whatever separator it holds is not
     * interpreted here.
     */
    private String home_team_goals_by_period;
    private String visiting_team_goals_by_period;
    /**
     * Starts null, unlike periods, so readers of getGoals must check for null before calling
     * getGoal on it.
     */
    private GoalsDetailBean goals;
    /**
     * Power plays are text per side, like the other totals.
     */
    private String home_power_plays;
    private String visiting_power_plays;
    /**
     * Final, overtime, started and shootout markers are strings rather than booleans, so any test
     * for a finished or overtime game has to compare their text.
     */
    private String status_final;
    private String status_ot;
    private String started;
    /**
     * Initialised to an empty list so getPeriods returns a non-null list until setPeriods is given
     * null.
     */
    private List<PeriodDetailBean> periods = new ArrayList<>();
    /**
     * Eight per-side values declared in one statement, four for the home side and four for the
     * visiting side, each with its own getter and setter below.
     */
    private String home_scale1, home_scale2, home_scale3, home_scale4, visiting_scale1, visiting_scale2, visiting_scale3, visiting_scale4;

    public String getHome_scale1() {
        return home_scale1;
    }

    public void setHome_scale1(String home_scale1) {
        this.home_scale1 = home_scale1;
    }

    public String getHome_scale2() {
        return home_scale2;
    }

    public void setHome_scale2(String home_scale2) {
        this.home_scale2 = home_scale2;
    }

    public String getHome_scale3() {
        return home_scale3;
    }

    public void setHome_scale3(String home_scale3) {
        this.home_scale3 = home_scale3;
    }

    public String getHome_scale4() {
        return home_scale4;
    }

    public void setHome_scale4(String home_scale4) {
        this.home_scale4 = home_scale4;
    }

    public String getVisiting_scale1() {
        return visiting_scale1;
    }

    public void setVisiting_scale1(String visiting_scale1) {
        this.visiting_scale1 = visiting_scale1;
    }

    public String getVisiting_scale2() {
        return visiting_scale2;
    }

    public void setVisiting_scale2(String visiting_scale2) {
        this.visiting_scale2 = visiting_scale2;
    }

    public String getVisiting_scale3() {
        return visiting_scale3;
    }

    public void setVisiting_scale3(String visiting_scale3) {
        this.visiting_scale3 = visiting_scale3;
    }

    public String getVisiting_scale4() {
        return visiting_scale4;
    }

    public void setVisiting_scale4(String visiting_scale4) {
        this.visiting_scale4 = visiting_scale4;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through the result changes
     * this bean.
     */
    public List<PeriodDetailBean> getPeriods() {
        return periods;
    }

    /**
     * Replaces the list reference; passing null removes the empty default set by the field
     * initialiser.
     */
    public void setPeriods(List<PeriodDetailBean> periods) {
        this.periods = periods;
    }

    public String getHome_team_code() {
        return home_team_code;
    }

    public void setHome_team_code(String home_team_code) {
        this.home_team_code = home_team_code;
    }

    public String getVisiting_team_code() {
        return visiting_team_code;
    }

    public void setVisiting_team_code(String visiting_team_code) {
        this.visiting_team_code = visiting_team_code;
    }

    public String getHome_power_plays() {
        return home_power_plays;
    }

    public void setHome_power_plays(String home_power_plays) {
        this.home_power_plays = home_power_plays;
    }

    public String getVisiting_power_plays() {
        return visiting_power_plays;
    }

    public void setVisiting_power_plays(String visiting_power_plays) {
        this.visiting_power_plays = visiting_power_plays;
    }

    public String getHome_shots() {
        return home_shots;
    }

    public void setHome_shots(String home_shots) {
        this.home_shots = home_shots;
    }

    public String getVisiting_shots() {
        return visiting_shots;
    }

    public void setVisiting_shots(String visiting_shots) {
        this.visiting_shots = visiting_shots;
    }

    /**
     * Returns the raw by-period string unchanged; splitting it into per-period values is up to the
     * caller.
     */
    public String getHome_team_goals_by_period() {
        return home_team_goals_by_period;
    }

    public void setHome_team_goals_by_period(String home_team_goals_by_period) {
        this.home_team_goals_by_period = home_team_goals_by_period;
    }

    public String getVisiting_team_goals_by_period() {
        return visiting_team_goals_by_period;
    }

    public void setVisiting_team_goals_by_period(
            String visiting_team_goals_by_period) {
        this.visiting_team_goals_by_period = visiting_team_goals_by_period;
    }

    /**
     * Returns null when setGoals was never called.
     */
    public GoalsDetailBean getGoals() {
        return goals;
    }

    /**
     * Stores the given object by reference, so later changes to its goal list show through this
     * bean.
     */
    public void setGoals(GoalsDetailBean goals) {
        this.goals = goals;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getSeason_id() {
        return season_id;
    }

    public String getTickets_url() {
        return tickets_url;
    }

    public void setTickets_url(String tickets_url) {
        this.tickets_url = tickets_url;
    }

    public String getWatch_now_url() {
        return watch_now_url;
    }

    public void setWatch_now_url(String watch_now_url) {
        this.watch_now_url = watch_now_url;
    }

    public String getWatch_now_droid_url() {
        return watch_now_droid_url;
    }

    public void setWatch_now_droid_url(String watch_now_droid_url) {
        this.watch_now_droid_url = watch_now_droid_url;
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

    public String getHome_team() {
        return home_team;
    }

    public void setHome_team(String home_team) {
        this.home_team = home_team;
    }

    public String getVisiting_team() {
        return visiting_team;
    }

    public void setVisiting_team(String visiting_team) {
        this.visiting_team = visiting_team;
    }

    public String getGame_number() {
        return game_number;
    }

    public void setGame_number(String game_number) {
        this.game_number = game_number;
    }

    public String getGame_letter() {
        return game_letter;
    }

    public void setGame_letter(String game_letter) {
        this.game_letter = game_letter;
    }

    public String getDate_played() {
        return date_played;
    }

    public void setDate_played(String date_played) {
        this.date_played = date_played;
    }

    public String getSchedule_time() {
        return schedule_time;
    }

    public void setSchedule_time(String schedule_time) {
        this.schedule_time = schedule_time;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getShootout() {
        return shootout;
    }

    public void setShootout(String shootout) {
        this.shootout = shootout;
    }

    public String getAttendance() {
        return attendance;
    }

    public void setAttendance(String attendance) {
        this.attendance = attendance;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getGame_clock() {
        return game_clock;
    }

    public void setGame_clock(String game_clock) {
        this.game_clock = game_clock;
    }

    /**
     * Returns the started marker as text; an empty string and null are distinct values here.
     */
    public String getStarted() {
        return started;
    }

    public void setStarted(String started) {
        this.started = started;
    }

    public String getHome_goal_count() {
        return home_goal_count;
    }

    public void setHome_goal_count(String home_goal_count) {
        this.home_goal_count = home_goal_count;
    }

    public String getVisiting_goal_count() {
        return visiting_goal_count;
    }

    public void setVisiting_goal_count(String visiting_goal_count) {
        this.visiting_goal_count = visiting_goal_count;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public String getVenue_location() {
        return venue_location;
    }

    public void setVenue_location(String venue_location) {
        this.venue_location = venue_location;
    }

    public String getGame_status() {
        return game_status;
    }

    public void setGame_status(String game_status) {
        this.game_status = game_status;
    }

    public String getHome_team_name() {
        return home_team_name;
    }

    public void setHome_team_name(String home_team_name) {
        this.home_team_name = home_team_name;
    }

    public String getVisiting_team_name() {
        return visiting_team_name;
    }

    public void setVisiting_team_name(String visiting_team_name) {
        this.visiting_team_name = visiting_team_name;
    }

    public String getHome_team_city() {
        return home_team_city;
    }

    public void setHome_team_city(String home_team_city) {
        this.home_team_city = home_team_city;
    }

    public String getVisiting_team_city() {
        return visiting_team_city;
    }

    public void setVisiting_team_city(String visiting_team_city) {
        this.visiting_team_city = visiting_team_city;
    }

    public String getStatus_final() {

        return status_final;
    }

    public void setStatus_final(String status_final) {
        this.status_final = status_final;
    }

    public String getStatus_ot() {
        return status_ot;
    }

    public void setStatus_ot(String status_ot) {
        this.status_ot = status_ot;
    }
}
