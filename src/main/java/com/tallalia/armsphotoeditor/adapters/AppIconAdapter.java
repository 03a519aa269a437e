/*
 * Shows a list of AppIcon models as clickable image cards inflated from layout_row_more_app. Each
 * holder puts the model's icon resource into its image view and stores the model as the card's
 * tag. One shared click listener can then call getTag on the clicked card to learn which app was
 * chosen.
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

public class AppIconAdapter extends RecyclerView.Adapter<AppIconAdapter.AppIconHolder>{
    private List<AppIcon> appIcons;
    private View.OnClickListener listener;

    public AppIconAdapter (List<AppIcon> appIcons){
        this.appIcons = appIcons;
    }

    @Override
    public AppIconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppIconHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_row_more_app, parent, false));
    }

    @Override
    public void onBindViewHolder(AppIconHolder holder, int position) {
        holder.bind(appIcons.get(position));
    }

    @Override
    public int getItemCount() {
        return appIcons.size();
    }

    public void setListener(View.OnClickListener listener){
        this.listener = listener;
    }

    class AppIconHolder extends RecyclerView.ViewHolder{
        private CardView cardView;
        private ImageView imageView;

        AppIconHolder(View v){
            super(v);
            cardView = (CardView) v.findViewById(R.id.cvAppIcon);
            imageView = (ImageView) v.findViewById(R.id.ivAppIcon);
            // The listener is read only once, when the holder is built, so setListener has to be
            // called before the RecyclerView creates its rows. A later call does not reach holders
            // that already exist.
            cardView.setOnClickListener(listener);
        }

        void bind(AppIcon aIcon){
            imageView.setImageResource(aIcon.icon);
            cardView.setTag(aIcon);
        }
    }
}
