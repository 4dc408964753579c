/*
 * Adapts AnimationAdapter to subclasses that give one animator per view: getAnimators wraps the
 * result of getAnimator in a one-element array.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nineoldandroids.animation.Animator;

public abstract class SingleAnimationAdapter extends AnimationAdapter {

    protected SingleAnimationAdapter(BaseAdapter baseAdapter) {
        super(baseAdapter);
    }

    @Override
	public Animator[] getAnimators(ViewGroup parent, View view) {
        return new Animator[]{getAnimator(parent, view)};
    }

    /**
     * Called once for each view that is to be animated.
     */
    protected abstract Animator getAnimator(ViewGroup parent, View view);

}
