/*
 * Lets the user pick one chapter of a course and hand it back to the caller. course_id and
 * course_type_id from the starting intent, plus the search text, go into LearnedChapterGet; on
 * success the rows replace list and reach ChooseChaptersAdapter. Row taps run setChoose, which
 * keeps at most one row selected and mirrors it in selectPos and selectID; the sure button returns
 * that row and its id with RESULT_OK. Pull-to-refresh and load-more only schedule mHandler to stop
 * the animations 1500 ms later.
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
import com.lc.lovewords.adapter.ChooseChaptersAdapter;
import com.lc.lovewords.bean.ChaptersBean;
import com.lc.lovewords.conn.LearnedChapterGet;
import com.lc.lovewords.utils.RefreshUtil;
import com.lc.lovewords.weight.LoadBottomView;
import com.lc.lovewords.weight.RefreshHeadView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

//选择章节
public class ChooseChaptersActivity extends BaseActivity implements RefreshUtil.OnRefreshListener, View.OnClickListener {

    @BoundView(R.id.choose_chapters_rc)
    RecyclerView choose_chapters_rc;
    @BoundView(R.id.choose_chapters_tw)
    TwinklingRefreshLayout choose_chapters_tw;
    @BoundView(R.id.choose_chapters_et)
    EditText choose_chapters_et;
    @BoundView(isClick = true, value = R.id.choose_chapters_iv_search)
    ImageView choose_chapters_iv_search;
    @BoundView(isClick = true, value = R.id.choose_chapters_ll_back)
    LinearLayout choose_chapters_ll_back;
    @BoundView(isClick = true, value = R.id.choose_chapters_tv_sure)
    TextView choose_chapters_tv_sure;

    private ChooseChaptersAdapter adapter;
    private List<ChaptersBean> list = new ArrayList<>();

    /**
     * selectPos indexes list and selectID holds that row's id; -1 and "" together mean nothing is
     * chosen, and setChoose and setDate always set both at once.
     */
    private String selectID = "";
    private int selectPos = -1;

    private String course_id;
    private String course_type_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_choose_chapters);

        // Both are passed to the request as received, and are null when the caller supplied no
        // such extra.
        course_id = getIntent().getStringExtra("course_id");
        course_type_id = getIntent().getStringExtra("course_type_id");

        init();
    }

    private void init() {
        //实现搜索功能
        choose_chapters_et.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        choose_chapters_et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter searches with whatever is typed, even nothing, unlike the search icon;
                // returning false leaves the key event to the EditText.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    setDate();
                }
                return false;
            }
        });

        //下拉加载刷新
        choose_chapters_tw.setBottomView(new LoadBottomView(this));
        choose_chapters_tw.setHeaderView(new RefreshHeadView(this));
        // RefreshUtil, built with this activity as its listener, connects the layout's pull and
        // load gestures to onRefresh and onLoad.
        choose_chapters_tw.setOnRefreshListener(new RefreshUtil(this).refreshListenerAdapter());

        choose_chapters_rc.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new ChooseChaptersAdapter(this);
        adapter.setOnItemClickListener(new ChooseChaptersAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                setChoose(position);
            }
        });
        choose_chapters_rc.setAdapter(adapter);

        // The first load sends an empty title, because the search field is still blank.
        setDate();
    }

    /**
     * Single selection: tapping the selected row clears it, and tapping another row selects it and
     * unselects all others. With row 1 selected, a tap on row 2 leaves rows 0 to 2 as false,
     * false, true and sets selectPos 2; a second tap on row 2 leaves none selected and selectPos
     * -1.
     */
    private void setChoose(int position) {
        for (int i = 0; i < list.size(); i++) {
            if (i == position) {
                if (list.get(i).isSelected()) {
                    list.get(i).setSelected(false);
                    selectPos = -1;
                    selectID = "";
                } else {
                    list.get(i).setSelected(true);
                    selectID = list.get(i).getId();
                    selectPos = i;
                }
            } else {
                list.get(i).setSelected(false);
            }
        }

        // The whole list is handed back so every row redraws with its new flag.
        adapter.setList(list);
    }

    private void setDate() {

        LearnedChapterGet get = new LearnedChapterGet(new AsyCallBack<List<ChaptersBean>>() {
            @Override
            public void onSuccess(String toast, int type, Object object, List<ChaptersBean> chaptersBeans) throws Exception {
                super.onSuccess(toast, type, object, chaptersBeans);

                // The list is replaced only on success. After a failed request the previous
                // results stay, and so does their selection; the new rows come unselected.
                list.clear();
                list.addAll(chaptersBeans);
                // Positions refer to the old rows, so selectPos and selectID are reset along with
                // them.
                selectPos = -1;
                selectID = "";
                adapter.setList(list);
            }

            @Override
            public void onFail(String toast, int type) throws Exception {
                super.onFail(toast, type);
            }
        });
        get.course_id = course_id;
        get.course_type_id = course_type_id;
        get.title = choose_chapters_et.getText().toString().trim();
        get.execute(true);
    }

    /**
     * Created on the main thread, so its messages run there; whatever the message, it ends both
     * the load-more and the refresh animation.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            choose_chapters_tw.finishLoadmore();
            choose_chapters_tw.finishRefreshing();
        }
    };

    @Override
    public void onRefresh() {
        // Ends the pull animation 1500 ms later through mHandler; the list and selection stay as
        // they are.
        mHandler.sendEmptyMessageDelayed(0, 1500);
    }

    @Override
    public void onLoad() {
        mHandler.sendEmptyMessageDelayed(0, 1500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_chapters_iv_search:
                String content = choose_chapters_et.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    UtilToast.show("请输入搜索课程名称");
                    return;
                }
                setDate();
                break;
            case R.id.choose_chapters_ll_back:
                finish();
                break;
            case R.id.choose_chapters_tv_sure:
                // A position of -1 means no row is chosen, so nothing is returned and the screen
                // stays open.
                if (selectPos == -1) {
                    UtilToast.show("请选择章节");
                    return;
                }
                Intent intent = new Intent();
                // ChaptersBean goes in as an extra, so it must be Serializable or Parcelable for
                // this putExtra to compile; the caller receives the row and its id separately.
                intent.putExtra("bean", list.get(selectPos));
                intent.putExtra("id", selectID);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
