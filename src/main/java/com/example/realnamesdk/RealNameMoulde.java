/*
 * Runs a real-name and anti-addiction flow for a game. It shows a user-agreement dialog once, then
 * reads a remote JSON switch and either confirms at once or loads the stored user from
 * SharedPreferences and reports it to a backend. When a report succeeds, checkLoginState asks the
 * server whether play is allowed. If it is, it saves the user, starts the online timer and, for
 * minors, schedules a forced-exit dialog. All state lives in fields of one lazily created
 * instance, and init must run first because nearly every method uses mActivity. Requests are
 * Volley calls queued on RequestSingle, and results reach the game through AlyCommentLinstener and
 * CancelExitListener callbacks.
 */
package com.example.realnamesdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameMoulde {
    public static   String TAG="RealNameMoulde";
    private  static RealNameMoulde _instance;
    /**
     * Creates the shared instance on first use with no locking; callbacks reach fields through
     * getInstance(), so they read and write this same object.
     */
    public  static RealNameMoulde getInstance(){
        if(_instance==null){
            _instance=new RealNameMoulde();
        }
        return _instance;
    }
  /**
   * Set by showRealNameCode and read later by checkLoginState, which reports the final allow
   * (confim) or deny (cancel) through it.
   */
  public AlyCommentLinstener realListener;
  /**
   * Used only when the forced-exit dialog is confirmed; it is passed to ExtiGame so the exit
   * report runs before the game is told to quit.
   */
  private CancelExitListener forceExitListener;
  private  AlyCommentLinstener  agreeListener;
  public boolean _debug =false;
  public Activity mActivity;
  public String UserID="";
  public String MacStr="";
  /**
   * Milliseconds since the epoch, set by setTime once the server allows play; 0 means no timed
   * session, and ExtiGame then reports 0 seconds online.
   */
  public long loginTime=0;
  /**
   * Restored from preferences and sent as user_type; the report comments mark "2" as guest and "1"
   * as real-name.
   */
  public String userState="2";
  public  String  mAppId="YOUR_APP_ID";
  public  String  mHead="https://auth.example";
    public CancelExitListener  mlistener;
    public String realName="";
    public String idCard="";
    public String mtextUrl="http://cmdb.example/hnprivate_policy.html";
    public  String mwarmUrl="http://cmdb.example/tipe.html";
    public String switchUrl="https://config-bucket.example/app_game.json";
    /**
     * 1 for portrait and 2 for landscape; any other orientation leaves the previous value
     * unchanged.
     */
    public int oriType=1;
    private String version="1.3";



    /**
     * 初始化，需要游戏appId、游戏用户协议的url与实名开关配置的url
     * @param activity 主activity
     * @param appid  管理后台分配的游戏appId
     * @param textUrl 游戏用户协议的http地址
     * @param textSwitchUrl 实名开关配置的http地址
     */
    public void  init(Activity activity,String appid,String textUrl,String textSwitchUrl){
        // Only stores the arguments and fetches nothing; showRealNameCode later relies on
        // switchUrl and mActivity set here.
        printMessage("version============"+version);
        this.mAppId=appid;
        this.mtextUrl=textUrl;
        this.mActivity=activity;
        this.switchUrl=textSwitchUrl;

    };
    /**
     * 获取横向竖屏状态
     * @return
     */
    public int getORientation(){
        // An undefined orientation matches neither branch, so the last stored oriType (initially
        // 1) is returned.
        int orientation = mActivity.getResources().getConfiguration().orientation;
        if(orientation==Configuration.ORIENTATION_LANDSCAPE){
            oriType=2;//横向
        }else  if(orientation==Configuration.ORIENTATION_PORTRAIT){
            oriType=1;//竖屏
        }
        return oriType;
    }

    /**
     * 游戏内设置用户协议状态
     * @param listen 点击阅读或不阅读用户协议的监听
     */
    public void setAgreement(AlyCommentLinstener listen){
      this.agreeListener=listen;
      // Only agreementDeal writes this flag as true, so the agreement dialog appears on every call
      // until the user accepts once; after that confim fires at once.
      boolean haveChecked=mActivity.getSharedPreferences("userAgreementResult", Context.MODE_PRIVATE).getBoolean("userAgreementResult",false);
      if(haveChecked){
          printMessage("setAgreement===");
          if(agreeListener!=null){
              printMessage("setAgreement=2==");
              agreeListener.confim();
              printMessage("setAgreement=3==");
          };
      }else{
          showAgreemment();
      }
  };


    /**
     * 调用实名随时设置用户游戏状态  游客-异常调这个
     * @param listen 是否开启实名认证 回调
     * @param activity 读取本地登录信息所用的activity，为空时使用主activity
     */
    public  void showRealNameCode(AlyCommentLinstener listen,Activity activity){
        // Stored in a field because the network callbacks and checkLoginState report through
        // realListener, not through this parameter.
        this.realListener=listen;
        // With an empty switch URL the method returns and neither confim nor cancel is ever
        // called.
        if("".equals(switchUrl)){
            return;
        };
        // GET with no body; the reply is expected to look like
        // {"version1":{"switches":{"shiming":true}}}.
        getLoginMessage(switchUrl, null, mActivity.getApplicationContext(), new SendNetListener() {
            @Override
            public void onResponse(JSONObject object) {
              try{
                  JSONObject ver=object.getJSONObject("version1");
                  JSONObject switch_obj=ver.getJSONObject("switches");
                  boolean open=switch_obj.getBoolean("shiming");
                  if(open){
                      printMessage("打开实名认证");
                      setRealNamePage(activity);
                  }else{
                      printMessage("实名认证关闭了");
                      if(realListener!=null){
                          realListener.confim();
                      }
                  };
              }catch (JSONException e){
                  e.printStackTrace();
                  setRealNamePage(activity);
              }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                printMessage("showRealNameCode==onerror==="+error.toString());
                // A network failure also falls back to the real-name flow rather than to confim.
                setRealNamePage(activity);
            }
        });
  };
    /**
     * Reloads the last user from four separate preference files written by setData; if a uid is
     * stored, reporting resumes, otherwise the input dialog is shown.
     */
    private void setRealNamePage(Activity activity) {
        Activity prefsActivity;
        if(activity!=null){
            prefsActivity=activity;
        }else{
            prefsActivity=mActivity;
        };
        SharedPreferences usid= prefsActivity.getSharedPreferences("RealNameUserID", Context.MODE_PRIVATE);
        String sid=usid.getString("RealNameUserID","");
        SharedPreferences  userStat = prefsActivity.getSharedPreferences("RealUserState",Context.MODE_PRIVATE);
        userState=userStat.getString("RealUserState","2");
        SharedPreferences  uname = prefsActivity.getSharedPreferences("realName",Context.MODE_PRIVATE);
        realName=uname.getString("realName","");

        SharedPreferences  usidcard = prefsActivity.getSharedPreferences("idCard",Context.MODE_PRIVATE);
        idCard=usidcard.getString("idCard","");
        // Resetting here means an exit before checkLoginState succeeds reports zero online time.
        loginTime=0;
        if(!"".equals(sid)){
           UserID=sid;
           saveUserLogin();
        }else{
           showCustomDialog();
        }
    }
    /**
     * 游戏可以调用退出，收集游戏退出时间
     * @param l
     */
    public void ExtiGame(CancelExitListener l ){
        this.mlistener=l;
         Date curDate = new Date();
         long nowtime = curDate.getTime();
         // Whole seconds online, truncated. Example: login at 1,000,000 ms and exit at 1,095,500
         // ms gives 95,500 / 1000 = 95.
         long timeOnLine= loginTime==0 ? 0 : (nowtime-loginTime)/1000;
        JSONObject objUser = new JSONObject();
        try {
            objUser.put("game_id", mAppId);
            objUser.put("device_id", getInstance().MacStr);
            objUser.put("uid", getInstance().UserID);
            objUser.put("real_name", realName);
            objUser.put("idcard", idCard);
            objUser.put("online_time", timeOnLine);//单次在线的时长，单位是秒
            objUser.put("user_type", userState);//2为游客，1为实名的
        } catch (JSONException e) {
             e.printStackTrace();
         }
        printMessage("ExtiGame==2====="+timeOnLine);
         // The exit listener fires on both success and error, so the game can always quit after
         // the report attempt.
         sendMessage(objUser, mActivity.getApplicationContext(), new SendNetListener() {
             @Override
             public void onResponse(JSONObject object) {
                 printMessage("exit==="+object);
                 if(mlistener!=null){
                     mlistener.exit();
                 }
             }

             @Override
             public void onErrorResponse(VolleyError error) {
                printMessage("exit=err=="+error);
                 if(mlistener!=null){
                     mlistener.exit();
                 }
             }
         });
    };
    /**
     * 设置强制退出游戏时的回调
     */
    public void setExitLinstener(CancelExitListener l ){
        this.forceExitListener=l;
    };
    /**
     * 超过时间，强制玩家退出游戏
     */
    public  void ForceExit(long times){
        printMessage("forceExit timmer====");
        // times is in seconds and becomes milliseconds here, e.g. 600 gives 600,000 ms. The
        // Handler binds to the calling thread's Looper, and no reference is kept, so the timer
        // cannot be cancelled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                  getInstance().showExitTipsLayer();
            }
        }, times*1000);
    };

    /**
     * 设置debug true  打开日志提示
     */
    public void set_debug(boolean _debug) {
        this._debug = _debug;
    }

    /**
     * 打印
     */

    public void printMessage(String str){
      if(_debug){
          Log.d(TAG, str);
      }
    };

    /********** 以下为内部使用 **********************************/
    /**
     * saveUserLogin
     */
    public void saveUserLogin() {
        printMessage("saveUserLogin=======");
        // The hardware address is read once and cached in MacStr for all later reports.
        if("".equals(MacStr)){
            MacStr= getMacAdr();
        }
        JSONObject objUser = new JSONObject();
        try {
            objUser.put("game_id", mAppId);
            objUser.put("device_id", getInstance().MacStr);
            objUser.put("uid", getInstance().UserID);
            objUser.put("real_name", realName);
            objUser.put("idcard", idCard);
            objUser.put("online_time",0);//单次在线的时长，单位是秒
            objUser.put("user_type", getInstance().userState);//2为游客，1为实名的
        } catch (JSONException e) {
            e.printStackTrace();
        }

        printMessage("saveUserLogin==2====="+UserID);
     // Only a successful report moves on to checkLoginState; on error the flow stops and
     // realListener gets no callback.
     sendMessage(objUser, mActivity.getApplicationContext(), new SendNetListener() {
         @Override
         public void onResponse(JSONObject object) {
             printMessage("shortUserLogin==="+object);
           getInstance().checkLoginState();
         }

         @Override
         public void onErrorResponse(VolleyError error) {
             printMessage("saveUserLogin=err=="+error);
         }
     });
    }


    /**
     * 游戏客户端调用实名注册接口方法
     */
    public void RLogin(String n,String id,SendNetListener l) {
          // Posts appId, name and idNum to the real-name endpoint; it also makes sure MacStr is
          // cached for later reports.
          final String url=mHead+"/cms/antiAddiction/user/realName";

          if("".equals(MacStr)){
              MacStr= getMacAdr();
          };
        JSONObject obj = new JSONObject();
        try {
             obj.put("appId", mAppId);
             obj.put("name", n);
             obj.put("idNum", id);
        } catch (JSONException e) {
            e.printStackTrace();
        };
       // The reply goes straight to the caller's listener; this class changes no state from it.
       sendLoginMessage(url,obj,mActivity,l);

    }

    public void setUserID (String n, String id, String ai, SendNetListener l){
        // Queries the result endpoint and leaves UserID unchanged. Each value is Uri-encoded, so
        // spaces and non-ASCII names become percent escapes; the same values are also passed as
        // the request object.
        StringBuilder head=new StringBuilder("");
        head.append(mHead).append("/cms/antiAddiction/user/getRealNameResult");
        head.append("?ai=").append(Uri.encode(ai));
        head.append("&name=").append(Uri.encode(n));
        head.append("&idNum=").append(Uri.encode(id));
        String url= String.valueOf(head);
        printMessage("setUserID===ai===="+ai);
        if("".equals(MacStr)){
            MacStr= getMacAdr();
        };
        JSONObject obj = new JSONObject();
        try {
            obj.put("ai", ai);
            obj.put("name", n);
            obj.put("idNum", id);
        } catch (JSONException e) {
            e.printStackTrace();
        };
        getLoginMessage(url, obj, mActivity, l);
    }


  /**
   * Reports the given name and id under the current UserID with user_type fixed at 2; success
   * leads to checkLoginState, as in saveUserLogin.
   */
  public  void loginSave(String re,String id,String extra){
      JSONObject obj = new JSONObject();
      if("".equals(MacStr)){
          MacStr= getMacAdr();
      }
      try {
          obj.put("game_id", getInstance().mAppId);
          obj.put("device_id", getInstance().MacStr);
          obj.put("uid", getInstance().UserID);
          obj.put("real_name", re);
          obj.put("idcard", id);
          obj.put("online_time",0);//单次在线的时长，单位是秒
          obj.put("user_type", 2);
      } catch (JSONException e) {
          e.printStackTrace();
      };
      getInstance().sendMessage(obj,mActivity, new SendNetListener() {
          @Override
          public void onResponse(JSONObject object) {
              printMessage("loginSave---onResponse: " + object.toString());
              getInstance().checkLoginState();

          }

          @Override
          public void onErrorResponse(VolleyError error) {
              printMessage("loginSave---onErrorResponse: " + error.toString());
          }
      });

  };

  public void checkLoginState(){
        String headurl=mHead+"/cms/antiAddiction/user/allowPlayGame";
        // uid and game_id are appended without encoding, unlike in setUserID.
        headurl=headurl+"?uid="+getInstance().UserID+"&game_id="+mAppId;
        printMessage("urlll======"+headurl);
      getLoginMessage(headurl, null, mActivity, new SendNetListener() {
          @Override
          public void onResponse(JSONObject object) {
              printMessage("checkLoginState===" + object);
              try {
                  String msg = object.getString("msg");
                  getInstance().printMessage("String.valueOf(msg)---" + msg);
                  // "fail" shows the minor-restriction dialog and cancels; a msg other than "fail"
                  // or "success" produces no callback at all.
                  if (msg.equals("fail")) {
                      getInstance().printMessage("未成年用户防沉迷时间段登录");
                      getInstance().showBackTipsLayer();
                      if(realListener!=null){
                          realListener.cancel();
                      }

                  } else if (msg.equals("success")) {
                      // data is optional. When isAdult is "1", the inline note treats times as
                      // remaining seconds for ForceExit; for example, "600" shows the exit dialog
                      // after ten minutes.
                      JSONObject data =null;
                      if (object.has("data")){
                          data =object.getJSONObject("data");// 这是取最上层的data
                      }
                      if(data!=null) {
                          String isAdu=data.getString("isAdult");
                          if("1".equals(isAdu)){
                              String times =data.getString("times");// 未成年有剩余时间
                              long extra=Long.parseLong(times);
                              printMessage("未成年人登录还有时间为："+String.valueOf(extra));
                              ForceExit(extra);
                          }
                      }
                      getInstance().printMessage("校验成功");
                      // The user is saved first, then the session clock and rest timer start, and
                      // the game is confirmed last.
                      getInstance().setData();
                      getInstance().setTime();
                      if(realListener!=null){
                          realListener.confim();
                      }
                  }

              } catch (JSONException e) {
                  e.printStackTrace();
              }

          }

          @Override
          public void onErrorResponse(VolleyError error) {
              printMessage("checkLoginState=onErrorResponse==" + error);
              // A network error shows only a toast; realListener is not called.
              Toast.makeText(getInstance().mActivity,"验证错误",Toast.LENGTH_SHORT).show();
          }
      });

    };
  public void showCustomDialog(){
        // Both handlers given here are empty, so this class takes no action on confirm or cancel
        // of the input dialog.
        InputDialog dialog = new InputDialog(mActivity);
        dialog.setCancel("", new InputDialog.IOnCancelListener() {
            @Override
            public void onCancel(InputDialog dialog) {
            }
        });
        dialog.setConfirm("", new InputDialog.IOnConfirmListener() {
            @Override
            public void onConfirm(InputDialog dialog) {

            }
        });
        dialog.show();
    };

   public void showAgreemment(){
       // Both handlers are empty; acceptance and refusal are handled by the public agreementDeal
       // and agreementNDeal.
       AgreementDialog dialog = new AgreementDialog(mActivity);
        dialog.setCancel("", new AgreementDialog.IOnCancelListener() {
            @Override
            public void onCancel(AgreementDialog dialog) {
            }
        });
        dialog.setConfirm("", new AgreementDialog.IOnConfirmListener() {
            @Override
            public void onConfirm(AgreementDialog dialog) {
            }
        });
        dialog.show();
  };
    /**
     * 显示游戏提示层
     */
    public void showTipsLayer(){
        // No confirm handler is set, so closing this tip has no effect on the session.
        TipeLayer dialog = new TipeLayer(this.mActivity);
        dialog.setTitle("提示");
        dialog.setMessage("[健康系统]合理安排游戏时间，享受健康生活。该游戏建议您适当地休息休息眼睛，活动下身体，在30分钟后即可再次上线游玩！在畅玩游戏的同时，也要注意劳逸结合哦~");
        dialog.show();
    }
    /**
     * 显示游戏强退提示层
     */
    public void showExitTipsLayer(){
        TipeLayer dialog = new TipeLayer(this.mActivity);
        dialog.setTitle("提示");
        dialog.setMessage("亲爱的玩家：\n您的身份信息为未成年人（未满18岁），仅能在周五、周六、周日及法定节假日晚上8:00-9:00进行游戏，对您造成的不便，请谅解。");
        // Confirming reports the session through ExtiGame, so online time is uploaded before the
        // forced-exit callback runs.
        dialog.setConfirm("", new TipeLayer.IOnConfirmListener() {
            @Override
            public void onConfirm(TipeLayer tipeLayer) {
                ExtiGame(forceExitListener);
            }
        });

        dialog.show();
    }
    public void showBackTipsLayer(){
        TipeLayer dialog = new TipeLayer(this.mActivity);
        dialog.setTitle("提示");
        dialog.setMessage("亲爱的玩家：\n您的身份信息为未成年人（未满18岁），仅能在周五、周六、周日及法定节假日晚上8:00-9:00进行游戏，对您造成的不便，请谅解。");
        // Unlike the forced-exit dialog, this one kills the process without reporting online time.
        dialog.setConfirm("", new TipeLayer.IOnConfirmListener() {
            @Override
            public void onConfirm(TipeLayer tipeLayer) {
                exitApp();
            }
        });
        dialog.show();
    }
    public void showWarmTips(){
        WarmTips dialog = new WarmTips(this.mActivity);
        // Hands control back to the game after the agreement was accepted via agreementDeal.
        dialog.setConfirm("", new WarmTips.IOnConfirmListener() {
            @Override
            public void onConfirm(WarmTips tips) {
             //游戏回调
             agreeListener.confim();
            }
        });
        dialog.show();
    };
    /**
     * 设置登录时间
     */
    public void setTime(){
        Date curDate = new Date();
        loginTime = curDate.getTime();
        // The rest tip fires 110 seconds (110*1000 ms) after login unless the "showTipsAly" flag
        // is true; this class never writes that flag.
        boolean haveChecked=mActivity.getSharedPreferences("showTipsAly", Context.MODE_PRIVATE).getBoolean("showTipsAly",false);
        if(!haveChecked){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getInstance().showTipsLayer();
                }
            }, 110*1000);
        }
    };
    /**
     * 设置用户登录信息
     */
    public void setData() {
        // Each value goes into its own preferences file under a key equal to the file name,
        // matching the reads in setRealNamePage; apply() writes in the background.
        SharedPreferences.Editor editor1 = mActivity.getSharedPreferences("RealNameUserID", Context.MODE_PRIVATE).edit();
        editor1.putString("RealNameUserID", UserID);
        editor1.apply();

        SharedPreferences.Editor editor2 = mActivity.getSharedPreferences("RealUserState", Context.MODE_PRIVATE).edit();
        editor2.putString("RealUserState", userState);
        editor2.apply();

        SharedPreferences.Editor editor3 = mActivity.getSharedPreferences("realName", Context.MODE_PRIVATE).edit();
        editor3.putString("realName", realName);
        editor3.apply();

        SharedPreferences.Editor editor4 = mActivity.getSharedPreferences("idCard", Context.MODE_PRIVATE).edit();
        editor4.putString("idCard", idCard);
        editor4.apply();
    }


    /**
     * 获取UserID
     */

    public String getUserID() {
        // Builds a 32-character string; (int)(Math.random()*16) gives 0 to 15, so only the first
        // sixteen entries can be picked. For example, 0.95*16 = 15.2 gives index 15, which is "f".
        // Nothing in this class calls this method.
        String[] idChars = {"0","1","2","3","4","5","6","7","8","9",
                "a","b","c","d","e","f","j",};
        StringBuffer sb = new StringBuffer("");
        for(int i = 0; i < 32; i++){
            int j=(int)(Math.random() * 16);//生成0-15的随机数
            sb.append(idChars[j]);//将字符串添加到sb中
        }

        return String.valueOf(sb);
    }

    /**
     * 获取Mac地址
     */

    public String getMacAdr(){
        String macSerial = "000022222000";
        StringBuilder sb = new StringBuilder();
        try {
            // Tries eth1 first, then wlan0; a missing interface or address returns the fixed
            // default string unchanged.
            NetworkInterface nw = NetworkInterface.getByName("eth1");
            if (null==nw){
                nw = NetworkInterface.getByName("wlan0");
            }
            if (nw == null) {
                return macSerial;
            }
            byte[] mac = nw.getHardwareAddress();
            if (mac == null) {
                return macSerial;
            }
            for (byte b : mac) {
                // %02X on a Byte prints its unsigned value in two uppercase hex digits, so {0x0A,
                // (byte)0xAB} becomes "0A:AB:" before the trailing colon is removed.
                sb.append(String.format("%02X:", b));
            }
            // An empty address array skips this, so the result is an empty string rather than the
            // default.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            macSerial = sb.toString();

        } catch (SocketException e) {
            e.printStackTrace();
        }
        return macSerial;
    };

    /**
     * 上报用户信息
     */
    private void sendMessage(JSONObject object,Context context, SendNetListener netListener){
     // Every report is POSTed to /save. setData runs right after the request is queued, not after
     // the reply, so preferences are updated even if the request fails.
     String head = mHead + "/cms/antiAddiction/user/save";
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                head,
                object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        netListener.onResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("RealNameMoulde", "onErrorResponse: " + error.toString());
                netListener.onErrorResponse(error);
            }
        });
        RequestSingle.getInstance(context).addToRequestQueue(request);
        getInstance().setData();
    };
    /**
     * 请求实名登录
     */
    private void sendLoginMessage(String head,JSONObject object,Context context,SendNetListener netListener){
        // Same shape as sendMessage with a caller-supplied URL and no setData.
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                head,
                object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        netListener.onResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("RealNameMoulde", "onErrorResponse: " + error.toString());
                netListener.onErrorResponse(error);
            }
        });
        RequestSingle.getInstance(context).addToRequestQueue(request);
    };
    /**
     * 发送GET请求
     */
    private void getLoginMessage(String head,JSONObject object,Context context,SendNetListener netListener){
        // GET helper; the switch fetch and checkLoginState pass a null object, while setUserID
        // passes its query values as well.
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                head,
                object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        netListener.onResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("getLoginMessage", "onErrorResponse: " + error.toString());
                netListener.onErrorResponse(error);
            }
        });
        RequestSingle.getInstance(context).addToRequestQueue(request);
    };



    /**
     * 同意协议，保存结果并申请权限
     */
    public void agreementDeal(){
        // Acceptance is saved before the permission request, so a later setAgreement skips the
        // dialog even if permissions are denied.
        SharedPreferences.Editor editor = mActivity.getSharedPreferences("userAgreementResult", Context.MODE_PRIVATE).edit();
        editor.putBoolean("userAgreementResult", true);
        editor.apply();
        List<String> permissionLists = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(this.mActivity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionLists.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (ActivityCompat.checkSelfPermission(this.mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionLists.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (permissionLists.size() > 0) {
            String[] permissions = new String[permissionLists.size()];
            permissionLists.toArray(permissions);
            // Request code 100. The result is delivered to the activity, not to this class, and
            // showWarmTips runs at once without waiting for it.
            ActivityCompat.requestPermissions(this.mActivity, permissions, 100);
        }
        showWarmTips();
    };
    public  void agreementNDeal(){
        // Tells the game the agreement was refused, then ends the process.
        agreeListener.cancel();
        exitApp();
    }
       public void exitApp(){
        // Kills this process directly without finishing the activity, so pending timers and queued
        // requests are dropped.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
