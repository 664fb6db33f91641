/*
 * Orders game details by their started value and, when those tie, by start time, each using its
 * own compareTo.
 */
package com.zaltavo.lsmobileappbase;

import com.zaltavo.lsmobileappbase.beans.GameDetailBean;

import java.util.Comparator;

public class ComparatorRace implements Comparator<GameDetailBean> {

	@Override
	public int compare(GameDetailBean lhs, GameDetailBean rhs) {
		int flag_started = lhs.getStarted().compareTo(rhs.getStarted());
		if(flag_started ==0){
		return lhs.getStart_time().compareTo(rhs.getStart_time());
	}
		
		return flag_started;
	}

}
