/*
 * Shows the user's profile card (avatar, name, invite code, bound inviter and membership line). It
 * opens another screen for each clickable row and copies the invite code on request. Normally the
 * card is filled from values cached in BaseApplication.myPreferences. It is redrawn at setup, when
 * the fragment is shown again, and on resume while visible. An EventBus event carrying
 * REFRESH_MINE fetches fresh data with MyPost, saves it into the preferences and redraws; on
 * failure the cached values are shown again.
 */
package com.lc.lovewords.frgment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lc.lovewords.BaseApplication;
import com.lc.lovewords.BaseFragment;
import com.lc.lovewords.Constant;
import com.lc.lovewords.R;
import com.lc.lovewords.activity.mine.CashWithDrawalActivity;
import com.lc.lovewords.activity.mine.MyIntegrationActivity;
import com.lc.lovewords.activity.mine.MyInviterActivity;
import com.lc.lovewords.activity.mine.MyOrderActivity;
import com.lc.lovewords.activity.mine.PersonInfoActivity;
import com.lc.lovewords.activity.mine.SettingsActivity;
import com.lc.lovewords.activity.mine.ShareActivity;
import com.lc.lovewords.activity.mine.TeamPersonActivity;
import com.lc.lovewords.activity.mine.VipCenterActivity;
import com.lc.lovewords.bean.PersonInfoBean;
import com.lc.lovewords.bean.eventbean.Event;
import com.lc.lovewords.conn.MyPost;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment {

    @BoundView(R.id.title_bar_txt_title)
    TextView title_bar_txt_title;
    @BoundView(R.id.mine_iv_avatar)
    SimpleDraweeView mine_iv_avatar;
    @BoundView(R.id.mine_tv_name)
    TextView mine_tv_name;
    @BoundView(R.id.mine_tv_invite_num)
    TextView mine_tv_invite_num;
    @BoundView(R.id.mine_tv_band_num)
    TextView mine_tv_band_num;
    @BoundView(R.id.mine_tv_vip)
    TextView mine_tv_vip;
    @BoundView(isClick = true, value = R.id.mine_ll_person)
    LinearLayout mine_ll_person;
    @BoundView(isClick = true, value = R.id.mine_ll_vip)
    LinearLayout mine_ll_vip;
    @BoundView(isClick = true, value = R.id.mine_ll_share)
    LinearLayout mine_ll_share;
    @BoundView(isClick = true, value = R.id.mine_ll_team)
    LinearLayout mine_ll_team;
    @BoundView(isClick = true, value = R.id.mine_ll_inviter)
    LinearLayout mine_ll_inviter;
    @BoundView(isClick = true, value = R.id.mine_ll_order)
    LinearLayout mine_ll_order;
    @BoundView(isClick = true, value = R.id.mine_ll_settings)
    LinearLayout mine_ll_settings;
    @BoundView(isClick = true, value = R.id.mine_tv_copy)
    TextView mine_tv_copy;
    @BoundView(isClick = true, value = R.id.mine_ll_integration_out)
    LinearLayout mine_ll_integration_out;
    @BoundView(isClick = true, value = R.id.mine_ll_integration)
    LinearLayout mine_ll_integration;

    private final String TAG = "MineFragment";

    /**
     * Being shown after a hide, e.g. switching back to this tab, redraws from the cached values so
     * changes saved elsewhere appear.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setDateByPreferences();
        }
    }

    /**
     * Redraws only while visible, so a hidden fragment skips the work; onHiddenChanged covers it
     * when it is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isVisible()) {
            setDateByPreferences();
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void lazyInitView(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        // Registered after init, so the card is filled before any event can arrive. The matching
        // unregister is in onDestroy, and EventBus rejects registering the same object twice.
        EventBus.getDefault().register(this);
    }

    private void init() {
        // Sets the title bar to 我的 (mine) and fills the card from the cache once at setup.
        title_bar_txt_title.setText("我的");
        setDateByPreferences();
    }

    /**
     * Delivered on the main thread, so the callback can start the request and its views change on
     * that thread. Events with any other object are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event event) {
        if (event.getObj() == Constant.REFRESH_MINE) {
            getMy();
        }


    }

    /**
     * Reads every field from the cached preferences. The avatar URL is a fixed host prefix plus
     * the stored path.
     */
    private void setDateByPreferences() {
        mine_iv_avatar.setImageURI("http://203.0.113.10/"+BaseApplication.myPreferences.getAvatar());
        mine_tv_name.setText(BaseApplication.myPreferences.getName());
        mine_tv_invite_num.setText("我的邀请码：" + BaseApplication.myPreferences.getInviteNumber());
        // A null or empty invited number shows 未绑定 (not bound); otherwise the number follows 已绑定：.
        if (TextUtils.isEmpty(BaseApplication.myPreferences.getInvitedNumber())) {
            mine_tv_band_num.setText("未绑定");
        } else {
            mine_tv_band_num.setText("已绑定：" + BaseApplication.myPreferences.getInvitedNumber());
        }
        // Non-members show 普通用户 (regular user) and members show their end time. A member with an
        // empty end time keeps whatever text the view held before.
        if(!BaseApplication.myPreferences.getIsVip()){
            mine_tv_vip.setText("普通用户");
        }else{
            if(!TextUtils.isEmpty(BaseApplication.myPreferences.getEndTime())){
                mine_tv_vip.setText(BaseApplication.myPreferences.getEndTime());
            }
        }
    }

    /**
     * Starts the request and returns at once; the views change only in the callbacks below.
     */
    public void getMy() {
        new MyPost(new AsyCallBack<PersonInfoBean>() {
            @Override
            public void onSuccess(String toast, int type, Object o, PersonInfoBean personInfoBean) throws Exception {
                super.onSuccess(toast, type, o, personInfoBean);
                // Saving first keeps the cache in step, so later redraws from setDateByPreferences
                // show this data. The membership line below reads the preferences after this save,
                // not the bean.
                BaseApplication.myPreferences.setPersonInfo(personInfoBean);
                mine_iv_avatar.setImageURI("http://203.0.113.10/"+personInfoBean.getImage());
                mine_tv_name.setText(personInfoBean.getUsername());
                mine_tv_invite_num.setText("我的邀请码：" + personInfoBean.getInvite_number());
                if (TextUtils.isEmpty(personInfoBean.getInvited_number())) {
                    mine_tv_band_num.setText("未绑定");
                } else {
                    mine_tv_band_num.setText("已绑定：" + personInfoBean.getInvited_number());
                }
                if(!BaseApplication.myPreferences.getIsVip()){
                    mine_tv_vip.setText("普通用户");
                }else{
                    if(!TextUtils.isEmpty(BaseApplication.myPreferences.getEndTime())){
                        mine_tv_vip.setText(BaseApplication.myPreferences.getEndTime());
                    }
                }
            }

            @Override
            public void onFail(String toast, int type) throws Exception {
                super.onFail(toast, type);
                mine_iv_avatar.setImageURI("http://203.0.113.10/"+BaseApplication.myPreferences.getAvatar());
                mine_tv_name.setText(BaseApplication.myPreferences.getName());
                mine_tv_invite_num.setText("我的邀请码：" + BaseApplication.myPreferences.getInviteNumber());
                if (TextUtils.isEmpty(BaseApplication.myPreferences.getInvitedNumber())) {
                    mine_tv_band_num.setText("未绑定");
                } else {
                    mine_tv_band_num.setText("已绑定：" + BaseApplication.myPreferences.getInvitedNumber());
                }
            }
        }).execute(true);

    }

    @Override
    public void onClick(View v) {
        // Each clickable row opens one screen; ids without a case do nothing.
        switch (v.getId()) {
            case R.id.mine_ll_person:
                startActivity(new Intent(getContext(), PersonInfoActivity.class));
                break;
            case R.id.mine_ll_vip:
                startActivity(new Intent(getContext(), VipCenterActivity.class));
                break;
            case R.id.mine_ll_share:
                startActivity(new Intent(getContext(), ShareActivity.class));
                break;
            case R.id.mine_ll_team:
                startActivity(new Intent(getContext(), TeamPersonActivity.class));
                break;
            case R.id.mine_ll_inviter:
                startActivity(new Intent(getContext(), MyInviterActivity.class));
                break;
            case R.id.mine_ll_integration:
                startActivity(new Intent(getContext(), MyIntegrationActivity.class));
                break;
            case R.id.mine_ll_integration_out:
                startActivity(new Intent(getContext(), CashWithDrawalActivity.class));
                break;
            case R.id.mine_ll_order:
                startActivity(new Intent(getContext(), MyOrderActivity.class));
                break;
            case R.id.mine_ll_settings:
                startActivity(new Intent(getContext(), SettingsActivity.class));
                break;
            case R.id.mine_tv_copy:
                // Copies the cached invite code, not the text shown in the view, then confirms
                // with 复制成功 (copied).
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(BaseApplication.myPreferences.getInviteNumber());
                UtilToast.show("复制成功");
                break;

        }

    }

    @Override
    public void onDestroy() {
        // Unregistering pairs with the register in onActivityCreated, so the bus stops calling
        // into a destroyed fragment.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
