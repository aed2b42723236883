/*
 * Holds the state of a two-team Schieber board as one serializable object, with one team object
 * per side. The per-team accessors take an integer team id, resolve it through getSchieberTeam to
 * the top or bottom team, and delegate to that object. Any id other than 1 or 2 raises
 * IllegalArgumentException.
 */
package test.jasstafel.schieber;

import java.io.Serializable;

public class SchieberTafelData implements Serializable {
	/**
	 * Keeping this value fixed keeps previously serialized boards readable; changing it makes them
	 * fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -7291244184907985479L;
	
	/**
	 * Only these two ids are accepted: 1 selects teamTop and 2 selects teamBottom.
	 */
	public static final int TEAM_ID_TOP = 1;
	public static final int TEAM_ID_BOTTOM = 2;
	
	private SchieberTeam teamTop = new SchieberTeam();
	private SchieberTeam teamBottom = new SchieberTeam();
	
	public SchieberTafelData() {
		teamTop.setTeamName("Team A");
		teamBottom.setTeamName("Team B");
	}

	public SchieberTeam getTeamTop() {
		return teamTop;
	}

	/**
	 * Replaces the whole team object, including the default name set in the constructor.
	 */
	public void setTeamTop(SchieberTeam teamTop) {
		this.teamTop = teamTop;
	}

	public SchieberTeam getTeamBottom() {
		return teamBottom;
	}

	public void setTeamBottom(SchieberTeam teamBottom) {
		this.teamBottom = teamBottom;
	}
	
	public String getTeamName(int teamId) {
		return getSchieberTeam(teamId).getTeamName();
	}
	
	public void setTeamName(int teamId, String teamName) {
		getSchieberTeam(teamId).setTeamName(teamName);
	}
	
	public void setTargetScore(int teamId, int targetScore) {
		getSchieberTeam(teamId).setTargetScore(targetScore);
	}
	
	public int getTargetScore(int teamId) {
		return getSchieberTeam(teamId).getTargetScore();
	}
	
	public boolean getCompleteOpponentsScore(int teamId) {
		return getSchieberTeam(teamId).getCompleteOpponentsScore();
	}
	
	public void setCompleteOpponentsScore(int teamId, boolean completeOpponentsScore) {
		getSchieberTeam(teamId).setCompleteOpponentsScore(completeOpponentsScore);
	}
	
	public SchieberTeam getSchieberTeam(int teamId) {
		switch(teamId) {
		case TEAM_ID_TOP: 
			return teamTop;
		case TEAM_ID_BOTTOM:
			return teamBottom;
		}
		// Reached when neither case matches, for example an id of 0 or 3; there is no fallback
		// team.
		throw new IllegalArgumentException("Invalid Team ID: " + teamId);
	}
}
