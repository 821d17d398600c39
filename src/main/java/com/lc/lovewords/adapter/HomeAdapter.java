/*
 * Shows the home screen as a vertical list of categories. Each row has the category name, a
 * publisher label and a nested three-column grid of course cards drawn by HomeCourseAdapter. The
 * caller passes the categories through setList and may register an OnItemClickListener, which gets
 * the row position when the publisher label is tapped. In each row, the first publisher whose
 * isSelected() is true supplies both the label and the filter: only courses whose publisher ID
 * equals that publisher's ID reach the nested grid. Rows whose publisher list is null or empty
 * pass every course through unfiltered.
 */
package com.lc.lovewords.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
 * 首页适配器
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> {

    private Context context;
    /**
     * Starts empty, so getItemCount returns 0 before the first setList. setList stores the
     * caller's list itself rather than a copy, and it must not be null because getItemCount calls
     * size() on it.
     */
    private List<HomeBean> list = new ArrayList<>();

    public HomeAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<HomeBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public HomeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's XML layout attributes are not applied as layout
        // params; the scaling helper gets the view before the holder binds its fields.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_home, null);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) itemView);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final HomeAdapter.ViewHolder holder, final int position) {
        HomeBean bean = list.get(position);
        holder.item_home_tv_classifiy.setText(bean.getClassifiy());

        // The label first takes the first publisher's title. For a row that also has courses, it
        // is overwritten further down with the selected publisher's title, or with an empty string
        // when none is selected.
        if (bean.getList_publishers() != null && bean.getList_publishers().size() > 0) {
            holder.item_home_ll_publishers.setVisibility(View.VISIBLE);
            holder.item_home_tv_publishers.setText(bean.getList_publishers().get(0).getTitle());
        } else {
            holder.item_home_ll_publishers.setVisibility(View.GONE);
        }

        // Each bind builds a new 3-column grid and a new course adapter, or, for a row without
        // courses, removes the adapter, so a recycled holder keeps nothing from its previous row.
        // Vertical scrolling is off so only the outer list scrolls.
        if (bean.getCourseList() != null && bean.getCourseList().size() > 0) {
            holder.item_home_rv.setLayoutManager(new GridLayoutManager(context, 3) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            holder.item_home_rv.setHasFixedSize(true);
            holder.courseAdapter = new HomeCourseAdapter(context);
            // The card background follows the outer row and cycles through three images. For
            // example, row 4 gives 4 % 3 = 1, the second image; this must run before any card is
            // bound.
            holder.courseAdapter.setBgPos(position % 3);
            holder.item_home_rv.setAdapter(holder.courseAdapter);

            // The title is set before the list. Each setter calls notifyDataSetChanged on the new
            // adapter.
            holder.courseAdapter.setClassifiyTitle(getClassifiyTitle(bean));
            holder.item_home_tv_publishers.setText(getClassifiyTitle(bean));
            holder.courseAdapter.setList(getClassifyList(bean));
        } else {
            holder.item_home_rv.setAdapter(null);
        }

        // Attached on every bind, even when the label is hidden, and reports the position captured
        // at bind time.
        holder.item_home_tv_publishers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    /**
     * Returns the title of the first selected publisher. With a null list or no selected entry it
     * returns an empty string, and HomeCourseAdapter then shows plain course titles with no
     * subtitle.
     */
    private String getClassifiyTitle(HomeBean bean) {
        if (bean.getList_publishers() == null) {
            return "";
        }
        for (int j = 0; j < bean.getList_publishers().size(); j++) {
            if (bean.getList_publishers().get(j).isSelected()) {
                return bean.getList_publishers().get(j).getTitle();
            }
        }
        return "";
    }

    /**
     * Reads the publisher list without a null check, so it is only reached from getClassifyList
     * after that list has been checked. With no selected entry it returns an empty string, and
     * only courses whose publisher ID equals that string pass the filter.
     */
    private String getClassifiyID(HomeBean bean) {
        for (int j = 0; j < bean.getList_publishers().size(); j++) {
            if (bean.getList_publishers().get(j).isSelected()) {
                return bean.getList_publishers().get(j).getId();
            }
        }
        return "";
    }

    /**
     * 获取已选中的分类课程列表
     *
     * @param bean 数据
     * @return 课程列表
     */
    private List<HomeBean.Course> getClassifyList(HomeBean bean) {
        List<HomeBean.Course> items = new ArrayList<>();
        if (bean.getList_publishers() != null && bean.getList_publishers().size() > 0) {
            String id = getClassifiyID(bean);
            // For example, publishers A (selected) and B with courses whose publisher IDs are A, B
            // and A: the grid gets the first and third course, in their original order.
            for (int j = 0; j < bean.getCourseList().size(); j++) {
                if (bean.getCourseList().get(j).getPublishersID().equals(id)) {
                    items.add(bean.getCourseList().get(j));
                }
            }
            return items;
        } else {
            return bean.getCourseList();
        }
    }

    @Override
    public void onBindViewHolder(HomeAdapter.ViewHolder holder, int position, List<Object> payloads) {
        // With no payloads a full bind runs. With any payload nothing is rebound, so a partial
        // change notification leaves the row as it was.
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

        @BoundView(R.id.item_home_tv_classifiy)
        TextView item_home_tv_classifiy;

        @BoundView(R.id.item_home_ll_publishers)
        LinearLayout item_home_ll_publishers;

        @BoundView(R.id.item_home_tv_publishers)
        TextView item_home_tv_publishers;

        @BoundView(R.id.item_home_rv)
        RecyclerView item_home_rv;

        HomeCourseAdapter courseAdapter;

        public ViewHolder(View itemView) {
            super(itemView);
            // The @BoundView fields are assigned nowhere else in this class, so this call has to
            // run before any bind reads them.
            BoundViewHelper.boundView(this, itemView);
        }
    }
}
