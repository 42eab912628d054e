package obtavia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ccjbkmmy.meta.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Static helper for the age badge, the privacy dialog, the real-name dialog and the one-time
 * health alert. All state is static and bound to the single Activity passed to init.
 */
public class SimAnti {
	private static Activity activity;
	private static View view;
	private static boolean inited = false;

	/**
	 * Message codes: 1 shows the health alert, 2 the real-name dialog and 3 the privacy dialog.
	 * Timer threads post here instead of touching views. The no-argument Handler binds to the
	 * Looper of the thread that first initializes this class, so that must be the main thread.
	 */
	static Handler handler = new Handler() {
		// 重写消息处理函数
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 判断发送的消息
				case 1: {
					showAlert("健康系统", activity.getString(R.string.bd_health_alert));
				}
				break;
				case 3: {
					alertUserAgreement();
				}
				break;
				case 2: {
					showRealName();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Neither the back key nor outside taps close it. Only a successful check dismisses it, which
	 * then starts the health-alert countdown.
	 */
	private static void showRealName(){
		Dialog realNameDialog = new RealName(activity, new RealName.RealNameListener() {
			@Override
			public void OnSuccess() {
				checkAlert();
			}
		});
		realNameDialog.setCancelable(false);
		realNameDialog.setCanceledOnTouchOutside(false);
		realNameDialog.getWindow().getDecorView().setSystemUiVisibility(5894);
		realNameDialog.show();
	}

	/**
	 * The listener reapplies the same flags whenever the system changes UI visibility, so they
	 * stay in force while the dialog is open.
	 */
	private static void showAlert(String title, String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT); // 创建AlertDialog.Builder对象
		builder.setTitle(title).setMessage(text).setPositiveButton("确定",(dialog, which) -> {
			dialog.dismiss();//取消弹出框 
		});
		Dialog dialog = builder.create();
		dialog.getWindow().getDecorView().setSystemUiVisibility(5894);
		dialog.show(); // 显示Dialog
		dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				dialog.getWindow().getDecorView().setSystemUiVisibility(5894);
			}
		});
	}
	/**
	 * The agreement flag lives in "bd_sim_ani", a different file from SplashUtil's, so the two
	 * agreements are tracked separately. Rejecting ends the whole process; the back key does not
	 * close it.
	 */
	private static void alertUserAgreement(){
		final SharedPreferences settings = activity.getSharedPreferences("bd_sim_ani", Context.MODE_PRIVATE);
		 if(settings.getBoolean("bd_userAgreementResult", false)){
			 checkRealName();
		 }else{
			 AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT); // 创建AlertDialog.Builder对象
			 builder.setTitle("隐私说明");
			 TextView textView = new TextView(activity);
			 textView.setTextColor(0xff000000);
			 textView.setText(R.string.bd_privacy_policy);
			 textView.setPadding(50, 10, 50, 10);
			 textView.setMovementMethod(LinkMovementMethod.getInstance());
			 builder.setView(textView);
			 
			 builder.setPositiveButton("同意",(dialog, which) -> {
				 SharedPreferences.Editor editor = settings.edit();
				 editor.putBoolean("bd_userAgreementResult", true);
				 editor.apply();
				 dialog.dismiss();
				 checkRealName();
			 });
			 builder.setNegativeButton("拒绝",(dialog, which) -> {
				 dialog.dismiss();
				 SplashUtil.exitGameProcess(activity);
			 });
			 
			 Dialog alertDialog = builder.create();
			 alertDialog.setCancelable(false);
			 alertDialog.setCanceledOnTouchOutside(false);
			 alertDialog.getWindow().getDecorView().setSystemUiVisibility(5894);
			 alertDialog.show();
		}		 
	}

	/**
	 * Runs only once. Later calls are ignored, even with a different Activity. The badge layout is
	 * added over the Activity's content at full size.
	 */
	public static void init(final Activity act) {
		if(inited){
			return;
		}
		inited = true;
		activity = act;
		LayoutInflater inflater = LayoutInflater.from(activity);
		view = inflater.inflate(R.layout.adult_sign, null);
		act.addContentView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		listenSign(view.findViewById(R.id.adult_img));
		// This replaces the click listener set by listenSign just above. Both show the same age
		// alert.
		view.findViewById(R.id.adult_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlert(activity.getString(R.string.bd_age_title), activity.getString(R.string.bd_age_desc));
			}
		});
		// With isRealName, RealNameMoulde does the real-name step when the game asks for its data.
		if(!AdsConfig.isRealName){
			handler.sendEmptyMessage(3);
		}
	}
	private static void checkRealName(){
		SharedPreferences settings = activity.getSharedPreferences("bd_sim_ani", Context.MODE_PRIVATE);
		if(!settings.getBoolean("isRegist", false)){//没有用户注册成功信息
			handler.sendEmptyMessage(2);
		}else{
			checkAlert();
		}
	}

	/**
	 * Schedules the health alert 90000 ms (90 s) later. The flag is stored only after the message
	 * is sent, so if the process ends within those 90 s the alert is scheduled again next time.
	 * Each call made while the flag is false starts another timer, which ends once it has run.
	 */
	private static void checkAlert(){
		final SharedPreferences settings = activity.getSharedPreferences("bd_sim_ani", Context.MODE_PRIVATE);
		boolean isAlert = settings.getBoolean("isAlert", false);
		if(!isAlert){
			Timer timer = new Timer();
			 timer.schedule(new TimerTask() {
		            public void run() {
						handler.sendEmptyMessage(1);
						SharedPreferences.Editor editor = settings.edit();
						editor.putBoolean("isAlert",true);
						editor.commit();
						timer.cancel();
		            }
		        }, 90000);
		}
	}

	public static void listenSign(View btn){
		btn.setOnClickListener(new View.OnClickListener() {                     
            @Override
            public void onClick(View v) {
                showAlert(activity.getString(R.string.bd_age_title), activity.getString(R.string.bd_age_desc));
            }
        });
	}
	/**
	 * Does nothing until init has inflated the view.
	 */
	public static void hideSign(){
		if(view!=null){
			view.setVisibility(View.GONE);
		}
	}
}
