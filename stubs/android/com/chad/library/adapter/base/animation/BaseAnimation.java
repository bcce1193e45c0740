// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served here): the members this project calls.
package com.chad.library.adapter.base.animation;

import android.animation.Animator;
import android.view.View;

/** Supplies the animators played on a row the first time it is shown. */
public interface BaseAnimation {
    Animator[] getAnimators(View view);
}
