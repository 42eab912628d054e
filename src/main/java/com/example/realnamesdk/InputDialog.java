/*
 * Collects a real name and an ID number in a full-screen, non-cancellable dialog and sends them
 * through RealNameMoulde for real-name checking. onCreate picks a layout by RealNameMoulde's
 * orientation, applies any title and labels set earlier, and wires both buttons to onClick.
 * Confirm stores the input on the RealNameMoulde singleton and calls RLogin. On success, it either
 * uses the returned pi directly or makes a second setUserID request to get one, then sets UserID
 * and userState, saves the login and dismisses. Cancel notifies realListener when it is set and
 * then exits the app through RealNameMoulde.
 */
package com.example.realnamesdk;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class InputDialog extends Dialog implements View.OnClickListener {
    /**
     * Title and button labels. These are read only in onCreate, so they must be set before the
     * first show.
     */
    private String title;
    private String cancel;
    private String confirm;
    /**
     * Optional hooks that run before the dialog's own confirm or cancel handling.
     */
    private IOnConfirmListener confirmListener;
    private IOnCancelListener cancelListener;
    private TextView tv_title;

    private Button bt_cancel;
    private Button bt_confirm;

    private EditText nameText;
    private EditText idNumText;



    /**
     * 上下文对象 *
     */
    private Context _context;

    public InputDialog(Context context) {
        super(context);
        _context = context;
    }

    public InputDialog(Context context, int theme) {
        super(context, theme);
        _context = context;
    }

    /**
     * Uses the ids btn_cancel and btn_confirm, unlike AgreementDialog's btn_cancels and
     * bt_confirms, so each layout pair must match its own class.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int orientation =RealNameMoulde.getInstance().getORientation();
        // Landscape selects hagrement_show. Both branches size the window to the full display,
        // so both layouts must share view ids.
        if(orientation== Configuration.ORIENTATION_LANDSCAPE){
            setContentView(R.layout.hagrement_show);

            Display display = getWindow().getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            Point size = new Point();
            display.getSize(size);
            lp.height = size.y;
            lp.width = size.x;
            getWindow().setAttributes(lp);

        }else{
            setContentView(R.layout.agreement_show);

            WindowManager manager = getWindow().getWindowManager();
            DisplayMetrics outMetrics = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(outMetrics);

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = outMetrics.widthPixels; // 宽度设置为屏幕的
            lp.height = outMetrics.heightPixels; // 高度设置为屏幕的1.0
            getWindow().setAttributes(lp);
        }

        tv_title = findViewById(R.id.tv_title);
        bt_cancel = findViewById(R.id.btn_cancel);
        bt_confirm = findViewById(R.id.btn_confirm);
        nameText=findViewById(R.id.nameText);
        idNumText=findViewById(R.id.numtextView);


        // The title and button labels apply only if set to non-empty text before the dialog is
        // first created. Otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }

        if (!TextUtils.isEmpty(cancel)) {
            bt_cancel.setText(cancel);
        }

        if (!TextUtils.isEmpty(confirm)) {
            bt_confirm.setText(confirm);
        }



        bt_confirm.setOnClickListener(this);
        bt_cancel.setOnClickListener(this);

        setCanceledOnTouchOutside(false);
        setCancelable(false);



    }

    /**
     * The external listener runs first, so it sees the dialog still showing and the input not yet
     * stored on RealNameMoulde.
     */
    @Override
    public void onClick(View v) {

        if (v.getId()==R.id.btn_cancel) {
            if (cancelListener != null) {
                cancelListener.onCancel(this);
            }
            cancelLogin();
        } else if(v.getId()==R.id.btn_confirm){
            if (confirmListener != null) {
                confirmListener.onConfirm(this);
            }
            conFirm();
        }

    }



    /**
     * Only stores text for tv_title and does not set the window title. It has effect only before
     * onCreate runs.
     */
    public void setTitle(String title) {
        this.title = title;
    }


    public void setCancel(String cancel, IOnCancelListener cancelListener) {
        this.cancel = cancel;
        this.cancelListener = cancelListener;
    }


    public void setConfirm(String confirm, IOnConfirmListener confirmListener) {
        this.confirm = confirm;
        this.confirmListener = confirmListener;
    }

    /**
     * Does no local checks on the input. Whether the name and ID are accepted is decided only by
     * the msg field of the RLogin response.
     */
    public void conFirm() {


        final  Editable userName=nameText.getText();
        final   Editable idNum =idNumText.getText();

        // The input is stored on the singleton before the request, so it stays there even when the
        // request fails.
        RealNameMoulde.getInstance().realName=String.valueOf(userName);
        RealNameMoulde.getInstance().idCard=idNum.toString();

        RealNameMoulde.getInstance().printMessage("RLogin=1=="+RealNameMoulde.getInstance().realName.length());
        RealNameMoulde.getInstance().printMessage("RLogin=2=="+RealNameMoulde.getInstance().idCard.length());
        // Both callbacks arrive later, and the dialog stays open until a success path or a
        // setUserID answer calls dismiss.
        RealNameMoulde.getInstance().RLogin(RealNameMoulde.getInstance().realName, RealNameMoulde.getInstance().idCard, new SendNetListener() {
            @Override
            public void onResponse(JSONObject response) {
                RealNameMoulde.getInstance().printMessage("RLogin==="+response);
                    // A missing msg, data, ai or pi key throws JSONException, which the catch
                    // below only prints, leaving the dialog open.
                    try{
                        String msg = response.getString("msg");
                        RealNameMoulde.getInstance().printMessage("String.valueOf(msg)---"+msg);
                        // For fail, the dialog stays open so the user can edit and press confirm
                        // again. A msg that is neither fail nor success does nothing.
                        if(msg.equals("fail")){
                            RealNameMoulde.getInstance().printMessage("姓名或身份证号格式不正确");
                            Toast.makeText(RealNameMoulde.getInstance().mActivity, "姓名或身份证号格式不正确",Toast.LENGTH_SHORT).show();
                        }else if(msg.equals("success")){

                            //姓名和身份证号正确
                            RealNameMoulde.getInstance().printMessage("姓名和身份证号正确");
                            //判断法有没有uid 没有就再去认证
                            JSONObject dataJsonObject = response.getJSONObject("data");
                            String  ai = dataJsonObject.getString("ai");
                            String  pi = dataJsonObject.getString("pi");
                            // A non-empty pi is taken as the user id at once. For example, data
                            // {ai: X, pi: ""} goes to the setUserID branch with X.
                            if(!"".equals(pi)){
                                //pi存在直接进入
                                RealNameMoulde.getInstance().printMessage("姓名或身份证号格式正确22");
                                // UserID and userState are both assigned before saveUserLogin is
                                // called.
                                RealNameMoulde.getInstance().UserID=pi;
                                RealNameMoulde.getInstance().userState="2";
                                RealNameMoulde.getInstance().saveUserLogin();
                                dismiss();

                            } else {
                                // userName and idNum are the live Editables, so the text sent here
                                // is whatever the fields hold when the first response arrives.
                                RealNameMoulde.getInstance().setUserID(String.valueOf(userName), idNum.toString(), ai, new SendNetListener() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        RealNameMoulde.getInstance().printMessage("setUserID===" + response);
                                        try {
                                            // This msg shadows the outer one and belongs to the
                                            // setUserID response only.
                                            String msg = response.getString("msg");
                                            if (msg.equals("success")) {


                                                JSONObject jsonData = response.getJSONObject("data");
                                                // Here pi is nested under data.result, one level
                                                // deeper than in the RLogin response.
                                                JSONObject dataJsonObject = jsonData.getJSONObject("result");

                                                // Without pi, the user sees a toast, the dialog
                                                // closes and realListener.confim() is called, with
                                                // no user id stored.
                                                if (dataJsonObject.has("pi")) {

                                                    String piId = dataJsonObject.getString("pi");

                                                    RealNameMoulde.getInstance().UserID = piId;

                                                    RealNameMoulde.getInstance().userState="2";


                                                    RealNameMoulde.getInstance().saveUserLogin();
                                                    dismiss();
                                                }else{
                                                    Toast.makeText(RealNameMoulde.getInstance().mActivity, "验证错误", Toast.LENGTH_SHORT).show();
                                                    dismiss();

                                                    RealNameMoulde.getInstance().realListener.confim();
                                                }




                                            }else{
                                                // Any msg other than success takes the same path as
                                                // a missing pi: toast, dismiss, then
                                                // realListener.confim().
                                                Toast.makeText(RealNameMoulde.getInstance().mActivity, "验证错误", Toast.LENGTH_SHORT).show();
                                                dismiss();
                                                RealNameMoulde.getInstance().realListener.confim();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    // Network errors are only logged, so the dialog stays open
                                    // with its input and confirm can be pressed again.
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        RealNameMoulde.getInstance().printMessage("setUserID===" + error);

                                    }
                                });
                            }
                        }

                    }catch (JSONException e) {
                        // A malformed RLogin response ends here, with no toast and the dialog
                        // still open.
                        e.printStackTrace();
                    }


            }

            // An RLogin network failure is only logged and leaves the dialog open.
            @Override
            public void onErrorResponse(VolleyError error) {
                RealNameMoulde.getInstance().printMessage("RLogin=onErrorResponse=="+error);
            }
        });









    }


    /**
     * realListener is checked for null and notified before exitApp, so it runs before the app
     * exits.
     */
    public void cancelLogin() {

        if(RealNameMoulde.getInstance().realListener!=null){
            RealNameMoulde.getInstance().realListener.cancel();
        }
        RealNameMoulde.getInstance().exitApp();
    }

    /**
     * Called with this dialog before cancelLogin runs.
     */
    public interface IOnCancelListener {
        public void onCancel(InputDialog dialog);
    }

    /**
     * Called with this dialog before conFirm reads the input fields.
     */
    public interface IOnConfirmListener {
        public void onConfirm(InputDialog dialog);
    }
}
