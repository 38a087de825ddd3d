/*
 * An abstract confirm dialog built on AlertDialog with a custom layout: the title text plus cancel
 * and confirm buttons. Subclasses supply okClick, which runs on confirm before the optional
 * listener, and the dialog then closes; cancel only closes it.
 */
package com.seldevex.mhsg.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.seldevex.mhsg.R;

/**
 * 拨打电话提示对话框。对话框标题为传入的title，点击确定时调用okClick
 */
public abstract class Dialog extends AlertDialog {

    private String title;
    /**
     * Optional listener; it stays null when the two-argument constructor is used.
     */
    private View.OnClickListener ok;

    public Dialog(Context context, String title) {
        super(context);
        this.title = title;
    }


    public Dialog(Context context, String title, View.OnClickListener ok) {
        super(context);
        this.title = title;
        this.ok = ok;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is built in onCreate, so the title must be passed in before the dialog is
        // first shown.
        View view = View.inflate(getContext(), R.layout.dialog_call, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_phone);
        tv.setText(title);
        Button btnCancel = (Button) view.findViewById(R.id.bt_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button btnOK = (Button) view.findViewById(R.id.bt_call);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is: the subclass hook first, then the listener with the clicked
                // button, then dismiss.
                okClick();
                if (ok != null) ok.onClick(v);
                dismiss();
            }
        });

        setContentView(view);

    }

    public  abstract void okClick();
}
