/*
 * Read-only holder of one goal's team code, name, time and period as strings; the class itself
 * never sets them.
 */
package com.zaltavo.lsmobileappbase.beans;

public class GoalDetailBean {
    private String team_code;
    private String name;
    private String time;
    private String period;

    public String getTeam_code() {
        return team_code;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getPeriod() {
        return period;
    }
}
