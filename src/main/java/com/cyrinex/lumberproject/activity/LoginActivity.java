/*
 * Logs in with a phone number and an SMS code. Both buttons check the inputs by length. The
 * send-code button starts a 60-second countdown and posts the SMS request. The login button posts
 * the code and mobile, saves the returned data in UserManager, and only then fetches the user
 * info. The info is saved again, the screen closes through onClick(closeButton), and
 * "user_login_notification" is posted on EventBus.
 */
package com.cyrinex.lumberproject.Activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyrinex.lumberproject.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import unnamed.HttpCallback;
import unnamed.HttpClient;
import unnamed.Navigator;
import unnamed.ToastUtil;
import unnamed.UserManager;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    public Button closeButton;
    public Button loginButton;
    public EditText phoneEdit;
    public Button sendCodeButton;
    public EditText smsEdit;

    /**
     * Each tick shows the whole seconds left, so 59400 ms left shows 59. The button stays
     * unclickable until onFinish restores it with the retry text.
     */
    public class SmsCountdownTimer extends CountDownTimer {
        public SmsCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            LoginActivity.this.sendCodeButton.setClickable(false);
            LoginActivity.this.sendCodeButton.setText("剩余" + (millisUntilFinished / 1000) + "秒");
        }

        @Override
        public void onFinish() {
            LoginActivity.this.sendCodeButton.setText("重新获取");
            LoginActivity.this.sendCodeButton.setClickable(true);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_login_layout);
        this.sendCodeButton = findViewById(R.id.btn_timeView);
        this.sendCodeButton.setOnClickListener(this);
        this.closeButton = findViewById(R.id.btn_close_login);
        this.closeButton.setOnClickListener(this);
        this.loginButton = findViewById(R.id.btn_loginView);
        this.loginButton.setOnClickListener(this);
        this.phoneEdit = findViewById(R.id.et_phone);
        this.smsEdit = findViewById(R.id.et_sms);
        findViewById(R.id.btn_agreeView).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_agreeView:
                WebPageActivity.pageUrl = "file:///android_asset/UserPrivaty.html";
                Navigator.with(this).toWebPage();
                return;
            case R.id.btn_close_login:
                finish();
                return;
            case R.id.btn_loginView:
                // Only emptiness and a length under 11 are checked: 10 characters are rejected,
                // while 12 characters or non-digits pass.
                String phone = this.phoneEdit.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show(this, "手机号码为空");
                    return;
                } else if (phone.length() < 11) {
                    ToastUtil.show(this, "手机号码有误~");
                    return;
                } else {
                    String smsCode = this.smsEdit.getText().toString();
                    if (TextUtils.isEmpty(smsCode)) {
                        ToastUtil.show(this, "请输入验证码");
                        return;
                    } else if (smsCode.length() < 6) {
                        ToastUtil.show(this, "验证码输入错误");
                        return;
                    } else {
                        login();
                        return;
                    }
                }
            case R.id.btn_timeView:
                String codePhone = this.phoneEdit.getText().toString();
                if (TextUtils.isEmpty(codePhone)) {
                    ToastUtil.show(this, "手机号码为空");
                    return;
                } else if (codePhone.length() < 11) {
                    ToastUtil.show(this, "手机号码有误~");
                    return;
                } else {
                    // The countdown starts before the request and does not depend on its result,
                    // so a failed send still locks the button for 60 s.
                    new SmsCountdownTimer(60000, 1000).start();
                    sendSmsCode();
                    return;
                }
            default:
                return;
        }
    }

    public final void login() {
        // The request body uses the keys "code" and "mobile" from the current field text.
        HashMap hashMap = new HashMap();
        hashMap.put("code", this.smsEdit.getText().toString());
        hashMap.put("mobile", this.phoneEdit.getText().toString());
        HttpClient.post("https://api.app.example/api/user/login", hashMap, new HttpCallback() {
            @Override
            public void onFailure(IOException e) {
                ToastUtil.show(LoginActivity.this, "登录失败");
            }

            @Override
            public void onSuccess(Object obj) {
                // The "data" map from the parsed response is saved before loadUserInfo runs, so
                // the info request follows a saved login.
                Map map = (Map) LoginActivity.this.parseJson(obj.toString()).get("data");
                UserManager.getInstance().saveUser(map);
                LoginActivity.this.loadUserInfo();
            }
        });
    }

    public final void loadUserInfo() {
        // On failure nothing happens: the login data stays saved and the screen stays open.
        HttpClient.get("https://api.app.example/api/user/info", null, new HttpCallback() {
            @Override
            public void onFailure(IOException e) {
            }

            @Override
            public void onSuccess(Object obj) {
                // Unlike login, this casts obj to String, so the info response must arrive as one.
                Map map = (Map) LoginActivity.this.parseJson((String) obj).get("data");
                UserManager.getInstance().saveUser(map);
                // Reuses the btn_close_login case in onClick, which just calls finish().
                LoginActivity.this.onClick(LoginActivity.this.closeButton);
                EventBus.getDefault().post("user_login_notification");
            }
        });
    }

    public final void sendSmsCode() {
        HashMap hashMap = new HashMap();
        hashMap.put("category", 1);
        hashMap.put("mobile", this.phoneEdit.getText().toString());
        HttpClient.post("https://api.app.example/api/sms/send", hashMap, new HttpCallback() {
            @Override
            public void onFailure(IOException e) {
                ToastUtil.show(LoginActivity.this, "网络忙碌中...");
            }

            @Override
            public void onSuccess(Object obj) {
            }
        });
    }
}
