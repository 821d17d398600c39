/*
 * Shows example sentences as rows, each with the English sentence above its Chinese translation.
 * The data comes only from setList, which swaps the list and redraws all rows. Rows have no click
 * handling.
 */
package com.lc.lovewords.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.lovewords.R;
import com.lc.lovewords.bean.SampleSentence;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.bound.BoundViewHelper;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

import java.util.ArrayList;
import java.util.List;

public class ExampleSentenceAdapter extends RecyclerView.Adapter<ExampleSentenceAdapter.ViewHolder> {

    private List<SampleSentence> list = new ArrayList<>();
    private Context context;

    public ExampleSentenceAdapter(Context context) {
        this.context = context;
    }

    /**
     * Holds the caller's list reference and notifies a full change. Until this is called, the
     * empty default gives zero rows.
     */
    public void setList(List<SampleSentence> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public ExampleSentenceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_example_sentence, null);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
        return new ViewHolder(view);
    }

    /**
     * Both texts are set on every bind, so recycled rows never show another sentence.
     */
    public void onBindViewHolder(ExampleSentenceAdapter.ViewHolder holder, int position) {
        SampleSentence bean = list.get(position);
        holder.item_sentence_tv_english.setText(bean.getEnglish());
        holder.item_sentence_tv_chinese.setText(bean.getChinese());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BoundView(R.id.item_sentence_tv_english)
        private TextView item_sentence_tv_english;
        @BoundView(R.id.item_sentence_tv_chinese)
        private TextView item_sentence_tv_chinese;

        public ViewHolder(View itemView) {
            super(itemView);
            BoundViewHelper.boundView(this, itemView);
        }
    }
}
