package com.xz.rrx.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;

import com.xz.rrx.R;
import com.xz.rrx.widget.LoadingDialog;

/**
 * The app's shared dialogs: the loading dialog, a confirm dialog and the role choice. The confirm
 * and role callbacks are set by the caller after the dialog is shown and are read when tapped;
 * the buttons close their dialog.
 */
public class DialogUtils {
    private static LoadingDialog loadingDialog;
    private static ConfirmOnclick confirmOnclick;
    private static RoleChange roleChange;

    public interface ConfirmOnclick {
        void confirmClick();
    }

    public interface RoleChange {
        void onRoleChange(int role);
    }

    public static void setConfirmOnclick(ConfirmOnclick onclick) {
        confirmOnclick = onclick;
    }

    public static void setRoleChange(RoleChange change) {
        roleChange = change;
    }

    public static void showMyLoadingDialog(Context context, String message) {
        closeLoadingDialog();
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage(message);
        loadingDialog.dialogShow();
    }

    public static void closeLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShow()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    public static void showDialogContact(Context context, String message) {
        showDialogContact(context, message, context.getString(R.string.confirm));
    }

    /**
     * A message (simple HTML allowed) with cancel and a confirm button labelled confirmText.
     */
    public static void showDialogContact(Context context, String message, String confirmText) {
        confirmOnclick = null;
        new AlertDialog.Builder(context)
                .setMessage(Html.fromHtml(message))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(confirmText, confirmListener)
                .show();
    }

    /**
     * Shows a text in full, read-only.
     */
    public static void showDialogText(Context context, String text) {
        new AlertDialog.Builder(context)
                .setMessage(text)
                .setPositiveButton(R.string.confirm, null)
                .show();
    }

    /**
     * Choice between employee (role 1, checked first) and manager (role 2).
     */
    public static void showDialogChangeRole(Context context) {
        confirmOnclick = null;
        roleChange = null;
        String[] roles = {context.getString(R.string.employee), context.getString(R.string.manager)};
        new AlertDialog.Builder(context)
                .setTitle(R.string.choose_role)
                .setSingleChoiceItems(roles, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (roleChange != null) roleChange.onRoleChange(which + 1);
                    }
                })
                .setPositiveButton(R.string.confirm, confirmListener)
                .setCancelable(false)
                .show();
    }

    private static final DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface d, int which) {
            if (confirmOnclick != null) confirmOnclick.confirmClick();
        }
    };
}
