/*
 * Supplies an indeterminate ProgressDialog as a fragment's dialog, so the fragment manager keeps
 * the spinner across configuration changes.
 */
package com.gallador.junpinzhi.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * A dialog fragment that shows an indeterminate progress spinner.
 */
public class DialogProgress extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        return dialog;
    }
}
