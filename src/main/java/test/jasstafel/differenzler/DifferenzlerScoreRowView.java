package test.jasstafel.differenzler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import java.util.ArrayList;

import test.jasstafel.JasstafelClickHandler;
import test.jasstafel.R;
import test.jasstafel.molotow.MolotowScoreEditcellView;

public class DifferenzlerScoreRowView extends LinearLayout
{
    /**
     * Kept so that addPlayerCell can create new cell views later on.
     */
    private Context context;

    /** root View of XML-File */
    private LinearLayout root;

    /** click handler for the edit child */
    private JasstafelClickHandler jasstafelClickHandler = null;

    /** helper to store the ID parameter supplied by the setClickHandler method */
    private int actionId = 0;

    /** helper to store the ID parameter supplied by the setClickHandler method */
    private int roundId = 0;

    /** child round view */
    private ArrayList<DifferenzlerScoreCellView> roundChildren = new ArrayList<DifferenzlerScoreCellView>();

    /** row text size */
    private float textSize = 10;

    /** child edit view */
    private MolotowScoreEditcellView editChild = null;

    /** use haptic feedback on button press? */
    private boolean hapticFeedbackEnabled = false;

    public DifferenzlerScoreRowView(Context context)
    {
        super(context);

        init(context);
    }

    public DifferenzlerScoreRowView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init(context);
    }

    @Override
    public void setHapticFeedbackEnabled(boolean enabled)
    {
        hapticFeedbackEnabled = enabled;
        editChild.setHapticFeedbackEnabled(enabled);

        for (DifferenzlerScoreCellView child : roundChildren)
            child.setHapticFeedbackEnabled(enabled);
    }

    /**
     * set size of text (used for automatic text size adjustment)
     * 
     * @param size
     */
    public void setTextSize(float size)
    {
        textSize = size;

        // Only cells that already exist are resized; cells added later pick up textSize in
        // addPlayerCell.
        for (DifferenzlerScoreCellView child : roundChildren)
            child.setTextSize(size);
    }

    public void setScoreText(int player, String score)
    {
        // player is a 0-based index in the order the cells were added; an index outside that range
        // throws IndexOutOfBoundsException.
        roundChildren.get(player).setScoreText(score);
    }

    public void setPredictionText(int player, String prediction)
    {
        roundChildren.get(player).setPredictionText(prediction);
    }

    public void setDifferenceText(int player, String difference)
    {
        roundChildren.get(player).setDifferenceText(difference);
    }

    public void setScale(int editWidth, int editHeight, int width)
    {
        // The edit cell and the player cells are sized separately, and every player cell gets the
        // same width.
        editChild.setSize(editWidth, editHeight);

        for (DifferenzlerScoreCellView child : roundChildren)
            child.setWidth(width);
    }

    /**
     * Add a click listener to the edit child
     * 
     * @param jasstafelClickHandler
     *            listener
     * @param actionId
     *            unique ID for the listener
     * @param roundId
     *            unique ID for the listener
     */
    public void setClickHandler(JasstafelClickHandler jasstafelClickHandler, int actionId, int roundId)
    {
        // Goes straight to the edit child; the actionId and roundId fields of this row are left as
        // they are.
        editChild.setClickHandler(jasstafelClickHandler, actionId, roundId);
    }

    public void addPlayerCell()
    {
        addPlayerCell("-", "-", "-");
    }

    public void addPlayerCell(String score, String prediction, String difference)
    {
        DifferenzlerScoreCellView cellView;

        // create view to hold score, prediction and difference
        cellView = new DifferenzlerScoreCellView(context);
        cellView.setScoreText(score);
        cellView.setPredictionText(prediction);
        cellView.setDifferenceText(difference);
        // Gives the new cell the row's current text size, so it matches the cells added before it.
        cellView.setTextSize(textSize);

        // add view to row layout
        root.addView(cellView);

        // add view to local list of children views
        roundChildren.add(cellView);
    }

    private void init(Context context)
    {
        // save reference
        this.context = context;

        // inflate view
        LayoutInflater.from(context).inflate(R.layout.molotow_score_row, this, true);

        // get root view
        root = (LinearLayout)this.getChildAt(0);

        // add first child (edit view); player cells follow it, as the header's blank column
        // precedes the player names
        editChild = new MolotowScoreEditcellView(context);
        // Runs from the constructor, so these fields still hold their defaults: haptic feedback
        // off, no click handler, IDs 0.
        editChild.setHapticFeedbackEnabled(hapticFeedbackEnabled);
        editChild.setClickHandler(jasstafelClickHandler, actionId, roundId);
        root.addView(editChild);
    }

}
