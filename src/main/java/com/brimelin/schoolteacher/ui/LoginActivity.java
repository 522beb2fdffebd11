/*
 * Login screen that checks only that both fields are filled. It then stores the phone number, the
 * password and the iszd flag in the private UserInfo preferences, starts SplashActivity and closes
 * itself. The stored phone number is prefilled the next time the screen opens. A static reference
 * to the live screen lets other code reach it through getInstance.
 */
package com.brimelin.schoolteacher.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brimelin.schoolteacher.R;

/**
 * 登录界面：保存手机号和密码后交给 SplashActivity 自动登录
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    /**
     * Cleared in onDestroy only while it still points at this screen, so an older screen being
     * destroyed never wipes a newer one.
     */
    private static LoginActivity instance;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        instance = this;
        sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        phoneEdit = (EditText) findViewById(R.id.login_phone);
        passwordEdit = (EditText) findViewById(R.id.login_password);
        phoneEdit.setText(sp.getString("username", ""));
        findViewById(R.id.btn_login).setOnClickListener(this);
    }

    public static LoginActivity getInstance() {
        return instance;
    }

    @Override
    public void onClick(View v) {
        // The phone number is trimmed but the password is kept exactly as typed, spaces included.
        String phone = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (phone.length() == 0 || password.length() == 0) {
            Toast.makeText(this, R.string.login_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // commit writes synchronously, so the values are on disk before SplashActivity reads them.
        sp.edit().putString("username", phone).putString("password", password)
                .putBoolean("iszd", true).commit();
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
