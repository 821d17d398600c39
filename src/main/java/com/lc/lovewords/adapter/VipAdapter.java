/*
 * Lists membership plans. Each row shows a title, a duration text and a price, and the selected
 * plan is drawn with a yellow outline. Selection is read from each bean, so a caller picks a plan
 * by changing the beans' selected flags and refreshing. A tap on a row only reports its position
 * to the optional listener.
 */
package com.lc.lovewords.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.lovewords.R;
import com.lc.lovewords.bean.VipBean;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.bound.BoundViewHelper;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

import java.util.ArrayList;
import java.util.List;

public class VipAdapter extends RecyclerView.Adapter<VipAdapter.ViewHolder> {
    /**
     * Beans are read, never changed, here; only their selected flag affects how a row looks.
     */
    private List<VipBean> list = new ArrayList<>();

    public void setList(List<VipBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    private Context context;

    public VipAdapter(Context context) {
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BoundView(R.id.item_vip_tv_title)
        TextView item_vip_tv_title;
        @BoundView(R.id.item_vip_tv_time)
        TextView item_vip_tv_time;
        @BoundView(R.id.item_vip_tv_money)
        TextView item_vip_tv_money;
        @BoundView(R.id.item_vip_ll)
        LinearLayout item_vip_ll;


        public ViewHolder(View itemView) {
            super(itemView);
            BoundViewHelper.boundView(this, itemView);
        }
    }

    @Override
    public VipAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_vip, null);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final VipBean bean = list.get(position);
        // Both branches set a background, so a recycled row never keeps the outline from a row it
        // showed before.
        if (bean.isSelected()) {
            holder.item_vip_ll.setBackgroundResource(R.drawable.bg_white_yellow_line);
        } else {
            holder.item_vip_ll.setBackgroundResource(R.drawable.bg_white);
        }
        holder.item_vip_tv_title.setText(bean.getTitle());
        holder.item_vip_tv_time.setText(bean.getTimes());
        // The price gets a full-width yuan sign in front; for example, money 30 shows as "￥30".
        holder.item_vip_tv_money.setText("￥" + bean.getMoney());

        // The whole row is the tap target, and the position is the one this bind received.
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
     * Optional; when none is set, taps do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
