/*
 * Lists purchase orders, one row per OrderBean. Each row shows the order number, title, two
 * amounts, creation time and a payment label. The label text and its colour depend on
 * getCheckinfo(). The paid amount comes from getMoney() and the other amount from getVip_money().
 * The caller supplies the records through setList, and the adapter sets up no tap handling.
 */
package com.lc.lovewords.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.lovewords.R;
import com.lc.lovewords.conn.OrderBean;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.bound.BoundViewHelper;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买记录适配器
 */
public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {

    private Context context;
    /**
     * Starts empty, and setList stores the caller's list itself rather than a copy; a null list
     * would make getItemCount throw.
     */
    private List<OrderBean> list = new ArrayList<>();

    public OrderAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<OrderBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public OrderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_order, null);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) itemView);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(OrderAdapter.ViewHolder holder, int position) {
        OrderBean bean = list.get(position);
        // Values are joined onto fixed prefixes. For example, a money value of 9.9 shows as
        // "￥9.9".
        holder.item_order_tv_numb.setText("订单号: " + bean.getOrdernumber());
        // checkinfo 1, 2 and 3 each set the payment label, its colour and the paid amount from
        // getMoney(). Any other value shows no payment label, so a recycled row keeps none of the
        // previous order's.
        switch (bean.getCheckinfo()) {
            case 1:
                holder.item_order_tv_pay_way.setText("支付宝支付");
                holder.item_order_tv_pay_way.setTextColor(context.getResources().getColor(R.color.color_4083fc));
                holder.item_order_tv_real_money.setText("￥" + bean.getMoney());
                break;
            case 2:
                holder.item_order_tv_pay_way.setText("微信支付");
                holder.item_order_tv_pay_way.setTextColor(context.getResources().getColor(R.color.color_2aab10));
                holder.item_order_tv_real_money.setText("￥" + bean.getMoney());
                break;
            case 3:
                holder.item_order_tv_pay_way.setText("积分支付");
                holder.item_order_tv_pay_way.setTextColor(context.getResources().getColor(R.color.color_f2a010));
                holder.item_order_tv_real_money.setText("￥" + bean.getMoney());
                break;
            default:
                // Only the text is cleared. The recycled view keeps whatever colour an earlier
                // order set, which is not visible while the text is empty.
                holder.item_order_tv_pay_way.setText("");
                holder.item_order_tv_real_money.setText("￥" + bean.getMoney());
                break;
        }

        holder.item_order_tv_type.setText(bean.getTitle());
        // This view shows getVip_money(), while item_order_tv_real_money above shows getMoney().
        holder.item_order_tv_money.setText("￥" + bean.getVip_money());
        holder.item_order_tv_time.setText(bean.getCreate_time());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BoundView(R.id.item_order_tv_numb)
        TextView item_order_tv_numb;

        @BoundView(R.id.item_order_tv_time)
        TextView item_order_tv_time;

        @BoundView(R.id.item_order_tv_type)
        TextView item_order_tv_type;

        @BoundView(R.id.item_order_tv_money)
        TextView item_order_tv_money;

        @BoundView(R.id.item_order_tv_real_money)
        TextView item_order_tv_real_money;

        @BoundView(R.id.item_order_tv_pay_way)
        TextView item_order_tv_pay_way;

        public ViewHolder(View itemView) {
            super(itemView);
            // The annotated fields are assigned nowhere else in this class, so this call must run
            // before any bind reads them.
            BoundViewHelper.boundView(this, itemView);
        }
    }
}
