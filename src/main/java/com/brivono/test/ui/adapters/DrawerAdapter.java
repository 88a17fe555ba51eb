/*
 * Builds a fixed drawer menu of eight entries and one divider row, and serves it to a
 * RecyclerView. getItemViewType reports each row's stored type, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills entry rows with text and a left icon. A click on an
 * entry looks up the row at click time and passes that entry's DrawerItem type field, not the row
 * index, to the listener.
 */
package com.brivono.test.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivono.test.R;
import com.brivono.test.models.DrawerItem;

import java.util.ArrayList;
import java.util.List;

public class DrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Tags each row: the DrawerItem constructor marks an entry (ITEM), and the no-argument one
     * marks a divider whose item stays null.
     */
    static class BaseDrawerItem {

        DrawerItem item;
        int type;

        public BaseDrawerItem(DrawerItem item) {
            this.item = item;
            this.type = ITEM;
        }

        public BaseDrawerItem() {
            this.type = DIVIDER;
        }

    }

    /**
     * Despite the parameter name, the adapter calls this with the clicked entry's item.type value.
     */
    public interface IDrawerAdapter {
        void onItemClick(int position);
    }
    /**
     * Filled once in the constructor; list order is display order, and it never changes
     * afterwards.
     */
    private List<BaseDrawerItem> mDataset;

    LayoutInflater inflater;

    /**
     * These values come back from getItemViewType as the viewType in onCreateViewHolder.
     */
    static final int ITEM = 2;
    static final int DIVIDER = 1;

    IDrawerAdapter listener;

    /**
     * Rows are four entries, a divider at index 4, then four more entries; the listener is stored
     * last.
     */
    public DrawerAdapter(IDrawerAdapter listener, Context context) {

        this.inflater = LayoutInflater.from(context);
        mDataset = new ArrayList<>();

        mDataset.add(new BaseDrawerItem(new DrawerItem(7, R.drawable.ic_action_list, R.string.my_places)));
        mDataset.add(new BaseDrawerItem(new DrawerItem(8, R.drawable.ic_action_location_2, R.string.track_location)));
        mDataset.add(new BaseDrawerItem(new DrawerItem(10, R.drawable.ic_action_location, R.string.display_address)));
        mDataset.add(new BaseDrawerItem(new DrawerItem(11, R.drawable.settings, R.string.action_settings)));

        // Divider row: item is null, so code must check type before touching item.
        mDataset.add(new BaseDrawerItem());

        mDataset.add(new BaseDrawerItem(new DrawerItem(5, R.drawable.ic_action_shield, R.string.fake_gps)));
        mDataset.add(new BaseDrawerItem(new DrawerItem(6, R.drawable.ic_action_bug, R.string.gps_fix)));

        mDataset.add(new BaseDrawerItem(new DrawerItem(2, R.drawable.ic_action_important, R.string.rate)));
        mDataset.add(new BaseDrawerItem(new DrawerItem(4, R.drawable.ic_action, R.string.social)));
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return mDataset.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View v = null;
        RecyclerView.ViewHolder holder = null;
        // create a new view
        if (viewType == ITEM) {
            // The drawer_list_item root must itself be a TextView, or this cast throws.
            v = inflater.inflate(R.layout.drawer_list_item, parent, false);
            holder = new ViewHolder((TextView) v);
        }
        else {
            // Any viewType other than ITEM, not only DIVIDER, gets the divider layout.
            v = inflater.inflate(R.layout.divider_layout, parent, false);
            holder = new DividerViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        switch (mDataset.get(position).type) {
            case ITEM:
                ViewHolder viewHolder = (ViewHolder) holder;
                viewHolder.mTextView.setText(mDataset.get(position).item.text);
                viewHolder.mTextView.setCompoundDrawablesWithIntrinsicBounds(
                        mDataset.get(position).item.icon,0,0,0);
                // A new listener is set on every bind, replacing the one from the row this
                // recycled view showed before.
                viewHolder.mTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position when the click happens rather than capturing the
                        // bind-time position. NO_POSITION means the holder no longer maps to a
                        // row, so the click is ignored.
                        int p = holder.getAdapterPosition();
                        if (p == RecyclerView.NO_POSITION) {
                            return;
                        }
                        listener.onItemClick(mDataset.get(p).item.type);
                    }
                });
                break;
            case DIVIDER:
                break;
        }

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mTextView;
        /**
         * Takes the TextView as the holder's root view, so the whole row is the text.
         */
        public ViewHolder(TextView v) {
            super(v);
            mTextView = v;
        }
    }

    /**
     * Divider rows have nothing to bind; the holder only wraps the inflated divider view.
     */
    public static class DividerViewHolder extends RecyclerView.ViewHolder {

        public ImageView divider;
        public DividerViewHolder(View v) {
            super(v);
        }
    }
}
