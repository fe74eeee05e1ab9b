/*
 * Shows an introductory alert dialog whose positive button asks the host activity to open server
 * management and whose negative button cancels it. onAttach stores the host as a
 * ServerManagementListener, and onCreateDialog wires the buttons to that reference, so the host
 * must implement the interface before the dialog is shown.
 */
package com.dorlefen.playerremote.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;

import com.dorlefen.playerremote.R;

public class IntroDialogFragment extends AppCompatDialogFragment {

    public interface ServerManagementListener {
        void onServerManagementRequested();
    }

    /**
     * Set only in onAttach. The positive button handler dereferences it, so it relies on the
     * fragment having been attached first.
     */
    private ServerManagementListener listener;

    public static IntroDialogFragment newInstance() {
        return new IntroDialogFragment();
    }

    /**
     * Makes sure the attached context implements the listener.
     * @param context the current context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails here at attach time, not later when
        // the button is pressed.
        try {
            listener = (ServerManagementListener) context;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString() + " must implement IntroDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_intro_title)
                .setMessage(R.string.dialog_intro_message)
                .setPositiveButton(R.string.dialog_intro_positive_action, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The host is notified before the dialog is dismissed.
                        listener.onServerManagementRequested();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        // Create the dialog and return it
        return builder.create();
    }
}
