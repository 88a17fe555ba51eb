/*
 * Shows the places held by PlacesManager in a RecyclerView and keeps two copies of them: a full
 * list and a visible list that is filtered and sorted. sort stores the chosen order in
 * SettingsWrapper, picks a comparator and reorders only the visible list. filter rebuilds the
 * visible list from the full list and applies the same comparator again. Row taps go to the
 * IPlacesAdapter listener. removeItem and insertItem work as a pair: the positions saved in
 * RemovedItemData let a removed place be put back where it was.
 */
package com.brivono.test.ui.adapters;

import android.content.Context;
import android.location.Location;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.sharedlogic.models.LocationObject;
import com.example.sharedlogic.util.PlacesManager;
import com.google.android.gms.maps.model.LatLng;
import com.brivono.test.R;
import com.brivono.test.utils.SettingsWrapper;
import com.brivono.test.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlacesAdapter extends RecyclerView.Adapter<PlacesAdapter.ViewHolder> {

    /**
     * Sort codes accepted by sort and saved through SettingsWrapper; any other value keeps
     * whichever comparator was set before.
     */
    public final static int SORT_NAME = 1;
    public final static int SORT_TYPE = 2;
    public final static int SORT_DISTANCE = 3;
    public final static int SORT_NONE = 4;

    /**
     * Rows are bound from this list and adapter positions index into it; filter replaces it and
     * sort reorders it in place.
     */
    private List<LocationObject> mDataset;
    /**
     * Unfiltered source for filter; sort never touches it, so it keeps the manager's order apart
     * from edits, removals and inserts.
     */
    private final List<LocationObject> mFullDataset;
    private final LayoutInflater inflater;
    private final IPlacesAdapter listener;
    /**
     * The active order, kept so that filter can apply the chosen sort to each new result.
     */
    private Comparator<LocationObject> comparator;
    // Default reference point for distance sorting
    private LatLng currentLocation = new LatLng(51.494792, -0.143663);

    /**
     * Distances are in metres from currentLocation, read at compare time. They are compared as
     * floats, so only places at equal distances rank equal.
     */
    private final Comparator<LocationObject> distanceComparator = (o1, o2) -> {
        float[] result1 = new float[1];
        float[] result2 = new float[1];
        Location.distanceBetween(o1.location.latitude, o1.location.longitude, currentLocation.latitude, currentLocation.longitude, result1);
        Location.distanceBetween(o2.location.latitude, o2.location.longitude, currentLocation.latitude, currentLocation.longitude, result2);
        return Float.compare(result1[0], result2[0]);
    };

    private final Comparator<LocationObject> nameComparator = (o1, o2) -> o1.name.compareToIgnoreCase(o2.name);

    /**
     * Orders by the numeric type code, smallest first.
     */
    private final Comparator<LocationObject> typeComparator = (o1, o2) -> o1.type - o2.type;

    /**
     * Returns 0 for every pair, and Collections.sort is stable, so SORT_NONE keeps the current
     * order of the visible list; after a filter that is the order of the full list.
     */
    private final Comparator<LocationObject> emptyComparator = (o1, o2) -> 0;

    public PlacesAdapter(IPlacesAdapter listener, Context context, LocationObject currentLoc) {
        // The two lists are separate copies, so filtering or removing from one leaves the other
        // and the manager's list untouched.
        mDataset = new ArrayList<>(PlacesManager.getInstance().getPlaces());
        mFullDataset = new ArrayList<>(PlacesManager.getInstance().getPlaces());
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        if (currentLoc != null) {
            currentLocation = currentLoc.location;
        }
        // Sets comparator from the saved setting before any filter call can use it, and writes the
        // same value back.
        sort(SettingsWrapper.getSortType());
    }

    /**
     * Nothing is resorted here; a distance order reflects the new point only after the next sort
     * or filter.
     */
    public void setCurrentLocation(LatLng currentLocation) {
        this.currentLocation = currentLocation;
    }

    public void sort(int sortType) {
        SettingsWrapper.setSortType(sortType);
        switch (sortType) {
            case SORT_NAME: {
                comparator = nameComparator;
                break;
            }
            case SORT_TYPE: {
                comparator = typeComparator;
                break;
            }
            case SORT_DISTANCE: {
                comparator = distanceComparator;
                break;
            }
            case SORT_NONE: {
                comparator = emptyComparator;
                break;
            }
        }
        // Any row may have moved, so the whole list is refreshed.
        Collections.sort(mDataset, comparator);
        notifyDataSetChanged();
    }

    public void filter(String filter) {
        // Case-insensitive substring match, first on name and then on address when it is non-null.
        // For example, "park" keeps a place named "Hyde Park" or one whose address contains "Park
        // Lane". A null or empty filter restores the full list.
        if (!TextUtils.isEmpty(filter)) {
            mDataset = new ArrayList<>();
            for (LocationObject locationObjects : mFullDataset) {
                if (locationObjects.name.toLowerCase().contains(filter.toLowerCase())) {
                    mDataset.add(locationObjects);
                } else if (locationObjects.address != null && locationObjects.address.toLowerCase().contains(filter.toLowerCase())) {
                    mDataset.add(locationObjects);
                }
            }
        } else {
            mDataset = new ArrayList<>(mFullDataset);
        }
        Collections.sort(mDataset, comparator);
        notifyDataSetChanged();
    }

    @Override
    public PlacesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.place_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final LocationObject locationObject = mDataset.get(position);
        holder.address.setText(locationObject.address);
        holder.content.setText(locationObject.description);
        holder.title.setText(locationObject.name);
        holder.icon.setImageResource(Utils.getListIconRes(locationObject.type));

        holder.addressViewGroup.setOnClickListener(v -> {
            // The position is read when the click happens, because removals and inserts shift rows
            // after binding. NO_POSITION means the holder is no longer tied to a row, so the click
            // is ignored.
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) listener.onItemClick(mDataset.get(pos));
        });

        holder.icon.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) listener.onItemClick(mDataset.get(pos));
        });

        holder.edit.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) listener.onEditClick(mDataset.get(pos));
        });
    }

    /**
     * Checks the full list, so a filter that matches nothing still counts as having data.
     */
    public boolean isDataEmpty() {
        return mFullDataset == null || mFullDataset.size() == 0;
    }

    /**
     * Finds the item by equals in both lists and swaps the given object in at the same index, then
     * redraws only the visible row. The item is expected to be present in both lists.
     */
    public void itemChanged(LocationObject locationObject) {
        int indexInFullData = mFullDataset.indexOf(locationObject);
        mFullDataset.remove(indexInFullData);
        mFullDataset.add(indexInFullData, locationObject);

        int indexInFilteredData = mDataset.indexOf(locationObject);
        mDataset.remove(indexInFilteredData);
        mDataset.add(indexInFilteredData, locationObject);
        notifyItemChanged(indexInFilteredData);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Both indexes are taken before removal so that insertItem can undo it. For example, visible
     * position 2 and full position 5 are stored, and then each list loses its entry.
     */
    public RemovedItemData removeItem(int position) {
        LocationObject locationObject = mDataset.get(position);
        RemovedItemData removedItemData = new RemovedItemData();
        removedItemData.locationObject = locationObject;
        removedItemData.positionInFilteredData = position;
        removedItemData.positionInFullData = mFullDataset.indexOf(locationObject);
        mDataset.remove(removedItemData.positionInFilteredData);
        mFullDataset.remove(removedItemData.positionInFullData);

        notifyItemRemoved(removedItemData.positionInFilteredData);

        return removedItemData;
    }

    /**
     * The saved indexes hold only while both lists are as removeItem left them; when undoing
     * several removals, undo the latest one first.
     */
    public void insertItem(RemovedItemData removedItemData) {
        mFullDataset.add(removedItemData.positionInFullData, removedItemData.locationObject);
        mDataset.add(removedItemData.positionInFilteredData, removedItemData.locationObject);
        notifyItemInserted(removedItemData.positionInFilteredData);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView address;
        public final TextView title;
        public final TextView content;
        public final ImageView icon;
        public final ImageView edit;
        public final ViewGroup addressViewGroup;

        public ViewHolder(View v) {
            super(v);
            address = (TextView) v.findViewById(R.id.address);
            title = (TextView) v.findViewById(R.id.title);
            content = (TextView) v.findViewById(R.id.content);
            icon = (ImageView) v.findViewById(R.id.icon);
            // The edit button is the view with the overflow id.
            edit = (ImageView) v.findViewById(R.id.overflow);
            addressViewGroup = (ViewGroup) v.findViewById(R.id.address_layout);
        }
    }

    /**
     * Receives the place behind a tapped row: onItemClick for the icon or address area,
     * onEditClick for the edit button.
     */
    public interface IPlacesAdapter {
        void onItemClick(LocationObject locationObject);

        void onEditClick(LocationObject locationObject);
    }

    /**
     * Holds what removeItem returns and insertItem needs: the removed place and its former index
     * in each list.
     */
    public static class RemovedItemData {
        public LocationObject locationObject;
        public int positionInFullData;
        public int positionInFilteredData;
    }
}
