/*
 * Lets the user withdraw points to an Alipay account. myIntegral loads the balance into mostCount,
 * which is shown in the header and caps the amount field through the text watcher. The button
 * checks that an amount is entered, that it is not zero and that an account is given, then
 * withdrawal sends WithDrawPost. On success the entered amount is subtracted from mostCount on the
 * device and the header is refreshed. The underlined history link opens WithDrawalHistoryActivity.
 */
package com.lc.lovewords.activity.mine;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lc.lovewords.BaseActivity;
import com.lc.lovewords.R;
import com.lc.lovewords.conn.IntegralGet;
import com.lc.lovewords.conn.WithDrawPost;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

/**
 * 现金提现
 */
public class CashWithDrawalActivity extends BaseActivity {
    @BoundView(R.id.withdrawal_tv_most_count)
    TextView withdrawal_tv_most_count;
    /**
     * Starts at 0 until IntegralGet returns. Until then, typing 5 gives 5 > 0, so the field is
     * reset to "0".
     */
    private int mostCount = 0;
    @BoundView(R.id.withdrawal_tv_count)
    EditText withdrawal_tv_count;
    @BoundView(R.id.withdrawal_et_zfb)
    EditText withdrawal_et_zfb;
    @BoundView(isClick = true, value = R.id.withdrawal_btn)
    Button withdrawal_btn;
    @BoundView(isClick = true, value = R.id.withdrawal_tv_history)
    TextView withdrawal_tv_history;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_withdrawa);
        setBack();
        setTitle("积分提现");
        // Shows 0 until the balance arrives.
        withdrawal_tv_most_count.setText("最高可提现" + mostCount + "积分");
        // setFlags replaces the paint flags with the underline flag alone.
        withdrawal_tv_history.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        withdrawal_tv_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String count = withdrawal_tv_count.getText().toString().trim();
                if (TextUtils.isEmpty(count)) {
                    return;
                }
                // If the balance is 100 and the user types 150, then 150 > 100, so the text
                // becomes "100". That setText fires the watcher again, but 100 is not greater than
                // 100, so it stops there.
                if (Double.parseDouble(count) > mostCount) {
                    withdrawal_tv_count.setText(mostCount + "");
                }
            }
        });
        withdrawal_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String count = withdrawal_tv_count.getText().toString().trim();
                if (TextUtils.isEmpty(count)) {
                    UtilToast.show("请输入提现积分");
                    return;
                }
                // An entry of "0" (or "00") is rejected here even though it passed the empty
                // check.
                if (Integer.parseInt(count) == 0) {
                    UtilToast.show("提现积分不能为0");
                    return;
                }
                if (TextUtils.isEmpty(withdrawal_et_zfb.getText().toString().trim())) {
                    UtilToast.show("请输入支付宝账号");
                    return;
                }
                withdrawal();
            }
        });
        withdrawal_tv_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CashWithDrawalActivity.this, WithDrawalHistoryActivity.class));
            }
        });
        myIntegral();
    }

    /**
     * 我的积分
     */
    private void myIntegral() {
        IntegralGet get = new IntegralGet(new AsyCallBack<Integer>() {

            @Override
            public void onSuccess(String toast, int type, Object info1, Integer info2) throws Exception {
                super.onSuccess(toast, type, info1, info2);
                // The Integer result is unboxed into mostCount, which the watcher and the success
                // path both use.
                mostCount = info2;
                withdrawal_tv_most_count.setText("最高可提现" + mostCount + "积分");
            }

            @Override
            public void onFail(String toast, int type) throws Exception {
                super.onFail(toast, type);
                UtilToast.show(toast);
            }

        });
        get.execute(true);
    }

    /**
     * 提现
     */
    private void withdrawal() {
        WithDrawPost post = new WithDrawPost(new AsyCallBack<String>() {
            @Override
            public void onSuccess(String toast, int type, Object info1, String info2) throws Exception {
                super.onSuccess(toast, type, info1, info2);
                // Reads the field again when the response arrives, instead of keeping the value
                // that was sent.
                String count = withdrawal_tv_count.getText().toString().trim();
                if (TextUtils.isEmpty(count)) {
                    return;
                }
                int intCount = Integer.parseInt(count);
                // With a balance of 100 and a withdrawal of 30, the header shows 70.
                mostCount = mostCount - intCount;
                withdrawal_tv_most_count.setText("最高可提现" + mostCount + "积分");
            }

            @Override
            public void onEnd(String toast, int type) throws Exception {
                // The server's message is shown from onEnd rather than onFail.
                super.onEnd(toast, type);
                UtilToast.show(toast);
            }
        });
        // The amount and account are sent as the trimmed field text.
        post.number = withdrawal_tv_count.getText().toString().trim();
        post.alipay = withdrawal_et_zfb.getText().toString().trim();
        post.execute(true);
    }
}
