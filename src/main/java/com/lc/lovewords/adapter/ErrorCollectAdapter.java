/*
 * Lists one row per course with a count, for either the wrong-word book or the collected-word
 * book. The type field picks the mode: 0 means wrong words and any other value means collected
 * words. The mode sets both the count label and which list the row opens. setType does not refresh
 * the rows, so call it before setList or rows already bound keep the old label.
 */
package com.lc.lovewords.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.lovewords.R;
import com.lc.lovewords.activity.exam.ErrorAndCollectActivity;
import com.lc.lovewords.activity.exam.ErrorAndCollectListActivity;
import com.lc.lovewords.bean.ErrorCollectBean;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.bound.BoundViewHelper;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

import java.util.ArrayList;
import java.util.List;

public class ErrorCollectAdapter extends RecyclerView.Adapter<ErrorCollectAdapter.ViewHolder> {

    private List<ErrorCollectBean> list = new ArrayList<>();
    private Context context;
    /**
     * Defaults to 0, so the adapter stays in wrong-word mode until setType is called.
     */
    private int type;

    public ErrorCollectAdapter(Context context) {
        this.context = context;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Swaps in the caller's list and redraws. The click handler later reads this same list by
     * position.
     */
    public void setList(List<ErrorCollectBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Inflates the row without a parent and runs it through the shared scale helper before
     * binding.
     */
    public ErrorCollectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_error_collect, null);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
        return new ViewHolder(view);
    }

    public void onBindViewHolder(ErrorCollectAdapter.ViewHolder holder, final int position) {
        final ErrorCollectBean bean = list.get(position);
        holder.item_error_collect_tv_class.setText(bean.getCourse());
        // For example, a count of 3 shows "3 wrong words in total" in wrong-word mode, and "3
        // collected words in total" in any other mode.
        if (type == 0) {
            holder.item_error_collect_tv_num.setText("共" + bean.getCount() + "个错误单词  ");
        } else {
            holder.item_error_collect_tv_num.setText("共收藏" + bean.getCount() + "个单词  ");
        }

        // A tap opens ErrorAndCollectListActivity directly with that row's course id. It passes
        // TYPE_ERROR in error mode and TYPE_COLLECT otherwise.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the course id from the list at click time, using the bound position and
                // the current type. The context passed to the constructor is used to start the
                // list screen.
                if(type == 0){
                    ErrorAndCollectListActivity.startActivity(context, ErrorAndCollectActivity.TYPE_ERROR,list.get(position).getCourse_id());
                }else{
                    ErrorAndCollectListActivity.startActivity(context,ErrorAndCollectActivity.TYPE_COLLECT,list.get(position).getCourse_id());
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BoundView(R.id.item_error_collect_tv_class)
        private TextView item_error_collect_tv_class;
        @BoundView(R.id.item_error_collect_tv_num)
        private TextView item_error_collect_tv_num;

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
