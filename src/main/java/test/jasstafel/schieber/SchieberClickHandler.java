/*
 * Callback contract for halfboard taps: each call names the halfboard and one of the BUTTON_
 * constants below.
 */
package test.jasstafel.schieber;

public interface SchieberClickHandler {
	
	// BUTTON IDs
	public static final int BUTTON_ADD_20 = 1;
	public static final int BUTTON_ADD_50 = 2;
	public static final int BUTTON_ADD_100 = 3;
	public static final int BUTTON_ADD_CUSTOM = 4;
	public static final int BUTTON_CHANGE_TOTAL = 5;
	public static final int BUTTON_CHANGE_TEAM_NAME = 6;
	
	public void onClick(int halfboardId, int buttonId);

}
