/*
 * Lists classes to choose from as rows with a selection icon, a free tag, a title, a grade
 * subtitle and a colored course-type badge. The caller keeps the selection and free flags and the
 * type in each ClassBean, and the adapter only turns them into views. setList swaps the data and
 * redraws every row. A tap on a row passes its position to the optional OnItemClickListener, which
 * must update the beans and refresh the list for a new selection to show.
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
import com.lc.lovewords.bean.ClassBean;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.bound.BoundViewHelper;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

import java.util.ArrayList;
import java.util.List;

public class ChooseClassAdapter extends RecyclerView.Adapter<ChooseClassAdapter.ViewHolder> {

    private List<ClassBean> list = new ArrayList<>();
    private Context context;

    public ChooseClassAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the passed list itself rather than a copy and notifies a full data change.
     */
    public void setList(List<ClassBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public ChooseClassAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_choose_class, null);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
        return new ViewHolder(view);
    }

    public void onBindViewHolder(ChooseClassAdapter.ViewHolder holder, final int position) {
        final ClassBean bean = list.get(position);
        // Each flag-driven view is set in both branches so that recycled holders never keep
        // another row's icon or tag.
        if (bean.isSelect()) {
            holder.item_choose_class_iv.setImageResource(R.mipmap.icon_bule_selected);
        } else {
            holder.item_choose_class_iv.setImageResource(R.mipmap.icon_bule_not_selected);
        }
        // Here the free tag follows a boolean, so true shows it and false removes it from the
        // layout.
        if (bean.isFree()) {
            holder.item_choose_class_tv_free.setVisibility(View.VISIBLE);
        } else {
            holder.item_choose_class_tv_free.setVisibility(View.GONE);
        }
        holder.item_choose_class_tv_title.setText(bean.getTitle());
        // The subtitle shows the bean's grade string directly under the title.
        holder.item_choose_class_tv_subtitle.setText(bean.getGrade());
        // Type 1 gives the recognition-reading badge, 2 the listening badge and 3 the spelling
        // badge, each with its own background drawable and text color. There is no default branch,
        // so any other value leaves the badge as the layout or a recycled holder last set it.
        switch (bean.getType()) {
            case 1:
                holder.item_choose_class_tv_type.setBackground(context.getResources().getDrawable(R.drawable.bg_type_read));
                holder.item_choose_class_tv_type.setTextColor(context.getResources().getColor(R.color.color_9a76f6));
                holder.item_choose_class_tv_type.setText("认读课程");
                break;
            case 2:
                holder.item_choose_class_tv_type.setBackground(context.getResources().getDrawable(R.drawable.bg_type_listen));
                holder.item_choose_class_tv_type.setTextColor(context.getResources().getColor(R.color.color_5677ff));
                holder.item_choose_class_tv_type.setText("听力课程");
                break;
            case 3:
                holder.item_choose_class_tv_type.setBackground(context.getResources().getDrawable(R.drawable.bg_type_spell));
                holder.item_choose_class_tv_type.setTextColor(context.getResources().getColor(R.color.color_fb69a3));
                holder.item_choose_class_tv_type.setText("拼写课程");
                break;
        }

        // The whole row is clickable and reports the bound position. If no listener is set, the
        // tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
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

        @BoundView(R.id.item_choose_class_iv)
        private ImageView item_choose_class_iv;
        @BoundView(R.id.item_choose_class_tv_type)
        private TextView item_choose_class_tv_type;
        @BoundView(R.id.item_choose_class_tv_free)
        private TextView item_choose_class_tv_free;
        @BoundView(R.id.item_choose_class_tv_title)
        private TextView item_choose_class_tv_title;
        @BoundView(R.id.item_choose_class_tv_subtitle)
        private TextView item_choose_class_tv_subtitle;

        public ViewHolder(View itemView) {
            super(itemView);
            BoundViewHelper.boundView(this, itemView);
        }
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
