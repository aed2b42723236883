/*
 * Keeps an undoable history of score-sheet snapshots for one game and exposes the current one.
 * Each mutating method first calls addCurrentState, which drops any redo snapshots beyond the
 * current index, appends a copy of the current one and advances the index. Only then does it
 * change that copy, so earlier snapshots stay untouched. Undo and redo only move currentStateIndex
 * within the list, and readers always go through getCurrentState. truncate and the size check in
 * addState bound how many snapshots are kept.
 */
package test.jasstafel.differenzler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DifferenzlerTafelData implements Serializable {

    private static final long serialVersionUID = 4977584166139772863L;
    /**
     * Snapshot history in chronological order; it is never empty after construction, because the
     * constructor seeds one default state.
     */
    private ArrayList<DifferenzlerTafelState> states;
    /**
     * Position of the snapshot callers see; the states after it are redo entries until the next
     * change drops them.
     */
    int currentStateIndex = 0;

    public DifferenzlerTafelData() {
        this("Player");
    }

    public DifferenzlerTafelData(String namePrefix) {
        currentStateIndex = 0;
        states = new ArrayList<>();
        states.add(new DifferenzlerTafelState());
        currentStateIndex = 0;

        // The player count comes from the seeded state, which has two players, so the default
        // prefix gives "Player 1" and "Player 2". This edits the initial snapshot directly without
        // adding a history entry.
        for (int i = 0; i < getPlayerCount(); i++) {
            getCurrentState().getPlayerNames().set(i, namePrefix + " " + (i + 1));
        }
    }

    /**
     * Keeps at most 25 redo states after the current index and 75 before it; future states are cut
     * first, so the past cut works on the shortened list.
     */
    public void truncate() {
        truncateFutureStates(25);
        truncatePastStates(75);
    }

    public void actionReset() {
        // Unlike the other changes, the new snapshot is not a copy: it keeps names and player
        // count but holds one fresh round. The index is advanced after appending so it points at
        // the new entry.
        addState(DifferenzlerTafelState.resetFrom(getCurrentState()));
        currentStateIndex++;
    }

    public void actionUndo() throws DifferenzlerManipulationException {
        // Index 0 is the initial state; there is nothing before it to undo to.
        if (currentStateIndex <= 0) {
            return;
        }

        // A revealed current round must already have been revealed in the previous state
        int roundIndex = getCurrentRoundIndex();
        // Undo refuses to step back if the current last round is revealed while the previous
        // snapshot lacks that round or has it unrevealed, so undo can never hide a revealed round.
        if (getCurrentState().isRoundRevealed(roundIndex)) {
            if (getLastState().getRoundCount() <= roundIndex) {
                throw new DifferenzlerManipulationException("Round" + roundIndex + " did not exist in last state!");
            }
            if (!getLastState().isRoundRevealed(roundIndex)) {
                throw new DifferenzlerManipulationException("Round " + roundIndex + " was not revealed in last state!");
            }
        }

        currentStateIndex = Math.max(0, currentStateIndex - 1);
    }

    public void actionRedo() {
        // Clamps at the newest snapshot, so redo with no redo entries leaves the index unchanged.
        currentStateIndex = Math.min(states.size() - 1, currentStateIndex + 1);
    }

    public void addRound() {
        addCurrentState();
        getCurrentState().addRound();
    }

    public void addPlayer(String newName) {
        addCurrentState();
        getCurrentState().addPlayer(newName);
    }

    public void changePlayerName(int index, String newName) {
        addCurrentState();
        getCurrentState().changePlayerName(index, newName);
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

    public void changeScore(int playerIndex, int roundIndex, int newScore) {
        addCurrentState();
        getCurrentState().setScore(playerIndex, roundIndex, newScore);
    }

    public int getScore(int playerIndex, int roundIndex) {
        return getCurrentState().getScore(playerIndex, roundIndex);
    }

    public void changeScores(int roundIndex, ArrayList<Integer> newScores) {
        addCurrentState();
        getCurrentState().setScores(roundIndex, newScores);
    }

    public void changePrediction(int playerIndex, int roundIndex, int newPrediction) {
        addCurrentState();
        getCurrentState().setPrediction(playerIndex, roundIndex, newPrediction);
    }

    public boolean isPredictionSet(int playerIndex, int roundIndex) {
        return getCurrentState().isPredictionSet(playerIndex, roundIndex);
    }

    public boolean areAllPredictionsSet(int roundIndex) {
        return getCurrentState().areAllPredictionsSet(roundIndex);
    }

    public int getPrediction(int playerIndex, int roundIndex) throws DifferenzlerManipulationException {
        return getCurrentState().getPrediction(playerIndex, roundIndex);
    }

    /**
     * Sums the per-round differences over revealed rounds only; for example, revealed differences
     * of 12 and 3 plus one unrevealed round give 15. The checked exception from getDifference is
     * rethrown unchecked.
     */
    public int getTotal(int playerIndex) {
        int total = 0;
        for (int i = 0; i < getCurrentState().getRoundCount(); i++) {
            if (getCurrentState().isRoundRevealed(i)) {
                try {
                    total += getDifference(playerIndex, i);
                } catch (DifferenzlerManipulationException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return total;
    }

    public int getDifference(int playerIndex, int roundIndex) throws DifferenzlerManipulationException {
        // Absolute distance between prediction and score; for example, prediction 40 and score 52
        // give 12.
        return Math.abs(getPrediction(playerIndex, roundIndex) - getScore(playerIndex, roundIndex));
    }

    public int getRoundTotalPrediction(int roundIndex) {
        return getCurrentState().getRoundTotalPrediction(roundIndex);
    }

    public String getRoundTotalPredictionString(int roundIndex) {
        int number = getRoundTotalPrediction(roundIndex);

        // Zero and negative totals keep their own form, and positive ones get an explicit plus: 3
        // becomes "+3", 0 stays "0".
        if (number <= 0) {
            return "" + number;
        }
        return "+" + number;
    }

    public int getCurrentRoundIndex() {
        // The current round is always the last one; with no rounds there is no valid index, so
        // this throws instead of returning -1.
        int roundCount = getRoundCount();
        if (roundCount == 0) {
            throw new RuntimeException("State ArrayList is empty!");
        }
        return roundCount - 1;
    }

    public ArrayList<Integer> getRoundScores(int roundIndex) {
        ArrayList<Integer> scores = new ArrayList<>();
        for (int i = 0; i < getCurrentState().getPlayerCount(); i++) {
            scores.add(getCurrentState().getScore(i, roundIndex));
        }

        return scores;
    }

    public ArrayList<String> getPlayerNames() {
        // Returns a new list, so callers can edit it without touching the stored snapshot.
        ArrayList<String> list = new ArrayList<>();
        list.addAll(getCurrentState().getPlayerNames());
        return list;
    }

    public void revealRound(int roundIndex) {
        addCurrentState();
        getCurrentState().revealRound(roundIndex);
    }

    public boolean isRoundRevealed(int roundIndex) {
        return getCurrentState().isRoundRevealed(roundIndex);
    }

    private void truncatePastStates(int numberToKeep) {
        int size = states.size();
        // Counts the snapshots before the current one beyond the limit; for example, index 80 with
        // 75 kept removes 5 and moves the index to 75, which is still the same snapshot.
        int toRemove = currentStateIndex - numberToKeep;

        if (toRemove > 0) {
            int newStart = Math.max(0, currentStateIndex - numberToKeep);
            ArrayList<DifferenzlerTafelState> newStates = new ArrayList<>();
            newStates.addAll(states.subList(newStart, size));
            states.clear();
            states.addAll(newStates);
            currentStateIndex -= toRemove;
        }
    }

    private void truncateFutureStates(int numberToKeep) {
        // Cuts only when more than numberToKeep states follow the current one; for example, index
        // 10 with 50 states and 25 kept gives newEnd 36, keeping indices 0 to 35.
        if (currentStateIndex + numberToKeep < states.size() - 1) {
            int newEnd = Math.min(states.size(), currentStateIndex + numberToKeep + 1);
            if (newEnd < 0) {
                throw new RuntimeException("Error occured while truncating DifferenzlerTafelData, newEnd: " + newEnd);
            }

            List<DifferenzlerTafelState> newStates = new ArrayList<>();
            newStates.addAll(states.subList(0, newEnd));
            states.clear();
            states.addAll(newStates);
        }
    }

    private void addState(DifferenzlerTafelState newState) {
        // Dropping every redo entry makes the new state land at currentStateIndex + 1, which the
        // callers' increment relies on.
        truncateFutureStates(0);

        // Past 1000 snapshots, history shrinks to the 100 before the current one, and the index is
        // shifted so it still names the same snapshot.
        if (states.size() > 1000) {
            truncatePastStates(100);
        }

        states.add(newState);
    }

    private void addCurrentState() {
        // A deep copy, so later edits to the new current state leave the previous snapshot intact
        // for undo.
        addState(DifferenzlerTafelState.copyFrom(getCurrentState()));
        currentStateIndex++;
    }

    private DifferenzlerTafelState getCurrentState() {
        if (currentStateIndex > states.size() - 1 || currentStateIndex < 0) {
            throw new RuntimeException(
                        "currentStateIndex is invalid: " + currentStateIndex + ", states.size(): " + states.size());
        }
        return states.get(currentStateIndex);
    }

    private DifferenzlerTafelState getLastState() {
        if (currentStateIndex == 0) {
            return getCurrentState();
        }

        if (currentStateIndex > states.size() - 1 || currentStateIndex < 0) {
            throw new RuntimeException(
                        "currentStateIndex is invalid: " + currentStateIndex + ", states.size(): " + states.size());
        }
        return states.get(currentStateIndex - 1);
    }
}
