/*
 * Shows one player's score, prediction and difference in three text views of an inflated layout,
 * with setters for their text, a shared pixel text size and the width. Both constructors run init
 * to fill the view fields.
 */
package test.jasstafel.differenzler;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import test.jasstafel.R;

public class DifferenzlerScoreCellView extends LinearLayout
{
    private LinearLayout root;
    private TextView scoreTextView;
    private TextView predictionTextView;
    private TextView differenceTextView;

    public DifferenzlerScoreCellView(Context context)
    {
        super(context);
        init(context);
    }

    public DifferenzlerScoreCellView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    /**
     * super is never called, so a flag passed down from a row never reaches the View.
     */
    @Override
    public void setHapticFeedbackEnabled(boolean enabled)
    {
        // do nothing, this is just to disable haptic feedback
    }

    public void setScoreText(String text)
    {
        scoreTextView.setText(text);
    }

    public void setPredictionText(String text)
    {
        predictionTextView.setText(text);
    }

    public void setDifferenceText(String text)
    {
        differenceTextView.setText(text);
    }

    public void setTextSize(float size)
    {
        // Units are raw pixels, not scaled sp: a size of 24 gives 24 px on every screen density.
        scoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        predictionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        differenceTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setWidth(int width)
    {
        // getLayoutParams is null until the cell has been added to a parent, so this needs that
        // first.
        this.getLayoutParams().width = width;
        root.getLayoutParams().width = width;
        this.invalidate();
    }

    private void init(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.differenzler_score_cell, this);

        // inflate attaches the layout to this view, so its top element is child 0 and is cast as a
        // LinearLayout.
        root = (LinearLayout)this.getChildAt(0);

        scoreTextView = this.findViewById(R.id.differenzler_score_cell_score);
        predictionTextView = this.findViewById(R.id.differenzler_score_cell_prediction);
        differenceTextView = this.findViewById(R.id.differenzler_score_cell_difference);
    }
}
