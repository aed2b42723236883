/*
 * Binds one half of the Schieber board to its inflated view. init looks up the score view, the
 * total, additional-score and team-name texts and the custom-add button, and registers itself for
 * clicks on three of them. Taps become a halfboard id plus a SchieberClickHandler button constant,
 * and the score view gets the same handler directly. updateScore and setTargetScore both redraw
 * the total text, and updateScale resizes the texts and the button from fixed base sizes.
 */
package test.jasstafel.schieber;

import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import test.jasstafel.R;

public class SchieberHalfboard implements View.OnClickListener {
	/**
	 * Passed to the score view and to every click callback to say which half was tapped.
	 */
	public static int HALFBOARD_ID_BOTTOM = 1;
	public static int HALFBOARD_ID_TOP    = 2;
	
	private int halfboardId;
	private View schieberHalfBoardView;
	private SchieberHalfboardScoreView schieberHalfboardScoreView;
	private Integer totalScore = 0, targetScore = 0;
	
	private TextView textViewTotalScore;
	private TextView textViewAdditionalScore;
	private TextView textViewTeamName;
	private ImageButton imageButtonAddCustom;
	
	private SchieberClickHandler schieberClickHandler;
	
	/**
	 * Base sizes in pixels at scale 1, multiplied by the scale in updateScale.
	 */
	private float defaultFontSize = 27;
	private float defaultButtonSize = 50;
	
	public SchieberHalfboard(int halfboardId, View view) {
		init(halfboardId, view);
	}
	
	public void setOnSchieberClickHandler(SchieberClickHandler schieberClickHandler) {
		this.schieberClickHandler = schieberClickHandler;
		schieberHalfboardScoreView.setOnSchieberClickHandler(schieberClickHandler);
	}
	
	/**
	 * score.score becomes the total shown with the current target; additionalScore is shown
	 * unchanged.
	 */
	public void updateScore(SchieberScore score) {
		schieberHalfboardScoreView.updateScore(score);
		totalScore = score.score;
		updateTotalScoreTextView();
		textViewAdditionalScore.setText(String.valueOf(score.additionalScore));
	}
	
	public int getMax20() {
		return schieberHalfboardScoreView.getMax20();
	}
	
	public int getMax50() {
		return schieberHalfboardScoreView.getMax50();
	}
	
	public int getMax100() {
		return schieberHalfboardScoreView.getMax100();
	}
	
	public void onClick(View view) {
		try {
			switch (view.getId()) {
			case R.id.textViewSchieberHalfboardTotalScore:
				hapticFeedback(textViewTotalScore);
				schieberClickHandler.onClick(halfboardId, SchieberClickHandler.BUTTON_CHANGE_TOTAL);
				break;
			case R.id.textViewSchieberHalfboardTeamName:
				hapticFeedback(textViewTeamName);
				schieberClickHandler.onClick(halfboardId, SchieberClickHandler.BUTTON_CHANGE_TEAM_NAME);
				break;
			case R.id.imageButtonSchieberHalfboardAddCustom:
				hapticFeedback(imageButtonAddCustom);
				schieberClickHandler.onClick(halfboardId, SchieberClickHandler.BUTTON_ADD_CUSTOM);
				break;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	public boolean isInitialized() {
		return schieberHalfboardScoreView.isInitialized();
	}
	
	public void setHapticFeedbackEnabled(boolean enabled) {
		schieberHalfboardScoreView.setHapticFeedbackEnabled(enabled);
		textViewTeamName.setHapticFeedbackEnabled(enabled);
		textViewTotalScore.setHapticFeedbackEnabled(enabled);
		imageButtonAddCustom.setHapticFeedbackEnabled(enabled);
	}
	
	public void setTeamName(String name) {
		textViewTeamName.setText(name);
	}
	
	public void setTargetScore(int targetScore) {
		this.targetScore = targetScore;
		updateTotalScoreTextView();
	}
	
	public void updateScale(float scale) {
		// At scale 1.5 the texts become 40.5 px.
		textViewTotalScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultFontSize * scale);
		textViewAdditionalScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultFontSize * scale);
		textViewTeamName.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultFontSize * scale);
		
		// The cast truncates: scale 1.25 gives 62 px, not 62.5.
		int buttonSize = (int) (defaultButtonSize * scale);
		imageButtonAddCustom.getLayoutParams().width = buttonSize;
		imageButtonAddCustom.getLayoutParams().height = buttonSize;
		imageButtonAddCustom.invalidate();
		schieberHalfboardScoreView.updateScale(scale);
	}
	
	private void init(int halfboardId, View view) {
		this.halfboardId = halfboardId;
		schieberHalfBoardView = view;
		
		schieberHalfboardScoreView = schieberHalfBoardView.findViewById(R.id.schieberHalfboardScoreView);
		schieberHalfboardScoreView.setHalfboardId(this.halfboardId);

		textViewTotalScore = schieberHalfBoardView.findViewById(R.id.textViewSchieberHalfboardTotalScore);
		textViewAdditionalScore = schieberHalfBoardView.findViewById(R.id.textViewSchieberHalfboardAdditionalScore);
		textViewTeamName = schieberHalfBoardView.findViewById(R.id.textViewSchieberHalfboardTeamName);
		imageButtonAddCustom = schieberHalfBoardView.findViewById(R.id.imageButtonSchieberHalfboardAddCustom);
		
		textViewTotalScore.setOnClickListener(this);
		textViewTeamName.setOnClickListener(this);
		imageButtonAddCustom.setOnClickListener(this);
	}
	
	private void hapticFeedback(View view) {
		// The global-setting flag makes feedback fire even when the system setting is off; the
		// view's own enabled flag, set by setHapticFeedbackEnabled, still applies.
		view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
	}
	
	private void updateTotalScoreTextView() {
		// A target of 0 shows the total alone, such as 1250; a target of 2500 shows 1250/2500.
		if (targetScore.equals(0))
			textViewTotalScore.setText(totalScore.toString());
		else 
			textViewTotalScore.setText(totalScore + "/" + targetScore);
	}
}
