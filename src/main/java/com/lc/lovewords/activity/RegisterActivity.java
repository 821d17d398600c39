/*
 * Drives account sign-up: the user enters a phone number, requests an SMS code, types that code
 * and a password twice, then submits. A tap on the code label checks the phone, makes the label
 * unclickable and sends GetCodeGet. Success starts the shared 60-second countdownTimer, which
 * keeps the label disabled and shows the seconds left; failure puts the label back at once. The
 * register button re-checks every field and sends RegisterPost, closing the screen on success. Two
 * flags track which password field shows plain text, and onDestroy cancels the timer.
 */
package com.lc.lovewords.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.lovewords.BaseActivity;
import com.lc.lovewords.R;
import com.lc.lovewords.bean.PersonInfoBean;
import com.lc.lovewords.conn.GetCodeGet;
import com.lc.lovewords.conn.RegisterPost;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

/**
 * The isClick-marked views are exactly those whose ids the switch in onClick handles; the other
 * views are only read.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    @BoundView(R.id.register_et_phone)
    EditText register_et_phone;
    @BoundView(R.id.register_et_validate)
    EditText register_et_validate;
    @BoundView(R.id.register_et_set_pass)
    EditText register_et_set_pass;
    @BoundView(R.id.register_et_reset_pass)
    EditText register_et_reset_pass;
    @BoundView(isClick = true, value = R.id.register_iv_pass_word)
    ImageView register_iv_pass_word;
    @BoundView(isClick = true, value = R.id.register_iv_reset_pass_word)
    ImageView register_iv_reset_pass_word;
    @BoundView(isClick = true, value = R.id.register_tv_validate)
    TextView register_tv_validate;
    @BoundView(isClick = true, value = R.id.register_btn_register)
    Button register_btn_register;
    @BoundView(isClick = true, value = R.id.register_tv_user_agreement)
    TextView register_tv_user_agreement;
    @BoundView(isClick = true, value = R.id.register_tv_user_yszc)
    TextView register_tv_user_yszc;


    /**
     * True while register_et_set_pass hides its text; each tap on its eye icon flips this flag,
     * calls setEditDisplay or setEditHide, and swaps yanjing_1 (hidden) for yanjing_2 (shown).
     */
    private boolean isPassWordClosed = true;
    /**
     * Same role for register_et_reset_pass, toggled independently of the first field.
     */
    private boolean isRepeatPassWordClosed = true;//输入密码时是否隐藏密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setBack();
        setTitle("注册");

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_tv_validate:
                // The phone is validated first; if checkPhone returns false nothing changes and
                // the label stays clickable.
                String phone = register_et_phone.getText().toString().trim();
                if (!checkPhone(phone)) {
                    return;
                }
                // Disabled before the request so further taps can't send another one while it is
                // pending; onSuccess keeps it disabled through the countdown and onFail re-enables
                // it.
                register_tv_validate.setClickable(false);
                getCode();
                break;
            case R.id.register_btn_register:
                // Read again here rather than trusting the check made when the code was requested,
                // since the field can be edited afterwards.
                String phone1 = register_et_phone.getText().toString().trim();
                if (!checkPhone(phone1)) {
                    return;
                }

                String validate = register_et_validate.getText().toString().trim();
                if (TextUtils.isEmpty(validate)) {
                    UtilToast.show("请输入验证码");
                    return;
                }

                // Both passwords are trimmed, so leading or trailing spaces never become part of
                // the password; only the first is sent, and the second serves the comparison in
                // checkPassWord.
                String passWord = register_et_set_pass.getText().toString().trim();
                String repeatPassWord = register_et_reset_pass.getText().toString().trim();

                if (!checkPassWord(passWord, repeatPassWord)) {
                    return;
                }
                // register() reads the fields again itself; these locals only feed the checks.
                register();

                break;
            case R.id.register_iv_pass_word:
                if (isPassWordClosed) {
                    isPassWordClosed = false;
                    setEditDisplay(register_et_set_pass);
                    register_iv_pass_word.setImageResource(R.mipmap.yanjing_2);
                } else {
                    isPassWordClosed = true;
                    setEditHide(register_et_set_pass);
                    register_iv_pass_word.setImageResource(R.mipmap.yanjing_1);
                }
                break;
            case R.id.register_iv_reset_pass_word:
                if (isRepeatPassWordClosed) {
                    isRepeatPassWordClosed = false;
                    setEditDisplay(register_et_reset_pass);
                    register_iv_reset_pass_word.setImageResource(R.mipmap.yanjing_2);
                } else {
                    isRepeatPassWordClosed = true;
                    setEditHide(register_et_reset_pass);
                    register_iv_reset_pass_word.setImageResource(R.mipmap.yanjing_1);
                }
                break;
            case R.id.register_tv_user_agreement:
                startActivity(new Intent(this, UserAgreementActivity.class));
                break;
            case R.id.register_tv_user_yszc:
                // A type extra of 1 switches UserAgreementActivity to the privacy page; the
                // agreement case above sends no extra and gets the default 0.
                startActivity(new Intent(this, UserAgreementActivity.class).putExtra("type", 1));
                break;
        }
    }

    /**
     * Counts down 60000 ms in 1000 ms steps and is built once, so every successful code request
     * restarts this same timer.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long l) {
            // Integer division truncates: with 59,700 ms left, 59700 / 1000 gives 59 and the label
            // reads 59s.
            int time = (int) (l / 1000);
            register_tv_validate.setText(time + "s");
            register_tv_validate.setTextColor(getResources().getColor(R.color.text_hint_color));
            // Re-asserted on every tick so the label stays unclickable for the whole countdown.
            register_tv_validate.setClickable(false);
        }

        @Override
        public void onFinish() {
            // Restores the label text, the accent color and clickability, the same state onFail
            // returns to.
            register_tv_validate.setText(getResources().getString(R.string.get_validate));
            register_tv_validate.setTextColor(getResources().getColor(R.color.color_5677ff));
            register_tv_validate.setClickable(true);
        }
    };

    //获取验证码接口
    private void getCode() {
        GetCodeGet getCodeGet = new GetCodeGet(new AsyCallBack<String>() {
            @Override
            public void onSuccess(String toast, int type, Object object, String o) throws Exception {
                super.onSuccess(toast, type, object, o);

                // The countdown starts only after the request succeeds, so a failed send never
                // locks the label for 60 seconds.
                countDownTimer.start();
            }

            @Override
            public void onFail(String toast, int type) throws Exception {
                super.onFail(toast, type);

                if (countDownTimer != null) {
                    // Stops any countdown that an earlier successful request left running before
                    // the label is reset.
                    countDownTimer.cancel();
                }
                register_tv_validate.setClickable(true);
                register_tv_validate.setText(getResources().getString(R.string.get_validate));
                register_tv_validate.setTextColor(getResources().getColor(R.color.color_5677ff));
                register_tv_validate.setClickable(true);
            }

            @Override
            public void onEnd(String toast, int type) throws Exception {
                super.onEnd(toast, type);

                // onSuccess and onFail show no toast themselves; the message shown is the one
                // handed to onEnd.
                UtilToast.show(toast);
            }
        });
        // Sent with the same trimmed phone that passed checkPhone, tagged with the register type.
        getCodeGet.mobile = register_et_phone.getText().toString().trim();
        getCodeGet.type = "register";
        getCodeGet.execute(true);
    }

    //注册
    private void register() {
        RegisterPost registerPost = new RegisterPost(new AsyCallBack<PersonInfoBean>() {
            @Override
            public void onSuccess(String toast, int type, Object object, PersonInfoBean personInfoBean) throws Exception {
                super.onSuccess(toast, type, object, personInfoBean);

                // Closing the screen is the whole response to a successful registration.
                finish();

            }

            @Override
            public void onEnd(String toast, int type) throws Exception {
                super.onEnd(toast, type);
                UtilToast.show(toast);
            }
        });

        // Values are re-read and trimmed the same way onClick checked them; the repeated password
        // is not sent.
        registerPost.mobile = register_et_phone.getText().toString().trim();
        registerPost.code = register_et_validate.getText().toString().trim();
        registerPost.password = register_et_set_pass.getText().toString().trim();
        registerPost.execute(true);
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so no later tick or onFinish touches the label of a
        // destroyed screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
