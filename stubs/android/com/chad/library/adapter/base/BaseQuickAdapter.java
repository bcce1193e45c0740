// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served here): the members this project calls.
package com.chad.library.adapter.base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.animation.BaseAnimation;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** One layout per row, bound by convert; rows are held by the declared holder type K. */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    private final int layoutResId;
    private final List<T> data;
    private BaseAnimation loadAnimation;
    private int lastAnimatedPosition = -1;
    OnItemChildClickListener onItemChildClickListener;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return data;
    }

    public void addData(Collection<? extends T> newData) {
        int start = data.size();
        data.addAll(newData);
        notifyItemRangeInserted(start, newData.size());
    }

    /** Fades each row in the first time it is shown. */
    public void openLoadAnimation() {
        openLoadAnimation(new BaseAnimation() {
            @Override
            public Animator[] getAnimators(View view) {
                return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
            }
        });
    }

    public void openLoadAnimation(BaseAnimation animation) {
        loadAnimation = animation;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Counts only data rows, while the real 2.x adapter also counts header, footer, empty and
        // load-more views.
        return data.size();
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        holder.adapter = this;
        // The position indexes data directly, while the real adapter first subtracts the header
        // count.
        convert(holder, data.get(position));
        // The animation starts at bind time here, while the real adapter starts it when the view
        // is attached to the window.
        if (loadAnimation != null && position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            for (Animator animator : loadAnimation.getAnimators(holder.itemView)) {
                animator.setDuration(300).start();
            }
        }
    }

    /** Builds the BaseViewHolder subclass named as a type argument of this adapter's superclasses. */
    @SuppressWarnings("unchecked")
    private K createHolder(View view) {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            Type[] args = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments() : new Type[0];
            for (Type arg : args) {
                if (arg instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) arg)) {
                    Class<?> k = (Class<?>) arg;
                    boolean inner = k.isMemberClass() && !Modifier.isStatic(k.getModifiers());
                    try {
                        Constructor<?> ctor = inner ? k.getDeclaredConstructor(k.getEnclosingClass(), View.class) : k.getDeclaredConstructor(View.class);
                        ctor.setAccessible(true);
                        return (K) (inner ? ctor.newInstance(this, view) : ctor.newInstance(view));
                    } catch (Exception e) {
                        throw new IllegalStateException("Cannot create " + k.getName(), e);
                    }
                }
            }
        }
        return (K) new BaseViewHolder(view);
    }
}
