/*
 * Lists study courses, one row per StudyBean. Each row shows a badge driven by getIsFree(), a
 * coloured course-type tag, a title and a subtitle. The caller fills the rows through setList.
 * Tapping a row's status view opens ChapterActivity with that course's title, type ID, course ID,
 * type and the constant 1.
 */
package com.lc.lovewords.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.lovewords.R;
import com.lc.lovewords.activity.study.ChapterActivity;
import com.lc.lovewords.bean.StudyBean;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.bound.BoundViewHelper;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习适配器
 */
public class StudyAdapter extends RecyclerView.Adapter<StudyAdapter.ViewHolder> {

    private Context context;
    /**
     * Starts empty, and setList stores the caller's list itself; it must not be null, because
     * getItemCount calls size() on it.
     */
    private List<StudyBean> list = new ArrayList<>();

    public StudyAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<StudyBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public StudyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_study, null);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) itemView);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final StudyAdapter.ViewHolder holder, final int position) {
        final StudyBean bean = list.get(position);
        // Only an isFree value of exactly 0 shows the item_study_tv_free badge, and any other
        // value hides it. Both branches set visibility, so a recycled row shows no stale badge.
        if (bean.getIsFree() == 0) {
            holder.item_study_tv_free.setVisibility(View.VISIBLE);
        } else {
            holder.item_study_tv_free.setVisibility(View.GONE);
        }

        // Types 1 to 3 set the tag's background, text colour and label. Other values clear the tag,
        // so a recycled row does not keep the previous course's type.
        switch (bean.getType()) {
            case 1:
                holder.item_study_tv_type.setBackground(context.getResources().getDrawable(R.drawable.bg_type_read));
                holder.item_study_tv_type.setTextColor(context.getResources().getColor(R.color.color_9a76f6));
                holder.item_study_tv_type.setText("认读课程");
                break;
            case 2:
                holder.item_study_tv_type.setBackground(context.getResources().getDrawable(R.drawable.bg_type_listen));
                holder.item_study_tv_type.setTextColor(context.getResources().getColor(R.color.color_5677ff));
                holder.item_study_tv_type.setText("听力课程");
                break;
            case 3:
                holder.item_study_tv_type.setBackground(context.getResources().getDrawable(R.drawable.bg_type_spell));
                holder.item_study_tv_type.setTextColor(context.getResources().getColor(R.color.color_fb69a3));
                holder.item_study_tv_type.setText("拼写课程");
                break;
            default:
                // Clearing the background and text hides the tag's content. The text colour from
                // an earlier type stays on the view but is not visible while the text is empty.
                holder.item_study_tv_type.setBackground(null);
                holder.item_study_tv_type.setText("");
                break;
        }
        holder.item_study_tv_title.setText(bean.getTitle());
        holder.item_study_tv_subtitle.setText(bean.getSubTitle());

        // Only the status view gets a listener here. It captures this row's bean at bind time, so
        // a tap uses the data that was bound.
        holder.item_study_tv_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is passed unchanged from the bean, so a value outside 1 to 3 reaches
                // ChapterActivity as it is. The last argument is 1 for every row in this list.
                ChapterActivity.startAct(context, bean.getTitle(), bean.getCourse_type_id(), bean.getCourse_id(), bean.getType(), 1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BoundView(R.id.item_study_tv_free)
        TextView item_study_tv_free;

        @BoundView(R.id.item_study_tv_title)
        TextView item_study_tv_title;

        @BoundView(R.id.item_study_tv_subtitle)
        TextView item_study_tv_subtitle;

        @BoundView(R.id.item_study_tv_status)
        TextView item_study_tv_status;

        @BoundView(R.id.item_study_tv_type)
        TextView item_study_tv_type;

        public ViewHolder(View itemView) {
            super(itemView);
            // The annotated fields are assigned nowhere else in this class, so this call must run
            // before onBindViewHolder reads them.
            BoundViewHelper.boundView(this, itemView);
        }
    }
}
