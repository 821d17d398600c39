/*
 * Shows the chapters of one course in a pull-to-refresh list and sends a tapped chapter to a
 * chapter test or to the learn screen that matches the study type. The launch extras read in
 * onCreate set up both the adapter and the ChapterGet request. onResume reloads the chapter list,
 * and that list backs every position lookup in the click handlers. A tap passes a free/VIP check
 * and an empty-chapter check, then either offers a dialog choice (chapter not started) or resets
 * that chapter's record before learning. The title-bar delete button clears the records for the
 * whole course type and reloads.
 */
package com.lc.lovewords.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lc.lovewords.BaseActivity;
import com.lc.lovewords.BaseApplication;
import com.lc.lovewords.Constant;
import com.lc.lovewords.R;
import com.lc.lovewords.activity.mine.VipCenterActivity;
import com.lc.lovewords.adapter.ChapterAdapter;
import com.lc.lovewords.bean.ChapterBean;
import com.lc.lovewords.conn.ChapterGet;
import com.lc.lovewords.conn.ResetAllPost;
import com.lc.lovewords.conn.ResetPost;
import com.lc.lovewords.utils.RefreshUtil;
import com.lc.lovewords.weight.ConfirmDialog;
import com.lc.lovewords.weight.LoadBottomView;
import com.lc.lovewords.weight.RefreshHeadView;
import com.lc.lovewords.weight.StudyDialog;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives pull-to-refresh callbacks through RefreshUtil and row taps from ChapterAdapter.
 */
public class ChapterActivity extends BaseActivity implements RefreshUtil.OnRefreshListener, ChapterAdapter.OnItemClickListener {


