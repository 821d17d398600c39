/*
 * Shows the answer choices of a test question and colours each one by state: neutral before an
 * answer, correct or wrong after one, and a reveal of the right choice when time runs out. Two
 * flags choose the colours. Setting the out-of-time flag redraws all rows, but setting the
 * answered flag does not, so a caller who sets it has to refresh the adapter itself. A tap on a
 * choice reports its position to an optional listener.
 */
package com.lc.lovewords.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.lovewords.R;
import com.lc.lovewords.bean.AnswerBean;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.bound.BoundViewHelper;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

import java.util.ArrayList;
import java.util.List;

public class TestAnswerAdapter extends RecyclerView.Adapter<TestAnswerAdapter.ViewHolder> {
    /**
     * Answered flag, read only while binding.
     */
    private boolean isAnswer = false;
    private boolean isOutTime = false;

    public void setOutTime(boolean outTime) {
        isOutTime = outTime;
        this.notifyDataSetChanged();
    }

    public boolean isAnswer() {
        return isAnswer;
    }

    /**
     * There is no notify here, so rows keep their old backgrounds until the adapter is refreshed.
     */
    public void setAnswer(boolean answer) {
        isAnswer = answer;
    }

    private List<AnswerBean> list = new ArrayList<>();


    public void setList(List<AnswerBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    private Context context;

    public TestAnswerAdapter(Context context) {
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BoundView(R.id.item_test_answer_tv)
        TextView item_test_answer_tv;


        public ViewHolder(View itemView) {
            super(itemView);
            BoundViewHelper.boundView(this, itemView);
        }
    }

    @Override
    public TestAnswerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_test_answer, null);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final AnswerBean bean = list.get(position);
        holder.item_test_answer_tv.setText(bean.getAnswer());
        holder.item_test_answer_tv.setBackgroundResource(R.mipmap.bg_test_answer);
        // Running out of time takes priority over the answered flag. The right choice turns
        // correct and every other choice stays neutral, whatever the user selected.
        if (isOutTime) {
            holder.item_test_answer_tv.setBackgroundResource(R.mipmap.bg_test_answer_wrong);
            if (bean.isRight()) {
                holder.item_test_answer_tv.setBackgroundResource(R.mipmap.bg_test_answer_correct);
            }else {
                holder.item_test_answer_tv.setBackgroundResource(R.mipmap.bg_test_answer);
            }
        } else if (isAnswer) {
            if (bean.isSelect()) {
                if (bean.isRight()) {
                    holder.item_test_answer_tv.setBackgroundResource(R.mipmap.bg_test_answer_correct);
                } else {
                    holder.item_test_answer_tv.setBackgroundResource(R.mipmap.bg_test_answer_wrong);
                }
            } else {
                if (bean.isRight()) {
                    holder.item_test_answer_tv.setBackgroundResource(R.mipmap.bg_test_answer_correct);
                }else {
                    holder.item_test_answer_tv.setBackgroundResource(R.mipmap.bg_test_answer);
                }
            }
        } else {
            holder.item_test_answer_tv.setBackgroundResource(R.mipmap.bg_test_answer);
        }

        // The tap is reported whatever the flags say, so the listener decides whether an answered
        // or timed-out question still accepts picks.
        holder.item_test_answer_tv.setOnClickListener(new View.OnClickListener() {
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
     * Optional; when none is set, taps on a choice do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
