// Replacement of RongCloud's AlterDialogFragment: a two-button confirm dialog.
package io.rong.imkit.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

public class AlterDialogFragment extends DialogFragment {
    private AlterDialogBtnListener listener;

    public interface AlterDialogBtnListener {
        void onDialogPositiveClick(AlterDialogFragment dialog);

        void onDialogNegativeClick(AlterDialogFragment dialog);
    }

    public static AlterDialogFragment newInstance(String title, String message, String cancel, String ok) {
        AlterDialogFragment f = new AlterDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("cancel", cancel);
        args.putString("ok", ok);
        f.setArguments(args);
        return f;
    }

    public void setOnAlterDialogBtnListener(AlterDialogBtnListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle a = getArguments();
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity()).setMessage(a.getString("message"));
        if (!TextUtils.isEmpty(a.getString("title"))) {
            b.setTitle(a.getString("title"));
        }
        b.setNegativeButton(a.getString("cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onDialogNegativeClick(AlterDialogFragment.this);
                }
            }
        });
        b.setPositiveButton(a.getString("ok"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onDialogPositiveClick(AlterDialogFragment.this);
                }
            }
        });
        return b.create();
    }

    public void show(FragmentManager manager) {
        show(manager, "AlterDialogFragment");
    }
}
