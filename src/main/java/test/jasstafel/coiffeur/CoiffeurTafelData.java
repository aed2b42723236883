package test.jasstafel.coiffeur;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class contains the general data of a Coiffeur table.
 */
public class CoiffeurTafelData implements Serializable {
    private static final long serialVersionUID = -26123489761942993L;

    /**
     * General number of children for the Coiffeur table games.
     */
    private static int childrenCount = 10;

    /**
     * Left team ID for usage as index in the {@link #scoreStates}
     * data.
     */
    public static final int TEAM_ID_LEFT = 0;
    /**
     * Right team ID for usage as index in the {@link #scoreStates}
     * data.
     */
    public static final int TEAM_ID_RIGHT = 1;

    /**
     * The trumpf values for the different possible games.
     */
    private int[] childrenTrumpf = new int[childrenCount];

    /**
     * This list contains the score states leading up to the current data
     * state, used for undo and redo.
     */
    private List<int[][]> scoreStates = new ArrayList<>();

    /**
     * Save the current state index, as the list does not provide such
     * functionality.
     */
    private int currentStateIndex = 0;

    /**
     * The team name on the left column.
     */
    private String teamLeftName = "Team A";
    /**
     * The team name on the right column.
     */
    private String teamRightName = "Team B";

    /**
     * Construct a new data object with default trumpf values for the
     * game.
     *
     * @param trumpfDefaults
     *            the default trump values to be set up as defaults for
     *            now.
     */
    public CoiffeurTafelData(int[] trumpfDefaults) {
        // Keeps the caller's array itself as the trumpf array, so later edits through
        // getChildrenTrumpf change this object.
        setChildrenTrumpf(trumpfDefaults);

        // actionReset adds one empty state and steps the index, which then points past the only
        // entry; the index is set back to 0 so it refers to that first state.
        actionReset();
        currentStateIndex = 0;
    }

    /**
     * Method that is being called to truncate the scores data, if it exceeds appropriate limits.
     *
     * Invokes methods to remove previous and future states, if too many, to keep the storage size low.
     *
     * @see CoiffeurTafelData#truncateFutureStates(int)
     * @see CoiffeurTafelData#truncatePastStates(int)
     */
    public void truncate() {
        // Future states are trimmed first, while the index still refers to the untrimmed list;
        // trimming the past afterwards shifts the index.
        truncateFutureStates(25);
        truncatePastStates(75);
    }

    /**
     * Truncates the total amount of previous states stored.
     *
     * This will remove the first states from the storage, if they
     * don't fall into the designated maximum storage size of the data
     * object.
     *
     * @param maxStoredPastStates
     *          The maximum storage size.
     *
     */
    private void truncatePastStates(int maxStoredPastStates) {
        // Keeps only the last maxStoredPastStates states before the current one; e.g. at index 100
        // with a limit of 75, the first 25 states are dropped and the index becomes 75.
        int truncateSize = currentStateIndex - maxStoredPastStates;
        if (truncateSize > 0) {
            int states = this.scoreStates.size();
            int startIndex = Math.max(0, currentStateIndex - maxStoredPastStates);
            List<int[][]> newStates = new ArrayList<>();
            newStates.addAll(scoreStates.subList(startIndex, states));
            this.scoreStates.clear();
            this.scoreStates.addAll(newStates);
            currentStateIndex -= truncateSize;
        }
    }

    /**
     * If there are a lot of future states saved, truncate them to the
     * parameter size.
     *
     * @param maxStoredFutureStates
     *            The maximum storage size.
     *
     * @see CoiffeurTafelData#truncate()
     */
    private void truncateFutureStates(int maxStoredFutureStates) {
        // Trims only when more than maxStoredFutureStates states lie after the current one. With 0
        // this removes all redo states, leaving the current state last.
        if (currentStateIndex + maxStoredFutureStates < scoreStates.size() - 1) {


            int index = Math.min(scoreStates.size(), currentStateIndex + maxStoredFutureStates + 1);
            if (index < 0) return;
            List<int[][]> newStates = new ArrayList<>();
            newStates.addAll(scoreStates.subList(0, index));
            scoreStates.clear();
            scoreStates.addAll(newStates);
        }
    }

    /**
     * Restores the saved state to the initial data for every field.
     *
     * The data will be saved for undo/redo.
     */
    public void actionReset() {
        addState();

        for (int team = 0; team < 2; team++) {
            for (int child = 0; child < childrenCount; child++) {
                // The state just added is the last entry, and it is where the index points after
                // the increment below.
                scoreStates.get(scoreStates.size() - 1)[team][child] = -1;
            }
        }
        // Reset is a new state of its own, so it can be undone back to the scores before it.
        currentStateIndex++;
    }

