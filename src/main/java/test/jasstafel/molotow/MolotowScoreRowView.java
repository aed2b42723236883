/*
 * Builds one horizontal score row: an edit cell first, then one score cell per player, appended in
 * call order. Player positions index only the player cells, so position 0 is the first player, not
 * the edit cell. Text size is stored so that cells added later start with it.
 */
package test.jasstafel.molotow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import java.util.ArrayList;

import test.jasstafel.JasstafelClickHandler;
import test.jasstafel.R;

public class MolotowScoreRowView extends LinearLayout
{
	private Context context;
	
	// Children
	private LinearLayout root;                          // reference to root slot/container view of this widget
	/**
	 * List order equals insertion order, which is also the on-screen order after the edit cell.
	 */
	private ArrayList<MolotowScoreCellView> roundChildren = new ArrayList<MolotowScoreCellView>();
	private MolotowScoreEditcellView editChild = null;

	// custom properties
	private boolean hapticFeedbackEnabled = false;
	/**
	 * Size in pixels used for cells added before any setTextSize call.
	 */
	private float textSize = 10;
	
	private JasstafelClickHandler molotowClickHandler = null;
	private int actionId = 0;
	private int roundId = 0;

	public MolotowScoreRowView(Context context) {
		super(context);
		init(context);
	}

	public MolotowScoreRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@Override
	public void setHapticFeedbackEnabled(boolean enabled)
	{
		// Stored value is not applied to cells added later by addPlayerCell.
		hapticFeedbackEnabled = enabled;
		editChild.setHapticFeedbackEnabled(enabled);
		for (MolotowScoreCellView child : roundChildren)
		{
			child.setHapticFeedbackEnabled(enabled);
		}
	}
	
	public void setTextSize(float size)
	{
		textSize = size;
		for (MolotowScoreCellView child : roundChildren)
		{
			child.setTextSize(size);
		}
	}

	/**
	 * A position outside 0 to size minus 1 throws IndexOutOfBoundsException from the list.
	 */
	public void setScoreText(int position, String text)
	{
		MolotowScoreCellView cell = roundChildren.get(position);
		cell.setScoreText(text);
	}

	public void setWeisText(int position, String text)
	{
		MolotowScoreCellView cell = roundChildren.get(position);
		cell.setWeisText(text);
	}

	/**
	 * editButtonSize sizes the button and widgetSize the edit cell's width. Only player cells that
	 * already exist get cellSize.
	 */
	public void setScale(int editButtonSize, int widgetSize, int cellSize)
	{
		editChild.setSize(editButtonSize,widgetSize);
		for (MolotowScoreCellView child : roundChildren)
		{
			child.setWidth(cellSize);
		}
	}
	
	/**
	 * Forwarded only to the edit cell, and this row's own handler fields stay unchanged.
	 */
	public void setClickHandler(JasstafelClickHandler v_molotowClickHandler, int v_actionId, int v_roundId){
		editChild.setClickHandler(v_molotowClickHandler, v_actionId, v_roundId);
	}
		
	public void addPlayerCell()
	{
		addPlayerCell("0", "0");
	}
	
	public void addPlayerCell(String score, String weis)
	{
		MolotowScoreCellView cell = new MolotowScoreCellView(context);
		cell.setScoreText(score);
		cell.setWeisText(weis);
		cell.setTextSize(textSize);
		// Added after the edit child, so player cells follow the edit button.
		root.addView(cell);
		roundChildren.add(cell);
	}
	
	
	private void init(Context v_context)
	{
		context = v_context;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.molotow_score_row, this, true);
		
		
		// get root element
		root = (LinearLayout)this.getChildAt(0);	// linear_layout
		
		// add edit-button child (including container)
		editChild = new MolotowScoreEditcellView(v_context);
		editChild.setHapticFeedbackEnabled(hapticFeedbackEnabled);
		// At this point the handler is still null, so edit clicks do nothing until setClickHandler
		// is called.
		editChild.setClickHandler(molotowClickHandler, actionId, roundId);
		root.addView(editChild);
	}

	
	
}
