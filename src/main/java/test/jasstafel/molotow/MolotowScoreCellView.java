/*
 * Shows one player's score and Weis in two text views inside a layout inflated into this view. The
 * row view creates each cell and then sets its texts, text size and width. The view registers
 * itself as its own click listener.
 */
package test.jasstafel.molotow;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import test.jasstafel.JasstafelClickHandler;
import test.jasstafel.R;

public class MolotowScoreCellView extends LinearLayout implements View.OnClickListener {

	private LinearLayout root;
	private TextView scoreTextView;
	private TextView weisTextView;
	
	private JasstafelClickHandler molotowClickHandler = null;
	
	
	public MolotowScoreCellView(Context context) {
		super(context);
		init(context);
	}

	public MolotowScoreCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	
	/**
	 * Passes the setting on to the two text views only, not to this container.
	 */
	public void setHapticFeedbackEnabled(boolean enabled)
	{
		scoreTextView.setHapticFeedbackEnabled(enabled);
		weisTextView.setHapticFeedbackEnabled(enabled);
	}


	public void setScoreText(String score) {
		scoreTextView.setText(score);
	}
	
	public void setWeisText(String score) {
		weisTextView.setText(score);
	}
	
	/**
	 * The size is taken in raw pixels, not scaled units.
	 */
	public void setTextSize(float size)
	{
		scoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		weisTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
	
	
	
	/**
	 * Requires layout params, which exist once the view has been added to a parent, and applies
	 * the same width to both the outer and inner layout.
	 */
	public void setWidth(int width)
	{
		this.getLayoutParams().width = width;
		root.getLayoutParams().width = width;
		this.invalidate();
	}
	
	private void init(Context context)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		
		// Inflating with this view as parent attaches the layout's top element as child 0, which
		// the next step reads as root.
		inflater.inflate(R.layout.molotow_score_cell, this);
		
		// get root element
		root = (LinearLayout) this.getChildAt(0);	// linear_layout
		
		// get Score view
		scoreTextView = this.findViewById(R.id.molotow_round_child_score);
		weisTextView = this.findViewById(R.id.molotow_round_child_weis);
		
		
		this.setOnClickListener(this);
	}

	/**
	 * Only the handler is kept; the action, round and player ids are not stored.
	 */
	public void setClickHandler(JasstafelClickHandler v_molotowClickHandler, int v_actionId, int v_roundId, int v_playerId)
	{
		molotowClickHandler = v_molotowClickHandler;
	}

	@Override
	public void onClick(View v) {
		
	}
}
