// Stand-in for the zcx helper library's AppV4Activity: a support FragmentActivity whose
// setContentView scales the layout (ScaleScreenHelperFactory) and binds its @BoundView fields.
package com.zcx.helper.activity;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.zcx.helper.bound.BoundViewHelper;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

public abstract class AppV4Activity extends FragmentActivity {
    protected Context context = this;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ViewGroup content = findViewById(android.R.id.content);
        ScaleScreenHelperFactory.getInstance().loadViewGroup(content);
        BoundViewHelper.boundView(this, content);
    }
}
