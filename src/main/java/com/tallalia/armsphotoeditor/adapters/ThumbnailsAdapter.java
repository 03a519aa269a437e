/*
 * Feeds filter preview thumbnails into a strip. Each row shows the item's bitmap pinned to the
 * start of the view and stores the ThumbnailItem as the row's tag, so the click listener can read
 * both its image and its filter. Construction, holder creation and binding are logged at verbose
 * level under the THUMBNAILS_ADAPTER tag.
 */
package com.tallalia.armsphotoeditor.adapters;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tallalia.armsphotoeditor.R;
import com.tallalia.armsphotoeditor.models.ThumbnailItem;

import java.util.List;

public class ThumbnailsAdapter extends RecyclerView.Adapter<ThumbnailsAdapter.ThumbnailsViewHolder>{
    private List<ThumbnailItem> dataSet;
    private View.OnClickListener listener;
    private static final String TAG = "THUMBNAILS_ADAPTER";

    public ThumbnailsAdapter(List<ThumbnailItem> dataSet){
        // The size is read before the list is stored, so a null list throws NullPointerException
        // here rather than later in getItemCount.
        Log.v(TAG, "Thumbnails Adapter has " + dataSet.size() + " items");
        this.dataSet = dataSet;
    }

    public void setListener(View.OnClickListener listener){
        this.listener = listener;
    }

    @Override
    public ThumbnailsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.v(TAG, "On Create View Holder Called");
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_row_thumbnail_item, parent, false);
        return new ThumbnailsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ThumbnailsViewHolder holder, int position) {
        holder.bind(dataSet.get(position));
        Log.v(TAG, "On Bind View Called");
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    class ThumbnailsViewHolder extends RecyclerView.ViewHolder{
        ImageView thumbnail;

        ThumbnailsViewHolder(View v){
            super(v);
            thumbnail = (ImageView) v.findViewById(R.id.thumbnail);

            // As in the other adapters, the listener is taken when the holder is made, so it must
            // be set before the list is attached.
            v.setOnClickListener(listener);
        }

        void bind(ThumbnailItem item){
            thumbnail.setImageBitmap(item.image);
            thumbnail.setScaleType(ImageView.ScaleType.FIT_START);
            itemView.setTag(item);
        }
    }

}
