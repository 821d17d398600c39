/*
 * Lets the user pick one course from LearnedCourseGet and return it to the caller. setDate clears
 * list and the selection, then sends the search text; on success the rows fill list and
 * ChooseClassAdapter, and on failure the server's message is toasted. Row taps go through
 * setChoose, which keeps at most one row selected and records it in selectPos and selectID; the
 * sure button returns that ClassBean and its id with RESULT_OK. Refresh and load-more gestures
 * only stop their animations after 1500 ms.
 */
package com.lc.lovewords.activity.exam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.lovewords.BaseActivity;
import com.lc.lovewords.R;
import com.lc.lovewords.adapter.ChooseClassAdapter;
import com.lc.lovewords.bean.ClassBean;
import com.lc.lovewords.conn.LearnedCourseGet;
import com.lc.lovewords.utils.RefreshUtil;
import com.lc.lovewords.weight.LoadBottomView;
import com.lc.lovewords.weight.RefreshHeadView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

//选择课程
public class ChooseClassActivity extends BaseActivity implements RefreshUtil.OnRefreshListener, View.OnClickListener {

    @BoundView(R.id.choose_class_rc)
    RecyclerView choose_class_rc;
    @BoundView(R.id.choose_class_tw)
    TwinklingRefreshLayout choose_class_tw;
    @BoundView(R.id.choose_class_et)
    EditText choose_class_et;
    @BoundView(isClick = true, value = R.id.choose_class_iv_search)
    ImageView choose_class_iv_search;
    @BoundView(isClick = true, value = R.id.choose_class_ll_back)
    LinearLayout choose_class_ll_back;
    @BoundView(isClick = true, value = R.id.choose_class_tv_sure)
    TextView choose_class_tv_sure;

    private ChooseClassAdapter adapter;
    private List<ClassBean> list = new ArrayList<>();

    /**
     * selectPos indexes list and selectID is that row's id; -1 with "" means no choice, and
     * setChoose and setDate always set the two together.
     */
    private String selectID = "";
    private int selectPos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_choose_class);

        init();
    }

    private void init() {
        //实现搜索功能
        choose_class_et.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        choose_class_et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter searches even with an empty field, unlike the search icon, and returning
                // false passes the key on to the EditText.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    setDate();
                }
                return false;
            }
        });

        //下拉加载刷新
        choose_class_tw.setBottomView(new LoadBottomView(this));
        choose_class_tw.setHeaderView(new RefreshHeadView(this));
        choose_class_tw.setOnRefreshListener(new RefreshUtil(this).refreshListenerAdapter());

        choose_class_rc.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new ChooseClassAdapter(this);
        adapter.setOnItemClickListener(new ChooseClassAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                setChoose(position);
            }
        });
        choose_class_rc.setAdapter(adapter);

        setDate();
    }

    /**
     * Toggles one row and clears every other: with three rows and row 0 selected, tapping row 0
     * again leaves all three false and selectPos -1, while tapping row 2 instead selects only row
     * 2 and sets selectPos 2.
     */
    private void setChoose(int position) {
        for (int i = 0; i < list.size(); i++) {
            if (i == position) {
                if (list.get(i).isSelect()) {
                    list.get(i).setSelect(false);
                    selectPos = -1;
                    selectID = "";
                } else {
                    list.get(i).setSelect(true);
                    selectID = list.get(i).getId();
                    selectPos = i;
                }
            } else {
                list.get(i).setSelect(false);
            }
        }

        // Sends the full list so all rows redraw with their flags.
        adapter.setList(list);
    }

    private void setDate() {

        // The list is emptied before the request goes out, and the selection with it. If the
        // request fails, the list stays empty.
        list.clear();
        selectPos = -1;
        selectID = "";

        LearnedCourseGet get = new LearnedCourseGet(new AsyCallBack<List<ClassBean>>() {
            @Override
            public void onSuccess(String toast, int type, Object object, List<ClassBean> classBeans) throws Exception {
                super.onSuccess(toast, type, object, classBeans);

                list.clear();
                // A new search result replaces the rows; the selection was already reset when the
                // request was sent.
                list.addAll(classBeans);
                adapter.setList(list);
            }

            @Override
            public void onFail(String toast, int type) throws Exception {
                super.onFail(toast, type);
                // The failure message is toasted as received.
                UtilToast.show(toast);
            }
        });
        // Sent untrimmed, unlike the chapters screen and the search-icon check, so surrounding
        // spaces reach the request.
        get.title = choose_class_et.getText().toString();
        get.execute(true);
    }

    /**
     * Created on the main thread, so handling runs there; every message ends both animations.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            choose_class_tw.finishLoadmore();
            choose_class_tw.finishRefreshing();
        }
    };

    @Override
    public void onRefresh() {
        // Stops the pull animation 1500 ms later; the list is left as it is.
        mHandler.sendEmptyMessageDelayed(0, 1500);
    }

    @Override
    public void onLoad() {
        mHandler.sendEmptyMessageDelayed(0, 1500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_class_iv_search:
                String content = choose_class_et.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    UtilToast.show("请输入搜索课程名称");
                    return;
                }
                setDate();
                break;
            case R.id.choose_class_ll_back:
                finish();
                break;
            case R.id.choose_class_tv_sure:
                // A position of -1 means no course is chosen, so the prompt is shown and the
                // screen stays open.
                if (selectPos == -1) {
                    UtilToast.show("请选择课程");
                    return;
                }
                Intent intent = new Intent();
                // The bean goes back through putExtra, which requires ClassBean to be Serializable
                // or Parcelable; the id is sent alongside it.
                intent.putExtra("bean", list.get(selectPos));
                intent.putExtra("id", selectID);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
