/*
 * Static entry points that the LayaAir JavaScript game calls to drive the splash screen, saved
 * data, ads, banners and analytics. Most of them post their work to m_Handler so it runs on the
 * main thread, and they report back asynchronously through ExportJavaFunction.CallBackToJS, keyed
 * by this class and a method name. They share static state: mMainActivity must be assigned before
 * any method that uses it, and isAds switches the ad methods between real ads and immediate
 * success. loginOut stores userInfo, which loginOutUp later reads. getSaveData returns the saved
 * string only after the agreement and real-name steps succeed whenever AdsConfig.isRealName is
 * set.
 */
package demo;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import obtavia.AdsConfig;
import obtavia.MyApplication;
import obtavia.SimAnti;

import com.example.realnamesdk.AlyCommentLinstener;
import com.example.realnamesdk.RealNameMoulde;
import com.reyun.tracking.sdk.Tracking;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Js 与 android 交互
 *
 */
public class JSBridge {
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whatever thread the JS
     * call arrives on.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());
    /**
     * Stays null until assigned elsewhere; every method that dereferences it throws a
     * NullPointerException before then.
     */
    public static MainActivity mMainActivity = null;

    /**隐藏splash*/
    public  static void hideSplash(){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.dismissSplash();
            }
        });
    }

    /**设置字体颜色*/
    public static void setFontColor(String color) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // For example "#FF0000" parses to opaque red; a string Color.parseColor rejects
                // throws IllegalArgumentException on the main thread, which nothing here catches.
                MainActivity.mSplashDialog.setFontColor(Color.parseColor(color));
            }
        });
    }

    /**设置tips*/
    public static void setTips(JSONArray tips) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each element is copied as a string; a JSONException on any element skips
                    // setTips entirely, so the splash keeps its previous tips.
                    String[] tipsArr = new String[tips.length()];
                    for(int i = 0; i < tips.length(); i++){
                        tipsArr[i] = tips.getString(i);
                    }
                    MainActivity.mSplashDialog.setTips(tipsArr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**设置背景色*/
    public static void bgColor(String color) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.setBackgroundColor(Color.parseColor(color));
            }
        });
    }

    /**设置进度*/
    public static void loading(double percent) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // The cast truncates toward zero: 99.9 becomes 99, so the display shows 100 only
                // once percent is at least 100.
                MainActivity.mSplashDialog.setPercent((int)percent);
            }
        });
    }

    /**设置进度文字是否可见*/
    public static void showTextInfo(boolean isEnable) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.showTextInfo(isEnable);
            }
        });
    }
    /**保存游戏数据*/
    public static void saveData(final String data) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // Same "game_data" file and "data" key that getSaveData reads; each call
                // overwrites the previous value, and commit writes synchronously on the main
                // thread.
                SharedPreferences sp = mMainActivity.getSharedPreferences("game_data", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("data",data);
                edit.commit();
            }
        });
    }

    /**
     * Answers through the "getSaveData" callback with the stored string, or "" when nothing has
     * been saved.
     */
    public static void getSaveData() {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences gameData = mMainActivity.getSharedPreferences("game_data", Context.MODE_PRIVATE);

                // Without real-name checking, the data goes back at once.
                if (!AdsConfig.isRealName){
                    ExportJavaFunction.CallBackToJS(JSBridge.class,"getSaveData",gameData.getString("data",""));
                    SimAnti.hideSign();
                }
                else {
                    // Otherwise two listeners are chained: confirming the agreement opens the
                    // real-name dialog, and confirming that dialog sends the data. Both cancel
                    // bodies are empty, so if either step is cancelled, JS receives no getSaveData
                    // callback.
                    AlyCommentLinstener agreementListener = new AlyCommentLinstener() {
                        @Override
                        public void confim() {
                            AlyCommentLinstener realNameListener = new AlyCommentLinstener(){

                                @Override
                                public void confim() {
                                    ExportJavaFunction.CallBackToJS(JSBridge.class,"getSaveData",gameData.getString("data",""));
                                    SimAnti.hideSign();
                                }

                                @Override
                                public void cancel() {
                                }
                            };
                            RealNameMoulde.getInstance().showRealNameCode(realNameListener, mMainActivity);
                        }

                        @Override
                        public void cancel() {

                        }
                    };
                    // Only the listener is handed over here; the agreement step is driven by
                    // RealNameMoulde.
                    RealNameMoulde.getInstance().setAgreement(agreementListener);
                }
            }
        });

    }
    /**显示广告*/
    public static boolean isAds = true;
    /**
     * With ads off, this replies {"success":1} synchronously on the calling thread; with ads on,
     * it posts showRewardVideo and replies 0 from OnFail or 1 from OnSuccess.
     */
    public static void showAdVideo() {
        if (!isAds){
            JSONObject ret = new JSONObject();
            try {
                ret.put("success", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ExportJavaFunction.CallBackToJS(JSBridge.class, "showAdVideo", ret.toString());
        }
        else {
            Log.d("视频广告", "showAdVideo");
            m_Handler.post(new Runnable() {
                @Override
                public void run() {

                    mMainActivity.showRewardVideo(new MainActivity.AdResultListener() {
                        @Override
                        public void OnFail(String msg) {
                            JSONObject ret = new JSONObject();
                            try {
                                ret.put("success", 0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            ExportJavaFunction.CallBackToJS(JSBridge.class, "showAdVideo", ret.toString());
                        }

                        @Override
                        public void OnSuccess() {
                            JSONObject ret = new JSONObject();
                            try {
                                ret.put("success", 1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            ExportJavaFunction.CallBackToJS(JSBridge.class, "showAdVideo", ret.toString());
                        }
                    });
                }
            });
        }

    }

    /**
     * Runs on the calling thread. For example {"id":"lv_start","query":{"lv":"3"}} sends event
     * lv_start with the map {lv=3}, while an input without "query" sends the id alone. A missing
     * "id" or malformed JSON is caught and no event is sent.
     */
    public static void stat(String mes){
        try {
            JSONObject obj = new JSONObject(mes);
            if(obj.has("query")){
                JSONObject query = obj.getJSONObject("query");
                MobclickAgent.onEvent(mMainActivity,obj.getString("id"),parseJsonMap(query));
            }
            else {
                MobclickAgent.onEvent(mMainActivity,obj.getString("id"));
            }
            Log.d("Stat", obj.getString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void bdAPP_EnterBackground() {
    }
    public static void bdAPP_EnterForeground() {
    }

    /**
     * Written by loginOut and read by loginOutUp for its "coin" field.
     */
    public static JSONObject userInfo;
    public static void bdApp_loginOut(){

    }
    /**
     * Malformed input leaves the previous userInfo in place.
     */
    public static void loginOut(String mes) {
        Log.d("MyApp","bdApp_loginOut: ");
        try {
            userInfo = new JSONObject(mes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void loginOutUp(){
        if (AdsConfig.reyunEnable()){
            // Reports the milliseconds elapsed since MyApplication.onlineTime, before the reset
            // below.
            Tracking.setAppDuration(System.currentTimeMillis()-MyApplication.onlineTime);
        }
        try {
            if (userInfo!=null){
                JSONObject userData = new JSONObject();
                // The long division truncates to whole seconds, so 125400 ms gives 125.0.
                userData.put("duration", Math.floor((System.currentTimeMillis()-MyApplication.onlineTime)/1000));
                userData.put("parts_total", userInfo.getLong("coin"));
                // The reset happens only when userInfo is set and "coin" reads successfully; a
                // JSONException skips it, so the next interval still counts from the old start.
                MyApplication.onlineTime = System.currentTimeMillis();
            }

        }catch (JSONException e){
            e.printStackTrace();
        }

    }



    /**
     * Assigned directly on the calling thread, not posted.
     */
    public static void videoClick(String scene) {
        mMainActivity.adScene = scene;
    }

    /**
     * Json解析
     */
    private static Map<String, String> parseJsonMap(JSONObject json) throws JSONException{
        // Flattens a single level: each top-level key maps to its value as returned by getString.
        Map<String, String> map = new HashMap<String, String>();
        for (Iterator<String> iter = json.keys(); iter.hasNext();) {
            String key = iter.next();
            map.put(key, json.getString(key));
        }
        return map;
    }
    public static void jsError(String mes) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });

    }
    /**
     * For example {"bannerAlign":{"alignX":"center"},"extra":{"scene":"home"}} calls
     * showBanner("center","home"). Without bannerAlign the alignment is "left", and without
     * extra.scene the scene is "". A bannerAlign object lacking alignX throws JSONException, so no
     * banner appears.
     */
    public static void showBanner(String args) {
        if (!isAds){
            return;
        }
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                try{
                    JSONObject obj = new JSONObject(args);
                    String scene = "";
                    if (obj.has("extra")){
                        JSONObject extra = obj.getJSONObject("extra");
                        if (extra.has("scene"))
                            scene = extra.getString("scene");
                    }
                    if (obj.has("bannerAlign")) {
                        JSONObject align = obj.getJSONObject("bannerAlign");
                        mMainActivity.showBanner(align.getString("alignX"),scene);
                    }
                    else
                        mMainActivity.showBanner("left",scene);
                }
                catch (JSONException e){
                    e.printStackTrace();
                }

            }
        });

    }
    /**
     * Unlike showBanner, this ignores isAds; the scene is extracted the same way and defaults to
     * "".
     */
    public static void closeBanner(String args) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                try{
                    JSONObject obj = new JSONObject(args);
                    String scene = "";
                    if (obj.has("extra")){
                        JSONObject extra = obj.getJSONObject("extra");
                        if (extra.has("scene"))
                            scene = extra.getString("scene");
                    }
                    mMainActivity.closeBanner(scene);
                }
                catch (JSONException e){
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Posts showInterAds on the activity without checking isAds and without any JS callback.
     */
    public static void showNative233() {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                mMainActivity.showInterAds();
            }
        });
    }
    /**
     * Both branches reply {"success":1}. With ads on, the reply goes out right after posting,
     * before the ad has been shown or its result is known.
     */
    public static void showInterAds() {
        if (!isAds){
            JSONObject ret = new JSONObject();
            try {
                ret.put("success", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ExportJavaFunction.CallBackToJS(JSBridge.class, "showInterAds", ret.toString());
            return;
        }

        Log.e("Ads", "showInterAds");
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                mMainActivity.showInterAds();
            }
        });

        // Built on the calling thread, so JS can receive this reply before the posted showInterAds
        // runs.
        JSONObject ret = new JSONObject();
        try {
            ret.put("success", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ExportJavaFunction.CallBackToJS(JSBridge.class, "showInterAds", ret.toString());
    }

}
