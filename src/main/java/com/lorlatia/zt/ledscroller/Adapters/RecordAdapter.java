/*
 * Shows the saved texts as rows, each previewing its text in its own colours, with a view button
 * and a delete button. All three taps report a position to the listener. The listener owns the
 * list and must notify the adapter when it adds or removes records, so that positions stay in
 * step.
 */
package com.lorlatia.zt.ledscroller.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlatia.zt.ledscroller.Classes;
import com.lorlatia.zt.ledscroller.R;

import java.util.List;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemDelete(int position);

        void onItemView(int position);
    }

    private Context context;
    private List<Classes.Record> records;
    private OnItemClickListener listener;

    public RecordAdapter(Context context, List<Classes.Record> records, OnItemClickListener listener) {
        this.context = context;
        this.records = records;
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView text, viewBtn, deleteBtn;

        public ViewHolder(View view) {
            super(view);
            text = view.findViewById(R.id.recordText);
            viewBtn = view.findViewById(R.id.viewBtn);
            deleteBtn = view.findViewById(R.id.deleteBtn);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.record_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Only the text and its colours are previewed; direction, blink, scale and speed do not
        // appear in the row.
        Classes.Record record = records.get(position);
        holder.text.setText(record.getText());
        // Colours are stored as ARGB ints and go straight to the view, for example the editor's
        // default 0xff76ff03 on 0xff1e1f23.
        holder.text.setTextColor(record.getText_color());
        holder.text.setBackgroundColor(record.getBack_color());
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind time, so it stays
                // right after rows above are added or removed; it is RecyclerView.NO_POSITION (-1)
                // while the row is being removed.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the same live position; the listener maps it to the record to delete.
                listener.onItemDelete(holder.getAdapterPosition());
            }
        });
        holder.viewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemView(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return records.size();
    }
}
