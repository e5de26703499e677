/*
 * A dialog fragment that shows the terms with a single accept button and cannot be dismissed any
 * other way. The host sets a callback before showing it, and accepting calls that callback, which
 * is the only way the approval reaches the rest of the app.
 */
package com.cyratec.bplogger.components;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.cyratec.bplogger.R;

/**
 * Shows the terms of use with an accept button. Only accepting closes it; the callback then
 * records the approval.
 */
public class CustomTermsOfUseDialog extends DialogFragment {
    private OnTermsApproved approvedCallback;

    public void setTermsApprovedCallback(OnTermsApproved callback) {
        approvedCallback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Set on the fragment, so back presses and touches outside the dialog do not dismiss it.
        setCancelable(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.terms_of_use_title)
                .setMessage(R.string.terms_of_use_text)
                .setPositiveButton(R.string.terms_of_use_accept, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // With no callback set, accepting still closes the dialog but nothing is
                        // recorded, so the terms would show again on a later start.
                        if (approvedCallback != null)
                            approvedCallback.onTermsApproved();
                    }
                });

        return builder.create();
    }

    public interface OnTermsApproved {
        void onTermsApproved();
    }
}
