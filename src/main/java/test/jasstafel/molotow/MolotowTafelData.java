/*
 * Keeps a Molotow table as a list of snapshots plus an index to the shown one, which gives undo
 * and redo. Each mutating method first appends a copy of the current snapshot, moves the index
 * onto it and then changes that new entry, so the older entry stays as the undo point. All reads
 * go to the snapshot at currentStateIndex. Appending first drops any redo entries, and truncate
 * and addState cap how long the list grows.
 */
package test.jasstafel.molotow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MolotowTafelData implements Serializable {
	
	/**
	 * Fixed so files written by saveState still deserialize after the class is rebuilt, as long as
	 * the fields stay compatible.
	 */
	private static final long serialVersionUID = 8963356004378533762L;
	
	int currentStateIndex = 0;
	private List<MolotowTafelState> states;
	
	public MolotowTafelData() {
		this("Player");
	}
	
	public MolotowTafelData(String player_prefix) {
		states = new ArrayList<MolotowTafelState>();
		MolotowTafelState initState = new MolotowTafelState();
		states.add(initState);
		currentStateIndex = 0;
		// Renames the players the initial state starts with to the prefix plus a 1-based number,
		// e.g. "Player 1".
		for (int player = 0; player < getPlayerCount(); player++) {
			getCurrentState().getPlayerNames().set(player, player_prefix + " " + (player + 1));
		}
	}
	
	/**
	 * Keeps at most 25 redo states after the current one and 75 before it.
	 */
	public void truncate() {
	    truncateFutureStates(25);
	    truncatePastStates(75);
	}
	
	public void actionReset() {
		// A reset is itself a new state, so it can be undone.
		MolotowTafelState nextState = MolotowTafelState.resetFrom(getCurrentState());
		addState(nextState);
		currentStateIndex++;
	}
	
	public void actionUndo() {
		// Undo and redo only move the index, clamped to the list; nothing is removed until the
		// next mutation.
		currentStateIndex = Math.max(0,currentStateIndex -1);
	}
	
	public void actionRedo() {
		currentStateIndex = Math.min(states.size() -1, currentStateIndex + 1);
	}
	
	public void addRound() {
		addCurrentState();
		getCurrentState().addRound();
	}
	
	public void addPlayer(String name) {
		addCurrentState();
		getCurrentState().addPlayer(name);
	}
	
	public void changePlayerName(int playerIndex, String name) {
		addCurrentState();
		getCurrentState().changePlayerName(playerIndex, name);
	}
	
	public String getPlayerName(int playerIndex) {
		return getCurrentState().getPlayerNames().get(playerIndex);
	}
	
	public void removePlayer() {
	    addCurrentState();
	    getCurrentState().removePlayer();
	}
	
	public int getPlayerCount() {
		return getCurrentState().getPlayerCount();
	}
	
	public int getRoundCount() {
		return getCurrentState().getRoundCount();
	}
	
	public void changeScore(int playerIndex, int roundIndex, int score) {
		addCurrentState();
		getCurrentState().setScore(playerIndex, roundIndex, score);
	}

	public int getScore(int playerIndex, int roundIndex) {
		return getCurrentState().getScore(playerIndex,roundIndex);
	}
	
	public void changeScores(int roundIndex, ArrayList<Integer> scores) {
		addCurrentState();
		getCurrentState().setScores(roundIndex, scores);
	}

	public void changeWeis(int playerIndex, int roundIndex, int score) {
		addCurrentState();
		getCurrentState().setWeis(playerIndex, roundIndex, score);
	}
	
	public int getWeis(int playerIndex, int roundIndex) {
		return getCurrentState().getWeis(playerIndex,roundIndex);
	}
	
	public int getTotal(int playerIndex) {
		return getCurrentState().getTotal(playerIndex);
	}
	
	public int getRoundScoreError(int roundIndex) {
		return getCurrentState().getRoundScoreError(roundIndex);
	}
	
	public String getRoundScoreErrorString(int roundIndex) {
		int error = getRoundScoreError(roundIndex);
		if (error > 0) {
			return "+" + error;
		}
		return "" + error;
	}
	
	public int getRoundTotalWeis(int roundIndex) {
		return getCurrentState().getRoundTotalWeis(roundIndex);
	}
	
	public String getRoundTotalWeisString(int roundIndex) {
		int number = getRoundTotalWeis(roundIndex);
		if (number > 0) {
			return "+" + number;
		}
		return "" + number;
	}
	
	/**
	 * Gives -1 when there are no rounds.
	 */
	public int getCurrentRound() {
		return getRoundCount() - 1;
	}
	
	/**
	 * Builds a fresh list on each call, so callers may change it freely.
	 */
	public ArrayList<Integer> getRoundScores(int roundIndex) {
		ArrayList<Integer> scores = new ArrayList<Integer>();
		for (int i = 0; i < getCurrentState().getPlayerCount(); i++) {
			scores.add(getCurrentState().getScore(i, roundIndex));
		}
		return scores;
	}
	
	public ArrayList<String> getPlayerNames() {
		ArrayList<String> playerNames = new ArrayList<String>();
		playerNames.addAll(getCurrentState().getPlayerNames());
		return playerNames;
	}
	
	private void truncatePastStates(int trimLengthTo) {
	    // e.g. index 100 with trim 75 drops 25 states, keeps the entries from 25 on, and moves the
	    // index to 75.
	    int statesToDrop = currentStateIndex - trimLengthTo;
        if (statesToDrop > 0) {
    	    int oldStateCount = states.size();
    	    int newStart = Math.max(0, currentStateIndex - trimLengthTo);
    	    List<MolotowTafelState> newStates = new ArrayList<MolotowTafelState>();
    	    newStates.addAll(states.subList(newStart, oldStateCount));
    	    states.clear();
    	    states.addAll(newStates);
    	    currentStateIndex -= statesToDrop;
        }
	}
	
    private void truncateFutureStates(int maxLengthOffset) {
        // e.g. index 10 with 50 states and offset 25 keeps indices 0 to 35, the current state plus
        // 25 after it.
        if (currentStateIndex + maxLengthOffset < states.size() - 1) {
            int newEndIndex = Math.min(states.size(), currentStateIndex + maxLengthOffset + 1);
            if (newEndIndex < 0) {
            	throw new RuntimeException("Error occured while truncating MoltowTafelData, newEnd: " + newEndIndex);
            }
            List<MolotowTafelState> newStates = new ArrayList<MolotowTafelState>();
    	    newStates.addAll(states.subList(0, newEndIndex));
    	    states.clear();
    	    states.addAll(newStates);
        }
    }
	
	private void addState(MolotowTafelState state) {
	    // Offset 0 drops every redo state, so a new action ends the redo branch.
	    truncateFutureStates(0);
	    // After the line above the index sits at the end, so with more than 1000 states only the
	    // current one and the 100 before it are kept.
	    if (states.size() > 1000) {
	    	truncatePastStates(100);
	    }
		states.add(state);
	}
	
	private void addCurrentState() {
		MolotowTafelState copy = MolotowTafelState.copyFrom(getCurrentState());
		addState(copy);
		currentStateIndex++;		
	}
	
	private MolotowTafelState getCurrentState() {
		return states.get(currentStateIndex);
	}

}
