/*
 * Wraps an indeterminate spinner in a DialogFragment. It takes no arguments and sets no title or
 * message, so newInstance needs nothing.
 */
package com.ixvelix.horo.fragments.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ObsuredWindProgressDialog extends DialogFragment {
    public static ObsuredWindProgressDialog newInstance() {
        return new ObsuredWindProgressDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        return dialog;
    }
}
