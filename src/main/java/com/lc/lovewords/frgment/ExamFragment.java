/*
 * Shows the exam menu and opens a screen for each of its four entries: scores, class tests, and
 * one list activity reused for both errors and collected items. Each entry is bound with isClick
 * and handled in onClick by view id. Hiding and showing the fragment only logs.
 */
package com.lc.lovewords.frgment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lc.lovewords.BaseFragment;
import com.lc.lovewords.R;
import com.lc.lovewords.activity.exam.ClassTestActivity;
import com.lc.lovewords.activity.exam.ErrorAndCollectActivity;
import com.lc.lovewords.activity.exam.TestScoreActivity;
import com.lc.lovewords.utils.MyLog;
import com.zcx.helper.bound.BoundView;

public class ExamFragment extends BaseFragment {

    @BoundView(isClick = true, value = R.id.exam_ll_class)
    LinearLayout exam_ll_class;
    @BoundView(isClick = true, value = R.id.exam_ll_collect)
    LinearLayout exam_ll_collect;
    @BoundView(isClick = true, value = R.id.exam_ll_error)
    LinearLayout exam_ll_error;
    @BoundView(isClick = true, value = R.id.exam_ll_score)
    LinearLayout exam_ll_score;


    private final String TAG = "ExamFragment";
    @Override
    protected int layoutId() {
        return R.layout.fragment_exam;
    }

    @Override
    public void lazyInitView(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Logs each hide and show, e.g. "hiddentrue" when the fragment is hidden; nothing is
        // reloaded.
        MyLog.e(TAG, "hidden" + hidden);
    }

    @Override
    public void onClick(View v) {
        // Ids without a case fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.exam_ll_score:
                startActivity(new Intent(getContext(), TestScoreActivity.class));
                break;
            case R.id.exam_ll_class:
                startActivity(new Intent(getContext(), ClassTestActivity.class));
                break;
            case R.id.exam_ll_error:
                // ErrorAndCollectActivity uses the type to tell which list to open.
                ErrorAndCollectActivity.startActivity(getContext(), ErrorAndCollectActivity.TYPE_ERROR);
                break;
            case R.id.exam_ll_collect:
                // Same activity as the error list; only the type passed differs.
                ErrorAndCollectActivity.startActivity(getContext(), ErrorAndCollectActivity.TYPE_COLLECT);
                break;
        }
    }

}
