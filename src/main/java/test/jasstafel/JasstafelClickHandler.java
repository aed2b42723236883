package test.jasstafel;

import android.os.Bundle;

/**
 * Action ids a board passes to its click handler, with details in the bundle.
 */
public interface JasstafelClickHandler {
	/**
	 * ID of the Player name was clicked action
	 */
	int ACTION_PLAYER_NAME = 1;
	/**
	 * Score click action
	 */
	int ACTION_SCORE = 2;
	/**
	 * Weis click action
	 */
	int ACTION_WEIS = 3;
	/**
	 * Predict / Stich click action
	 */
	int ACTION_PREDICT = 4;

	/**
	 * Called when a button is pressed.
	 * @param actionId the ACTION_ ID of the event
	 * @param optionBundle a bundle with more info
	 */
	public void onClick( int actionId, Bundle optionBundle);
}
