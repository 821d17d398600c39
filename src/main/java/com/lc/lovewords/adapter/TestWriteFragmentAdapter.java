/*
 * Feeds a pager with one TestWriteFragment per question, passing the bean as "bean" and the index
 * as "pos" in the fragment's arguments. Pages are cached by position until setList drops the
 * cache, so switching lists builds fresh pages.
 */
package com.lc.lovewords.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.lc.lovewords.bean.TestBean;
import com.lc.lovewords.frgment.TestWriteFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TestWriteFragmentAdapter extends FragmentStatePagerAdapter {

    public TestWriteFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    private List<TestBean> list = new ArrayList<>();

    public void setList(List<TestBean> list) {
        this.list = list;
        // Pages built for an earlier list hold its questions.
        mFragmentHashMap.clear();
        notifyDataSetChanged();
    }

    /**
     * Holds every page built so far, keyed by index, until the next setList empties it.
     */
    private HashMap<Integer, Fragment> mFragmentHashMap = new HashMap<>();


    @Override
    public Fragment getItem(int position) {
        // Fragments are cached by position, so the same page index always returns the same
        // instance once built, until the next setList.
        Fragment fragment = mFragmentHashMap.get(position);
        if (fragment == null) {
            fragment = new TestWriteFragment();
            Bundle bundle = new Bundle();
            // The pager never asks for an index at or above getCount, so this get stays within
            // bounds.
            bundle.putSerializable("bean", list.get(position));
            bundle.putInt("pos", position);
            fragment.setArguments(bundle);
            mFragmentHashMap.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // This only delegates: the base class returns a fragment it already holds for the
        // position, or else calls getItem.
        return super.instantiateItem(container, position);
    }

}