    /**
     * Sets the score for a certain team and child-column.
     *
     * The data will be saved for undo/redo.
     *
     * @param team
     *            team to be chosen
     * @param child
     *            child-column of the score
     * @param score
     *            value of the field
     */
    public void actionSetField(int team, int child, int score) {

        // Removes redo states so that the new state lands directly after the current one and
        // currentStateIndex + 1 is its index.
        truncateFutureStates(0);

        addState();
        currentStateIndex++;
        // The new state starts as a copy of the previous one, so only the one field changed below
        // differs.
        copyState(currentStateIndex - 1, currentStateIndex);
        scoreStates.get(currentStateIndex)[team][child] = score;
    }

    /**
     * Reverts to the previous state saved in the data object.
     */
    public void actionUndo() {
        // Undo and redo only move the index within the list and never add or remove states; 0 and
        // the last index are the bounds.
        currentStateIndex = Math.max(0, currentStateIndex - 1);
    }

    /**
     * Re-applies a previous state saved in the data object.
     */
    public void actionRedo() {
        currentStateIndex = Math.min(scoreStates.size() - 1, currentStateIndex + 1);
    }

    /**
     * Retrieves the score of a certain field.
     *
     * @param team
     *            team to be chosen
     * @param child
     *            child-column of the score
     * @return score value of the field
     */
    public int getFieldScore(int team, int child) {
        // team must be 0 or 1 and child within 0..childrenCount-1; -1 means the field has no score
        // yet.
        return scoreStates.get(currentStateIndex)[team][child];
    }

    /**
     * Adds a new state data acting as the main element in the data
     * object's state list.
     */
    private void addState() {
        truncateFutureStates(0);
        // Every state is 2 teams by childrenCount fields, filled with zeros until the caller sets
        // values.
        scoreStates.add(new int[2][childrenCount]);
    }

    /**
     * Copies a single element from a source state to a target state.
     *
     * @param from
     *            index of the source state
     * @param to
     *            index of the target state
     */
    private void copyState(int from, int to) {
        for (int team = 0; team < 2; team++) {
            for (int child = 0; child < childrenCount; child++) {
                scoreStates.get(to)[team][child] = scoreStates.get(from)[team][child];
            }
        }
    }

    /**
     * Get the number for the number of children the regarding
     * Coiffeur table has.
     *
     * @return Number of children for the Coiffeur table.
     */
    public static int getChildrenCount() {
        return CoiffeurTafelData.childrenCount;
    }

    /**
     * Getter method to determine how many states the data has already
     * saved.
     *
     * @return amount of stored states.
     */
    public int getStateCount() {
        return scoreStates.size();
    }

    /**
     * Retrieves the trumpf values for all childrenCount columns of
     * the game.
     *
     * @return the trumpf values for all columns
     */
    public int[] getChildrenTrumpf() {
        return childrenTrumpf;
    }

    /**
     * Sets the trumpf values for all possible columns of the current game.
     *
     * @param childrenTrumpf
     *            the trumpf values that will be set for all children
     *            columns
     */
    public void setChildrenTrumpf(int[] childrenTrumpf) {
        this.childrenTrumpf = childrenTrumpf;
    }

    /**
     * Retrieves the team name for the team locate on the left field.
     *
     * @return the team name
     */
    public String getTeamLeftName() {
        return teamLeftName;
    }

    /**
     * Sets the team on the left side.
     *
     * @param teamLeftName
     *            the team name that will be set
     */
    public void setTeamLeftName(String teamLeftName) {
        this.teamLeftName = teamLeftName;
    }

    /**
     * Retrieves the team name for the team locate on the right field.
     *
     * @return the team name
     */
    public String getTeamRightName() {
        return teamRightName;
    }

    /**
     * Sets the team on the right side.
     *
     * @param teamRightName
     *            the team name that will be set
     */
    public void setTeamRightName(String teamRightName) {
        this.teamRightName = teamRightName;
    }

    /**
     * Getter method to retrieve the team at the specified side of the
     * current table.
     *
     * @param team
     *            The team that should be looked for (specify by
     *            {@link CoiffeurTafelData#TEAM_ID_LEFT}
     *            {@link CoiffeurTafelData#TEAM_ID_RIGHT}).
     * @return The team name and can be {@code null} if the team is not
     *         valid.
     */
    public String getTeamName(int team) {
        // Any id other than TEAM_ID_LEFT or TEAM_ID_RIGHT returns null.
        return team == TEAM_ID_LEFT ? teamLeftName : team == TEAM_ID_RIGHT ? teamRightName : null;
    }

}
