/*
 * Contract for requesting a team fetch and setting a boolean status.
 */
package com.zaltavo.lsmobileappbase;

public interface FetchTeamInterface {

	void fetchTeams();

	void setStatus(boolean istournament);

}
