package com.dorlefen.playerremote.ui.servermanagement;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.dorlefen.playerremote.R;
import com.dorlefen.playerremote.model.Server;
import com.dorlefen.playerremote.util.InputValidator;

/**
 * DialogFragment for the addition and update of server entries to the list.
 * <p/>
 * Passes details back to the activity through an interface.
 */
public class ServerDialogFragment extends AppCompatDialogFragment {

    private TextInputLayout serverNameLayout, ipAddressLayout, portLayout;
    private ServerDialogListener listener;

    /**
     * Provide a static constructor so that an object is always created with a bundle.
     */
    public static ServerDialogFragment newInstance(Server server) {
        ServerDialogFragment frag = new ServerDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("Server", server);
        // This uses the same convention as saveServer: index 0 counts as new, including a
        // scan-found server opened for edit.
        args.putBoolean("isNew", server.getIndex() == 0);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Each text change clears the layout's error. A layout without an EditText gets no watcher.
     */
    private void attachValidator(final TextInputLayout input) {
        EditText edittext = input.getEditText();
        if (edittext == null) {
            return;
        }

        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                input.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement ServerDialogListener; otherwise attaching fails
            // with a ClassCastException that names the context.
            listener = (ServerDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() +
                    " must implement ServerDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_server_details, null);

        // These defaults apply when no server was passed: index 0 and inactive.
        boolean active = false;
        int index = 0;
        final Bundle args = getArguments();

        if (args != null) {
            Server server = args.getParcelable("Server");
            if (server != null) {
                index = server.getIndex();
                active = server.isActive();
                serverNameLayout = (TextInputLayout) dialogView.findViewById(R.id.dialog_txtServerName);
                ipAddressLayout = (TextInputLayout) dialogView.findViewById(R.id.dialog_txtIpAddress);
                portLayout = (TextInputLayout) dialogView.findViewById(R.id.dialog_txtPort);

                //Clear a field's error as soon as its text changes
                attachValidator(serverNameLayout);
                attachValidator(ipAddressLayout);
                attachValidator(portLayout);

                serverNameLayout.getEditText().setText(server.getName());
                ipAddressLayout.getEditText().setText(server.getAddress());
                portLayout.getEditText().setText(server.getPort());
            }
        }

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(dialogView)
                .setTitle(R.string.dialog_server_details_title)
                .setPositiveButton(R.string.dialog_server_details_positive_action, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //Handled in the OnShowListener below so the dialog stays open on invalid input
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        final AlertDialog dialog = builder.create();

        // The anonymous listener can capture only effectively final locals, and active and index
        // are reassigned above.
        final boolean active1 = active;
        final int index1 = index;

        // The button is fetched in OnShowListener because an AlertDialog's buttons exist only once
        // it is shown. Replacing the button's click listener keeps the dialog open until the input
        // is valid.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Server server = new Server();
                        server.setName(serverNameLayout.getEditText().getText().toString());
                        server.setAddress(ipAddressLayout.getEditText().getText().toString());
                        server.setPort(portLayout.getEditText().getText().toString());
                        server.setActive(active1);

                        //Validates all inputs, so that every invalid field shows its error
                        if (InputValidator.validateServerName(serverNameLayout)
                                & InputValidator.validateIpAddress(ipAddressLayout)
                                & InputValidator.validatePort(portLayout)) {
                            //Keep the index of an existing server so that it is updated rather than added
                            if (args != null && !args.getBoolean("isNew")) {
                                server.setIndex(index1);
                            }
                            listener.onServerSaved(server);

                            //Dismiss dialog
                            dialog.dismiss();
                        }
                    }
                });
            }
        });

        return dialog;
    }

    public interface ServerDialogListener {
        void onServerSaved(Server server);
    }
}
