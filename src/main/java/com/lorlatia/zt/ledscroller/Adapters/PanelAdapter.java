/*
 * Binds the side menu's items to rows, each showing the item's icon glyph and title. A tap reports
 * the item's id, not its position, to the listener. The context must be MainActivity, whose
 * showDot flag decides the dot on one item, and the list has to be rebound after that flag changes
 * for the dot to follow it.
 */
package com.lorlatia.zt.ledscroller.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlatia.zt.ledscroller.Classes;
import com.lorlatia.zt.ledscroller.MainActivity;
import com.lorlatia.zt.ledscroller.R;

import java.util.List;

public class PanelAdapter extends RecyclerView.Adapter<PanelAdapter.ViewHolder> {
    public interface OnPanelClickListener {
        void onItemClick(int id);
    }

    private Context context;
    private List<Classes.PanelItem> items;
    private OnPanelClickListener listener;

    public PanelAdapter(Context context, List<Classes.PanelItem> items, OnPanelClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView icon, title, dot;

        public ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.panelIcon);
            title = view.findViewById(R.id.panelTitle);
            dot = view.findViewById(R.id.panelDot);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for layout parameters but does not attach; RecyclerView
        // attaches the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.panel_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Declared final so the click listener below can capture the bound item and report its id.
        final Classes.PanelItem item = items.get(position);
        holder.icon.setText(item.getIcon());
        holder.title.setText(item.getTitle());
        // The recommendations item shows a dot while the catalogue has news.
        if (item.getId() == 13 && ((MainActivity) context).showDot) {
            // Both branches set the visibility because a recycled holder may still show the dot
            // from an earlier item.
            holder.dot.setVisibility(View.VISIBLE);
        } else {
            holder.dot.setVisibility(View.GONE);
        }
        // Replaced on every bind so a recycled row never reports the id of an item it showed
        // before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
