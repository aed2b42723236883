/*
 * Shows the edit button at the start of a score row. A button click sends the stored action id and
 * a bundle holding "round_id" to the handler. Clicks do nothing until setClickHandler supplies a
 * handler.
 */
package test.jasstafel.molotow;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import test.jasstafel.JasstafelClickHandler;
import test.jasstafel.R;

public class MolotowScoreEditcellView extends LinearLayout implements View.OnClickListener {
	private JasstafelClickHandler molotowClickHandler = null;	
	private LinearLayout root;	
	private ImageButton editButton;
	private int actionId = 0;
	private int roundId = 0;

	public MolotowScoreEditcellView(Context context) {
		super(context);
		init(context);
	}

	public MolotowScoreEditcellView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public void setHapticFeedbackEnabled(boolean enabled)
	{
		editButton.setHapticFeedbackEnabled(enabled);
	}

	
	/**
	 * The whole cell gets the given width and its parent's height, while the button gets width
	 * cellSize and height cellSize + 8, so 40 gives a 40 by 48 button.
	 */
	public void setSize(int cellSize, int width)
	{
		// Set cell size for full-row
		this.getLayoutParams().width  = width;
		this.getLayoutParams().height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		
		// Set cell size for button-only
		editButton.getLayoutParams().width  = cellSize;
		editButton.getLayoutParams().height = cellSize + 8;

		editButton.invalidate();
		this.invalidate();
	}
	
	
	@Override
	public void onClick(View v) {
		// With no handler set, the click is ignored.
		if (molotowClickHandler != null)
		{
			Bundle b = new Bundle();
			b.putInt("round_id", roundId);
			molotowClickHandler.onClick(actionId, b);
		}
	}

	private void init(Context context)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		// The layout's top element becomes child 0 of this view, and the button is looked up
		// inside it.
		inflater.inflate(R.layout.molotow_score_edit_cell, this);
	
		// get root element
		root = (LinearLayout)getChildAt(0);
		
		// init image-button
		editButton = root.findViewById(R.id.molotow_score_editcell_edit);
		editButton.setOnClickListener(this);
	}

	/**
	 * Each call replaces the values that onClick sends.
	 */
	public void setClickHandler(JasstafelClickHandler v_molotowClickHandler, int v_actionId, int v_roundId) {
		molotowClickHandler = v_molotowClickHandler;
		actionId = v_actionId;
		roundId = v_roundId;
	}
	

}
