/*
 * Asks the user for a number in a titled OK/Cancel dialog and reports it to the hosting
 * JasstafelActivity. onCreateDialog builds the dialog and keeps the EditText in a field; either
 * button, or the keyboard's Done action, runs onClick, which parses the text and passes the button
 * id with the arguments Bundle to onDialogClosed.
 */
package test.jasstafel.differenzler;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import test.jasstafel.JasstafelActivity;
import test.jasstafel.JasstafelDialog;
import test.jasstafel.R;

public class DifferenzlerDialogSetPrediction extends JasstafelDialog implements DialogInterface.OnClickListener
{
    /** reference to enclosing object */
    private JasstafelActivity parent = null;

    private EditText predictionEditText;
    private String dialogTitle = "";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // get reference to the enclosing object.
        try
        {
            parent = (JasstafelActivity)this.getActivity();
        }
        catch (ClassCastException e)
        {
            // A host that is not a JasstafelActivity fails here with a clear message instead of a
            // bare ClassCastException.
            throw new RuntimeException("Dialog can only be used from a JasstafelActivity!");
        }
        // Uses the string resource as the title when the arguments lack a "title" key.
        dialogTitle = getArguments().getString("title", getString(R.string.set_prediction_title));

        // build dialog
        View v = this.getActivity().getLayoutInflater().inflate(R.layout.differenzler_dialog_set_prediction, null);

        predictionEditText = v.findViewById(R.id.differenzler_dialog_set_prediction_prediction);

        predictionEditText.setText("");
        predictionEditText.setFocusableInTouchMode(true);
        predictionEditText.requestFocus();

        final AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());

        builder.setTitle(dialogTitle);
        builder.setView(v);
        builder.setPositiveButton(R.string.ok, this);
        builder.setNegativeButton(R.string.cancel, this);

        final AlertDialog alertDialog = builder.create();
        // Set on the created dialog before it is returned, so the soft keyboard opens as soon as
        // the dialog shows.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        predictionEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    // Done acts like OK: the positive id goes to the parent, and dismiss closes
                    // the dialog because no button press did.
                    onClick(alertDialog, DialogInterface.BUTTON_POSITIVE);
                    dismiss();
                    handled = true;
                }
                return handled;
            }
        });

        return alertDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int id)
    {
        // Cancel also parses and stores the value; the parent tells the cases apart by the id.
        int prediction = StringToInt(predictionEditText.getText().toString());

        Bundle data = getArguments();
        data.putInt("prediction", prediction);

        parent.onDialogClosed(id, data);
    }

    /**
     * Returns the parsed int, or 0 on any parse failure: "17" gives 17 and "-3" gives -3, while
     * "", "abc" or "99999999999" (beyond int range) give 0.
     */
    private int StringToInt(String string)
    {
        int intValue = 0;

        try
        {
            intValue = Integer.parseInt(string);
        }
        catch (NumberFormatException e)
        {
            intValue = 0;
        }
        return intValue;
    }

}
