/*
 * Holds the full stream list plus a current view of it, which may be filtered. The row count and
 * the bound titles come from the view. Filtering always scans the full list, so each new search
 * starts from every stream rather than from the previous result.
 */
package com.daltanor.movetviptvbox.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.daltanor.movetviptvbox.data.Episode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The channel list of the player screens: a row with each stream's title. getFilter() keeps the
 * streams whose title holds the search text, ignoring case.
 */
public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ViewHolder> implements Filterable {
    private final Context context;
    /**
     * Never replaced after construction; it is the list each filter pass searches.
     */
    private final List<Episode> allEpisodes;
    private List<Episode> episodes;

    public ChannelAdapter(List<Episode> episodes, Context context) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount and filtering need no null checks.
        allEpisodes = episodes != null ? episodes : new ArrayList<Episode>();
        this.episodes = allEpisodes;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText(episodes.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String search = constraint.toString().toLowerCase(Locale.ROOT);
                List<Episode> found = new ArrayList<>();
                for (Episode episode : allEpisodes) {
                    // String.valueOf turns a null title into "null", so this never throws. An
                    // empty search matches every title, so filtering with "" restores the whole
                    // list.
                    if (String.valueOf(episode.getTitle()).toLowerCase(Locale.ROOT).contains(search)) {
                        found.add(episode);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // publishResults runs on the main thread, so swapping the view list and notifying
                // here keeps the RecyclerView consistent.
                episodes = (List<Episode>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            // text1 is the single TextView of android.R.layout.simple_list_item_1, the layout
            // inflated in onCreateViewHolder.
            title = itemView.findViewById(android.R.id.text1);
        }
    }
}
