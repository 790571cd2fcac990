/*
 * Shows each PictureData as a square ImageView whose side is resizeValue pixels, with the image
 * loaded by the image loader from the picture's url. A tap opens GrandFragment, which gets the
 * whole list and the tapped index so it can move through the same list. setResizeValue resizes
 * every visible cell, which lets the owning grid change the cell size when its column count
 * changes.
 */
package com.alnerex.animegallery.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alnerex.animegallery.R;
import com.alnerex.animegallery.activities.MainActivity;
import com.alnerex.animegallery.fragments.GrandFragment;
import com.alnerex.animegallery.models.PictureData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * A square cell per picture, resizeValue pixels a side; a tap opens the viewer on that picture.
 */
public class ImagesRecyclerAdapter extends RecyclerView.Adapter<ImagesRecyclerAdapter.PictureViewHolder> {

    private final List<PictureData> pictureDataList;
    private final Context context;
    private final MainActivity mainActivity;
    /**
     * Until setResizeValue is called this stays 0, and onBindViewHolder sets each cell's width and
     * height to that value.
     */
    private int resizeValue;

    public ImagesRecyclerAdapter(List<PictureData> pictureDataList, Context context, MainActivity mainActivity) {
        this.pictureDataList = pictureDataList;
        this.context = context;
        this.mainActivity = mainActivity;
    }

    public void setResizeValue(int resizeValue) {
        this.resizeValue = resizeValue;
        // Rebinds every visible cell so each one gets the new size. BrowseTest checks that each
        // cell is screen width divided by the column count.
        notifyDataSetChanged();
    }

    @Override
    public PictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PictureViewHolder(LayoutInflater.from(context).inflate(R.layout.picture_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final PictureViewHolder holder, int position) {
        // The existing params are changed and set back, so the view requests a new layout with the
        // new size.
        ViewGroup.LayoutParams params = holder.picture.getLayoutParams();
        params.width = resizeValue;
        params.height = resizeValue;
        holder.picture.setLayoutParams(params);
        ImageLoader.getInstance().displayImage(pictureDataList.get(position).getUrl(), holder.picture);
        holder.picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GrandFragment grandFragment = new GrandFragment();
                grandFragment.setPictureDataList(pictureDataList);
                // The position is read when the tap happens rather than taken from the bind,
                // because it is more current if the list has changed since the bind.
                grandFragment.setListPosition(holder.getAdapterPosition());
                mainActivity.fragmentChanger(grandFragment);
            }
        });
    }

    @Override
    public int getItemCount() {
        return pictureDataList.size();
    }

    static class PictureViewHolder extends RecyclerView.ViewHolder {
        final ImageView picture;

        PictureViewHolder(View itemView) {
            super(itemView);
            picture = (ImageView) itemView;
        }
    }
}
