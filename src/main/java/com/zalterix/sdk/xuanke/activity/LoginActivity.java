/*
 * Login screen: it sends the typed user name and the MD5 of the password as a GET request. On a
 * reply with status 200 it stores the session in shared static fields and the HTTP client's
 * headers, saves the credentials in WelcomeActivity's preferences, then closes. A non-200 reply
 * shows the server's msg; a transport failure shows a fixed failure string.
 */
package com.zalterix.sdk.xuanke.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zalterix.sdk.chat.common.UrlData;
import com.zalterix.sdk.http.Interface.TextHttpResponseHandler;
import com.zalterix.sdk.http.model.HttpInfo;
import com.zalterix.sdk.http.utils.HttpJsonCommonParser;
import com.zalterix.sdk.http.utils.OKHttpUtil;
import com.zalterix.sdk.xuanke.R;
import com.zalterix.sdk.xuanke.bean.LoginBean;
import com.zalterix.sdk.xuanke.data.AppContext;
import com.zalterix.sdk.xuanke.data.ConstURL;
import com.zalterix.sdk.xuanke.data.SharedpreferenceLocal;
import com.zalterix.sdk.xuanke.utils.CryptoUtils;
import com.zalterix.sdk.xuanke.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录页：登录成功后保存账号密码，下次启动时 WelcomeActivity 自动登录
 */
public class LoginActivity extends BaseActivity {

    private EditText userName;
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_xk_yxtsdk);
        findViewById(R.id.title_bar).setBackgroundColor(AppContext.title_bar_color);
        userName = findViewById(R.id.login_user_name);
        password = findViewById(R.id.login_password);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are read at click time with no emptiness check, so empty strings are
                // sent as they are.
                login(userName.getText().toString(), password.getText().toString());
            }
        });
        findViewById(R.id.login_regist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, RegistActivity.class));
            }
        });
    }

    private void login(final String uname, final String upswd) {
        Map<String, String> loginMap = new HashMap<>();
        loginMap.put("userName", uname);
        // Only the MD5 hash goes into the request; the typed text is kept for saving below.
        loginMap.put("passWord", CryptoUtils.encryptMd5(upswd));
        OKHttpUtil.getInstance().get(this, ConstURL.LOGIN, loginMap, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, HttpInfo info, String sourceStr, String data) {
                super.onSuccess(statusCode, info, sourceStr, data);
                try {
                    JSONObject jsonObject = new JSONObject(sourceStr);
                    // status arrives as a string. Example: "200" continues, while "401" shows msg
                    // and returns before any state changes. A non-numeric status throws
                    // NumberFormatException, which the catch below only prints.
                    if (200 != Integer.parseInt(jsonObject.getString("status"))) {
                        Utils.showXuanKeToast(mContext, jsonObject.getString("msg"));
                        return;
                    }
                    // The same reply is parsed again into LoginBean. If data or result is null, a
                    // following line throws after AppContext.loginBean may already be set, leaving
                    // the session half written.
                    LoginBean loginBean = HttpJsonCommonParser.getResponse(sourceStr, LoginBean.class);
                    AppContext.loginBean = loginBean;
                    SharedpreferenceLocal.LOCALXUANKE = loginBean.getData().getResult().getId();
                    UrlData.TOKEN = loginBean.getData().getResult().getToken();
                    UrlData.headUrl = loginBean.getData().getResult().getLogoURL();
                    AppContext.token = UrlData.TOKEN;
                    // A static header, so later OKHttpUtil requests carry the token without
                    // passing it each time.
                    OKHttpUtil.getInstance().setHeaderStatic("token", UrlData.TOKEN);
                    // commit writes synchronously before finish. The keys are WelcomeActivity's
                    // constants, and the password is stored as typed, not hashed.
                    getSharedPreferences(WelcomeActivity.SP_LOGIN, Context.MODE_PRIVATE).edit()
                            .putString(WelcomeActivity.KEY_USERNAME, uname)
                            .putString(WelcomeActivity.KEY_PASSWORD, upswd).commit();
                    // Reached only when every step above succeeded; any failure leaves the form
                    // open.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, HttpInfo info, String msg, Throwable throwable) {
                super.onFailure(statusCode, info, msg, throwable);
                // The same fixed text whatever the status code, msg or throwable.
                Utils.showXuanKeToast(mContext, getString(R.string.menu_login_failed_xk));
            }
        });
    }
}
