package com.lc.lovewords.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.lovewords.BaseActivity;
import com.lc.lovewords.BaseApplication;
import com.lc.lovewords.R;
import com.lc.lovewords.bean.PersonInfoBean;
import com.lc.lovewords.conn.LoginPost;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

/**
 * 登录. The launcher: with a stored user id it goes straight on to MainActivity.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @BoundView(R.id.login_et_phone)
    EditText login_et_phone;
    @BoundView(R.id.login_et_pass)
    EditText login_et_pass;
    @BoundView(isClick = true, value = R.id.login_iv_pass_word)
    ImageView login_iv_pass_word;
    @BoundView(isClick = true, value = R.id.login_btn_login)
    Button login_btn_login;
    @BoundView(isClick = true, value = R.id.login_tv_register)
    TextView login_tv_register;
    @BoundView(isClick = true, value = R.id.login_tv_forget)
    TextView login_tv_forget;

    private boolean isPassWordClosed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!TextUtils.isEmpty(BaseApplication.myPreferences.getUserId())) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        setTitle("登录");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn_login:
                if (!checkPhone(login_et_phone.getText().toString().trim())) {
                    return;
                }
                if (TextUtils.isEmpty(login_et_pass.getText().toString().trim())) {
                    UtilToast.show("请输入密码");
                    return;
                }
                login();
                break;
            case R.id.login_iv_pass_word:
                // yanjing_1 marks the password hidden, yanjing_2 shown, as on the register screen.
                if (isPassWordClosed) {
                    isPassWordClosed = false;
                    setEditDisplay(login_et_pass);
                    login_iv_pass_word.setImageResource(R.mipmap.yanjing_2);
                } else {
                    isPassWordClosed = true;
                    setEditHide(login_et_pass);
                    login_iv_pass_word.setImageResource(R.mipmap.yanjing_1);
                }
                break;
            case R.id.login_tv_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.login_tv_forget:
                ChangePassWordActivity.startChangeAct(this, ChangePassWordActivity.TYPE_FORGET);
                break;
        }
    }

    //登录
    private void login() {
        LoginPost loginPost = new LoginPost(new AsyCallBack<PersonInfoBean>() {
            @Override
            public void onSuccess(String toast, int type, Object object, PersonInfoBean personInfoBean) throws Exception {
                super.onSuccess(toast, type, object, personInfoBean);
                BaseApplication.myPreferences.setUserId(personInfoBean.getUser_id());
                BaseApplication.myPreferences.setIsVip(personInfoBean.getIs_vip() != 0);
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            }

            @Override
            public void onEnd(String toast, int type) throws Exception {
                super.onEnd(toast, type);
                UtilToast.show(toast);
            }
        });
        loginPost.mobile = login_et_phone.getText().toString().trim();
        loginPost.password = login_et_pass.getText().toString().trim();
        loginPost.execute(true);
    }
}
