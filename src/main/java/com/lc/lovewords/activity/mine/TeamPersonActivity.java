/*
 * Lists team members in a RecyclerView under two tabs: tab a (type 1) loads one user's members
 * through TeamGet, and tab b (type 2) loads through TeamAllGet for the logged-in user. The fields
 * type and user_id are shared state: tab clicks and item clicks set them before starting a
 * request, and each request callback copies the current type into the adapter together with the
 * results. Tapping a row while on tab a restyles the tabs as tab b and loads that member's list
 * with TeamGet. The refresh layout has pull refresh and load-more turned off in onCreate.
 */
package com.lc.lovewords.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lc.lovewords.BaseActivity;
import com.lc.lovewords.BaseApplication;
import com.lc.lovewords.R;
import com.lc.lovewords.adapter.TeamPersonAdapter;
import com.lc.lovewords.bean.TeamPersonBean;
import com.lc.lovewords.conn.TeamAllGet;
import com.lc.lovewords.conn.TeamGet;
import com.lc.lovewords.utils.RefreshUtil;
import com.lc.lovewords.weight.LoadBottomView;
import com.lc.lovewords.weight.RefreshHeadView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

public class TeamPersonActivity extends BaseActivity implements RefreshUtil.OnRefreshListener,View.OnClickListener {

    @BoundView(R.id.team_person_tw)
    TwinklingRefreshLayout team_person_tw;
    @BoundView(R.id.team_person_rv)
    RecyclerView team_person_rv;
    @BoundView(R.id.team_person_line_a)
    View team_person_line_a;
    @BoundView(R.id.team_person_line_b)
    View team_person_line_b;
    @BoundView(isClick = true, value = R.id.team_person_tv_a)
    TextView team_person_tv_a;
    @BoundView(isClick = true,value = R.id.team_person_tv_b)
    TextView team_person_tv_b;

    /**
     * 1 means tab a and 2 means tab b; the adapter receives it through setType in each success
     * callback.
     */
    private int type=1;
    /**
     * Holds the rows last shown, so an item click can look up a member's user_id by position.
     */
    private List<TeamPersonBean> list=new ArrayList<>();
    private TeamPersonAdapter adapter;
    /**
     * Read from preferences when the activity object is built, before onCreate runs.
     */
    private String user_id= BaseApplication.myPreferences.getUserId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_person);
        setBack();
        setTitle("团队成员");

        team_person_tw.setBottomView(new LoadBottomView(this));
        team_person_tw.setHeaderView(new RefreshHeadView(this));
        team_person_tw.setOnRefreshListener(new RefreshUtil(this).refreshListenerAdapter());
        // Both gestures are disabled, so RefreshUtil's adapter reaches onRefresh or onLoad only if
        // they are enabled again.
        team_person_tw.setEnableLoadmore(false);
        team_person_tw.setEnableRefresh(false);

        team_person_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter=new TeamPersonAdapter(this);
        adapter.setOnItemClickListener(new TeamPersonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int id) {
                // Clicks are handled only on tab a; on tab b they do nothing. Example: on tab a,
                // tapping the row at position 3 sets type to 2, takes user_id from list.get(3),
                // and requests that user's members with TeamGet, so the adapter then gets type 2.
                if (type==1){
                    type=2;
                    team_person_tv_b.setTextColor(getResources().getColor(R.color.color_4083fc));
                    team_person_tv_a.setTextColor(getResources().getColor(R.color.color_555555));
                    team_person_line_b.setBackgroundColor(getResources().getColor(R.color.color_5677ff));
                    team_person_line_a.setBackgroundColor(getResources().getColor(R.color.line_color));
                    user_id=list.get(id).getUser_id();
                    setDate(user_id);
                }
            }
        });
        team_person_rv.setAdapter(adapter);
        setDate(user_id);
    }

    /**
     * Loads members for userId through TeamGet; the results replace the adapter's rows.
     */
    private void setDate(String userId) {
        TeamGet teamGet=new TeamGet(new AsyCallBack<List<TeamPersonBean>>(){
            @Override
            public void onSuccess(String toast, int type, Object o, List<TeamPersonBean> resData) throws Exception {
                super.onSuccess(toast, type, o, resData);
                // Clearing before adding keeps list in step with the rows given to the adapter, so
                // positions from item clicks index the right member.
                list.clear();
                list.addAll(resData);
                // The qualified name is needed because the callback's own type parameter hides the
                // field.
                adapter.setType(TeamPersonActivity.this.type);
                adapter.setList(resData);
            }

            @Override
            public void onFail(String toast, int type) throws Exception {
                super.onFail(toast, type);
                UtilToast.show(toast);
            }

            @Override
            public void onEnd(String toast, int type) throws Exception {
                super.onEnd(toast, type);
                // Stops the layout's load-more animation when the request ends.
                team_person_tw.finishLoadmore();
            }
        });
        teamGet.user_id=userId;
        teamGet.execute(true);
    }
    /**
     * Loads through TeamAllGet for the logged-in user from preferences rather than the user_id
     * field.
     */
    private void getAll() {
        TeamAllGet teamAllGet=new TeamAllGet(new AsyCallBack<List<TeamPersonBean>>(){
            @Override
            public void onSuccess(String toast, int type, Object o, List<TeamPersonBean> resData) throws Exception {
                super.onSuccess(toast, type, o, resData);
                list.clear();
                list.addAll(resData);
                adapter.setType(TeamPersonActivity.this.type);
                adapter.setList(resData);
            }

            @Override
            public void onFail(String toast, int type) throws Exception {
                super.onFail(toast, type);
                UtilToast.show(toast);
            }

            @Override
            public void onEnd(String toast, int type) throws Exception {
                super.onEnd(toast, type);
                team_person_tw.finishLoadmore();
            }
        });
        teamAllGet.user_id=BaseApplication.myPreferences.getUserId();
        teamAllGet.execute(true);
    }
    @Override
    public void onRefresh() {
        // Reloads with TeamGet for the current user_id, whichever tab is selected.
        setDate(user_id);
    }

    @Override
    public void onLoad() {

    }

    @Override
    public void onClick(View v) {
        // Both tabs reset user_id to the logged-in user and set type before the request, so the
        // callback applies the new type; tab a loads with TeamGet and tab b with TeamAllGet.
        switch (v.getId()){
            case R.id.team_person_tv_a:
                type=1;
                team_person_tv_a.setTextColor(getResources().getColor(R.color.color_4083fc));
                team_person_tv_b.setTextColor(getResources().getColor(R.color.color_555555));
                team_person_line_a.setBackgroundColor(getResources().getColor(R.color.color_5677ff));
                team_person_line_b.setBackgroundColor(getResources().getColor(R.color.line_color));
                user_id= BaseApplication.myPreferences.getUserId();
                setDate(user_id);
                break;
            case R.id.team_person_tv_b:
                type=2;
                team_person_tv_b.setTextColor(getResources().getColor(R.color.color_4083fc));
                team_person_tv_a.setTextColor(getResources().getColor(R.color.color_555555));
                team_person_line_b.setBackgroundColor(getResources().getColor(R.color.color_5677ff));
                team_person_line_a.setBackgroundColor(getResources().getColor(R.color.line_color));
                user_id= BaseApplication.myPreferences.getUserId();
                getAll();
                break;
        }
    }
    /**
     * Any message ends both the load-more and the refresh animations.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            team_person_tw.finishLoadmore();
            team_person_tw.finishRefreshing();
        }
};
}
