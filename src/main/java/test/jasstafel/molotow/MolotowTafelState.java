/*
 * Keeps a scoreboard as parallel lists: one name per player and, for each player, one score list
 * and one weis list indexed by round. addPlayer and addRound keep the outer lists playerCount long
 * and every inner list roundCount long, and the per-round getters and summing methods rely on that
 * shape. getTotal adds one player's scores and weises over all rounds, while the round checks sum
 * one round across players. copyFrom builds an independent copy, and resetFrom keeps only the
 * names with one round of zeros.
 */
package test.jasstafel.molotow;

import java.io.Serializable;
import java.util.ArrayList;

public class MolotowTafelState implements Serializable
{
	private static final long serialVersionUID = 2591227559857637186L;
	private int playerCount;
	private int roundCount;
	private ArrayList<String> playerNames;
	/**
	 * Outer index is the player and inner index the round; weises has the same shape.
	 */
	private ArrayList<ArrayList<Integer>> scores;
	private ArrayList<ArrayList<Integer>> weises;
	
	/**
	 * Starts with two players named Player 1 and Player 2 and one round of zeros.
	 */
	public MolotowTafelState()
	{
		setup(2, 1);
	}
	
	/**
	 * Stores the given lists themselves, not copies, and takes the counts as given without
	 * checking them against the list sizes.
	 */
	public MolotowTafelState(int playerCount, int roundCount, ArrayList<String> playerNames, ArrayList<ArrayList<Integer>> scores, ArrayList<ArrayList<Integer>> weises)
	{
		setup(playerCount, roundCount, playerNames, scores, weises);
	}

	public MolotowTafelState(int playerCount, int roundCount)
	{
		setup(playerCount, roundCount);
	}
	
	/**
	 * @return the playerCount
	 */
	public int getPlayerCount()
	{
		return playerCount;
	}
	
	/**
	 * @param playerCount the playerCount to set
	 */
	public void setPlayerCount(int playerCount)
	{
		this.playerCount = playerCount;
	}

	/**
	 * @return the roundCount
	 */
	public int getRoundCount()
	{
		return roundCount;
	}

	/**
	 * @param roundCount the roundCount to set
	 */
	public void setRoundCount(int roundCount)
	{
		this.roundCount = roundCount;
	}

	/**
	 * @return the playerNames
	 */
	public ArrayList<String> getPlayerNames()
	{
		return this.playerNames;
	}

	/**
	 * @param playerNames the playerNames to set
	 */
	public void setPlayerNames(ArrayList<String> playerNames)
	{
		this.playerNames = playerNames;
	}
	
	/**
	 * @return the scores
	 */
	public ArrayList<ArrayList<Integer>> getScores()
	{
		return this.scores;
	}

	/**
	 * @param scores the scores to set
	 */
	public void setScores(ArrayList<ArrayList<Integer>> scores)
	{
		this.scores = scores;
	}

	/**
	 * @return the weises
	 */
	public ArrayList<ArrayList<Integer>> getWeises()
	{
		return this.weises;
	}

	/**
	 * @param weises the weises to set
	 */
	public void setWeises(ArrayList<ArrayList<Integer>> weises)
	{
		this.weises = weises;
	}

	/**
	 * Appends a zero to every player's lists, so the new round's index is the old roundCount; with
	 * 2 players and 3 rounds, each list grows from 3 to 4 entries.
	 */
	public void addRound()
	{
		this.roundCount++;
		
		// Add new zero elements to both weis and scores ArrayLists
		for(ArrayList<Integer> list: this.scores)
		{
			list.add(0);
		}
		for(ArrayList<Integer> list: this.weises)
		{
			list.add(0);
		}
	}

	
	public void addPlayer(String playerName)
	{
		// After the increment the new player's lists are at index playerCount - 1, which holds
		// only while the count matches the list sizes; with 2 players and 3 rounds the new lists
		// sit at index 2 and get three zeros.
		this.playerCount++;
		this.scores.add(new ArrayList<Integer>());
		this.weises.add(new ArrayList<Integer>());
		// Fill the new player's lists with zeros for every existing round
		for(int round = 0; round < this.roundCount; round++)
		{
			this.scores.get(this.playerCount - 1).add(0);
			this.weises.get(this.playerCount - 1).add(0);
		}
		this.playerNames.add(playerName);
	}
	
	/**
	 * Drops the last player's name with its score and weis lists, so a player added later starts
	 * at zero.
	 */
	public void removePlayer()
	{
		if(this.playerCount <= 0)
			throw new RuntimeException("removePlayer() called with " + this.playerCount + " players.");
		this.playerNames.remove(this.playerCount - 1);
		this.scores.remove(this.playerCount - 1);
		this.weises.remove(this.playerCount - 1);
		this.playerCount--;
	}
	
