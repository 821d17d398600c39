/*
 * Lists past withdrawal requests, one per WithDrawalBean, each showing the points amount, status,
 * Alipay account and request time. The status text is shown as given and also sets its color. Data
 * comes in through setList, which redraws everything, and rows are display only.
 */
package com.lc.lovewords.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.lovewords.R;
import com.lc.lovewords.bean.WithDrawalBean;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.bound.BoundViewHelper;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    private List<WithDrawalBean> list = new ArrayList<>();
    private Context context;

    public HistoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list reference and redraws every row.
     */
    public void setList(List<WithDrawalBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public HistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_history, null);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
        return new ViewHolder(view);
    }

    public void onBindViewHolder(HistoryAdapter.ViewHolder holder, int position) {
        final WithDrawalBean bean = list.get(position);
        // Adds the points suffix, so an integral of 100 shows as "100 points".
        holder.item_history_tv_count.setText(bean.getIntegral() + "积分");
        holder.item_history_tv_status.setText(bean.getStatus());
        // Only the exact status string meaning "withdrawn" gets the color_f65711 color, and every
        // other status gets color_4083fc. Both branches set a color because holders are recycled.
        if(bean.getStatus().equals("已提现")){
            holder.item_history_tv_status.setTextColor(context.getResources().getColor(R.color.color_f65711));
        }else {
            holder.item_history_tv_status.setTextColor(context.getResources().getColor(R.color.color_4083fc));
        }
        // Adds fixed label prefixes for the Alipay account and the application time before each
        // value.
        holder.item_history_tv_zfb.setText("支付宝账号："+bean.getAlipay());
        holder.item_history_tv_time.setText("申请时间："+bean.getCreate_time());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BoundView(R.id.item_history_tv_count)
        private TextView item_history_tv_count;
        @BoundView(R.id.item_history_tv_status)
        private TextView item_history_tv_status;
        @BoundView(R.id.item_history_tv_zfb)
        private TextView item_history_tv_zfb;
        @BoundView(R.id.item_history_tv_time)
        private TextView item_history_tv_time;

        public ViewHolder(View itemView) {
            super(itemView);
            BoundViewHelper.boundView(this, itemView);
        }
    }

}
