/*
 * Builds SweetAlertDialog popups for loading, alert, confirm and text-entry use. Loading dialogs
 * are kept in a shared static stack, so each hideLoading closes the most recently shown one. The
 * shorter showAlter and showConfirm overloads fill in default titles, button labels or listeners,
 * then hand off to the fullest overload, which builds the dialog. The text-entry dialog inflates a
 * data-bound layout and passes its trimmed text to the caller.
 */
package com.solneto.xbqcore.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.solneto.xbqcore.R;
import com.solneto.xbqcore.databinding.DlgEditTextBinding;

import java.util.Stack;

/**
 * 构造弹窗
 */

public class SweetDialogUtils {
    /**
     * Each showLoading pushes exactly one dialog and each hideLoading pops one, so nested loadings
     * need a matching number of hides. A dialog the user cancels stays on the stack until a later
     * hide pops it.
     */
    private static Stack<SweetAlertDialog> loadingStacks = new Stack<>();

    public static void showLoading(Context context, String message, boolean cancel) {
        SweetAlertDialog loadingDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.primary));
        loadingDialog.setTitleText(message);
        loadingDialog.setCancelable(cancel);
        loadingDialog.setCanceledOnTouchOutside(cancel);
        loadingDialog.show();
        // The dialog is pushed only after show(), so if construction or show() throws, nothing is
        // left on the stack.
        loadingStacks.push(loadingDialog);
    }

    public static void showLoading(Context context, boolean cancel) {
        showLoading(context, context.getResources().getString(R.string.xbqcore_loading_message_default), cancel);
    }

    public static void hideLoading() {
        // This guard keeps pop() from throwing EmptyStackException when there are more hides than
        // shows.
        if (loadingStacks.isEmpty()) return;
        SweetAlertDialog dialog = loadingStacks.pop();
        dialog.dismiss();
    }

    public static void showAlter(Context context, String message) {
        // The default confirm listener only dismisses the dialog and does nothing else.
        showAlter(context, true, message, "知道了", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
            }
        });
    }

    /**
     * cancel is a boxed Boolean that gets unboxed for setCancelable, so passing null throws
     * NullPointerException.
     */
    public static void showAlter(Context context, Boolean cancel, String message, String okText, SweetAlertDialog.OnSweetClickListener listener) {
        SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        alertDialog.setTitleText("");
        alertDialog.setContentText(message);
        alertDialog.setCancelable(cancel);
        alertDialog.setCanceledOnTouchOutside(cancel);
        alertDialog.setConfirmText(okText);
        alertDialog.setConfirmClickListener(listener);
        alertDialog.show();
    }


    public static void showConfirm(Context context, String title, String message, SweetAlertDialog.OnSweetClickListener sureClick) {
        showConfirm(context, title, message, sureClick, null);
    }

    public static void showConfirm(Context context, String message, SweetAlertDialog.OnSweetClickListener sureClick) {
        showConfirm(context, "提示", message, sureClick);
    }

    /**
     * This overload supplies the default confirm and cancel button labels.
     */
    public static void showConfirm(Context context, String title, String message, SweetAlertDialog.OnSweetClickListener sureClick, SweetAlertDialog.OnSweetClickListener cancelClick) {
        showConfirm(context, title, message, "确定", "取消", sureClick, cancelClick);
    }

    /**
     * Cancelling is turned off for both the back key and outside touches, so the dialog's two
     * buttons are the only way the user can leave it.
     */
    public static void showConfirm(Context context, String title, String message, String sureText, String cancelText, SweetAlertDialog.OnSweetClickListener sureClick, SweetAlertDialog.OnSweetClickListener cancelClick) {
        SweetAlertDialog warningDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        warningDialog.setTitleText(title);
        warningDialog.setContentText(message);
        warningDialog.setCancelable(false);
        warningDialog.setConfirmText(sureText);
        warningDialog.setCancelText(cancelText);
        warningDialog.setConfirmClickListener(sureClick);
        warningDialog.setCancelClickListener(cancelClick);
        warningDialog.setCanceledOnTouchOutside(false);
        warningDialog.show();
    }


    public static void showEditTextDialog(Context context, String title, String content, String okText, EditTextDialogListener
            clickListener) {
        DlgEditTextBinding view = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dlg_edit_text, null, false);
        // content goes into the bound tvTitle view as its starting text, and the confirm listener
        // reads that same view back.
        view.tvTitle.setText(content);
        SweetAlertDialog alertDialog;
        alertDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
        alertDialog.setTitleText(title);
        alertDialog.setContentView(view.getRoot());
        alertDialog.setCancelable(true);
        alertDialog.setConfirmText(okText);
        alertDialog.setCancelText("取消");
        // The lambda holds on to the binding and reads the text only at click time. An edit of "
        // abc " reaches onOkClick as "abc". A null clickListener fails only when the button is
        // clicked.
        alertDialog.setConfirmClickListener(dialog -> {
            clickListener.onOkClick(dialog, view.tvTitle.getText().toString().trim());
        });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Receives the dialog, so the caller can close it, along with the trimmed text from the
     * dialog's input view.
     */
    public interface EditTextDialogListener {
        void onOkClick(DialogInterface dialog, String trim);
    }
}
