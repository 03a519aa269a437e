/*
 * Works like the portrait app icon adapter but reuses the sticker collection row layout and its
 * cvStickerCollection and ivStickerCollection views. Each bound AppIcon becomes the card's tag,
 * and the listener given through setListener reads it back on click.
 */
package com.tallalia.armsphotoeditor.adapters;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tallalia.armsphotoeditor.R;
import com.tallalia.armsphotoeditor.models.AppIcon;

import java.util.List;

public class AppIconLandAdapter extends RecyclerView.Adapter<AppIconLandAdapter.AppIconLandHolder>{
    private List<AppIcon> appIcons;
    private View.OnClickListener listener;

    public AppIconLandAdapter (List<AppIcon> appIcons){
        this.appIcons = appIcons;
    }

    @Override
    public AppIconLandHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppIconLandHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_row_sticker_collection, parent, false));
    }

    @Override
    public void onBindViewHolder(AppIconLandHolder holder, int position) {
        holder.bind(appIcons.get(position));
    }

    @Override
    public int getItemCount() {
        return appIcons.size();
    }

    public void setListener(View.OnClickListener listener){
        this.listener = listener;
    }

    class AppIconLandHolder extends RecyclerView.ViewHolder{
        private CardView cardView;
        private ImageView imageView;

        AppIconLandHolder(View v){
            super(v);
            cardView = (CardView) v.findViewById(R.id.cvStickerCollection);
            imageView = (ImageView) v.findViewById(R.id.ivStickerCollection);
            // The listener is captured when the holder is built, so it must be set before the
            // first rows are created. Recycled holders keep whichever listener they were built
            // with.
            cardView.setOnClickListener(listener);
        }

        void bind(AppIcon aIcon){
            // An icon of 0 is not a drawable resource, so the default android drawable is shown
            // instead. Any other value goes straight to setImageResource.
            imageView.setImageResource(aIcon.icon == 0? R.drawable.ic_android_black_24dp : aIcon.icon);
            cardView.setTag(aIcon);
        }
    }
}
