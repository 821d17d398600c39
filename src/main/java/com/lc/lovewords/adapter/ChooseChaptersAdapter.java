/*
 * Lists chapters as selectable rows, each with a selected or unselected icon and a title. The
 * adapter only reads the selection flag from each ChaptersBean. It never changes that flag, so the
 * caller must update the beans and call setList again before a new icon appears. A tap anywhere on
 * a row reports its position to the optional OnItemClickListener.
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
import com.lc.lovewords.bean.ChaptersBean;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.bound.BoundViewHelper;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

import java.util.ArrayList;
import java.util.List;

public class ChooseChaptersAdapter extends RecyclerView.Adapter<ChooseChaptersAdapter.ViewHolder> {

    private List<ChaptersBean> list = new ArrayList<>();
    private Context context;

    public ChooseChaptersAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list reference and redraws all rows. This is also how a changed selection
     * becomes visible.
     */
    public void setList(List<ChaptersBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public ChooseChaptersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_choose_chapters, null);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
        return new ViewHolder(view);
    }

    public void onBindViewHolder(ChooseChaptersAdapter.ViewHolder holder, int position) {
        final ChaptersBean bean = list.get(position);
        // Both branches set the image because a recycled holder would otherwise keep the previous
        // row's icon.
        if (bean.isSelected()) {
            holder.item_chapters_class_iv.setImageResource(R.mipmap.icon_bule_selected);
        } else {
            holder.item_chapters_class_iv.setImageResource(R.mipmap.icon_bule_not_selected);
        }
        holder.item_chapters_class_tv_title.setText(bean.getTitle());
        // The whole row is the tap target, and the position bound here is what the listener
        // receives. If no listener is set, nothing happens.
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

        @BoundView(R.id.item_chapters_class_iv)
        private ImageView item_chapters_class_iv;
        @BoundView(R.id.item_chapters_class_tv_title)
        private TextView item_chapters_class_tv_title;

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
