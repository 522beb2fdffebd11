/*
 * Startup screen that decides where the app goes next. When the saved preferences have auto-login
 * on, it logs in with the stored phone and password, stores the class list in
 * Constant.classMessLists, then connects to the IM server with the token from the login reply. The
 * IM connect callback registers push, builds the class groups and contacts, and posts a code to
 * mHandler, whose handleMessage opens the home or login screen. Otherwise the login screen opens
 * after two seconds. The class list request finishes before the IM connect starts, so the connect
 * callback can read the list.
 */
package com.brimelin.schoolteacher.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.brimelin.schoolteacher.R;
import com.brimelin.schoolteacher.http.ConnectServer;
import com.brimelin.schoolteacher.http.Constant;
import com.brimelin.schoolteacher.http.JsonParse;
import com.brimelin.schoolteacher.http.RequestListener;
import com.brimelin.schoolteacher.model.ClassMess;
import com.brimelin.schoolteacher.model.FailMessage;
import com.brimelin.schoolteacher.model.Info;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import io.rong.app.DemoContext;
import io.rong.app.RongCloudEvent;
import io.rong.app.ui.WinToast;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用启动界面
 */
public class SplashActivity extends Activity implements Handler.Callback {

    /**
     * 判断是否是第一次登录
     **/
    private SharedPreferences sp;
    /**
     * Main-thread handler whose only posted task is the delayed jump to the login screen;
     * onDestroy clears it.
     */
    private Handler handler;
    /**
     * Message codes posted to mHandler and dispatched in handleMessage.
     */
    private static final int HANDLER_LOGIN_SUCCESS = 1;
    private static final int HANDLER_LOGIN_FAILURE = 2;
    private static final int HANDLER_Token_SUCCESS = 3;
    private String login_phone;
    private String password;
    private Context mContext;
    private Info info;
    /**
     * Dispatches to this activity's handleMessage. It is created only on the auto-login path,
     * before autoLogin runs, because the IM callbacks post to it.
     */
    private Handler mHandler;
    private String token;

    /**
     * Message from HandlerExtension that carries the push registration result text to be logged;
     * it is nulled in onDestroy.
     */
    Message pushMessage = null;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //辅助工具类，用于实现Tpush回调并返回结果信息
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        Log.d("TPush", "onResumeXGPushClickedResult:" + click);
        if (click != null) {
            HomeAtivity homeAtivity = HomeAtivity.getInstance();
            if (homeAtivity != null) {
                finish();
                return;
            }
            LoginActivity loginAct = LoginActivity.getInstance();
            if (loginAct != null) {
                finish();
                return;
            }
        }

