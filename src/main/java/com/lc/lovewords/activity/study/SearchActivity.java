/*
 * Searches courses by title and shows the results in a list with pull-to-refresh and load-more
 * paging. A search starts from the Enter key, the search icon, a pull-down refresh, or when the
 * screen opens; each of these resets to page 1 and marks the request as a refresh. Load-more
 * advances the page only while it is below the last page the server reported. getListByTitle sends
 * one CourseGet request, and its callback uses REQUEST_CODE to either replace the list or append
 * to it before handing it to the adapter. currentPage, last_page and REQUEST_CODE are the shared
 * state that ties these entry points to the callback.
 */
package com.lc.lovewords.activity.study;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lc.lovewords.BaseActivity;
import com.lc.lovewords.R;
import com.lc.lovewords.adapter.StudyAdapter;
import com.lc.lovewords.bean.StudyBean;
import com.lc.lovewords.conn.CourseGet;
import com.lc.lovewords.utils.RefreshUtil;
import com.lc.lovewords.weight.LoadBottomView;
import com.lc.lovewords.weight.RefreshHeadView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener, RefreshUtil.OnRefreshListener {
    @BoundView(isClick = true, value = R.id.search_ll_back)
    LinearLayout search_ll_back;
    @BoundView(R.id.search_et)
    EditText search_et;
    @BoundView(isClick = true, value = R.id.search_iv_search)
    ImageView search_iv_search;
    @BoundView(R.id.search_rv)
    RecyclerView search_rv;
    @BoundView(R.id.search_tw)
    TwinklingRefreshLayout search_tw;

    private List<StudyBean> list = new ArrayList<>();
    private StudyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Sets the keyboard's action to search; the search itself is started by the key listener
        // when Enter is pressed.
        search_et.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        search_et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false lets the EditText still handle the key after the search starts.
                // Only the key's press searches, not its release as well. A new search starts
                // again from page 1 and replaces the list.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    currentPage = 1;
                    REQUEST_CODE = REFRESH;
                    String content = search_et.getText().toString();
                    getListByTitle(content);
                }
                return false;
            }
        });
        search_tw.setBottomView(new LoadBottomView(this));
        search_tw.setHeaderView(new RefreshHeadView(this));
        // RefreshUtil is given this activity as its OnRefreshListener, which is where onRefresh
        // and onLoad below come in.
        search_tw.setOnRefreshListener(new RefreshUtil(this).refreshListenerAdapter());
        search_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new StudyAdapter(this);
        search_rv.setAdapter(adapter);
        // The first page is requested as soon as the screen opens, using whatever text the field
        // holds at that moment.
        String content = search_et.getText().toString();
        getListByTitle(content);
    }

    /**
     * 1-based page to request; load-more raises it, and a failed load-more lowers it back.
     */
    private int currentPage = 1;
    /**
     * Last page number from the latest successful response; it is 0 until one arrives, so a
     * load-more before that shows the end-of-list toast.
     */
    private int last_page = 0;
    /**
     * These are only tags: REQUEST_CODE holds one of them, and the callback checks it to choose
     * between append and replace.
     */
    private final int REFRESH = 456;
    private final int LOAD_MORE = 457;
    private int REQUEST_CODE = REFRESH;

    private void getListByTitle(String content) {
        CourseGet get = new CourseGet(new AsyCallBack<CourseGet.Study>() {
            @Override
            public void onSuccess(String toast, int what, Object o, CourseGet.Study data) throws Exception {
                super.onSuccess(toast, what, o, data);
                last_page = data.getLast_page();
                // Load-more appends the new page, while any other request clears the list first,
                // so a new search never mixes with the old results.
                if (REQUEST_CODE == LOAD_MORE) {
                    list.addAll(data.getList());
                    search_tw.finishLoadmore();
                    adapter.setList(list);
                } else {
                    list.clear();
                    list.addAll(data.getList());
                    search_tw.finishRefreshing();
                    adapter.setList(list);
                }
            }

            @Override
            public void onFail(String toast, int what) throws Exception {
                super.onFail(toast, what);
                UtilToast.show(toast);
                if (REQUEST_CODE == LOAD_MORE) {
                    // A failed load-more steps the page back so the next pull asks for the same
                    // page again: failing on page 3 leaves currentPage at 2, and the guard keeps
                    // it at least 1.
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    search_tw.finishLoadmore();
                } else {
                    search_tw.finishRefreshing();
                }
            }
        });
        // The title sent is the field's text read at this moment and trimmed, so leading and
        // trailing spaces are not sent.
        get.title = search_et.getText().toString().trim();
        get.page = currentPage;
        get.execute(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_ll_back:
                finish();
                break;
            case R.id.search_iv_search:
                // A new search starts again from page 1 and replaces the list.
                currentPage = 1;
                REQUEST_CODE = REFRESH;
                String content = search_et.getText().toString();
                getListByTitle(content);
                break;
        }
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        // last_page goes back to 0, so load-more is refused until the refresh response sets it
        // again.
        last_page = 0;
        REQUEST_CODE = REFRESH;
        String content = search_et.getText().toString();
        getListByTitle(content);
    }

    @Override
    public void onLoad() {
        // With last_page 3, pages 2 and 3 can still be requested; at currentPage 3 no request is
        // sent and the end-of-list toast shows.
        if (currentPage < last_page) {
            currentPage++;
            REQUEST_CODE = LOAD_MORE;
            String content = search_et.getText().toString();
            getListByTitle(content);
        } else {
            UtilToast.show("已经到底了");
            // finishLoadmore is still called so the pull-up indicator stops even though nothing
            // was requested.
            search_tw.finishLoadmore();
        }
    }
}