    @BoundView(R.id.chapter_rv)
    RecyclerView chapter_rv;
    @BoundView(R.id.chapter_tw)
    TwinklingRefreshLayout chapter_tw;
    private ChapterAdapter adapter;
    /**
     * This default is overwritten in onCreate by the "title" extra, which is null if the launcher
     * did not supply it.
     */
    String title = "章节学习";
    /**
     * Copy of the last fetched chapters; the positions given to the click handlers index into it,
     * so it must hold the same items in the same order as the adapter.
     */
    private List<ChapterBean> list = new ArrayList<>();
    private String course_id;
    private String course_type_id;
    /**
     * Selects the mode in goStudy and goLearn: 1 read, 2 listen, 3 write; any other value matches
     * no case and a tap opens nothing.
     */
    private int type;
    /**
     * Not used here except to be passed on to the adapter and to the test and learn screens.
     */
    private int typeForward;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter);
        title = getIntent().getStringExtra("title");
        course_id = getIntent().getStringExtra("course_id");
        course_type_id = getIntent().getStringExtra("course_type_id");
        type = getIntent().getIntExtra("type", 0);
        typeForward = getIntent().getIntExtra("typeForward", 0);
        setBack();
        setTitle(title);
        // The right title-bar image asks for confirmation before clearing all study records for
        // this course type.
        setRightImg(R.mipmap.delete_white);
        setRight(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ConfirmDialog(ChapterActivity.this, "是否清除学习记录", "", "关闭", "清除记录") {
                    @Override
                    public void onOK() {
                        resetAll();
                    }

                    @Override
                    public void onCancle() {
                    }
                }.show();
            }
        });
        // The adapter must exist before initView, which configures it and attaches it to the
        // RecyclerView.
        adapter = new ChapterAdapter(this, this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume also covers first launch, since onResume follows onCreate, and it
        // refreshes progress after returning from a learn or test screen.
        setDate();
    }

    private void initView() {

        chapter_tw.setBottomView(new LoadBottomView(ChapterActivity.this));
        chapter_tw.setHeaderView(new RefreshHeadView(ChapterActivity.this));
        // RefreshUtil turns the pull gesture into calls to this activity's onRefresh and onLoad.
        chapter_tw.setOnRefreshListener(new RefreshUtil(ChapterActivity.this).refreshListenerAdapter());
        // The whole chapter list arrives in one request, so load-more is off and onLoad does
        // nothing.
        chapter_tw.setEnableLoadmore(false);

        chapter_rv.setLayoutManager(new LinearLayoutManager(ChapterActivity.this,
                LinearLayoutManager.VERTICAL,
                false));
        adapter.setType(type);
        adapter.setCourse_id(course_id);
        adapter.setCourse_type_id(course_type_id);
        adapter.setTitle(title);
        adapter.setTypeForward(typeForward);
        adapter.setOnItemClickListener(this);
        chapter_rv.setAdapter(adapter);

    }

    private void setDate() {
        ChapterGet post = new ChapterGet(new AsyCallBack<List<ChapterBean>>() {
            @Override
            public void onSuccess(String toast, int type, Object o, List<ChapterBean> data) throws Exception {
                super.onSuccess(toast, type, o, data);

               // The list is cleared and refilled rather than replaced, so the field keeps the
               // same object.
               list.clear();
                list.addAll(data);
                adapter.setList(data);
                // Refreshing is finished on both success and failure so the header never stays
                // stuck in its loading state.
                chapter_tw.finishRefreshing();
            }

            @Override
            public void onFail(String toast, int type) throws Exception {
                super.onFail(toast, type);
                UtilToast.show(toast);
                chapter_tw.finishRefreshing();
            }
        });
        post.course_id = course_id;
        post.course_type_id = course_type_id;
        post.execute(true);
    }

    @Override
    public void onRefresh() {
        setDate();
    }

    @Override
    public void onLoad() {

    }

    //重置学习
    private void reset(final int pos) {
        ResetPost post = new ResetPost(new AsyCallBack<String>() {
            @Override
            public void onSuccess(String toast, int type, Object o, String data) throws Exception {
                super.onSuccess(toast, type, o, data);
                goLearn(pos);
            }

            @Override
            public void onFail(String toast, int type) throws Exception {
                super.onFail(toast, type);
            }
        });
        // The study record of the chapter at pos is reset; on success goLearn opens learning for
        // the same position using counts from the list as it was fetched before the reset.
        post.study_id = list.get(pos).getStudy_id();
        post.execute(true);
    }

    //重置自己对应的课程类型
    private void resetAll() {
        ResetAllPost post = new ResetAllPost(new AsyCallBack<String>() {
           @Override
            public void onSuccess(String toast, int type, Object o, String data) throws Exception {
                super.onSuccess(toast, type, o, data);
                // Reloads the list so the cleared progress is shown.
                onRefresh();
            }

            @Override
            public void onEnd(String toast, int type) throws Exception {
                super.onEnd(toast, type);
                // The server's message is shown from onEnd, not from onSuccess.
                UtilToast.show(toast);
            }
        });
        post.course_id = course_id;
        post.course_type_id = course_type_id;
        post.execute(true);

    }


    /**
     * The parameter order puts course_type_id before course_id, which differs from the order the
     * extras are written in.
     */
    public static void startAct(Context context, String title, String course_type_id, String course_id, int type, int typeForward) {
        Intent intent = new Intent(context, ChapterActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("course_id", course_id);
        intent.putExtra("course_type_id", course_type_id);
        intent.putExtra("type", type);
        intent.putExtra("typeForward", typeForward);
        context.startActivity(intent);
    }

    @Override
    public void onItemClick(final int position) {
        // A chapter whose is_free is 0 opens straight away; any other value needs the VIP flag
        // from preferences, otherwise a dialog offers the VIP center.
        if(list.get(position).getIs_free()==0){
            showStudy(position);
        }else{
            if(BaseApplication.myPreferences.getIsVip()){
                showStudy(position);
            }else {
                new ConfirmDialog(ChapterActivity.this, "升级VIP,所有课程无限畅想", "", "关闭", "去看看") {
                    @Override
                    public void onOK() {
                        startActivity(new Intent(ChapterActivity.this, VipCenterActivity.class));
                    }

                    @Override
                    public void onCancle() {
                    }
                }.show();
            }
        }


    }

    private void showStudy(final int position) {
        // Chapters with no lessons only show a toast.
        if(list.get(position).getLessions_number()==0){
            UtilToast.show("没有要学习的单词哦~");
            return;
        }

        // A study_number of 0 means the chapter has not been started, so the user picks learning
        // (left) or the chapter test (right); a chapter already begun is reset first and then
        // learned.
        if (list.get(position).getStudy_number() == 0) {
            new StudyDialog(ChapterActivity.this, "是否进行章前测试") {
                @Override
                public void onLeft() {
                    goLearn(position);
                }

                @Override
                public void onRight() {
                    //直接进入自测
                    goStudy(position);
                }
            }.show();
        } else {
            reset(position);
        }
    }

    //学习自测
    private void goStudy(final int position) {
        // Maps type to the test mode constant; the chapter's id and title come from the tapped
        // row.
        switch (type) {
            case 1:
                ChapterTestActivity.startActivity(context, Constant.READ, course_id, list.get(position).getId(), course_type_id, list.get(position).getTitle(), typeForward);
                break;
            case 2:
                ChapterTestActivity.startActivity(context, Constant.LISTENER, course_id, list.get(position).getId(), course_type_id, list.get(position).getTitle(), typeForward);
                break;
            case 3:
                ChapterTestActivity.startActivity(context, Constant.WRITE, course_id, list.get(position).getId(), course_type_id, list.get(position).getTitle(), typeForward);
                break;
        }

    }


    //进行学习
    private void goLearn(final int position) {
        // Resume point: once study_number reaches lessions_number the chapter restarts at 0 with 0
        // errors, otherwise it resumes. For example, 20 lessons with 20 studied gives 0 and 0,
        // while 7 studied with 3 errors gives 7 and 3.
        int studyNumber = 0;
        if(list.get(position).getStudy_number()>=list.get(position).getLessions_number()){
            studyNumber =0;
        }else{
            studyNumber = list.get(position).getStudy_number();
        }
        int errorNumber =0;
        if(list.get(position).getStudy_number()>=list.get(position).getLessions_number()){
            errorNumber =0;
        }else{
            errorNumber = list.get(position).getError_number();
        }
        // The same type also picks the learn screen and is passed on to it.
        switch (type) {
            case 1:
                LearnReadActivity.startActivity(context, course_id, list.get(position).getId(), type, course_type_id, list.get(position).getTitle(),
                        studyNumber, errorNumber);
                break;
            case 2:
                LearnListenerActivity.startActivity(context, course_id, list.get(position).getId(), type, course_type_id, list.get(position).getTitle(),
                        studyNumber,
                        errorNumber);
                break;
            case 3:
                LearnWriteActivity.startActivity(context, course_id, list.get(position).getId(), type, course_type_id, list.get(position).getTitle(),
                        studyNumber,
                        errorNumber);
                break;
        }

    }
}
