// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served here): the members this project calls.
package com.chad.library.adapter.base;

import java.util.List;

/** Dragging is never used by this project, so this only passes its arguments on. */
public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }
}
