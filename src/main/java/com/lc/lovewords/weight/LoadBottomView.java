/*
 * Supplies the footer for a tkrefreshlayout load-more area. It shows a spinner image from
 * more_layout that plays the progress_round frame animation while the user pulls up or loading
 * runs, and stops when loading finishes. The view is inflated once in the constructor and returned
 * by getView on every call.
 */
package com.lc.lovewords.weight;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lc.lovewords.R;
import com.lcodecore.tkrefreshlayout.IBottomView;

public  class LoadBottomView implements IBottomView {
    private Context context;
    private View bottomView;
    private ImageView iv;

    public LoadBottomView (Context context) {
        this.context = context;
        bottomView = LayoutInflater.from(context).inflate(R.layout.more_layout, null);
        iv = bottomView.findViewById(R.id.refresh_iv);
        // Every callback below casts this drawable to AnimationDrawable, so progress_round must be
        // a frame animation or those casts throw.
        iv.setImageResource(R.drawable.progress_round);
    }

    @Override
    public View getView() {
        return bottomView;
    }

    @Override
    public void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight) {
        ((AnimationDrawable)iv.getDrawable()).start();
    }

    @Override
    public void startAnim(float maxBottomHeight, float bottomHeight) {
        ((AnimationDrawable)iv.getDrawable()).start();
    }

    @Override
    public void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight) {
        ((AnimationDrawable)iv.getDrawable()).start();
    }

    @Override
    public void onFinish() {
        ((AnimationDrawable)iv.getDrawable()).stop();
    }

    @Override
    public void reset() {
    }

}
