/*
 * Lets the user submit an invitation code and shows it read-only afterwards. The code saved in
 * BaseApplication.myPreferences sets the opening state: when it is present, the field shows it
 * without a background and the button is hidden. Otherwise the button checks the trimmed input and
 * setInvited posts it. On success the code is stored and the same locked state is applied.
 */
package com.lc.lovewords.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lc.lovewords.BaseActivity;
import com.lc.lovewords.BaseApplication;
import com.lc.lovewords.R;
import com.lc.lovewords.conn.SetInvitedPost;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

/**
 * 我的邀请人
 */
public class MyInviterActivity extends BaseActivity {
    @BoundView(R.id.my_inviter_et)
    EditText my_inviter_et;
    @BoundView(R.id.my_inviter_btn)
    Button my_inviter_btn;
    @BoundView(R.id.my_inviter_tv_status)
    TextView my_inviter_tv_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_inviter);
        setBack();
        setTitle("填写邀请人");

        // A non-empty saved code means an earlier submission succeeded, so the form opens locked.
        if(!TextUtils.isEmpty(BaseApplication.myPreferences.getInvitedNumber())){
            my_inviter_tv_status.setText("您已填写邀请码");
            my_inviter_et.setBackground(null);
            my_inviter_btn.setVisibility(View.GONE);
            my_inviter_et.setText(BaseApplication.myPreferences.getInvitedNumber());
        }

        my_inviter_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input made only of whitespace counts as empty and is rejected without sending a
                // request.
                if(TextUtils.isEmpty(my_inviter_et.getText().toString().trim())){
                    UtilToast.show("请填写邀请码");
                }else{
                    setInvited();
                }
            }
        });
    }

    private void setInvited() {
        SetInvitedPost post = new SetInvitedPost(new AsyCallBack<String>(){
            @Override
            public void onSuccess(String toast, int type, Object o, String s) throws Exception {
                super.onSuccess(toast, type, o, s);
                // Storing the code here makes later visits open in the locked state through the
                // check in onCreate.
                BaseApplication.myPreferences.setInvitedNumber(my_inviter_et.getText().toString().trim());
                my_inviter_tv_status.setText("您已填写邀请码");
                my_inviter_et.setBackground(null);
                my_inviter_btn.setVisibility(View.GONE);
            }

            @Override
            public void onFail(String toast, int type) throws Exception {
                super.onFail(toast, type);
            }

            @Override
            public void onEnd(String toast, int type) throws Exception {
                super.onEnd(toast, type);
                // The server message is shown from onEnd. onFail adds nothing beyond the base
                // call.
                UtilToast.show(toast);
            }
        });

        // A new request object is built for each submission, carrying the trimmed code.
        post.invited_number = my_inviter_et.getText().toString().trim();
        post.execute(true);
    }
}
