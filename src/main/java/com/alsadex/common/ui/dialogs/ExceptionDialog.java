/*
 * Fragment dialog showing a title and message, with an OK button that only dismisses it.
 * newInstance stores both strings in the arguments bundle, which onCreateDialog reads back, so
 * they outlive the fragment being recreated.
 */
package com.alsadex.common.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Shows an error's title and description.
 */
public class ExceptionDialog extends DialogFragment {

    /**
     * Create it through this factory, because onCreateDialog reads both strings from the arguments
     * set here.
     */
    public static ExceptionDialog newInstance(String title, String description) {
        ExceptionDialog dialog = new ExceptionDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("description", description);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setMessage(getArguments().getString("description"))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
