/*
 * Builds its own layout in code, a message line and a 取消 text, and ties the fingerprint request to
 * the dialog being shown: onStart makes a fresh CancellationSignal and calls authenticate, onStop
 * cancels that signal. Success dismisses first and then runs the callback; a failed match or an
 * error only changes the message text and leaves the dialog open.
 */
package com.telnono.weal.widget;

import android.app.Dialog;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks the device's fingerprint manager to authenticate while shown. A recognised finger closes
 * the dialog and calls SuccessCallBack; 取消 or closing the dialog cancels the request.
 */
public class FingerprintDialog extends Dialog {
    private SuccessCallBack callBack;
    private CancellationSignal cancellationSignal;
    private TextView tvMsg;

    public interface SuccessCallBack {
        void onSuccess();
    }

    public FingerprintDialog(Context context, SuccessCallBack callBack) {
        super(context);
        this.callBack = callBack;
        // 24 dp turned into pixels with the screen density, e.g. 72 px at density 3.0; used as
        // padding on every side of the layout and on the cancel text except its bottom.
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        tvMsg = new TextView(context);
        tvMsg.setText("請驗證指紋");
        TextView tvCancel = new TextView(context);
        tvCancel.setText("取消");
        tvCancel.setPadding(pad, pad, pad, 0);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss leads to onStop, which cancels the pending fingerprint request.
                dismiss();
            }
        });
        layout.addView(tvMsg);
        layout.addView(tvCancel);
        setContentView(layout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new signal on every start, since a cancelled signal stays cancelled and could not
        // serve a second showing of the dialog.
        cancellationSignal = new CancellationSignal();
        FingerprintManager manager = (FingerprintManager) getContext().getSystemService(Context.FINGERPRINT_SERVICE);
        // authenticate is given no crypto object, flags 0 and no handler; the callback fields here
        // are tvMsg and callBack, both set in the constructor before any start.
        manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                // Dismissing before the callback stops the request through onStop before the
                // caller's success code runs.
                dismiss();
                callBack.onSuccess();
            }

            @Override
            public void onAuthenticationFailed() {
                tvMsg.setText("請再試一次");
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Shows the system's error text; the dialog stays open until 取消 or another close.
                tvMsg.setText(errString);
            }
        }, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops listening on the sensor whenever the dialog stops being shown, whether through 取消,
        // a recognised finger or any other close.
        cancellationSignal.cancel();
    }
}
