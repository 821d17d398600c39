/*
 * Shows a list of team members, each row with an avatar, a name, a time, a purchase status label
 * and, in mode 1 only, a tappable referral count. Callers replace the list or switch the mode
 * through the setters, and both setters redraw every row. Taps on the referral count go to a
 * single optional listener along with the row's position.
 */
package com.lc.lovewords.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lc.lovewords.R;
import com.lc.lovewords.bean.TeamPersonBean;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.bound.BoundViewHelper;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

import java.util.ArrayList;
import java.util.List;

public class TeamPersonAdapter extends RecyclerView.Adapter<TeamPersonAdapter.ViewHolder> {
    private List<TeamPersonBean> list = new ArrayList<>();
    /**
     * Display mode, read on each bind: 1 shows the referral count line and any other value hides
     * it. It starts at 1.
     */
    private int type = 1;

    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    public void setList(List<TeamPersonBean> list) {
        // The given list is kept by reference, so later changes to it show only after another
        // notify.
        this.list = list;
        notifyDataSetChanged();
    }


    private Context context;

    public TeamPersonAdapter(Context context) {
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BoundView(R.id.item_team_person_tv_name)
        TextView item_team_person_tv_name;
        @BoundView(R.id.item_team_person_tv_time)
        TextView item_team_person_tv_time;
        @BoundView(R.id.item_team_person_tv_people)
        TextView item_team_person_tv_people;
        @BoundView(R.id.item_team_person_tv_status)
        TextView item_team_person_tv_status;
        @BoundView(R.id.item_team_person_iv)
        SimpleDraweeView item_team_person_iv;


        public ViewHolder(View itemView) {
            super(itemView);
            BoundViewHelper.boundView(this, itemView);
        }
    }

    @Override
    public TeamPersonAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_team_person, null);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final TeamPersonBean bean = list.get(position);
        holder.item_team_person_tv_name.setText(bean.getName());
        holder.item_team_person_tv_time.setText(bean.getTime());
        // Status 0 gives "未购买" (not purchased). Any other value, including a negative one, gives
        // "已购买" (purchased).
        if (bean.getStatus() == 0) {
            holder.item_team_person_tv_status.setText("未购买");
        } else {
            holder.item_team_person_tv_status.setText("已购买");
        }
        String number;
        // Builds an HTML snippet for Html.fromHtml: the count sits between the two fixed words
        // inside a font tag, and a grey ">" follows. A count above zero uses one colour. Zero or
        // below uses another, so a count of 3 and a count of 0 look different.
        if (bean.getNumber() > 0) {
            number = "推荐" + "<font color='#ef3737'>" + bean.getNumber() + "</font>" + "人" + "<font color='#c8c6c6'>>";
        } else {
            number = "推荐" + "<font color='#8b8a8a'>" + bean.getNumber() + "</font>" + "人" + "<font color='#c8c6c6'>>";
        }
        holder.item_team_person_tv_people.setText(Html.fromHtml(number));

        // The avatar URL is a fixed base with the bean's image path appended as is; for example,
        // path "a.png" gives base + "a.png".
        holder.item_team_person_iv.setImageURI("http://203.0.113.10/" + bean.getImg());
        // The view's visibility is set on every bind, so a recycled row always follows the current
        // mode.
        if (type == 1) {
            holder.item_team_person_tv_people.setVisibility(View.VISIBLE);
        } else {
            holder.item_team_person_tv_people.setVisibility(View.GONE);
        }
        // Only the referral count view takes taps. It reports the position this bind received.
        holder.item_team_person_tv_people.setOnClickListener(new View.OnClickListener() {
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
     * Optional; when none is set, taps on the count do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