        XGPushConfig.enableDebug(this, true);
        handler = new Handler();
        // 去除标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 去除状态栏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The window feature and fullscreen flags are set before setContentView, since Android
        // rejects a window feature request once content is added.
        setContentView(R.layout.splash);
        // 注册推送,
        Handler pushHandler = new HandlerExtension(this);
        pushMessage = pushHandler.obtainMessage();
        mContext = this;
        // These preferences hold the auto-login flag iszd and the saved username and password;
        // missing keys give false and empty strings.
        sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        boolean iszd = sp.getBoolean("iszd", false);
        if (iszd) {
            login_phone = sp.getString("username", "");
            password = sp.getString("password", "");
            mHandler = new Handler(this);
            autoLogin(login_phone, password);
        } else {
            // 没有登录跳转到登录界面
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SplashActivity.this,
                            LoginActivity.class);
                    SplashActivity.this.startActivity(intent);
                    SplashActivity.this.finish();
                }
            }, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        sp = null;
        // The delayed opening of the login screen goes with this screen.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Once pushMessage is null, the push registration callbacks skip sending to this finished
        // screen.
        handler = null;
        login_phone = null;
        password = null;
        mContext = null;
        pushMessage = null;
        super.onDestroy();
    }

    /**
     * 自动登陆
     */
    private void autoLogin(final String mobileNum, final String password) {

        // 登录
        ConnectServer.login(mobileNum, password, new RequestListener() {
            @Override
            public void onRetError(int ret, String info) {
                // Any login error or exception falls back to the login screen.
                Intent intent = new Intent(SplashActivity.this,
                        LoginActivity.class);
                SplashActivity.this.startActivity(intent);
                SplashActivity.this.finish();
            }

            @Override
            public void onException(Exception e) {
                Intent intent = new Intent(SplashActivity.this,
                        LoginActivity.class);
                SplashActivity.this.startActivity(intent);
                SplashActivity.this.finish();
            }

            @Override
            public void onComplete(String response) {
                // Only status 0 moves on to the class list; the parsed info keeps the token used
                // after the class list arrives.
                info = JsonParse.parseToInfo(response);
                int ret = info.getStatus();
                if (ret == 0) {// 登录成功
                    getclasses();
                }
            }
        });
    }

    /**
     * 获取班级列表
     */
    private void getclasses() {
        ConnectServer.getclasses(new RequestListener() {
            @Override
            public void onRetError(int ret, String info) {

                // The error text passed in is parsed as a JSON fail message, and its message is
                // shown before returning to login.
                FailMessage failMessage = JsonParse.parseToFailMessage(info);
                Toast.makeText(SplashActivity.this, failMessage.getMessage(),
                        Toast.LENGTH_LONG).show();

                Intent intent = new Intent(SplashActivity.this,
                        LoginActivity.class);
                SplashActivity.this.startActivity(intent);
                SplashActivity.this.finish();
            }

            @Override
            public void onException(Exception e) {
                Toast.makeText(SplashActivity.this, R.string.network_erroe,
                        Toast.LENGTH_LONG).show();
                Intent intent = new Intent(SplashActivity.this,
                        LoginActivity.class);
                SplashActivity.this.startActivity(intent);
                SplashActivity.this.finish();
            }

            @Override
            public void onComplete(String response) {

                int ret = 0;
                List<ClassMess> classMessList = new ArrayList<ClassMess>();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    ret = jsonObject.getInt("status");
                    classMessList = JsonParse.parseToClassMessList(jsonObject
                            .getString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("=====================ret:" + ret);
                if (ret == 0) {// 获取成功
                    // Shared class list, read later by the IM connect callback when it builds
                    // groups and contacts.
                    Constant.classMessLists = classMessList;
                }

                // The IM connect runs after the class reply whatever its status, using the token
                // from the earlier login reply.
                httpGetTokenSuccess(info.getToken());
            }
        });
    }

    /**
     * Builds the contacts to store locally: one entry per class, with the class code as id and
     * grade plus class name as display name, then the current user named 我 last. For example, two
     * classes give three entries. A null list returns null.
     */
    public List<UserInfo> getFriends_(ArrayList<ClassMess> classMessList, String userId) {

        if (classMessList != null) {
            ArrayList<UserInfo> friends = new ArrayList<UserInfo>();

            for (ClassMess classMess : classMessList) {
                UserInfo friend = new UserInfo(classMess.getClassCode(),
                        classMess.getGradeName() + classMess.getClassName(), null);
                friends.add(friend);
            }

            UserInfo friend = new UserInfo(userId, "我", null);
            friends.add(friend);
            System.out.println("==================friends:" + friends.size());
            return friends;
        }

        return null;
    }

    /**
     * 成功获取 token
     */
    private void httpGetTokenSuccess(final String token) {
        try {
            // 连接融云服务器。
            Log.e("LoginActivity", "---------onSuccess gettoken----------");
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                /**
                 * Token 错误。
                 */
                @Override
                public void onTokenIncorrect() {

                    // A rejected token goes through mHandler, so handleMessage shows the failure
                    // toast and opens login.
                    mHandler.obtainMessage(HANDLER_LOGIN_FAILURE).sendToTarget();
                    Log.e("LoginActivity",
                            "---------onTokenIncorrect userId----------:");
                }

                /**
                 * 连接融云成功
                 *
                 * @param userId 当前 token 对应的用户 id
                 */
                @Override
                public void onSuccess(final String userId) {

                    Log.e("LoginActivity", "---------onSuccess userId----------:"
                            + userId);
                    // Kept globally because the group loop below checks it and other screens read
                    // it.
                    Constant.userId = userId;
                    // Push registration is bound to the IM user id; its outcome only reaches the
                    // log, through pushMessage.
                    XGPushManager.registerPush(getApplicationContext(), userId,
                            new XGIOperateCallback() {
                                @Override
                                public void onSuccess(Object data, int flag) {
                                    Log.w("TPush",
                                            "+++ register push sucess. token:"
                                                    + data);
                                    // pushMessage is a single Message and is null after onDestroy,
                                    // in which case nothing is sent.
                                    if (pushMessage != null) {
                                        pushMessage
                                                .obj = "+++ register push sucess. token:"
                                                + data;
                                        pushMessage.sendToTarget();
                                    }
                                }

                                @Override
                                public void onFail(Object data, int errCode,
                                                   String msg) {
                                    Log.w("TPush",
                                            "+++ register push fail. token:"
                                                    + data + ", errCode:"
                                                    + errCode + ",msg:" + msg);
                                    if (pushMessage != null) {
                                        pushMessage
                                                .obj = "+++ register push fail. token:"
                                                + data
                                                + ", errCode:"
                                                + errCode
                                                + ",msg:" + msg;
                                        pushMessage.sendToTarget();
                                    }
                                }
                            });

                    // Each class becomes a group whose id is class_ plus its class ID, so class ID
                    // 12 gives class_12, named grade plus class name. The same id is joined on the
                    // app server. Groups are added only when the user id is non-empty and the
                    // local context exists.
                    HashMap<String, Group> groupHashMap = new HashMap<>();
                    for (ClassMess classMess : Constant.classMessLists) {
                        System.out.println("====================userIdss:");
                        if (DemoContext.getInstance() != null) {
                            System.out.println("====================userIdss22:");
                            System.out.println("====================userId:"
                                    + Constant.userId);

                            if (Constant.userId != null
                                    && !"".equals(Constant.userId)) {
                                groupHashMap.put("class_" + classMess.getClassID(),
                                        new Group("class_" + classMess.getClassID(), classMess.getGradeName()
                                                + classMess.getClassName(), null));
                                joinGroup(Constant.userId, "class_" + classMess.getClassID(), classMess.getGradeName()
                                        + classMess.getClassName());
                            }

                        }
                    }
                    if (DemoContext.getInstance() != null) {
                        // The full map is handed over once, after the loop.
                        DemoContext.getInstance().setGroupMap(groupHashMap);
                    }

                    // 取自己信息
                    List<UserInfo> friends = getFriends_(
                            (ArrayList<ClassMess>) Constant.classMessLists, userId);

                    if (DemoContext.getInstance() != null) {
                        DemoContext.getInstance().insertOrReplaceUserInfoList(
                                (ArrayList<UserInfo>) friends, "0");
                    }

                    // Posting the success code makes handleMessage open the home screen.
                    mHandler.obtainMessage(HANDLER_LOGIN_SUCCESS).sendToTarget();

                    SharedPreferences.Editor edit = DemoContext.getInstance()
                            .getSharedPreferences().edit();
                    // The IM user id is saved under DEMO_USERID; apply writes it in the
                    // background.
                    edit.putString("DEMO_USERID", userId);
                    edit.apply();
                    RongCloudEvent.getInstance().setOtherListener();
                }

                /**
                 * 连接融云失败
                 *
                 * @param errorCode
                 *            错误码
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // A connection error takes the same failure path as a wrong token.
                    mHandler.obtainMessage(HANDLER_LOGIN_FAILURE).sendToTarget();
                    System.out.println("---------------------dd:"
                            + errorCode.getMessage());
                    Log.e("LoginActivity", "---------onError ----------:"
                            + errorCode);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        DemoContext.getInstance();
    }

    /**
     * 加入群组
     */
    public void joinGroup(String userId, String groupId, String groupName) {

        // Asks the app server to add the user to a class group; the reply is only printed, and
        // errors are ignored.
        ConnectServer.joinGroup(userId, groupId, groupName,
                new RequestListener() {

                    @Override
                    public void onRetError(int ret, String info) {

                    }

                    @Override
                    public void onException(Exception e) {

                    }

                    @Override
                    public void onComplete(String response) {
                        System.out
                                .println("================response:" + response);

                    }
                });

    }

    /**
     * A failure shows a toast and opens login. Success opens the home screen with murl set to the
     * teacher notice page under Constant.hostUrl. The token code reconnects using the token field.
     * It returns false in every case.
     */
    @Override
    public boolean handleMessage(Message msg) {

        if (msg.what == HANDLER_LOGIN_FAILURE) {
            WinToast.toast(SplashActivity.this, R.string.login_failure);
            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();

        } else if (msg.what == HANDLER_LOGIN_SUCCESS) {
            Intent intent = new Intent(SplashActivity.this, HomeAtivity.class);
            intent.putExtra("murl", Constant.hostUrl + "app/teacher/noticemain");
            startActivity(intent);
            finish();
        } else if (msg.what == HANDLER_Token_SUCCESS) {

            httpGetTokenSuccess(token);
        }
        return false;
    }

    /**
     * Static handler that holds the activity only through a weak reference, so a pending push
     * message does not keep a destroyed screen alive; it logs the text in msg.obj.
     */
    private static class HandlerExtension extends Handler {
        WeakReference<SplashActivity> mActivity;

        HandlerExtension(SplashActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SplashActivity theActivity = mActivity.get();
            if (theActivity == null) {
                theActivity = new SplashActivity();
            }
            if (msg != null) {
                Log.w("TPush", msg.obj.toString());
            }
        }
    }

}
