/*
 * Shows a list of chapters, one row per ErrorCollectListBean, with the chapter title and a nested
 * RecyclerView of that chapter's words driven by a WordsContentAdapter. setList swaps the backing
 * list and rebinds every row. A tap on a nested word opens WordsDetailActivity with that word's
 * lesson, chapter and course ids. Delete and speak taps are not handled here: each is posted on
 * the default EventBus as a WordsEvent with the row index and the word index, so whichever
 * subscriber listens for the ErrorAndCollectListActivity codes does the work.
 */
package com.lc.lovewords.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.lovewords.R;
import com.lc.lovewords.activity.exam.ErrorAndCollectListActivity;
import com.lc.lovewords.activity.exam.WordsDetailActivity;
import com.lc.lovewords.bean.ErrorCollectListBean;
import com.lc.lovewords.bean.eventbean.WordsEvent;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.bound.BoundViewHelper;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WordsListAdapter extends RecyclerView.Adapter<WordsListAdapter.ViewHolder> {

    private Context context;
    /**
     * Starts empty so getItemCount returns 0 until setList is called.
     */
    private List<ErrorCollectListBean> list = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public WordsListAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<ErrorCollectListBean> list) {
        // Keeps the caller's list by reference, so later changes to it show up on the next bind.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_words_type, null);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Copied into a final local so the anonymous listeners below can capture it; it becomes
        // the posParent of every event this row posts.
        final int position = i;
        final ErrorCollectListBean bean = list.get(position);
        viewHolder.item_words_list_tv_class.setText(bean.getChapter());
        // This layout manager refuses vertical scrolling, so the nested word list never scrolls by
        // itself inside the outer list.
        viewHolder.item_words_list_rv.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        viewHolder.item_words_list_rv.setHasFixedSize(true);
        // A fresh nested adapter is made on every bind, replacing the one from any earlier binding
        // of this recycled holder, so its listeners always point at the current bean and position.
        viewHolder.wordsAdapter = new WordsContentAdapter(context);
        viewHolder.item_words_list_rv.setAdapter(viewHolder.wordsAdapter);
        viewHolder.wordsAdapter.setList(bean.getList());
        viewHolder.wordsAdapter.setOnItemClickListener(new WordsContentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int posChild) {
                // posChild indexes bean.getList(), and all three ids come from that same word.
                WordsDetailActivity.startActivity(context, bean.getList().get(posChild).getLessions_id(),
                        bean.getList().get(posChild).getChapter_id(), bean.getList().get(posChild).getCourse_id());
            }
        });

        viewHolder.wordsAdapter.setOnItemDeleteListener(new WordsContentAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDelete(int posChild) {
                // Example: deleting the third word of the second chapter posts posParent 1 and
                // posChild 2 with the delete code.
                WordsEvent wordsEvent = new WordsEvent();
                wordsEvent.setCode(ErrorAndCollectListActivity.EVENT_CODE_DELETE);
                wordsEvent.setPosParent(position);
                wordsEvent.setPosChild(posChild);
                EventBus.getDefault().post(wordsEvent);
            }
        });

        viewHolder.wordsAdapter.setOnItemSpeakListener(new WordsContentAdapter.OnItemSpeakListener() {
            @Override
            public void onItemSpeak(int posChild) {
                // Built the same way as the delete event; only the code differs.
                WordsEvent wordsEvent = new WordsEvent();
                wordsEvent.setCode(ErrorAndCollectListActivity.EVENT_CODE_SPEAK);
                wordsEvent.setPosParent(position);
                wordsEvent.setPosChild(posChild);
                EventBus.getDefault().post(wordsEvent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BoundView(R.id.item_words_list_tv_class)
        TextView item_words_list_tv_class;
        @BoundView(R.id.item_words_list_rv)
        RecyclerView item_words_list_rv;
        /**
         * Set in onBindViewHolder, not in the constructor, so it is null until the first bind.
         */
        private WordsContentAdapter wordsAdapter;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BoundView fields above from the ids in their annotations, so it must run
            // before onBindViewHolder touches them.
            BoundViewHelper.boundView(this, itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int posChild);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
