/*
 * Shows sticker collections as image cards. Each card draws the collection's background resource
 * and holds the StickerCollection as its tag. The listener given through setListener is attached
 * to every card as it is built, and reads getTag on the clicked card to learn which collection was
 * picked.
 */
package com.tallalia.armsphotoeditor.adapters;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tallalia.armsphotoeditor.R;
import com.tallalia.armsphotoeditor.models.StickerCollection;

import java.util.List;

public class StickerCollectionAdapter extends RecyclerView.Adapter<StickerCollectionAdapter.StickerCollectionHolder>{
    private List<StickerCollection> stickerCollections;
    private View.OnClickListener listener;

    public StickerCollectionAdapter (List<StickerCollection> stickerCollections){
        // The list is kept by reference and not copied. Changes the caller makes to it show up
        // after a notify call, and getItemCount follows its current size.
        this.stickerCollections = stickerCollections;
    }

    @Override
    public StickerCollectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerCollectionHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_row_sticker_collection, parent, false));
    }

    @Override
    public void onBindViewHolder(StickerCollectionHolder holder, int position) {
        holder.bind(stickerCollections.get(position));
    }

    @Override
    public int getItemCount() {
        return stickerCollections.size();
    }

    public void setListener(View.OnClickListener listener){
        this.listener = listener;
    }

    class StickerCollectionHolder extends RecyclerView.ViewHolder{
        private CardView cardView;
        private ImageView imageView;

        StickerCollectionHolder(View v){
            super(v);
            cardView = (CardView) v.findViewById(R.id.cvStickerCollection);
            imageView = (ImageView) v.findViewById(R.id.ivStickerCollection);
            // Only holders created after setListener carry the listener, because it is read here
            // once per holder.
            cardView.setOnClickListener(listener);
        }

        void bind(StickerCollection stickerCollection){
            // A background of 0 is not a resource, so a default drawable is shown.
            imageView.setImageResource(stickerCollection.resBackground == 0? R.drawable.ic_android_black_24dp : stickerCollection.resBackground);
            cardView.setTag(stickerCollection);
        }
    }
}
