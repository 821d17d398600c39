/*
 * Shows the home category names as a strip of tabs. Each entry whose isSelected() is true gets
 * bold text and a visible underline view. The caller supplies the list through setList and learns
 * of taps through OnItemClickListener, which receives the tapped position. The adapter changes no
 * selection itself, so moving the highlight means updating the beans and calling setList again.
 */
package com.lc.lovewords.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.lovewords.R;
import com.lc.lovewords.bean.HomeBean;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.bound.BoundViewHelper;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页分类标题适配器
 */
public class HomeTitleAdapter extends RecyclerView.Adapter<HomeTitleAdapter.ViewHolder> {

    private Context context;
    /**
     * Starts empty, and setList stores the caller's list itself, which must not be null.
     */
    private List<HomeBean> list = new ArrayList<>();

    public HomeTitleAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<HomeBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_home_title, null);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) itemView);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        HomeBean bean = list.get(position);
        holder.item_home_title_tv_name.setText(bean.getClassifiy());
        // The paint is read from the name view on every bind. Both branches set the bold flag, so
        // a recycled tab never keeps the previous entry's weight or underline.
        holder.tp = holder.item_home_title_tv_name.getPaint();
        if (bean.isSelected()) {
            holder.tp.setFakeBoldText(true);
            holder.item_home_title_tv_line.setVisibility(View.VISIBLE);
        } else {
            holder.item_home_title_tv_line.setVisibility(View.GONE);
            holder.tp.setFakeBoldText(false);
        }

        // The position is captured at bind time and passed on only when a listener has been set.
        holder.item_ll.setOnClickListener(new View.OnClickListener() {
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

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BoundView(R.id.item_home_title_tv_name)
        TextView item_home_title_tv_name;

        @BoundView(R.id.item_home_title_tv_line)
        TextView item_home_title_tv_line;

        @BoundView(R.id.item_ll)
        LinearLayout item_ll;

        /**
         * Paint of the name view from the latest bind, used to switch the fake bold flag.
         */
        TextPaint tp;

        public ViewHolder(View itemView) {
            super(itemView);
            BoundViewHelper.boundView(this, itemView);
        }
    }
}
