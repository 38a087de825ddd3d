/*
 * Dialog shown while a request loads. Only the single-argument constructor inflates the wait
 * layout as its content; the themed and cancelable constructors leave the content unset.
 */
package com.seldevex.mhsg.net;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.seldevex.mhsg.R;

public class WaitDialog extends Dialog {

    public WaitDialog(Context context) {
        super(context);
        initView(context);
    }

    public WaitDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected WaitDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.dialog_wait, null);
        setContentView(view);
    }
}
