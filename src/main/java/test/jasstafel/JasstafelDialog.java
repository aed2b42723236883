package test.jasstafel;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

/**
 *
 * Base Class for all extended Jasstafel Dialogs
 *
 */

public class JasstafelDialog extends DialogFragment
{
    /**
     * Aliases of the platform button ids, so a dialog's onClick "which" value can be compared
     * against these directly.
     */
    public static final int BUTTON_OK = DialogInterface.BUTTON_POSITIVE;
    public static final int BUTTON_CANCEL = DialogInterface.BUTTON_NEGATIVE;
}
