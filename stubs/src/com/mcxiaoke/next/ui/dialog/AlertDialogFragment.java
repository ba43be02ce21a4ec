// Stand-in for android-next's AlertDialogFragment (com.mcxiaoke.next): not the real library; only the members the app calls.
package com.mcxiaoke.next.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * A DialogFragment showing an AlertDialog with the title, message and buttons set on its Builder.
 */
public class AlertDialogFragment extends DialogFragment {

    private CharSequence mTitle;
    private CharSequence mMessage;
    private CharSequence mPositiveText;
    private DialogInterface.OnClickListener mPositiveListener;
    private CharSequence mNegativeText;
    private DialogInterface.OnClickListener mNegativeListener;
    private DialogInterface.OnDismissListener mDismissListener;

    public AlertDialogFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(mTitle);
        builder.setMessage(mMessage);
        if (mPositiveText != null) {
            builder.setPositiveButton(mPositiveText, mPositiveListener);
        }
        if (mNegativeText != null) {
            builder.setNegativeButton(mNegativeText, mNegativeListener);
        }
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mDismissListener != null) {
            mDismissListener.onDismiss(dialog);
        }
    }

    public static class Builder {
        private final Context mContext;
        private final AlertDialogFragment mFragment = new AlertDialogFragment();

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(int titleId) {
            mFragment.mTitle = mContext.getText(titleId);
            return this;
        }

        public Builder setMessage(int messageId) {
            mFragment.mMessage = mContext.getText(messageId);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            mFragment.mPositiveText = mContext.getText(textId);
            mFragment.mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            mFragment.mNegativeText = mContext.getText(textId);
            mFragment.mNegativeListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            mFragment.mDismissListener = listener;
            return this;
        }

        public AlertDialogFragment create() {
            return mFragment;
        }
    }
}
