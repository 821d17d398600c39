/*
 * Lazily sets up a fragment's content: lazyInitView runs once, and only when the view has been
 * created and the page has been reported visible, whichever of onViewCreated and
 * setUserVisibleHint comes last. onDestroyView clears the flags, so a recreated view is set up
 * again.
 */
package com.lc.lovewords;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zcx.helper.fragment.AppV4Fragment;

public abstract class BaseFragment extends AppV4Fragment implements View.OnClickListener {
    private boolean hasLoaded = false;
    private boolean isCreated = false;
    private boolean isVisibleToUser = false;
    private View view;

    @Override
    protected int layoutId() {
        return 0;
    }

    /**
     * 使用ViewPage时候，懒加载，在滑动到本页的时候加载
     *
     * @param view
     * @param savedInstanceState
     */
    public abstract void lazyInitView(View view, Bundle savedInstanceState);

    public Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The attaching context must be an Activity, or this cast throws.
        mActivity = (Activity) context;
    }

    public Activity mActivity;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isCreated = true;
        this.view = view;
        lazyLoad(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
        // The view may still be null when the hint arrives before onViewCreated; lazyLoad then
        // does nothing because isCreated is false. A load started from this path passes null as
        // the saved state.
        lazyLoad(view, null);
    }

    /**
     * 页面可见、视图已创建且尚未加载时执行懒加载
     *
     * @param savedInstanceState
     */
    private void lazyLoad(View view, Bundle savedInstanceState) {
        if (isVisibleToUser && !hasLoaded && isCreated) {
            lazyInitView(view, savedInstanceState);
            hasLoaded = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isCreated = false;
        hasLoaded = false;
    }

    @Override
    public void onClick(View v) {

    }
}
