/*
 * Builds and shows a full-screen translucent dialog with an input box, a live length counter and a
 * publish button, then returns the dialog. Publishing is left to the listener, which receives the
 * dialog and both views. A tap on the dialog's background dismisses it. onShow reports the input
 * row's screen position once it is laid out, and onDismiss fires on every dismissal.
 */
package com.selvivia.shopping.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.selvivia.shopping.R;

/**
 * 底部评论输入框
 */
public class InputDialogView {

    /**
     * Used here only in the counter text.
     */
    private static final int MAX_LENGTH = 200;

    public static Dialog showInputView(Context context, String hint, OnCommentDialogListener listener) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        View view = LayoutInflater.from(context).inflate(R.layout.view_input_dialog, null);
        View llInput = view.findViewById(R.id.ll_input);
        EditText etInput = (EditText) view.findViewById(R.id.et_input);
        TextView tvInputCount = (TextView) view.findViewById(R.id.tv_input_count);
        etInput.setHint(hint);
        tvInputCount.setText("0/" + MAX_LENGTH);
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tvInputCount.setText(s.length() + "/" + MAX_LENGTH);
            }
        });
        view.findViewById(R.id.tv_publish).setOnClickListener(v -> listener.onPublish(dialog, etInput, tvInputCount));
        view.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(view);
        // Posting to llInput waits until after layout, so getLocationOnScreen returns real
        // coordinates rather than zeros.
        dialog.setOnShowListener(d -> llInput.post(() -> {
            int[] position = new int[2];
            llInput.getLocationOnScreen(position);
            listener.onShow(position);
        }));
        dialog.setOnDismissListener(d -> listener.onDismiss());
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Shows the keyboard with the dialog and resizes the window to fit above it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.show();
        // Focus is requested after show so the keyboard attaches to the edit box.
        etInput.requestFocus();
        return dialog;
    }

    public interface OnCommentDialogListener {
        void onPublish(Dialog dialog, EditText etInput, TextView tvInputCount);

        void onShow(int[] ivPosition);

        void onDismiss();
    }
}
