/*
 * Shows a notice that only its confirm button can close. The caller sets the title, message and
 * listener before show; onCreate puts them into the layout once; a click calls the listener and
 * then dismisses.
 */
package com.example.realnamesdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Blocking notice with a title, a message and a confirm button. Confirm calls the listener, then
 * closes the dialog.
 */
public class TipeLayer extends Dialog implements View.OnClickListener {
    private String title,message;
    private IOnConfirmListener confirmListener;

    public TipeLayer(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tipe_layer);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        Button bt_confirm = findViewById(R.id.bt_confirms);
        bt_confirm.setOnClickListener(this);
        // Neither a touch outside nor back closes it, so onClick is the only path to dismiss and
        // to the listener.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_confirms){
            if (confirmListener != null){
                confirmListener.onConfirm(this);
            }
            dismiss();
        }
    }

    public interface IOnConfirmListener{
        void onConfirm(TipeLayer tipeLayer);
    }

    /**
     * A String argument picks this overload rather than Dialog's setTitle(CharSequence). It only
     * stores the text, which onCreate reads once, so a call after the first show changes nothing
     * on screen.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setConfirm(String name,IOnConfirmListener listener){
        this.confirmListener = listener;
    }
}
