/*
 * Runs a startup consent flow: an optional privacy dialog, then a request for the missing
 * permissions, then the listener's OnFinish. Phone-state permission is requested only below
 * Android 10, while storage and fine location are always checked. All state lives in static fields
 * set by show, so show must run before any dialog button or permission result arrives, and a
 * second show replaces the earlier caller. exitGameProcess ends the app by finishing the activity
 * and killing the processes named after the package.
 */
package obtavia;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.ccjbkmmy.meta.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SplashUtil {
    private static final int REQUEST_PERMISSIONS_CODE = 100;
    /**
     * Rebuilt on each check. It holds only the permissions not yet granted.
     */
    private static List<String> mNeedRequestPMSList = new ArrayList<>();
    /**
     * Set by show and read by every later step. It stays pointing at the last caller's activity.
     */
    private static Activity activity;
    private static boolean showPrivacy;
    private static Listener listener;
    public interface Listener{
        boolean OnPrivacyReject();
        void OnFinish();
        boolean OnPermissionReject();
    }

    public static void show(Activity _activity, boolean _showPrivacy, Listener _listener){
        activity = _activity;
        showPrivacy = _showPrivacy;
        listener = _listener;
        if(showPrivacy){
            alertUserAgreement();
        }else{
            checkAndRequestPermissions();
        }
    }
    public static void exitGameProcess(Context context) {
        try {
            // Pids are gathered before the activity is finished. Any exception is swallowed, so a
            // failure before System.exit leaves the process running.
            List<Integer> gameProcessId = getGameProcessId(context);
            if (context instanceof Activity) {
                Activity contextActivity = (Activity) context;
                if (!contextActivity.isFinishing()) {
                    contextActivity.finish();
                }
            }

            for (Integer pid : gameProcessId) {
                if (pid != 0) {
                    android.os.Process.killProcess(pid);
                }
            }

            // Ends the current process if it is still running after the kills, including when no
            // pid matched.
            System.exit(0);
        } catch (Exception e) {
        }
    }

    private static List<Integer> getGameProcessId(Context context) {
        List<Integer> gameProcessId = new ArrayList<>();
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = getRunningAppProcessInfos(context);
        if (iterator != null) {
            String gameProcessName = context.getPackageName();

            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo mRunningAppProcessInfo = iterator.next();
                // Only exact matches are collected. A process whose name adds a suffix to the
                // package name is neither collected nor killed.
                if (mRunningAppProcessInfo.processName.equals(gameProcessName)) {
                    gameProcessId.add(mRunningAppProcessInfo.pid);
                }
            }
        }

        return gameProcessId;
    }

    private static Iterator<ActivityManager.RunningAppProcessInfo> getRunningAppProcessInfos(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> mRunningAppProcessInfos = activityManager.getRunningAppProcesses();
        // Returns null rather than an empty iterator when the list is null or empty.
        // getGameProcessId checks for that and then returns an empty list.
        return mRunningAppProcessInfos != null && !mRunningAppProcessInfos.isEmpty() ? mRunningAppProcessInfos.iterator() : null;
    }

    private static void finish(){
        listener.OnFinish();
    }

    private static void alertUserAgreement(){
        // Stores the agreement flag in its own preferences file, whose name equals the key. Once
        // the flag is true, later launches skip the dialog and go straight to the permission
        // check.
        final SharedPreferences settings = activity.getSharedPreferences("bd_userAgreementResult", Context.MODE_PRIVATE);
        if(settings.getBoolean("bd_userAgreementResult", false)){
            checkAndRequestPermissions();
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT); // 创建AlertDialog.Builder对象
            builder.setTitle("用户隐私协议");
            TextView textView = new TextView(activity);
            textView.setText(R.string.bd_privacy_policy);
            textView.setPadding(50, 10, 50, 10);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            builder.setView(textView);

            builder.setPositiveButton("同意并继续",(dialog, which) -> {
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("bd_userAgreementResult", true);
                editor.apply();
                dialog.dismiss();
                checkAndRequestPermissions();
            });
            builder.setNegativeButton("不同意",(dialog, which) -> {
                dialog.dismiss();
                // The listener decides what happens next. true continues to the permission step.
                // false stops the flow here, and OnFinish is never called.
                if(listener.OnPrivacyReject()){//拒绝后是否走权限
                    checkAndRequestPermissions();
                }
            });

            Dialog dialog = builder.create();
            // Because the dialog is not cancelable, the back key and outside taps cannot close it.
            // Only the two buttons end it.
            dialog.setCancelable(false);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(2822);
            dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // After any change in system UI visibility, the decor view's flags are set
                    // again to a value different from the one set just after show.
                    dialog.getWindow().getDecorView().setSystemUiVisibility(5894);
                }
            });
        }
    }

    private static void checkAndRequestPermissions(){
        mNeedRequestPMSList.clear();
        // Example: on Android 9 with only storage granted, the list becomes [READ_PHONE_STATE,
        // ACCESS_FINE_LOCATION], and both are requested in one call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // If nothing is missing, OnFinish runs at once, without any result callback.
        if (mNeedRequestPMSList.size() == 0) { // 权限都申请过了
            finish();
        } else { // 申请权限
            String[] permissions = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(permissions);
            // The answer arrives in the activity's onRequestPermissionsResult. The flow continues
            // only if that method forwards it to this class's onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_PERMISSIONS_CODE);
        }
    }
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Ignores other request codes. The flow finishes if the phone-state check passes or the
        // listener's OnPermissionReject returns true. Otherwise OnFinish is never called.
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            // Storage and location answers are never examined. Example: on Android 10 or later,
            // denying both still finishes the flow, because hasNecessaryPMSGranted returns true.
            if (hasNecessaryPMSGranted() || listener.OnPermissionReject()) {
                finish();
            }
        }
    }
    private static boolean hasNecessaryPMSGranted() {
        // Android 10 及以上不再校验设备信息权限
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            return true;
        }else{
            // Below Android 10 only phone state decides. It must be granted, or OnPermissionReject
            // must return true, for the flow to finish.
            return ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        }
    }
}