	public void changePlayerName(int playerIndex, String newName)
	{
		this.playerNames.set(playerIndex, newName);
	}
	
	public void setScore(int playerIndex, int roundIndex, int score)
	{
		this.scores.get(playerIndex).set(roundIndex, score);
	}
	
	/**
	 * Overwrites one round for all players at once; the list must hold exactly one value per
	 * player, in player order.
	 */
	public void setScores(int roundIndex, ArrayList<Integer> scores)
	{
		if(scores.size() != this.playerCount)
			throw new RuntimeException("Invalid ArrayList size");
		for(int player = 0; player < this.playerCount; player++)
			this.scores.get(player).set(roundIndex, scores.get(player));
	}
	
	public int getScore(int playerIndex, int roundIndex)
	{
		return this.scores.get(playerIndex).get(roundIndex);
	}
	
	public void setWeis(int playerIndex, int roundIndex, int weis)
	{
		this.weises.get(playerIndex).set(roundIndex, weis);
	}
	
	public int getWeis(int playerIndex, int roundIndex)
	{
		return this.weises.get(playerIndex).get(roundIndex);
	}
	
	/**
	 * Adds score and weis for every round; scores 50 and 100 with weises 20 and 0 give 170.
	 */
	public int getTotal(int playerIndex)
	{
		int total = 0;
		for(int round = 0; round < this.roundCount; round++)
			total += scores.get(playerIndex).get(round) + weises.get(playerIndex).get(round);
		return total;
	}
	
	public int getRoundScoreError(int roundIndex)
	{
		int score = 0;
		for(int player = 0; player < this.playerCount; player++)
			score += this.scores.get(player).get(roundIndex);
		// Sums the round's scores across players and returns 0 when the sum is 257, else the sum
		// minus 157: sums of 157 and 257 both give 0, 160 gives 3 and 150 gives -7.
		return (score == 257) ? 0 : (score - 157);
	}
	
	public int getRoundTotalWeis(int roundIndex)
	{
		int weis = 0;
		for(int player = 0; player < this.playerCount; player++)
			weis += this.weises.get(player).get(roundIndex);
		return weis;
	}
	
	private void setup(int playerCount, int roundCount)
	{
		// Resets to zero players and rounds first, then adds players before rounds so each
		// addRound appends one zero to every new player's empty lists.
		setup(0, 0, new ArrayList<String>(), new ArrayList<ArrayList<Integer>>(), new ArrayList<ArrayList<Integer>>());
		for(int i = 0; i < playerCount; i++)
			addPlayer("Player " + (i + 1));
		for(int i = 0; i < roundCount; i++)
			addRound();
	}
	
	private void setup(int playerCount, int roundCount, ArrayList<String> playerNames, ArrayList<ArrayList<Integer>> scores, ArrayList<ArrayList<Integer>> weises)
	{
		this.playerCount = playerCount;
		this.roundCount = roundCount;
		this.playerNames = playerNames;
		this.scores = scores;
		this.weises = weises;
	}
	
	public static MolotowTafelState copyFrom(MolotowTafelState other)
 	{
 		// The constructor's default names and lists are cleared and replaced; every inner list is
 		// rebuilt as a new ArrayList, so later edits to either state do not reach the other.
 		MolotowTafelState newState = new MolotowTafelState(other.getPlayerCount(), other.getRoundCount());
 		newState.getPlayerNames().clear();
 		newState.getPlayerNames().addAll(other.getPlayerNames());
 		
 		newState.getScores().clear();
 		for(ArrayList<Integer> list: other.getScores())
 		{
 			ArrayList<Integer> newList = new ArrayList<Integer>();
 			newList.addAll(list);
 			newState.getScores().add(newList);
 		}
 			
 		newState.getWeises().clear();
 		for(ArrayList<Integer> list: other.getWeises())
 		{
 			ArrayList<Integer> newList = new ArrayList<Integer>();
 			newList.addAll(list);
 			newState.getWeises().add(newList);
 		}
 		return newState;
 	}
	
	public static MolotowTafelState resetFrom(MolotowTafelState other)
 	{
 		// With zero rounds each player's lists start empty; the names are copied over and the
 		// single addRound gives every player one round of zeros.
 		MolotowTafelState newState = new MolotowTafelState(other.getPlayerCount(), 0);
 		newState.getPlayerNames().clear();
 		newState.getPlayerNames().addAll(other.getPlayerNames());
 		newState.addRound();
 		return newState;
 	}
}
