/*
 * Read-only holder of a player's id, first and last name, position and team name as strings; the
 * class itself never sets them.
 */
package com.zaltavo.lsmobileappbase.beans;

public class PlayerInfoBean {
    private String id;
    private String first_name;
    private String last_name;
    private String position;
    private String team_name;

    public String getId() {
        return id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getPosition() {
        return position;
    }

    public String getTeam_name() {
        return team_name;
    }
}
