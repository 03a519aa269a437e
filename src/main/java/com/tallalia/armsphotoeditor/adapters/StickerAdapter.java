/*
 * Lists stickers stored as files on disk and loads each one into a small image row with Picasso.
 * The whole row view carries the Sticker as its tag and the listener given through setListener. A
 * click therefore hands the chosen sticker to the caller through getTag.
 */
package com.tallalia.armsphotoeditor.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tallalia.armsphotoeditor.R;
import com.tallalia.armsphotoeditor.models.Sticker;
import com.tallalia.armsphotoeditor.utilities.Utilities;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder> {
    private List<Sticker> stickerList;
    private View.OnClickListener listener;

    public StickerAdapter(List<Sticker> stickerList) {
        this.stickerList = stickerList;
    }

    public void setListener(View.OnClickListener listener){
        this.listener = listener;
    }

    @Override
    public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerHolder(Utilities.Companion.inflate(parent, R.layout.layout_row_sticker));
    }

    @Override
    public void onBindViewHolder(StickerHolder holder, int position) {
        holder.bind(stickerList.get(position));
    }

    @Override
    public int getItemCount() {
        return stickerList.size();
    }

    class StickerHolder extends RecyclerView.ViewHolder{

        private ImageView ivSticker;

        StickerHolder(View itemView) {
            super(itemView);

            ivSticker = itemView.findViewById(R.id.ivSticker);
            // The listener is read when the holder is created, so setListener has to run before
            // the adapter builds any rows.
            itemView.setOnClickListener(listener);
        }

        void bind(Sticker sticker){
            // The tag is set before the image load starts, so a click during loading already sees
            // the right sticker.
            itemView.setTag(sticker);

            // Picasso decodes the file at getStickerPath off the main thread and shows the loading
            // drawable until it is ready. It scales every result to 100 by 100 pixels whatever the
            // file's own size.
            Picasso.get()
                    .load(new File(sticker.getStickerPath()))
                    .placeholder(R.drawable.progress_bar_loading)
                    .resize(100, 100)
                    .into(ivSticker);
        }
    }

}
