/*
 * Lists points records, one row per IntegrationBean, each with a time, a title and a points count.
 * A record of type 1 shows an extra content line: the bean's name becomes the title, its title
 * moves into the content line, and the count gets a prefix. Every other type hides the content
 * line and shows the bean's title with a bare count.
 */
package com.lc.lovewords.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.lovewords.R;
import com.lc.lovewords.bean.IntegrationBean;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.bound.BoundViewHelper;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分明细适配器
 */
public class IntegrationAdapter extends RecyclerView.Adapter<IntegrationAdapter.ViewHolder> {

    private Context context;
    /**
     * Starts empty, and setList stores the caller's list itself rather than a copy; it must not be
     * null, because getItemCount calls size() on it.
     */
    private List<IntegrationBean> list = new ArrayList<>();

    public IntegrationAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<IntegrationBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public IntegrationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_integration, null);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) itemView);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(IntegrationAdapter.ViewHolder holder, int position) {
        IntegrationBean bean = list.get(position);
        holder.item_integration_tv_time.setText(bean.getTime());
        // For example, type 1 with count 20 shows "积分 :20积分", while type 2 with count 20 shows
        // "20积分". Both branches set the content line's visibility, so a recycled row does not keep
        // it from an earlier type.
        if (bean.getType() == 1) {
            holder.item_integration_tv_content.setVisibility(View.VISIBLE);
            holder.item_integration_tv_title.setText(bean.getName());
            holder.item_integration_tv_content.setText("购买: " + bean.getTitle());
            holder.item_integration_tv_count.setText("积分 :" + bean.getCount() + "积分");
        } else {
            holder.item_integration_tv_content.setVisibility(View.GONE);
            holder.item_integration_tv_title.setText(bean.getTitle());
            holder.item_integration_tv_count.setText(bean.getCount() + "积分");
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BoundView(R.id.item_integration_tv_time)
        TextView item_integration_tv_time;

        @BoundView(R.id.item_integration_tv_title)
        TextView item_integration_tv_title;

        @BoundView(R.id.item_integration_tv_count)
        TextView item_integration_tv_count;

        @BoundView(R.id.item_integration_tv_content)
        TextView item_integration_tv_content;

        public ViewHolder(View itemView) {
            super(itemView);
            // The annotated fields are assigned nowhere else in this class, so this call must run
            // before onBindViewHolder reads them.
            BoundViewHelper.boundView(this, itemView);
        }
    }
}
