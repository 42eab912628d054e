/*
 * Shows a full-width dialog that cannot be cancelled and loads RealNameMoulde's mwarmUrl into a
 * WebView, with one confirm button. onCreate picks the landscape or portrait layout from the
 * orientation RealNameMoulde reports. The label passed to setConfirm is read only in onCreate, so
 * it must be set before the dialog is first shown. The listener is read at click time: pressing
 * confirm calls it with this dialog and then dismisses.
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

public class WarmTips extends Dialog implements View.OnClickListener {
    private String title,message,confirm,cancel;
    private TextView tv_title,tv_message;
    private WebView tv_web;
    private Button bt_confirm,bt_cancel;
    /**
     * Called from onClick before the dismissal; set through setConfirm.
     */
    private IOnConfirmListener confirmListener;
    private Context _context;
    public WarmTips(Context context) {
        super(context);
        _context = context;
    }

    public WarmTips(Context context, int themeResId) {
        super(context, themeResId);
        _context = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A landscape value picks the h-prefixed layout; any other value, including undefined,
        // picks the portrait one.
        if (RealNameMoulde.getInstance().getORientation() == Configuration.ORIENTATION_LANDSCAPE){
            setContentView(R.layout.hwarmtips_show);
        }else{
            setContentView(R.layout.warmtips_show);
        }

        //设置dialog的宽度为当前手机屏幕的宽度
        Display display =  getWindow().getWindowManager().getDefaultDisplay();
        // The Point is filled with the display size and only its x is copied into the window
        // width, so the dialog spans the screen width while its height stays as the layout sets
        // it.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        Point point = new Point();
        display.getSize(point);
        params.width = point.x;// 设置宽度
        getWindow().setAttributes(params);

        tv_title = findViewById(R.id.tv_title);
        bt_confirm = findViewById(R.id.bt_confirms);
        tv_web = findViewById(R.id.tv_web);
        bt_confirm.setOnClickListener(this);
        // An empty or null label keeps whatever text the layout gives the button.
        if (!TextUtils.isEmpty(confirm)) {
            bt_confirm.setText(confirm);
        }
        // With both flags off, neither outside touches nor the back key close the dialog; within
        // this class only the confirm button dismisses it.
        setCanceledOnTouchOutside(false);        //点击外部不可取消
        setCancelable(false);
        // Any exception from loadUrl is printed and swallowed, so the dialog still appears.
        try{
            tv_web.loadUrl(RealNameMoulde.getInstance().mwarmUrl);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The listener runs before confirm(), so it sees the dialog still showing.
        if (id == R.id.bt_confirms){
            if (confirmListener != null){
                confirmListener.onConfirm(this);
            }
            confirm();
        }
    }

    //确定键接口
    public interface IOnConfirmListener{
        void onConfirm(WarmTips dialog);
    }

    /**
     * 关闭
     */
    public void confirm(){
        this.dismiss();
    }

    /**
     * A non-empty name labels the confirm button when the dialog is first shown. The listener may
     * be null; confirm then only dismisses.
     */
    public void setConfirm(String name,IOnConfirmListener listener){
        this.confirm = name;
        this.confirmListener = listener;
    }
}
