/*
 * Holds one live-match snapshot as a serializable bean whose snake_case field names match the JSON
 * keys, so MainActivity can fill it with a default Gson instance and read it back through the
 * getters to fill the live-score screen. Each field has a plain getter and setter with no checks,
 * and an int field stays 0 when its key is absent from the JSON.
 */
package com.jalrodex.android.dto;

import java.io.Serializable;

public class TempoReale implements Serializable {

	private static final long serialVersionUID = 796008397062728103L;
	private String team_home;
	private String team_guest;
	private String championship;
	private int home_score;
	private int guest_score;
	/**
	 * May hold several names separated by commas; MainActivity turns each comma into a line break
	 * so each name gets its own line.
	 */
	private String home_scorer;
	private String guest_scorer;
	/**
	 * MainActivity shows the match only when this is greater than zero; zero or a negative value,
	 * including a missing key, clears the screen instead.
	 */
	private int status;
	private String stadium;
	private int editable;
	private String game_status;
	
	public String getTeam_home() {
		return team_home;
	}
	public void setTeam_home(String team_home) {
		this.team_home = team_home;
	}
	public String getTeam_guest() {
		return team_guest;
	}
	public void setTeam_guest(String team_guest) {
		this.team_guest = team_guest;
	}
	public String getChampionship() {
		return championship;
	}
	public void setChampionship(String championship) {
		this.championship = championship;
	}
	public int getHome_score() {
		return home_score;
	}
	public void setHome_score(int home_score) {
		this.home_score = home_score;
	}
	public int getGuest_score() {
		return guest_score;
	}
	public void setGuest_score(int guest_score) {
		this.guest_score = guest_score;
	}
	public String getHome_scorer() {
		return home_scorer;
	}
	public void setHome_scorer(String home_scorer) {
		this.home_scorer = home_scorer;
	}
	public String getGuest_scorer() {
		return guest_scorer;
	}
	public void setGuest_scorer(String guest_scorer) {
		this.guest_scorer = guest_scorer;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getStadium() {
		return stadium;
	}
	public void setStadium(String stadium) {
		this.stadium = stadium;
	}
	public int getEditable() {
		return editable;
	}
	public void setEditable(int editable) {
		this.editable = editable;
	}
	public String getGame_status() {
		return game_status;
	}
	public void setGame_status(String game_status) {
		this.game_status = game_status;
	}
}
