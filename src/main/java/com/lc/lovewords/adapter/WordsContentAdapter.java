/*
 * Lists words from the error collection. Each row shows a word, its Chinese meanings one per line,
 * a speak icon and a delete icon. Three optional listeners receive the row position: one for speak
 * taps, one for delete taps and one for taps elsewhere on the row. The adapter only reports these
 * taps and changes nothing itself, so playing audio or removing a word is up to the listeners.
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
import com.lc.lovewords.bean.ErrorCollectListBean;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.bound.BoundViewHelper;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

import java.util.ArrayList;
import java.util.List;

public class WordsContentAdapter extends RecyclerView.Adapter<WordsContentAdapter.ViewHolder> {
    private List<ErrorCollectListBean.Lession> list = new ArrayList<>();

    public void setList(List<ErrorCollectListBean.Lession> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    private Context context;

    public WordsContentAdapter(Context context) {
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BoundView(R.id.item_words_content_tv_words)
        TextView item_words_content_tv_words;
        @BoundView(R.id.item_words_content_iv_speak)
        ImageView item_words_content_iv_speak;
        @BoundView(R.id.item_words_content_iv_delete)
        ImageView item_words_content_iv_delete;
        @BoundView(R.id.item_words_content_tv_words_content)
        TextView item_words_content_tv_words_content;


        public ViewHolder(View itemView) {
            super(itemView);
            BoundViewHelper.boundView(this, itemView);
        }
    }

    @Override
    public WordsContentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_words_content, null);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The word's title is shown exactly as the bean holds it.
        ErrorCollectListBean.Lession bean = list.get(position);
        holder.item_words_content_tv_words.setText(bean.getTitle());



        // The speak and delete icons have their own click listeners, so their taps do not also
        // fire the row listener below.
        holder.item_words_content_iv_speak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemSpeakListener != null) {
                    onItemSpeakListener.onItemSpeak(position);
                }
            }
        });

        holder.item_words_content_iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemDeleteListener != null) {
                    onItemDeleteListener.onItemDelete(position);
                }
            }
        });

        // Taps on the row outside the two icons land here.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        // One Chinese meaning per line
        StringBuffer sb = new StringBuffer();
        // Every meaning, the last one included, is followed by a newline, so ["a", "b"] gives
        // "a\nb\n". An empty meaning list leaves the text empty.
        for (int i = 0; i < bean.getChinesemeaning().size(); i++) {
            sb.append(bean.getChinesemeaning().get(i));
            sb.append("\n");
        }
        // setText receives the StringBuffer directly as a CharSequence.
        holder.item_words_content_tv_words_content.setText(sb);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Each of the three listeners is optional; when one is not set, its taps do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemSpeakListener onItemSpeakListener;

    public void setOnItemSpeakListener(OnItemSpeakListener onItemSpeakListener) {
        this.onItemSpeakListener = onItemSpeakListener;
    }

    private OnItemDeleteListener onItemDeleteListener;

    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        this.onItemDeleteListener = onItemDeleteListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemSpeakListener {
        void onItemSpeak(int position);
    }

    public interface OnItemDeleteListener {
        void onItemDelete(int position);
    }

}
