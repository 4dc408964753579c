package com.cytalin.campusgroupsapp.adapters;

import com.nineoldandroids.animation.Animator;

/**
 * Utility class to manipulate Animators.
 */
public class AnimatorUtil {

    private AnimatorUtil() {
    }

    /**
     * @param targets the animation targets
     * @return the Animators in a single array, ending with the Animator designated by
     * 'alphaAnimator'
     */
    public static Animator[] concatAnimators(Animator[] targets, Animator[] additional,
                                             Animator alphaAnimator) {
        Animator[] animators = new Animator[targets.length + additional.length + 1];

        int index = 0;

        for (int i = 0; i < targets.length; i++, index++) {
            animators[index] = targets[i];
        }

        for (Animator anim : additional) {
            animators[index++] = anim;
        }

        animators[index] = alphaAnimator;

        return animators;
    }
}
