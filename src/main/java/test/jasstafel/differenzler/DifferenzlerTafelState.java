/*
 * Holds one snapshot of a score sheet: player names, per-player score and prediction rows indexed
 * by round, and one revealed flag per round. The counts live in their own fields and are kept in
 * step with the lists by addRound, addPlayer and removePlayer; the list setters replace references
 * without touching the counts. copyFrom builds an independent deep copy for the undo history.
 * resetFrom starts a fresh sheet with the same players and one empty round.
 */
package test.jasstafel.differenzler;

import java.io.Serializable;
import java.util.ArrayList;

public class DifferenzlerTafelState implements Serializable {

    private static final long serialVersionUID = 2591227559857637186L;
    /**
     * Marker for a prediction cell that has not been entered yet.
     */
    private static final int NO_PREDICTION = -1;

    private int roundCount;
    private int playerCount;
    private ArrayList<String> playerNames;
    /**
     * The outer index is the player and the inner index the round; each inner list holds
     * roundCount entries.
     */
    private ArrayList<ArrayList<Integer>> scores;
    private ArrayList<ArrayList<Integer>> predictions;
    private ArrayList<Boolean> isRoundRevealed;

    public DifferenzlerTafelState(int playerCount, int roundCount) {
        setup(playerCount, roundCount);
    }

    public DifferenzlerTafelState() {
        // Default sheet: two players named "Player 1" and "Player 2" with one open round.
        setup(2, 1);
    }

    public DifferenzlerTafelState(int playerCount, int roundCount, ArrayList<String> playerNames,
            ArrayList<ArrayList<Integer>> scores, ArrayList<ArrayList<Integer>> predictions,
            ArrayList<Boolean> isRoundRevealed) {

        setup(playerCount, roundCount, playerNames, scores, predictions, isRoundRevealed);
    }

    public int getPlayerCount() {
        return playerCount;
    }

    public void setPlayerCount(int playerCount) {
        this.playerCount = playerCount;
    }

    public int getRoundCount() {
        return roundCount;
    }

    public void setRoundCount(int roundCount) {
        this.roundCount = roundCount;
    }

    /**
     * Returns the live list, not a copy; copyFrom and the DifferenzlerTafelData constructor edit
     * names through it.
     */
    public ArrayList<String> getPlayerNames() {
        return playerNames;
    }

    public void setPlayerNames(ArrayList<String> playerNames) {
        this.playerNames = playerNames;
    }

    public ArrayList<ArrayList<Integer>> getScores() {
        return scores;
    }

    public void setScores(ArrayList<ArrayList<Integer>> scores) {
        this.scores = scores;
    }

    public ArrayList<ArrayList<Integer>> getPredictions() {
        return predictions;
    }

    public void setPredictions(ArrayList<ArrayList<Integer>> predictions) {
        this.predictions = predictions;
    }

    public void addRound() {
        // Extends each player's rows by one cell, so rows stay roundCount long: score 0,
        // prediction unset, round not revealed.
        roundCount++;

        for (ArrayList<Integer> playerScores : scores) {
            playerScores.add(0);
        }
        for (ArrayList<Integer> playerPredictions : predictions) {
            playerPredictions.add(NO_PREDICTION);
        }

        isRoundRevealed.add(false);
    }

    public void addPlayer(String newName) {
        playerCount++;
        scores.add(new ArrayList<Integer>());
        predictions.add(new ArrayList<Integer>());

        // Pads the new player's rows to the current round count, so each player has a cell for
        // each round.
        for (int i = 0; i < roundCount; i++) {
            scores.get(playerCount - 1).add(0);
            predictions.get(playerCount - 1).add(NO_PREDICTION);
        }

        playerNames.add(newName);
    }

    /**
     * Removes the last player with its score and prediction rows, so a player added later starts
     * empty.
     */
    public void removePlayer() {
        // Throws on an empty sheet, so the count never goes negative.
        if (playerCount <= 0) {
            throw new RuntimeException("removePlayer() called with " + playerCount + " players.");
        }

        // Uses playerCount - 1 before the decrement, so the last player is the one removed.
        playerNames.remove(playerCount - 1);
        scores.remove(playerCount - 1);
        predictions.remove(playerCount - 1);
        playerCount--;
    }

    public void changePlayerName(int index, String newName) {
        playerNames.set(index, newName);
    }

    public void setScore(int playerIndex, int roundIndex, int newScore) {
        scores.get(playerIndex).set(roundIndex, newScore);
    }

    public void setScores(int roundIndex, ArrayList<Integer> newScores) {
        if (newScores.size() != playerCount) {
            throw new RuntimeException("Invalid ArrayList size");
        }

        for (int i = 0; i < playerCount; i++) {
            scores.get(i).set(roundIndex, newScores.get(i));
        }
    }

    public int getScore(int playerIndex, int roundIndex) {
        return scores.get(playerIndex).get(roundIndex);
    }

    public void setPrediction(int playerIndex, int roundIndex, int newPrediction) {
        predictions.get(playerIndex).set(roundIndex, newPrediction);
    }

