package test.jasstafel.schieber;

import java.io.Serializable;

/**
 * Serializable state of one team: its name, target score, complete-opponents setting and score.
 */
public class SchieberTeam implements Serializable {
	/**
	 * Fixed so stored instances stay readable while the fields match.
	 */
	private static final long serialVersionUID = 8537442871092249551L;
	
	/**
	 * Empty until a name is set.
	 */
	private String teamName = "";
	/**
	 * 0 means no target is set.
	 */
	private int targetScore = 0;
	/**
	 * Last state of the check box in the add-points dialog of this team.
	 */
	private boolean completeOpponentsScore = false;
	/**
	 * Starts as a zero score. SchieberScore must itself be Serializable, since this field is
	 * written with the team.
	 */
	private SchieberScore score = new SchieberScore();
	
	public String getTeamName() {
		return teamName;
	}
	
	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}
	
	public int getTargetScore() {
		return targetScore;
	}
	
	public void setTargetScore(int targetScore) {
		this.targetScore = targetScore;
	}
	
	public boolean getCompleteOpponentsScore() {
		return completeOpponentsScore;
	}
	
	public void setCompleteOpponentsScore(boolean completeOpponentsScore) {
		this.completeOpponentsScore = completeOpponentsScore;
	}
	
	public SchieberScore getScore() {
		return score;
	}
	
	public void setScore(SchieberScore score) {
		this.score = score;
	}
}
