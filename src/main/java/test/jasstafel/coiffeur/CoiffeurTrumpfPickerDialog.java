package test.jasstafel.coiffeur;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import test.jasstafel.JasstafelDialog;
import test.jasstafel.R;

/**
 * 
 * PickerDialog for selection of one of the card suits.
 * 
 */
public class CoiffeurTrumpfPickerDialog extends JasstafelDialog implements DialogInterface.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener
{
    /** Root view. */
    private View view = null;

    /** Reference to enclosing object. */
    private CoiffeurTafel parent = null;

    /** Reference to the farben object. */
    private CoiffeurFarben coiffeurFarben = null;

    /** Parent layout. */
    private LinearLayout childrenParent = null;

    /** Child views of this dialog. */
    private View[] children;

    /** Child radio buttons. */
    private RadioButton[] radioButton;

    /** Preset start value. */
    private int selectedTrumpf = 0;

    /** Child view ID offset. */
    private static int CHILD_ID_OFFSET = 131072;

    /** Child view ID step. */
    private static int CHILD_ID_STEP = 16;

    /** Helper to save the input data Bundle even after screen rotations. */
    private Bundle dataIn = null;

    /** What type of dialog do we have? */
    private int type = 0;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The host activity must be a CoiffeurTafel; any other activity fails here with a
        // ClassCastException.
        parent = (CoiffeurTafel)this.getActivity();
        // The farben are fetched once on attach; onCreateDialog relies on them being non-null to
        // size its arrays.
        coiffeurFarben = parent.getFarben(getResources());
        if (coiffeurFarben == null)
            throw new RuntimeException("CoiffeurTafel did not return a valid CoiffeurFarben Object!");
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // dataIn is only set in onCreateDialog, so this assumes the dialog was already created
        // before the state is saved.
        dataIn.putInt("selected_trumpf", selectedTrumpf);
        outState.putBundle("data_in", dataIn);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The arguments must hold "dialog_type" and "selected_trumpf"; a missing key reads as 0,
        // which selects the first suit.
        this.type = getArguments().getInt("dialog_type");
        selectedTrumpf = getArguments().getInt("selected_trumpf");
        // dataIn is the arguments Bundle itself, so later putInt calls also change the fragment's
        // arguments.
        dataIn = getArguments();
        this.view = this.getActivity().getLayoutInflater().inflate(R.layout.coiffeur_pick_trumpf, null);
        this.childrenParent = view.findViewById(R.id.coiffeureTrumpfPickerDialogParentLinearLayout);
        // Both arrays have one slot per suit, so radioButton[i] and children[i] always belong to
        // the same suit index.
        children = new View[coiffeurFarben.count()];
        radioButton = new RadioButton[coiffeurFarben.count()];

        // loop through all colour choices
        for (int i = 0; i < coiffeurFarben.count(); i++)
        {
            // Each row is inflated from the same layout, so every row starts with identical view
            // IDs until they are reassigned below.
            children[i] = this.getActivity().getLayoutInflater().inflate(R.layout.coiffeur_pick_trumpf_child, null);
            radioButton[i] = children[i].findViewById(R.id.coiffeurPickTrumpfChildRadioButton);

            // set ID
            radioButton[i].setId(CHILD_ID_OFFSET + CHILD_ID_STEP * i + 0);

            // pre-select trumpf
            if (selectedTrumpf == i)
                radioButton[i].setChecked(true);

            // set listener
            radioButton[i].setOnCheckedChangeListener(this);

            // set text
            // The radio buttons are not in a RadioGroup, so onCheckedChanged has to clear the
            // previous choice itself.
            radioButton[i].setText(coiffeurFarben.getName(i));

            // get colour image
            ImageView imageView = children[i].findViewById(R.id.coiffeurPickTrumpfChildImageView);
            // Each suit takes up a block of 16 IDs: the radio button gets offset + 16*i and the
            // image gets offset + 16*i + 1. For example, suit 2 uses 131104 and 131105.
            imageView.setImageDrawable(coiffeurFarben.getDrawable(i));

            // set ID
            imageView.setId(CHILD_ID_OFFSET + CHILD_ID_STEP * i + 1);

            // add view
            childrenParent.addView(children[i]);
        }

        // build dialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.getActivity());
        alertDialogBuilder.setTitle(R.string.pick_trump);
        alertDialogBuilder.setView(this.view);
        alertDialogBuilder.setPositiveButton(R.string.ok, this);
        alertDialogBuilder.setNegativeButton(R.string.cancel, this);
        // show() shows the dialog straight away and returns it, as well as handing it to the
        // fragment.
        return alertDialogBuilder.show();

    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // restore original input data
        dataIn.putInt("dialog_type", type);
        // Both the OK and Cancel buttons report the current selection; the caller tells them apart
        // by which.
        dataIn.putInt("selected_trumpf", selectedTrumpf);

        // which is DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
        parent.onDialogClosed(which, dataIn);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // de-select the previously selected colour
        for (int i = 0; i < coiffeurFarben.count(); i++)
        {
            // Only the suit that matches buttonView becomes the new selectedTrumpf. The isChecked
            // flag is ignored, so unchecking a button also selects its index.
            if (buttonView.equals(radioButton[i]))
            {
                // Unchecking the old button triggers this listener again for that button, which
                // briefly sets selectedTrumpf back to its index before this call sets it to i.
                if (selectedTrumpf != -1)
                    radioButton[selectedTrumpf].setChecked(false);

                selectedTrumpf = i;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Returning false lets the touch event carry on with normal handling.
        return false;
    }
}
