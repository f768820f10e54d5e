/*
 * RecyclerView adapter over a list of Mod: onCreateViewHolder inflates a row and caches its views
 * in a ModHolder, onBindViewHolder fills them for a position, and the row's click is passed on as
 * an adapter position.
 */
package com.obvilor.infestion.mod.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvilor.infestion.mod.R;
import com.obvilor.infestion.mod.model.Mod;

import java.util.List;

/**
 * The list of mods: each row shows a mod's picture and name, and a tap reports its position.
 */
public class ModAdapter extends RecyclerView.Adapter<ModAdapter.ModHolder> {
    /**
     * The caller's list itself is kept, not copied; changes to it show only after the adapter is
     * notified.
     */
    private final List<Mod> mods;
    /**
     * Null until set, and taps are ignored while it is.
     */
    private OnItemClickListener onItemClickListener;

    public ModAdapter(List<Mod> mods) {
        this.mods = mods;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ModHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent still supplies
        // the layout params.
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mod, parent, false);
        return new ModHolder(row);
    }

    @Override
    public void onBindViewHolder(ModHolder holder, int position) {
        Mod mod = mods.get(position);
        holder.picture.setImageResource(mod.getPicture());
        holder.name.setText(mod.getName());
        // The position is read at tap time, so a row that moved since binding reports where it is
        // now.
        holder.itemView.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mods.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    static class ModHolder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final TextView name;

        ModHolder(View row) {
            super(row);
            picture = row.findViewById(R.id.ivPicture);
            name = row.findViewById(R.id.tvName);
        }
    }
}
