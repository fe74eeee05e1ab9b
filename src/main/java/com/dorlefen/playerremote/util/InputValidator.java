/*
 * Static checks for the server name, IP address and port fields of a form built from
 * TextInputLayouts. Each trims the field's text; on failure it sets the layout's error to a string
 * resource and returns false, and on success it returns true.
 */
package com.dorlefen.playerremote.util;

import android.support.design.widget.TextInputLayout;
import android.util.Patterns;
import android.widget.EditText;

import com.dorlefen.playerremote.R;

import java.util.regex.Pattern;

public class InputValidator {

    public static boolean validateServerName(TextInputLayout serverNameLayout) {
        EditText editText = serverNameLayout.getEditText();
        String name = editText.getText().toString().trim();

        if (name.isEmpty()) {
            serverNameLayout.setError(serverNameLayout
                    .getContext().getString(R.string.dialog_server_details_server_name_validation));
            return false;
        }

        return true;
    }

    public static boolean validateIpAddress(TextInputLayout ipAddressLayout) {
        EditText editText = ipAddressLayout.getEditText();
        String address = editText.getText().toString().trim();

        Pattern p = Patterns.IP_ADDRESS;
        // Pattern.matches requires the whole trimmed text to match Patterns.IP_ADDRESS, so an
        // address followed by extra characters is rejected.
        if (!Pattern.matches(p.pattern(), address)) {
            ipAddressLayout.setError(ipAddressLayout
                    .getContext().getString(R.string.dialog_server_details_ip_address_validation));
            return false;
        }

        return true;
    }

    public static boolean validatePort(TextInputLayout portLayout) {
        EditText editText = portLayout.getEditText();
        String strPort = editText.getText().toString().trim();

        int port = 0;
        // Empty text and text that does not parse, including numbers beyond int range, leave port
        // at 0, which the range check rejects.
        if (strPort.length() != 0) {
            try {
                port = Integer.parseInt(strPort);
            } catch (NumberFormatException e) {
                // Not a valid number; treated as out of range below.
                port = 0;
            }
        }

        // The accepted range is 1024 to 65535 inclusive: "1024" passes, while "80" and "70000"
        // fail.
        if (port < 1024 || port > 65535) {
            portLayout.setError(portLayout
                    .getContext().getString(R.string.dialog_server_details_port_validation));
            return false;
        }

        return true;
    }
}
