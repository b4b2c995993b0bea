/*
 * Builds a transition set that animates a view's bounds, transform and scroll position, with all
 * three starting together.
 */
package com.dradarel.Trucker;

public class DetailsTransition extends android.transition.TransitionSet {

    public DetailsTransition() {

        setOrdering(android.transition.TransitionSet.ORDERING_TOGETHER);
        addTransition(new android.transition.ChangeBounds()).
                addTransition(new android.transition.ChangeTransform()).
                addTransition (new android.transition.ChangeScroll());
    }
}