    public int getPrediction(int playerIndex, int roundIndex) {
        return predictions.get(playerIndex).get(roundIndex);
    }

    /**
     * Sums all players' scores for the round and, unless the sum is 257, returns it minus 157; for
     * example, scores 100 and 60 total 160 and yield 3, and a total of 157 yields 0.
     */
    public int getRoundScoreError(int roundIndex) {
        int total = 0;
        for (int i = 0; i < playerCount; i++) {
            total += scores.get(i).get(roundIndex);
        }

        // A round total of 257 also counts as no error
        if (total == 257) {
            return 0;
        }

        total -= 157;
        return total;
    }

    public int getRoundTotalPrediction(int roundIndex) {
        int total = 0;
        for (int i = 0; i < playerCount; i++) {
            // Sum of all players' stored predictions for the round; for example, 4 and 5 give 9.
            total += predictions.get(i).get(roundIndex);
        }
        return total;
    }

    public boolean isPredictionSet(int playerIndex, int roundIndex) {
        // A cell counts as set once it holds anything other than the unset marker.
        return predictions.get(playerIndex).get(roundIndex) != NO_PREDICTION;
    }

    public boolean areAllPredictionsSet(int roundIndex) {
        // Stops at the first player without a prediction; with zero players the result is true.
        for (int i = 0; i < playerCount; i++) {
            if (!isPredictionSet(i, roundIndex)) {
                return false;
            }
        }
        return true;
    }

    public ArrayList<Boolean> getIsRoundRevealed() {
        return isRoundRevealed;
    }

    public void setIsRoundRevealed(ArrayList<Boolean> isRevealed) {
        isRoundRevealed = isRevealed;
    }

    public boolean isRoundRevealed(int roundIndex) {
        return isRoundRevealed.get(roundIndex);
    }

    public void revealRound(int roundIndex) {
        isRoundRevealed.set(roundIndex, true);
    }

    /* Setup function for constructor, changes player and round count to given values. */
    private void setup(int playerCount, int roundCount) {
        // Starts from empty lists and zero counts, then grows the sheet through addPlayer and
        // addRound, so counts and list lengths are built together; players added here get default
        // names.
        setup(0, 0, new ArrayList<String>(), new ArrayList<ArrayList<Integer>>(), new ArrayList<ArrayList<Integer>>(),
                            new ArrayList<Boolean>());

        for (int i = 0; i < playerCount; i++) {
            addPlayer("Player " + (i + 1));
        }
        for (int i = 0; i < roundCount; i++) {
            addRound();
        }
    }

    private void setup(int playerCount, int roundCount, ArrayList<String> playerNames,
            ArrayList<ArrayList<Integer>> scores, ArrayList<ArrayList<Integer>> predictions,
            ArrayList<Boolean> isRoundRevealed) {

        // Stores the given lists by reference, and the counts are taken as given without being
        // checked against the list sizes.
        this.playerCount = playerCount;
        this.roundCount = roundCount;
        this.playerNames = playerNames;
        this.scores = scores;
        this.predictions = predictions;
        this.isRoundRevealed = isRoundRevealed;
    }

    public static DifferenzlerTafelState copyFrom(DifferenzlerTafelState oldState) {
        // The constructor already sets both counts and the list shapes to match the old state; its
        // default names and rows are replaced below.
        DifferenzlerTafelState newState = new DifferenzlerTafelState(oldState.getPlayerCount(), oldState.getRoundCount());

        // Copies player names
        newState.getPlayerNames().clear();
        newState.getPlayerNames().addAll(oldState.getPlayerNames());

        // Copies scores ArrayList
        newState.getScores().clear();
        // Each row goes into a new list, so edits to one snapshot cannot reach the other; the
        // Integer values are immutable and can be shared.
        for (ArrayList<Integer> list : oldState.getScores()) {
            ArrayList<Integer> newStateList = new ArrayList<>();
            newStateList.addAll(list);
            newState.getScores().add(newStateList);
        }

        // Copies predictions ArrayList
        newState.getPredictions().clear();
        for (ArrayList<Integer> list : oldState.getPredictions()) {
            ArrayList<Integer> newStateList = new ArrayList<>();
            newStateList.addAll(list);
            newState.getPredictions().add(newStateList);
        }

        // Copies isRoundRevealed ArrayList
        newState.getIsRoundRevealed().clear();
        // The Boolean flags are immutable, so copying the list is enough.
        newState.getIsRoundRevealed().addAll(oldState.getIsRoundRevealed());

        return newState;
    }

    public static DifferenzlerTafelState resetFrom(DifferenzlerTafelState oldState) {
        // Built with zero rounds, so the single addRound below leaves exactly one unrevealed round
        // with no scores or predictions.
        DifferenzlerTafelState newState = new DifferenzlerTafelState(oldState.getPlayerCount(), 0);

        // Copies player names
        newState.getPlayerNames().clear();
        newState.getPlayerNames().addAll(oldState.getPlayerNames());

        // Add first row
        newState.addRound();

        return newState;
    }
}
