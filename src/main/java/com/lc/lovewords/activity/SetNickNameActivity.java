/*
 * Collects a nickname on a screen titled like registration. The button trims the text; an empty
 * result toasts a prompt and keeps the screen open, otherwise a confirmation toast is shown and
 * the activity finishes.
 */
package com.lc.lovewords.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lc.lovewords.BaseActivity;
import com.lc.lovewords.R;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.util.UtilToast;

public class SetNickNameActivity extends BaseActivity implements View.OnClickListener {

    @BoundView(R.id.set_nick_name_et_name)
    EditText set_nick_name_et_name;
    @BoundView(isClick = true, value = R.id.set_nick_name_btn_set_nick_name)
    Button set_nick_name_btn_set_nick_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_nick_name);
        setBack();
        setTitle("注册");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_nick_name_btn_set_nick_name:
                // Trimming means a name made only of spaces counts as empty.
                String name = set_nick_name_et_name.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    UtilToast.show("请输入昵称");
                    return;
                }
                UtilToast.show("确定");
                finish();
                break;
        }
    }
}
