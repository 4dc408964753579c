package com.cytalin.campusgroupsapp.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Decorates an adapter so that each item view fades in with the animators of
 * {@link #getAnimators} the first time its position is shown; the decorated adapter supplies
 * the data and the views.
 */
public abstract class AnimationAdapter extends BaseAdapter implements ListViewWrapperSetter {

    private final BaseAdapter mDecoratedBaseAdapter;
    private int mLastAnimatedPosition = -1;

    protected AnimationAdapter(BaseAdapter baseAdapter) {
        mDecoratedBaseAdapter = baseAdapter;
    }

    /**
     * The animators to run on an item view when it first appears.
     */
    public abstract Animator[] getAnimators(ViewGroup parent, View view);

    @Override
    public void setListViewWrapper(ListViewWrapper listViewWrapper) {
        if (mDecoratedBaseAdapter instanceof ListViewWrapperSetter) {
            ((ListViewWrapperSetter) mDecoratedBaseAdapter).setListViewWrapper(listViewWrapper);
        }
    }

    @Override
    public int getCount() {
        return mDecoratedBaseAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mDecoratedBaseAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mDecoratedBaseAdapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = mDecoratedBaseAdapter.getView(position, convertView, parent);
        if (position > mLastAnimatedPosition) {
            mLastAnimatedPosition = position;
            AnimatorSet set = new AnimatorSet();
            set.playTogether(AnimatorUtil.concatAnimators(new Animator[0], getAnimators(parent, view),
                    ObjectAnimator.ofFloat(view, "alpha", 0, 1)));
            set.start();
        }
        return view;
    }
}
