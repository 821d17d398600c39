/*
 * Shows course chapters as RecyclerView rows: each row has a title, a progress line with total,
 * learned and wrong word counts, an optional free tag, and a study button whose label and color
 * follow the learner's progress. The caller passes data in through setList, which swaps the
 * backing list and rebinds every row. Taps on the study button go, by row position, to an optional
 * OnItemClickListener, and the caller decides what to open. The type, forward type, course ids and
 * title are stored through setters for the caller's use.
 */
package com.lc.lovewords.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.lovewords.R;
import com.lc.lovewords.bean.ChapterBean;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.bound.BoundViewHelper;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

import java.util.ArrayList;
import java.util.List;

public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 and nothing is drawn until setList is called.
     */
    private List<ChapterBean> list = new ArrayList<>();
    private Context context;
    private Activity activity;
    private int type;
    private int typeForward;
    private String course_type_id;
    private String course_id;
    private String title;

    public ChapterAdapter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void setTypeForward(int typeForward) {
        this.typeForward = typeForward;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCourse_type_id(String course_type_id) {
        this.course_type_id = course_type_id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    /**
     * Keeps the caller's list reference itself, so later edits to that list show only after
     * another setList or notify call.
     */
    public void setList(List<ChapterBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public ChapterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, then passed to the shared scale helper before the holder binds
        // its views.
        View view = LayoutInflater.from(context).inflate(R.layout.item_chapters, null);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
        return new ViewHolder(view);
    }

    public void onBindViewHolder(ChapterAdapter.ViewHolder holder, final int position) {
        final ChapterBean bean = list.get(position);
        // An is_free of 0 shows the free tag and any other value hides it. Both branches set
        // visibility because recycled holders keep the previous row's state.
        if (bean.getIs_free() == 0) {
            holder.item_chapters_tv_free.setVisibility(View.VISIBLE);
        } else {
            holder.item_chapters_tv_free.setVisibility(View.GONE);
        }
        holder.item_chapters_tv_title.setText(bean.getTitle());
        // Builds HTML so that only the two numbers are colored. For example 20 words, 5 learned
        // and 2 wrong gives "20 words in total, learned 5, wrong 2", with 5 in blue and 2 in red
        // after Html.fromHtml.
        String content = "共" + bean.getLessions_number() + "个单词  -  已学 <font color='#4083fc'>" + bean.getStudy_number() + "</font> 个 | 错误 <font color='#fb4a45'>" + bean.getError_number() + "</font> 个";
        holder.item_chapters_tv_content.setText(Html.fromHtml(content));

        // Picks one of three states: 0 learned gives the blue start label, fewer than the total
        // gives the orange continue label, and equal or more gives the green relearn label. For a
        // 20-word chapter, 0, 5 and 20 learned give these three results in order. A chapter with 0
        // words and 0 learned still counts as start.
        if (bean.getStudy_number() == 0) {
            holder.item_chapters_tv_study.setTextColor(context.getResources().getColor(R.color.color_4083fc));
            holder.item_chapters_tv_study.setText("开始学习");
        } else if (bean.getStudy_number() < bean.getLessions_number()) {
            holder.item_chapters_tv_study.setTextColor(context.getResources().getColor(R.color.color_f2a010));
            holder.item_chapters_tv_study.setText("继续学习");
        } else {
            holder.item_chapters_tv_study.setTextColor(context.getResources().getColor(R.color.color_2aab10));
            holder.item_chapters_tv_study.setText("重新学习");
        }

        // Only the study text is clickable, not the whole row. The position is captured at bind
        // time and stays current because setList rebinds every row.
        holder.item_chapters_tv_study.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BoundView(R.id.item_chapters_tv_title)
        private TextView item_chapters_tv_title;
        @BoundView(R.id.item_chapters_tv_content)
        private TextView item_chapters_tv_content;
        @BoundView(R.id.item_chapters_tv_study)
        private TextView item_chapters_tv_study;
        @BoundView(R.id.item_chapters_tv_free)
        private TextView item_chapters_tv_free;

        public ViewHolder(View itemView) {
            super(itemView);
            BoundViewHelper.boundView(this, itemView);
        }
    }

    /**
     * Optional, and checked for null on each click, so taps before setOnItemClickListener do
     * nothing.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
