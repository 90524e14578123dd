/*
 * Builds the app's standard AlertDialogs: loading dialogs, a one-button notice, OK/cancel
 * confirmations, and a text-input dialog that returns the trimmed entry. Loading dialogs sit on a
 * static stack, so hideLoading closes the most recently shown one first. Each showLoading should
 * be paired with one hideLoading. A loading dialog the user cancels removes itself from the stack,
 * so the pairing still holds.
 */
package com.solneto.xbqcore.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;

import com.solneto.xbqcore.R;
import com.solneto.xbqcore.databinding.DlgEditTextBinding;

import java.util.Stack;

public class DialogUtils {
    /**
     * Shared by all screens. It keeps references to dialogs, and through them their contexts,
     * until they are popped or cancelled.
     */
    private static Stack<AlertDialog> loadingStacks = new Stack<>();

    public static void showLoading(Context context, String title, String message, boolean cancelable){
        AlertDialog loadingDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setIcon(R.drawable.ic_loading_black)
                .setCancelable(cancelable)
                .create();
        // Without this, a cancelled dialog would stay on the stack, and a later hideLoading would
        // pop it instead of the dialog still on screen.
        loadingDialog.setOnCancelListener(dlg -> loadingStacks.remove(loadingDialog));
        loadingStacks.push(loadingDialog);
        loadingDialog.show();
    }

    public static void showLoading(Context context, boolean cancelable){
        Resources resources = context.getResources();
        showLoading(context,
                resources.getString(R.string.xbqcore_loading_title_default),
                resources.getString(R.string.xbqcore_loading_message_default),
                cancelable);
    }

    /**
     * An empty stack is ignored, so an extra hideLoading does nothing.
     */
    public static void hideLoading() {
        if(loadingStacks.isEmpty())
        {
            return;
        }
        AlertDialog dlg = loadingStacks.pop();
        dlg.dismiss();
    }

    public static void showAlter(Context context, String message){
        new AlertDialog.Builder(context).setTitle("").setMessage(message)
                .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .show();
    }


    public static void showConfirm(Context context, String title, String message,
                                   DialogInterface.OnClickListener positiveListener){
        // The negative button only dismisses; the caller's listener runs for the positive button
        // alone.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setNegativeButton("取消", (dlg, id) -> {
                    dlg.dismiss();
                })
                .setPositiveButton("确定", positiveListener)
                .show();
    }

    /**
     * Same as the titled overload, but with a fixed title.
     */
    public static void showConfirm(Context context, String message,
                                   DialogInterface.OnClickListener positiveListener){
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(message)
                .setCancelable(true)
                .setNegativeButton("取消", (dlg, id) -> {
                    dlg.dismiss();
                })
                .setPositiveButton("确定", positiveListener)
                .show();
    }

    public static void showConfirm(Context context, String message,
                                   DialogInterface.OnClickListener positiveListener,
                                   DialogInterface.OnClickListener negativeListener){
        // Here the caller also handles cancel. A null negativeListener still closes the dialog,
        // because AlertDialog buttons dismiss on click.
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(message)
                .setCancelable(true)
                .setNegativeButton("取消", negativeListener)
                .setPositiveButton("确定", positiveListener)
                .show();
    }


    public interface EditTextDialogListener{
        void onOkClick(DialogInterface dialog, String editText);
    }

    public static void showEditTextDialog(Context context, String title, String text, String hint,
                                   EditTextDialogListener listener){
        // Inflated without a parent so the dialog builder owns the view. tvTitle acts as the input
        // field: text pre-fills it, and hint shows while it is empty.
        DlgEditTextBinding viewBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dlg_edit_text, null, false);
        viewBinding.tvTitle.setText(text);
        viewBinding.tvTitle.setHint(hint);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(viewBinding.getRoot())
                .setNegativeButton("取消", (dlg, id) -> {
                    dlg.dismiss();
                })
                .setPositiveButton("确定", (dlg, id) -> {
                    // The value passed on is trimmed, so "  a  " arrives as "a". The dialog closes
                    // after the callback, as with any AlertDialog button.
                    listener.onOkClick(dlg, viewBinding.tvTitle.getText().toString().trim());
                })
                .show();
    }

}
