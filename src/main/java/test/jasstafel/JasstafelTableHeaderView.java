package test.jasstafel;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 *
 *
 * HeaderView Class to display content of the Table header
 *
 */
public class JasstafelTableHeaderView extends LinearLayout implements View.OnClickListener
{
    /**
     * First child of the inflated header layout; it is resized together with this view in
     * setWidth.
     */
    private LinearLayout root; // the root Object; a vertical running LinearLayout inside the parent (Molotow) LinearLayout
    private TextView teamNameTextView;
    private JasstafelClickHandler molotowClickHandler = null;
    private int actionId = 0;
    private int colId = 0;


    public JasstafelTableHeaderView(Context context) {
        super(context);
        init(context);
    }

    public JasstafelTableHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setHapticFeedback(boolean enabled){
        // Applies only to the team name view, which is the only clickable child.
        teamNameTextView.setHapticFeedbackEnabled(enabled);
    }

    /*
     * Function to set the displayed text in the Label TextView
     */
    public void setText(String text) {
        teamNameTextView.setText(text);
    }

    /*
     * Function to set text Size
     */
    public void setTextSize(float textLabelSize) {
        // Size is in raw pixels (COMPLEX_UNIT_PX).
        teamNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textLabelSize);
    }

    /*
     * Function to set the column width. This should be accomplished in the parent LinearLayout
     */
    public void setWidth(int width) {
        // set the width of the parent LinearLayout object (ourself)
        getLayoutParams().width = width;

        // set the child View width
        root.getLayoutParams().width = width;

        // getLayoutParams() is null until the view is attached to a parent, so call this only
        // after that.
        this.invalidate();
    }

    /*
     * Click Event Handler
     */
    @Override
    public void onClick(View v) {
        // check the molotowClickHandler if available and pass the required parameters
        if (molotowClickHandler != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("col_id",colId);
            // Same bundle key "col_id" as the footer, so one handler can process both header and
            // footer clicks.
            molotowClickHandler.onClick(actionId, bundle);
        }
    }

    /*
     *  Initializer
     */
    private void init(Context context){
        // attach us to the molotow_header_child layout
        LayoutInflater.from(context).inflate(R.layout.molotow_header_child, this);
        root = (LinearLayout)getChildAt(0);

        // link the TextViews
        teamNameTextView = findViewById(R.id.molotow_header_child_team_name);
        // The team name text view is the click target, not the whole header.
        teamNameTextView.setOnClickListener(this);
    }

    /**
     * To check clicks on the header
     *
     * @param clickHandler  - the ClickHandler that receives the click events
     * @param actionId      - the ActionId to react on
     * @param colId         - the column passed along with the click
     */
    public void setClickHandler(JasstafelClickHandler clickHandler, int actionId, int colId) {
        // A null handler makes clicks a no-op.
        molotowClickHandler = clickHandler;

        this.actionId = actionId;
        this.colId = colId;
    }

}
