/*
 * A RecyclerView adapter that keeps its rows in a list of sections and shows them flattened in
 * order. The section calls grow, insert, replace or drop whole sections, then call
 * notifyDataSetChanged. getItem maps a flat position to its section and row. Each row's layout id
 * doubles as its view type.
 */
package com.qualerix.mobile.appbase.widget.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualerix.mobile.appbase.widget.recyclerview.item.BaseItem;
import com.qualerix.mobile.appbase.widget.recyclerview.item.ExtraItem;
import com.qualerix.mobile.appbase.widget.recyclerview.item.SectionItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list made of sections, shown one after another. The positions that the add, insert, replace and
 * remove calls take are section indices; the click listeners get the row's place in the whole list.
 * Adding to a section past the last creates the sections up to it.
 */
public class BaseRVAdapter<T extends BaseItem> extends RecyclerView.Adapter<BaseRVAdapter.ViewHolder> {

    /**
     * The outer index is the section. The shown order is section 0's rows, then section 1's, and
     * so on.
     */
    private final List<List<T>> sections = new ArrayList<>();
    private OnItemClickListener<T> itemClickListener;
    private OnItemViewClickListener<T> itemViewClickListener;
    private OnItemViewLongClickListener<T> itemViewLongClickListener;

    public interface OnItemClickListener<T> {
        void onItemClick(T item, int position, int type);
    }

    public interface OnItemViewClickListener<T> {
        void onItemViewClick(T item, int position, int type);
    }

    public interface OnItemViewLongClickListener<T> {
        boolean onItemViewLongClick(T item, int position, int type);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    private List<T> section(int position) {
        // Pads with empty sections up to the index. With one section, position 3 adds three more,
        // giving four.
        while (sections.size() <= position) {
            sections.add(new ArrayList<T>());
        }
        return sections.get(position);
    }

    private void putSection(int position, List<T> items, boolean replace) {
        // Replaces only a section that exists; otherwise it inserts, with the index capped at the
        // end. For example, position 7 with two sections appends as section 2.
        if (replace && position < sections.size()) {
            sections.set(position, items);
        } else {
            sections.add(Math.min(position, sections.size()), items);
        }
        notifyDataSetChanged();
    }

    public void addItem(int position, T item) {
        // Appends to the end of that section, first creating it and any gap sections before it.
        section(position).add(item);
        notifyDataSetChanged();
    }

    public void addItems(int position, List<? extends T> items) {
        section(position).addAll(items);
        notifyDataSetChanged();
    }

    public void insertItem(int position, T item) {
        // Inserts a new one-row section, moving the section at that index and every later one
        // along by one.
        putSection(position, new ArrayList<>(Collections.singletonList(item)), false);
    }

    public void insertItems(int position, List<? extends T> items) {
        putSection(position, new ArrayList<T>(items), false);
    }

    @SuppressWarnings("unchecked")
    public void addSectionItem(int position, SectionItem item) {
        // The cast is unchecked; the section's rows are taken as T as they stand.
        addItems(position, (List<T>) (List<?>) item.getItems());
    }

    @SuppressWarnings("unchecked")
    public void replaceSectionItem(int position, SectionItem item) {
        putSection(position, new ArrayList<>((List<T>) (List<?>) item.getItems()), true);
    }

    @SuppressWarnings("unchecked")
    public void addExtraItem(int position, ExtraItem item) {
        insertItem(position, (T) item);
    }

    @SuppressWarnings("unchecked")
    public void putExtraItem(int position, ExtraItem item) {
        // Replaces the section at that index with the lone extra row, or inserts it when the index
        // is past the end.
        putSection(position, new ArrayList<>(Collections.singletonList((T) item)), true);
    }

    public void removeSection(int position) {
        // An index past the end is ignored.
        if (position < sections.size()) {
            sections.remove(position);
            notifyDataSetChanged();
        }
    }

    public void setItemViewList(List<T> items) {
        sections.clear();
        sections.add(new ArrayList<>(items));
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        // Walks the sections, subtracting their sizes. With sizes 2 and 3, position 3 skips the
        // first section (3-2=1) and returns row 1 of the second. A position past the end gives
        // null.
        for (List<T> section : sections) {
            if (position < section.size()) {
                return section.get(position);
            }
            position -= section.size();
        }
        return null;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (List<T> section : sections) {
            count += section.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id is the view type, so onCreateViewHolder receives it as layoutId and
        // inflates it directly.
        return getItem(position).getLayoutId();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int layoutId) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final T item = getItem(position);
        item.bindView(holder.itemView, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, since the position given at bind goes stale once rows move.
                int pos = holder.getAdapterPosition();
                if (itemClickListener != null) {
                    // Both click listeners get the same call. The type passed is the row's
                    // getViewType, not its layout id.
                    itemClickListener.onItemClick(item, pos, item.getViewType());
                }
                if (itemViewClickListener != null) {
                    itemViewClickListener.onItemViewClick(item, pos, item.getViewType());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long click is consumed only when a listener is set and that listener returns
                // true.
                return itemViewLongClickListener != null
                        && itemViewLongClickListener.onItemViewLongClick(item, holder.getAdapterPosition(), item.getViewType());
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    public void setOnItemViewClickListener(OnItemViewClickListener<T> listener) {
        itemViewClickListener = listener;
    }

    public void setOnItemViewLongClickListener(OnItemViewLongClickListener<T> listener) {
        itemViewLongClickListener = listener;
    }
}
