/*
 * Draws the course cards inside one home category row as a grid of three columns. HomeAdapter
 * creates one instance per bound row and sets the background index, the selected publisher title
 * and the filtered course list, in that order. Each card is aligned by its column and gets the
 * row's background. It shows either the course title alone or the publisher title with the course
 * title below it, plus the word count. Tapping a card opens ClassDetailActivity with that course's
 * ID.
 */
package com.lc.lovewords.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.lovewords.R;
import com.lc.lovewords.activity.home.ClassDetailActivity;
import com.lc.lovewords.bean.HomeBean;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.bound.BoundViewHelper;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页列表适配器
 */
public class HomeCourseAdapter extends RecyclerView.Adapter<HomeCourseAdapter.ViewHolder> {

    private Context context;
    /**
     * A null or empty value means no heading, and cards then show only the course title.
     */
    private String classifiyTitle;
    private List<HomeBean.Course> list = new ArrayList<>();

    /**
     * Indexed by bgPos, which must stay between 0 and 2 or the lookup throws.
     */
    private int[] bgList = {R.mipmap.bg_home_list1, R.mipmap.bg_home_list2, R.mipmap.bg_home_list3};
    private int bgPos = 0;

    public HomeCourseAdapter(Context context) {
        this.context = context;
    }

    /**
     * Does not notify, so it only affects cards bound afterwards. HomeAdapter calls it before
     * attaching the adapter.
     */
    public void setBgPos(int bgPos) {
        this.bgPos = bgPos;
    }

    public void setClassifiyTitle(String classifiyTitle) {
        this.classifiyTitle = classifiyTitle;
        notifyDataSetChanged();
    }

    /**
     * Stores the given list itself. A null list would make getItemCount throw.
     */
    public void setList(List<HomeBean.Course> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public HomeCourseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No parent is passed, so the root's XML layout attributes are not applied as layout
        // params.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_home_course, null);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) itemView);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final HomeCourseAdapter.ViewHolder holder, final int position) {
        final HomeBean.Course course = list.get(position);
        // Column within the 3-column grid aligns the card left, centre or right, e.g. item 5 gives
        // 2, aligned right. The rules of a recycled card's earlier column are removed first.
        int pos = position % 3;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.item_home_course_ll.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        switch (pos) {
            case 0:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case 1:
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
            case 2:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
        }
        // Setting the params again makes the card lay out with the changed alignment rules.
        holder.item_home_course_ll.setLayoutParams(layoutParams);
        holder.item_home_course_ll.setBackgroundResource(bgList[bgPos]);

        holder.item_home_course_tv_title.setText(course.getTitle());
        // For example, with heading "X" and course "Y" the title reads X and the subtitle reads Y.
        // With no heading the title is Y and the subtitle is hidden. Both branches set visibility,
        // so a recycled card keeps nothing from the other mode.
        if (TextUtils.isEmpty(classifiyTitle)) {
            holder.item_home_course_tv_title.setText(course.getTitle());
            holder.item_home_course_tv_subtitle.setVisibility(View.GONE);
        } else {
            holder.item_home_course_tv_subtitle.setVisibility(View.VISIBLE);
            holder.item_home_course_tv_title.setText(classifiyTitle);
            holder.item_home_course_tv_subtitle.setText(course.getTitle());
        }

        // The count gets the 词 suffix, so 120 shows as "120词".
        holder.item_home_course_tv_count.setText(course.getCount() + "词");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassDetailActivity.startClass(context, course.getId());
            }
        });

    }

    @Override
    public void onBindViewHolder(HomeCourseAdapter.ViewHolder holder, int position, List<Object> payloads) {
        // With any payload nothing is rebound. Only an empty payload list triggers a full bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        }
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

        @BoundView(R.id.item_home_course_ll)
        LinearLayout item_home_course_ll;

        @BoundView(R.id.item_home_course_tv_title)
        TextView item_home_course_tv_title;

        @BoundView(R.id.item_home_course_tv_subtitle)
        TextView item_home_course_tv_subtitle;

        @BoundView(R.id.item_home_course_tv_count)
        TextView item_home_course_tv_count;

        public ViewHolder(View itemView) {
            super(itemView);
            // The annotated fields are assigned nowhere else in this class, so binding must happen
            // here before any bind reads them.
            BoundViewHelper.boundView(this, itemView);
        }
    }
}
