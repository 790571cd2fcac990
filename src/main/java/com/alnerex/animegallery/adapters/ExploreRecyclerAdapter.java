/*
 * Binds one tag string to each row's TextView. A tap builds a GridPictures fragment, gives it the
 * tag as its search term and passes it to MainActivity.fragmentChanger. Because that call uses the
 * back stack, Back from the grid returns to this list. The adapter never changes the list it was
 * given; the item count is the list size.
 */
package com.alnerex.animegallery.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnerex.animegallery.R;
import com.alnerex.animegallery.activities.MainActivity;
import com.alnerex.animegallery.fragments.GridPictures;

import java.util.List;

/**
 * A row per tag; a tap opens the grid of that tag.
 */
public class ExploreRecyclerAdapter extends RecyclerView.Adapter<ExploreRecyclerAdapter.TagViewHolder> {

    private final List<String> tagsList;
    private final Context context;
    private final MainActivity mainActivity;

    public ExploreRecyclerAdapter(List<String> tagsList, Context context, MainActivity mainActivity) {
        this.tagsList = tagsList;
        this.context = context;
        this.mainActivity = mainActivity;
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TagViewHolder(LayoutInflater.from(context).inflate(R.layout.explore_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        // Declared final so the click listener keeps the tag bound at this position. The listener
        // is replaced on every bind, so a recycled row never opens the tag it showed before.
        final String tag = tagsList.get(position);
        holder.tagText.setText(tag);
        holder.tagText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GridPictures gridPicFragment = new GridPictures();
                gridPicFragment.setSearchTag(tag);
                mainActivity.fragmentChanger(gridPicFragment);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tagsList.size();
    }

    static class TagViewHolder extends RecyclerView.ViewHolder {
        final TextView tagText;

        TagViewHolder(View itemView) {
            super(itemView);
            // The root view of explore_item must itself be a TextView, or this cast throws.
            tagText = (TextView) itemView;
        }
    }
}
