// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served here): the members this project calls.
package com.chad.library.adapter.base;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public View convertView;
    /** Set by the adapter on every bind; child clicks are reported to its listener. */
    BaseQuickAdapter<?, ?> adapter;

    public BaseViewHolder(View view) {
        super(view);
        convertView = view;
    }

    public BaseViewHolder setText(int viewId, CharSequence value) {
        ((TextView) convertView.findViewById(viewId)).setText(value);
        return this;
    }

    /** A click on this child calls the adapter's OnItemChildClickListener with the row's position. */
    public BaseViewHolder addOnClickListener(int viewId) {
        convertView.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                if (adapter != null && adapter.onItemChildClickListener != null && position != RecyclerView.NO_POSITION) {
                    adapter.onItemChildClickListener.onItemChildClick(adapter, v, position);
                }
            }
        });
        return this;
    }
}
