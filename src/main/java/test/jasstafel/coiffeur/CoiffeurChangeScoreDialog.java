/*
 * Shows a dialog for entering one team's score for one trump, with a live preview of score times
 * multiplier, and returns the result to the hosting CoiffeurTafel. Its inputs come from the
 * fragment arguments, so "dialog_type", "current_score", "trumpf_id", "team_name" and
 * "multiplicator" must be set before it is shown, and the host activity must be a CoiffeurTafel. A
 * text watcher keeps currentScore and the preview in step with the input field. OK, Cancel and the
 * keyboard Done action all run onClick, which adds "dialog_type" and "score" to the arguments
 * Bundle and passes it, with the button id, to parent.onDialogClosed.
 */
package test.jasstafel.coiffeur;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import test.jasstafel.JasstafelDialog;
import test.jasstafel.R;

public class CoiffeurChangeScoreDialog extends JasstafelDialog implements DialogInterface.OnClickListener
{
    private int type;
    private int currentScore;
    private int multiplicator;
    private int trumpfId;
    private String teamName;
    private CoiffeurFarben coiffeurFarben;
    private Bundle dataIn;

    private View view = null;
    private CoiffeurTafel parent = null;
    private EditText scoreInputEditText = null;
    private TextView multiplicatedScoreTextView = null;

    private String trumpfName = "";


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        //Get Data from surronding
        type = getArguments().getInt("dialog_type");
        currentScore = getArguments().getInt("current_score");
        trumpfId = getArguments().getInt("trumpf_id");
        teamName = getArguments().getString("team_name");
        multiplicator = getArguments().getInt("multiplicator");
        dataIn = getArguments();

        // get the parent
        parent = (CoiffeurTafel)getActivity();
        coiffeurFarben = parent.getFarben(getResources());
        if (coiffeurFarben == null) {
            throw new RuntimeException("CoiffeurTafel did not return a valid CoiffeurFarben Object!");
        }

        // Inflate the layout for this fragment
        view = getActivity().getLayoutInflater().inflate(R.layout.coiffeur_change_score_dialog, null);
        scoreInputEditText = view.findViewById(R.id.coiffeurChangeScoreScoreEditText);
        // A current score of -1 means no score yet, so the field is left empty.
        if (currentScore != -1) scoreInputEditText.setText("" + currentScore);
        scoreInputEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Text that does not parse becomes 0, so clearing the field previews "0 x 2 = 0"
                // with multiplicator 2.
                currentScore = StringToInt(s.toString());
                updateMultiplicatedTextView();
            }
        });

        //Set for these textfields texts
        ((TextView) view.findViewById(R.id.coiffeurChangeScoreTeamTextView)).setText(teamName);
        // trumpfId is used directly as an index into the trump name array, so it must lie inside
        // that array.
        trumpfName = coiffeurFarben.getName(trumpfId);
        ((TextView) view.findViewById(R.id.coiffeurChangeScoreTrumpfTextView)).setText(getResources().getString(R.string.trump) + ": " + trumpfName);
        multiplicatedScoreTextView = view.findViewById(R.id.coiffeurChangeScoreMultipliedScoreTextView);
        // Fills the preview once before any edit, using the score from the arguments.
        updateMultiplicatedTextView();

        //Create the Dialog itsef
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.change_score);
        builder.setView(view);
        builder.setPositiveButton(R.string.ok, this);
        builder.setNegativeButton(R.string.cancel, this);
        final AlertDialog alertDialog = builder.create();
        // Opens the soft keyboard as soon as the dialog appears.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        scoreInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Done submits as if OK were pressed; dismiss() is needed because only the
                    // dialog's own buttons close it automatically.
                    onClick(alertDialog, DialogInterface.BUTTON_POSITIVE);
                    dismiss();
                    handled = true;
                }
                return handled;
            }
        });
        return alertDialog;
    }

    /*
     * show the multiplied score when the score has been changed
     */
    private void updateMultiplicatedTextView()
    {
        int score = currentScore;
        // Negative values are shown as 0 in the preview only; with -1 and multiplicator 3 it shows
        // "0 x 3 = 0".
        if (score < 0) score = 0;
        int multipliedScore = score * multiplicator;
        multiplicatedScoreTextView.setText(score + " x " + multiplicator + " = " + multipliedScore);
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Get the new Score
        currentScore = StringToInt(scoreInputEditText.getText().toString());

        // dataIn is the arguments Bundle itself, so the parent gets the original keys back along
        // with these two.
        dataIn.putInt("dialog_type",type);
        dataIn.putInt("score", currentScore);

        // pass the data back to the parent
        parent.onDialogClosed(which, dataIn);
    }

    /*
     * Functions
     */
    private int StringToInt(String strValue) {
        // Falls back to 0 for empty text, non-digits or numbers too large for an int.
        int returnValue = 0;
        try {
            returnValue = Integer.parseInt(strValue);
        } catch (NumberFormatException e) {

        }
        return returnValue;
    }

}
