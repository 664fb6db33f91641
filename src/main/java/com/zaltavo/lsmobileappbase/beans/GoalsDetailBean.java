/*
 * Wraps a list of GoalDetailBean entries that starts empty; getGoal returns the stored list and
 * setGoal replaces it.
 */
package com.zaltavo.lsmobileappbase.beans;

import java.util.ArrayList;
import java.util.List;

public class GoalsDetailBean {
    private List<GoalDetailBean> goal = new ArrayList<GoalDetailBean>();

    public List<GoalDetailBean> getGoal() {
        return goal;
    }

    public void setGoal(List<GoalDetailBean> goal) {
        this.goal = goal;
    }
}
