/*
 * Slides each animated row up into place: its single animator moves translationY from half the
 * parent's measured height to zero.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class SwingBottomInAnimationAdapter extends SingleAnimationAdapter {

	private static final String TRANSLATION_Y = "translationY";

	public SwingBottomInAnimationAdapter(BaseAdapter baseAdapter) {
		super(baseAdapter);
	}

	@Override
	protected Animator getAnimator(ViewGroup parent, View view) {
		// Integer division gives the start offset; an 801 px parent starts rows 400 px below their
		// final place.
		return ObjectAnimator.ofFloat(view, TRANSLATION_Y, parent.getMeasuredHeight() / 2, 0);
	}

}
