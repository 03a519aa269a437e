/*
 * Renders toolbar entries as rows with an icon and a title, inflated from layout_row_toolbar_item.
 * Each row view stores its ToolbarItem as the tag and carries the listener given to setListener.
 * One handler can then tell the tools apart by reading getTag.
 */
package com.tallalia.armsphotoeditor.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallalia.armsphotoeditor.R;
import com.tallalia.armsphotoeditor.models.ToolbarItem;
import com.tallalia.armsphotoeditor.utilities.Utilities;

import java.util.List;

public class ToolbarItemAdapter extends RecyclerView.Adapter<ToolbarItemAdapter.ToolbarItemHolder>{
    private List<ToolbarItem> toolbarItems;
    private View.OnClickListener listener;

    public ToolbarItemAdapter (List<ToolbarItem> toolbarItems){
        this.toolbarItems = toolbarItems;
    }

    @Override
    public ToolbarItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ToolbarItemHolder(Utilities.Companion.inflate(parent, R.layout.layout_row_toolbar_item));
    }

    @Override
    public void onBindViewHolder(ToolbarItemHolder holder, int position) {
        holder.bind(toolbarItems.get(position));
    }

    @Override
    public int getItemCount() {
        return toolbarItems.size();
    }

    public void setListener(View.OnClickListener listener){
        this.listener = listener;
    }

    class ToolbarItemHolder extends RecyclerView.ViewHolder{
        private ImageView ivIcon;
        private TextView tvTitle;

        ToolbarItemHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            // The listener is read once per holder, so setListener must come before row creation
            // for the rows to respond to clicks.
            itemView.setOnClickListener(listener);
        }

        /**
         * The icon goes straight to setImageResource with no fallback for 0, unlike the adapters
         * that swap in a default drawable. It must therefore be a valid drawable resource id.
         */
        private void bind(ToolbarItem toolbarItem){
            ivIcon.setImageResource(toolbarItem.icon);
            tvTitle.setText(toolbarItem.title);
            itemView.setTag(toolbarItem);
        }
    }
}
