package com.dorlefen.playerremote.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.b_2;
import android.support.v7.app.m;

import com.dorlefen.playerremote.R;

/**
 * Asks the user to confirm the intro. The host context must implement ServerManagementListener,
 * which receives the confirmation.
 */
public class IntroDialogFragment extends m {

    public interface ServerManagementListener {
        void onIntroConfirmed();
    }

    private ServerManagementListener listener;

    public static IntroDialogFragment newInstance() {
        return new IntroDialogFragment();
    }

    /**
     * Makes sure the attached context implements the listener.
     * @param context the current context
     */
    @Override
    public void a(Context context) {
        super.a(context);
        try {
            // A context without the interface fails here, rather than later with a wrong-type
            // listener when the positive button is pressed.
            listener = (ServerManagementListener) context;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString() + " must implement IntroDialogListener");
        }
    }

    @Override
    public Dialog c(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        b_2.a_2 builder = new b_2.a_2(l());
        builder.a(R.string.dialog_intro_title)
                .b(R.string.dialog_intro_message)
                .a(R.string.dialog_intro_positive_action, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The listener is notified before dismissing. Cancel never reaches the
                        // listener.
                        listener.onIntroConfirmed();
                        dialog.dismiss();
                    }
                })
                .b(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        // Create the dialog and return it
        return builder.b();
    }
}
