/*
 * Confirms buying VIP with points. The vip_id extra is sent through PayIntegralGet, which fills in
 * the price, the points needed and the info text, and stores the points and the product id. The
 * pay button sends IntegralSubmitPost with those stored values. On success it sets the local VIP
 * flag that ClassDetailActivity's button checks, then returns RESULT_OK. If the details fail to
 * load, the page closes.
 */
package com.lc.lovewords.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lc.lovewords.BaseActivity;
import com.lc.lovewords.BaseApplication;
import com.lc.lovewords.R;
import com.lc.lovewords.bean.VipBuyBean;
import com.lc.lovewords.conn.IntegralSubmitPost;
import com.lc.lovewords.conn.PayIntegralGet;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

/**
 * 兑换 VIP 页面
 */
public class MakeSurePayActivity extends BaseActivity {
    @BoundView(R.id.make_sure_tv_money)
    TextView make_sure_tv_money;
    @BoundView(R.id.make_sure_tv_need_count)
    TextView make_sure_tv_need_count;
    @BoundView(R.id.make_sure_tv_info)
    TextView make_sure_tv_info;
    @BoundView(isClick = true, value = R.id.make_sure_btn_pay)
    Button make_sure_btn_pay;
    /**
     * vipID comes from the intent; integral and vipBuyID are filled from the PayIntegralGet
     * response, and the purchase sends vipBuyID rather than vipID.
     */
    private String vipID;
    private String integral;
    private String vipBuyID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_sure_pay);
        setBack();
        setTitle("确认支付");
        vipID = getIntent().getStringExtra("vip_id");
        // Without the extra, a toast shows and onCreate returns early. The button gets no
        // listener, no request is sent, and the page stays open.
        if (TextUtils.isEmpty(vipID)) {
            UtilToast.show("商品不存在");
            return;
        }
        make_sure_btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // vipBuyID is still empty until the details have loaded, so early taps only show a
                // toast.
                if (TextUtils.isEmpty(vipBuyID)) {
                    UtilToast.show("商品不存在");
                    return;
                }
                buy();
            }
        });
        setDate();
    }

    private void setDate() {
        PayIntegralGet get = new PayIntegralGet(new AsyCallBack<VipBuyBean>() {
            @Override
            public void onSuccess(String toast, int type, Object info1, VipBuyBean bean) throws Exception {
                super.onSuccess(toast, type, info1, bean);
                // A money value of "30" is shown as "￥30".
                make_sure_tv_money.setText("￥" + bean.getMoney());
                make_sure_tv_need_count.setText(bean.getIntegral() + "积分");
                integral = bean.getIntegral();
                make_sure_tv_info.setText(bean.getInfo());
                vipBuyID = bean.getVip_id();
            }

            @Override
            public void onFail(String toast, int type) throws Exception {
                super.onFail(toast, type);
                UtilToast.show(toast);
                // A failed detail load shows the message and closes the page.
                finish();
            }
        });
        get.vip_id = vipID;
        get.execute(true);
    }

    private void buy() {
        IntegralSubmitPost post = new IntegralSubmitPost(new AsyCallBack<String>() {

            @Override
            public void onSuccess(String toast, int type, Object info1, String info2) throws Exception {
                super.onSuccess(toast, type, info1, info2);
                UtilToast.show(toast);
                // Marks the user as VIP locally.
                BaseApplication.myPreferences.setIsVip(true);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail(String toast, int type) throws Exception {
                super.onFail(toast, type);
                UtilToast.show(toast);
            }

        });
        post.integral = integral;
        post.vip_id = vipBuyID;
        post.execute(true);
    }

}
