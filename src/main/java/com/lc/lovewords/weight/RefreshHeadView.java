/*
 * Supplies the pull-to-refresh header for a tkrefreshlayout. The spinner in refresh_layout plays
 * the progress_round frame animation while the header is pulled, released or refreshing, and stops
 * when refreshing finishes. It mirrors LoadBottomView, except that finishing must report back to
 * the layout.
 */
package com.lc.lovewords.weight;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lc.lovewords.R;
import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;

public class RefreshHeadView implements IHeaderView {
    private Context context;
    private View view;
    private ImageView iv;

    public RefreshHeadView(Context context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.refresh_layout, null);
        iv = view.findViewById(R.id.refresh_iv);
        // progress_round must be a frame animation for the AnimationDrawable casts below to
        // succeed.
        iv.setImageResource(R.drawable.progress_round);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
        ((AnimationDrawable)iv.getDrawable()).start();
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
        ((AnimationDrawable)iv.getDrawable()).start();
    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {
        ((AnimationDrawable)iv.getDrawable()).start();
    }

    @Override
    public void onFinish(OnAnimEndListener animEndListener) {
        ((AnimationDrawable)iv.getDrawable()).stop();
        // Called straight after stopping because there is no closing animation to wait for; the
        // refresh layout receives the end signal through this listener.
        animEndListener.onAnimEnd();
    }

    @Override
    public void reset() {
    }

}
