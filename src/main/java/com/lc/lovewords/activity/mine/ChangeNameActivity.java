/*
 * Edits the user's nickname. The field is pre-filled from the stored name. A tap is rejected when
 * the trimmed input is empty or equals the stored name; otherwise setName sends SetNamePost. On
 * success the new name is saved to preferences and returned to the caller in a "name" extra with
 * RESULT_OK before the page closes.
 */
package com.lc.lovewords.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lc.lovewords.BaseActivity;
import com.lc.lovewords.BaseApplication;
import com.lc.lovewords.R;
import com.lc.lovewords.conn.SetNamePost;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

/**
 * 修改昵称页面
 */
public class ChangeNameActivity extends BaseActivity {
    @BoundView(R.id.change_btn)
    Button change_btn;
    @BoundView(R.id.change_name_et)
    EditText change_name_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_name);
        setBack();
        setTitle("修改昵称");
        // Pre-fills only when a stored name exists, so the field otherwise stays empty.
        if (!TextUtils.isEmpty(BaseApplication.myPreferences.getName())) {
            change_name_et.setText(BaseApplication.myPreferences.getName());
        }
        change_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(change_name_et.getText().toString().trim())) {
                    UtilToast.show("请输入昵称");
                    return;
                }
                // The comparison uses trimmed input, so "Tom " counts as the same as a stored
                // "Tom".
                if (BaseApplication.myPreferences.getName().equals(change_name_et.getText().toString().trim())) {
                    UtilToast.show("请输入新的昵称");
                    return;
                }
                setName();
            }
        });
    }

    private void setName(){
        SetNamePost post = new SetNamePost(new AsyCallBack<String>() {
            @Override
            public void onSuccess(String toast, int type, Object info1, String info2) throws Exception {
                super.onSuccess(toast, type, info1, info2);
                // The trimmed field text is read again at response time, both for storage and for
                // the result.
                BaseApplication.myPreferences.setName(change_name_et.getText().toString().trim());
                Intent intent = new Intent();
                // The caller reads the new nickname from the "name" extra.
                intent.putExtra("name", change_name_et.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onEnd(String toast, int type) throws Exception {
                // The server's message is shown from onEnd for the request.
                super.onEnd(toast, type);
                UtilToast.show(toast);
            }

        });
        post.username = change_name_et.getText().toString().trim();
        post.execute(true);
    }
}
