package test.jasstafel;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 *
 * FooterView Class to display content of the Table footer
 *
 **/

public class JasstafelTableFooterView extends LinearLayout implements View.OnClickListener
{
    /**
     * Set in init to the first child of the inflated layout; setWidth resizes both this view and
     * root.
     */
    private LinearLayout root; // the root Object; a vertical running LinearLayout inside the parent (Molotow) LinearLayout
    private TextView totalScoreTextView;
    private Button weisButton;
    private JasstafelClickHandler molotowClickHandler = null;
    private int actionId = 0;
    private int colId = 0;


    public JasstafelTableFooterView(Context context) {
        super(context);
        init(context);
    }

    public JasstafelTableFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public void setHapticFeedbackEnabled(boolean hapticFeedbackEnabled) {
        // Overridden to forward the flag only to the two child views; the parent LinearLayout
        // itself is not passed the flag.
        totalScoreTextView.setHapticFeedbackEnabled(hapticFeedbackEnabled);
        weisButton.setHapticFeedbackEnabled(hapticFeedbackEnabled);
    }

    /*
     * Function to set the displayed text in the Values TextView
     */
    public void setText(String text) {
        totalScoreTextView.setText(text);
    }

    /*
     * Function to set the displayed text in the Button TextView
     */
    public void setButtonText(String text) {
        weisButton.setText(text);
    }

    /*
     * Function to set the text size
     */
    public void setTextSize(float size) {
        // Uses one pixel size for both the total label and the button.
        setTextSize(size, size);
    }

    /*
     * Function to set the text size of the individual TextViews
     */
    public void setTextSize(float textLabelSize, float textButtonSize) {
        // Sizes are raw pixels (COMPLEX_UNIT_PX), not scaled sp, so callers must convert first.
        totalScoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textLabelSize);
        weisButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textButtonSize);
    }

    /*
     * Function to set the column width. This should be accomplished in the parent LinearLayout
     */
    public void setWidth(int width) {
        // set the width of the parent LinearLayout object (ourself)
        getLayoutParams().width = width;

        // set the child View width
        root.getLayoutParams().width = width;

        // Only changes layout params; the width must be set after the view has been added to a
        // parent, otherwise getLayoutParams() returns null.
        invalidate();
    }

    /*
     * Click Event Handler
     */
    @Override
    public void onClick(View v) {
        // check the molotowClickHandler if available and pass the required parameters
        if (molotowClickHandler != null) {
            // The handler always gets the column id as "col_id", so a single handler can serve
            // every column under the same actionId.
            Bundle bundle = new Bundle();
            bundle.putInt("col_id",colId);
            molotowClickHandler.onClick(actionId, bundle);
        }
    }


    /*
     *  Initializer
     */
    private void init(Context context){
        // attach us to the molotow_footer_child layout
        LayoutInflater.from(context).inflate(R.layout.molotow_footer_child, this);
        // Inflating with this view as root attaches the layout as child 0, which must be a
        // LinearLayout or the cast fails.
        root = (LinearLayout)getChildAt(0);

        // link the TextViews
        totalScoreTextView = findViewById(R.id.molotow_footer_child_total);
        weisButton = findViewById(R.id.molotow_footer_child_button);
        // Only the button reacts to clicks; the total text view has no listener.
        weisButton.setOnClickListener(this);
    }

    /**
     * To check clicks on the footer button
     *
     * @param clickHandler  - the ClickHandler that receives the click events
     * @param actionId      - the ActionId to react on
     * @param colId         - the column passed along with the click
     */
    public void setClickHandler(JasstafelClickHandler clickHandler, int actionId, int colId) {
        // Passing null disables click forwarding; clicks are then ignored.
        molotowClickHandler = clickHandler;

        this.actionId = actionId;
        this.colId = colId;
    }

    /**
     * Hide the Table Field
     *
     */
    public void hideContent() {
        // Texts are cleared as well as hidden, so making the views visible again later does not
        // show stale values.
        totalScoreTextView.setText("");
        weisButton.setText("");
        totalScoreTextView.setVisibility(View.INVISIBLE);
        weisButton.setVisibility(View.INVISIBLE);

    }
}
