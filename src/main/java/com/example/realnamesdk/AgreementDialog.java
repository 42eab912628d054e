/*
 * Shows a full-width, non-cancellable dialog that loads RealNameMoulde's mtextUrl in a WebView and
 * reports the user's choice back to RealNameMoulde. Set labels and listeners through setCancel and
 * setConfirm before the dialog is first shown, because onCreate reads them only once. On a click,
 * the matching listener runs first. Then confirm() calls agreementDeal and dismisses, while
 * cancel() calls agreementNDeal and leaves the dialog showing.
 */
package com.example.realnamesdk;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

public class AgreementDialog extends Dialog implements View.OnClickListener {
    private String title;
    private String message;
    /**
     * Button labels. When they are null or empty, the layout's own text stays.
     */
    private String cancel;
    private String confirm;
    private IOnConfirmListener confirmListener;
    private IOnCancelListener cancelListener;
    private TextView tv_title;
    private TextView tv_message;
    private WebView tv_web;

    private Button bt_cancel;
    private Button bt_confirm;



    /**
     * 上下文对象 *
     */
    private Context _context;

    public AgreementDialog(Context context) {
        super(context);
        _context = context;
    }

    public AgreementDialog(Context context, int theme) {
        super(context, theme);
        _context = context;
    }

    /**
     * Runs once, when the dialog is first created, so setCancel and setConfirm calls made after
     * the first show change no labels.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int orientation =RealNameMoulde.getInstance().getORientation();
        // Landscape selects hagreement_set and any other orientation selects
        // agreement_set. Both layouts must define the same view ids.
        if(orientation== Configuration.ORIENTATION_LANDSCAPE){
            setContentView(R.layout.hagreement_set);
        }else{
            setContentView(R.layout.agreement_set);
        }

        // Only the width is forced. It is set to the full display width, for example 1080 on a
        // 1080×1920 screen, and the height is left to the layout and theme.
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        Point size = new Point();
        display.getSize(size);
        lp.width = size.x;
        getWindow().setAttributes(lp);
        tv_title = findViewById(R.id.tv_title);
        bt_cancel = findViewById(R.id.btn_cancels);
        bt_confirm = findViewById(R.id.bt_confirms);
        tv_web = findViewById(R.id.tv_web);

        bt_confirm.setOnClickListener(this);
        bt_cancel.setOnClickListener(this);
        if (!TextUtils.isEmpty(cancel)) {
            bt_cancel.setText(cancel);
        }
        if (!TextUtils.isEmpty(confirm)) {
            bt_confirm.setText(confirm);
        }

        // Neither a touch outside nor the back key closes the dialog, so only the two buttons can
        // end it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);


        // If loading the URL throws, the trace is printed and the dialog still shows, with the
        // buttons working.
        try {
            tv_web.loadUrl(RealNameMoulde.getInstance().mtextUrl);

        } catch (Exception e) {

            e.printStackTrace();
        }


    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_cancels) {
            if (cancelListener != null) {
                cancelListener.onCancel(this);
            }
            cancel();
        } else {
            if (confirmListener != null) {
                confirmListener.onConfirm(this);
            }
            confirm();
        }

    }

    /**
     * Overrides Dialog.cancel without calling super, so the cancel button only reports
     * agreementNDeal and the dialog stays on screen.
     */
    @Override
    public void cancel() {
        RealNameMoulde.getInstance().agreementNDeal();

    }

    /**
     * Reports acceptance before dismissing, so RealNameMoulde sees agreementDeal while the dialog
     * is still attached.
     */
    public void confirm() {
        RealNameMoulde.getInstance().agreementDeal();
        dismiss();
    }



    public void setCancel(String cancel, IOnCancelListener cancelListener) {
        this.cancel = cancel;
        this.cancelListener = cancelListener;
    }


    public void setConfirm(String confirm, IOnConfirmListener confirmListener) {
        this.confirm = confirm;
        this.confirmListener = confirmListener;
    }

    public interface IOnCancelListener {
        public void onCancel(AgreementDialog dialog);
    }

    public interface IOnConfirmListener {
        public void onConfirm(AgreementDialog dialog);
    }
}
