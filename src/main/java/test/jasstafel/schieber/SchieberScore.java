/*
 * Serializable holder for a score total, the tally counts of 20, 50 and 100 marks read by the
 * half-board view, and an additional score.
 */
package test.jasstafel.schieber;

import java.io.Serializable;

public class SchieberScore implements Serializable {
	/**
	 * A fixed ID keeps serialized instances readable after recompiling.
	 */
	private static final long serialVersionUID = -373563561517969930L;
	public int score = 0;
	public int count20 = 0;
	public int count50 = 0;
	public int count100 = 0;
	public int additionalScore = 0;
	
	public SchieberScore() {
	}
	
	public SchieberScore(int score, int count20, int count50, int count100, int additionalScore) {
		this.score = score;
		this.count20 = count20;
		this.count50 = count50;
		this.count100 = count100;
		this.additionalScore = additionalScore;
	}
}
