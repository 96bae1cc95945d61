/*
 * Serves autocomplete suggestions from a private list that the caller fills with setData,
 * bypassing the adapter's built-in storage. Each filter run passes that whole list through
 * unchanged, then refreshes the dropdown if the list holds items or invalidates it if not.
 */
package com.app.vontillu.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

public class AutoSuggestAdapter extends ArrayAdapter<String> implements Filterable {

    private List<String> mlistArea = new ArrayList<>();

    public AutoSuggestAdapter(@NonNull Context context, int resource) {
        super(context, resource);
    }


    /**
     * Replaces the contents in place without notifying; the dropdown only updates when the next
     * filter result is published.
     */
    public void setData(List<String> list) {
        mlistArea.clear();
        mlistArea.addAll(list);
    }

    @Override
    public int getCount() {
        return mlistArea.size();
    }

    @Nullable
    @Override
    public String getItem(int position) {
        return mlistArea.get(position);
    }

    public String getObject(int position) {
        return mlistArea.get(position);
    }

    @NonNull
    @Override
    public Filter getFilter() {
        Filter myFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint leaves count at 0, so the list is invalidated; any other text,
                // even empty, returns every item.
                if (constraint != null) {
                    filterResults.values = mlistArea;
                    filterResults.count = mlistArea.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Three items, for instance, give count 3 and a change notice.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return myFilter;
    }
}
