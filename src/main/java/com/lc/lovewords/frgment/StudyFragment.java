/*
 * Shows a paged course list in a pull-to-refresh RecyclerView, and the search bar opens
 * SearchActivity. The first load uses the "id" argument when it is present. Pull-down reloads page
 * 1 of the unfiltered list, pull-up fetches the next page for the current course id, and an
 * EventBus REFRESH_STUDY event switches to a new course id. Every path shares currentPage,
 * last_page, REQUEST_CODE and courseID: each caller sets them before a request, and the async
 * callbacks read REQUEST_CODE to choose between replace and append and to know which spinner to
 * stop.
 */
package com.lc.lovewords.frgment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.lc.lovewords.BaseFragment;
import com.lc.lovewords.Constant;
import com.lc.lovewords.R;
import com.lc.lovewords.activity.study.SearchActivity;
import com.lc.lovewords.adapter.StudyAdapter;
import com.lc.lovewords.bean.StudyBean;
import com.lc.lovewords.bean.eventbean.Event;
import com.lc.lovewords.conn.CourseGet;
import com.lc.lovewords.utils.MyLog;
import com.lc.lovewords.utils.RefreshUtil;
import com.lc.lovewords.weight.LoadBottomView;
import com.lc.lovewords.weight.RefreshHeadView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class StudyFragment extends BaseFragment implements RefreshUtil.OnRefreshListener {
    private final String TAG = "StudyFragment";
    @BoundView(R.id.fragment_study_tw)
    TwinklingRefreshLayout fragment_study_tw;
    @BoundView(R.id.fragment_study_rv)
    RecyclerView fragment_study_rv;
    private StudyAdapter adapter;
    /**
     * The fragment owns this backing list. Refresh results replace its contents and load-more
     * results are appended to it, and the same list is handed to the adapter after each change.
     */
    private List<StudyBean> list = new ArrayList<>();
    private int currentPage = 1;
    /**
     * Holds the last page number from the latest response. It stays 0 until a response arrives, so
     * a pull-up before then takes the already-at-bottom branch in onLoad.
     */
    private int last_page = 0;
    private String courseID;
    private final int REFRESH = 456;
    private final int LOAD_MORE = 457;
    /**
     * Holds the mode of the request in flight. It starts as REFRESH so the first load replaces the
     * list, and only onRefresh or the refresh event set it back to REFRESH.
     */
    private int REQUEST_CODE = REFRESH;
    @BoundView(value = R.id.fragment_study_ll_search,isClick =true)
    LinearLayout fragment_study_ll_search;
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        MyLog.e(TAG,"hidden"+hidden);
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_study;
    }

    @Override
    public void lazyInitView(View view, Bundle savedInstanceState) {

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null)
            courseID = bundle.getString("id");
        init();
    }

    private void init() {
        fragment_study_tw.setBottomView(new LoadBottomView(getContext()));
        fragment_study_tw.setHeaderView(new RefreshHeadView(getContext()));
        fragment_study_tw.setOnRefreshListener(new RefreshUtil(this).refreshListenerAdapter());
        fragment_study_rv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new StudyAdapter(getContext());
        fragment_study_rv.setAdapter(adapter);
        fragment_study_ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SearchActivity.class));
            }
        });
        setDate();
    }

    /**
     * Picks the request by courseID: a non-empty id fetches that course's page, otherwise the
     * general list is fetched. Both send currentPage, so callers must set the page first.
     */
    private void setDate() {
        if (!TextUtils.isEmpty(courseID)) {
            getListByID(courseID);
        } else {
            getList();
        }
    }

    private void getListByID(String course_id) {
        CourseGet get = new CourseGet(new AsyCallBack<CourseGet.Study>() {
            @Override
            public void onSuccess(String toast, int type, Object o, CourseGet.Study study) throws Exception {
                super.onSuccess(toast, type, o, study);
                setView(study);
            }

            @Override
            public void onFail(String err, int errCode) throws Exception {
                super.onFail(err, errCode);
                UtilToast.show(err);
                setFail();
            }
        });
        get.course_id = course_id;
        get.page = currentPage;
        get.execute(true);
    }

    private void getList() {
        CourseGet get = new CourseGet(new AsyCallBack<CourseGet.Study>() {
            @Override
            public void onSuccess(String toast, int type, Object o, CourseGet.Study study) throws Exception {
                super.onSuccess(toast, type, o, study);
                setView(study);
            }

            @Override
            public void onFail(String err, int errCode) throws Exception {
                super.onFail(err, errCode);
                UtilToast.show(err);
                setFail();
            }
        });
        get.page = currentPage;
        get.execute(true);
    }

    /**
     * A null result returns before it touches the list or the layout. Otherwise it records
     * last_page and, depending on REQUEST_CODE, either clears the list before adding the page and
     * stops the header spinner, or appends the page and stops the footer spinner.
     */
    private void setView(CourseGet.Study study) {
        if (study == null)
            return;
        last_page = study.getLast_page();
        if (REQUEST_CODE == REFRESH) {
            list.clear();
            list.addAll(study.getList());
            fragment_study_tw.finishRefreshing();
            adapter.setList(list);
        } else {
            list.addAll(study.getList());
            fragment_study_tw.finishLoadmore();
            adapter.setList(list);
        }
    }

    /**
     * Undoes the page step taken by onLoad so the next pull-up asks for the same page again. For
     * example, a failed request for page 3 leaves currentPage at 2.
     */
    private void setFail() {
        if (REQUEST_CODE == LOAD_MORE) {
            if (currentPage > 1) currentPage--;
            fragment_study_tw.finishLoadmore();
        } else {
            fragment_study_tw.finishRefreshing();
        }
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        // Only events whose obj equals REFRESH_STUDY are handled. The event id becomes the course
        // id of this request and of the load-mores after it, and paging restarts at page 1.
        if (event != null && !TextUtils.isEmpty(event.getObj())
                && event.getObj().equals(Constant.REFRESH_STUDY)) {
            MyLog.e(TAG, event.getId());
            currentPage = 1;
            last_page = 0;
            REQUEST_CODE = REFRESH;
            courseID = event.getId();
            getListByID(event.getId());
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        last_page = 0;
        REQUEST_CODE = REFRESH;
        // Clearing the course id makes this refresh, and the load-mores after it, fetch the list
        // without a course filter, even if an id came from the arguments or an event.
        courseID = "";
        getList();
    }

    @Override
    public void onLoad() {
        // Steps forward only while pages remain. With currentPage 2 and last_page 3 it requests
        // page 3; with currentPage 3 and last_page 3 it shows the bottom toast and stops the
        // footer spinner.
        if (currentPage < last_page) {
            currentPage++;
            REQUEST_CODE = LOAD_MORE;
            setDate();
        } else {
            UtilToast.show("已经到底了");
            fragment_study_tw.finishLoadmore();
        }
    }
}
