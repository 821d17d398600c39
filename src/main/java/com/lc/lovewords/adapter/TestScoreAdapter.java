/*
 * Lists past test results, one row each with a course name, a chapter title, the test kind, the
 * course kind, the time used, the start time and the score. Two numeric codes in each bean pick
 * fixed labels for the test kind and the course kind. Each row has two tap targets, a delete icon
 * and the row itself, and each reports the position to its own optional listener. The adapter
 * never removes items itself, so a delete handler has to change the list and hand it back through
 * setList.
 */
package com.lc.lovewords.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.lovewords.R;
import com.lc.lovewords.bean.TestScoreBean;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.bound.BoundViewHelper;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

import java.util.ArrayList;
import java.util.List;

public class TestScoreAdapter extends RecyclerView.Adapter<TestScoreAdapter.ViewHolder> {

    private List<TestScoreBean> list = new ArrayList<>();

    public void setList(List<TestScoreBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    private Context context;

    public TestScoreAdapter(Context context) {
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BoundView(R.id.item_test_score_tv_type)
        TextView item_test_score_tv_type;
        @BoundView(R.id.item_test_score_tv_class)
        TextView item_test_score_tv_class;
        @BoundView(R.id.item_test_score_tv_chapters)
        TextView item_test_score_tv_chapters;
        @BoundView(R.id.item_test_score_iv_delete)
        ImageView item_test_score_iv_delete;
        @BoundView(R.id.item_test_score_tv_test_type)
        TextView item_test_score_tv_test_type;
        @BoundView(R.id.item_test_score_tv_test_time)
        TextView item_test_score_tv_test_time;
        @BoundView(R.id.item_test_score_tv_time)
        TextView item_test_score_tv_time;
        @BoundView(R.id.item_test_score_tv_score)
        TextView item_test_score_tv_score;


        public ViewHolder(View itemView) {
            super(itemView);
            BoundViewHelper.boundView(this, itemView);
        }
    }

    @Override
    public TestScoreAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_test_score, null);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final TestScoreBean bean = list.get(position);
        holder.item_test_score_tv_class.setText(bean.getCourse_title());
        holder.item_test_score_tv_chapters.setText(bean.getChapter_title());

        // Test type codes map to labels: 1 gives "章前测试" (before-chapter test), 2 gives "章后测试"
        // (after-chapter test) and 3 gives "课程测试" (course test). Any other code sets no text, so
        // the view keeps whatever text it already had.
        switch (bean.getTest_type()) {
            case 1:
                holder.item_test_score_tv_test_type.setText("章前测试");
                break;
            case 2:
                holder.item_test_score_tv_test_type.setText("章后测试");
                break;
            case 3:
                holder.item_test_score_tv_test_type.setText("课程测试");
                break;
        }

        // Course type codes map to labels: 1 is a reading course, 2 a listening course and 3 a
        // spelling course. Other codes likewise leave the text unchanged.
        switch (bean.getCourser_type()) {
            case 1:
                holder.item_test_score_tv_type.setText("认读课程");
                break;
            case 2:
                holder.item_test_score_tv_type.setText("听力课程");
                break;
            case 3:
                holder.item_test_score_tv_type.setText("拼写课程");
                break;
        }

        // The time used is shown as the bean gives it, after the fixed prefix "用时" (time used);
        // for example, a value of 90 becomes "用时90".
        holder.item_test_score_tv_test_time.setText("用时" + bean.getUse_time());

        holder.item_test_score_tv_time.setText(bean.getStart_time());
        holder.item_test_score_tv_score.setText(bean.getScore());

        // The delete icon sits inside the row and has its own click listener, so it takes its own
        // taps and the row listener below does not fire for them.
        holder.item_test_score_iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemDeleteListener != null) {
                    onItemDeleteListener.onDelete(position);
                }
            }
        });


        // Any tap on the row outside the delete icon lands here.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Optional; when none is set, the delete icon does nothing.
     */
    private OnItemDeleteListener onItemDeleteListener;

    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        this.onItemDeleteListener = onItemDeleteListener;
    }

    public interface OnItemDeleteListener {
        void onDelete(int position);
    }

    /**
     * Optional; when none is set, row taps do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
