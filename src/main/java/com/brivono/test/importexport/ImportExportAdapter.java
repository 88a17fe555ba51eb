/*
 * Shows a list of places in a RecyclerView and lets the user pick which ones to import or export,
 * with every place selected at the start. Two lists back the view: the full dataset, and a
 * filtered copy that rows are drawn from. The selection set holds items of the full dataset, and
 * filtering never touches it. Row taps, collection select or exclude, and select-all or none each
 * change that set, redraw the rows and report the new count to an optional listener held by weak
 * reference. Call clearSubscriptions on teardown to stop a running filter.
 */
package com.brivono.test.importexport;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivono.test.R;
import com.example.sharedlogic.models.LocationObject;
import com.brivono.test.ui.adapters.SavedPlacesAdapter;
import com.brivono.test.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ImportExportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows are drawn from this list, and a position indexes into it; it is replaced by each filter
     * result or reset.
     */
    private List<LocationObject> mFilteredData;
    /**
     * Source for filtering, collection selection and select-all; it is the adapter's own copy, so
     * later changes to the caller's list do not reach it.
     */
    private List<LocationObject> mFullDataset;
    private LayoutInflater inflater;
    /**
     * Starts as an empty handle so filter and clearSubscriptions can dispose it before any filter
     * has run.
     */
    private Disposable filterSubscription = Disposables.empty();
    /**
     * Weak, so the adapter does not keep the listener alive; it starts empty, so callbacks are
     * skipped until registerListener is called.
     */
    private WeakReference<ImportExportAdapterContract> importExportAdapterContractRef = new WeakReference<> (null);
    /**
     * Membership uses LocationObject's equals and hashCode; the constructor and setmFullDataset
     * fill it with every place.
     */
    private Set<LocationObject> selectedLocations;
    private int unSelectedColor;
    private int selectedColor;

    /**
     * Copies the list twice so the full and filtered lists can be replaced independently; both
     * colors are resolved once here rather than per bind.
     */
    public ImportExportAdapter(Context context, List<LocationObject> data) {

        inflater = LayoutInflater.from(context);
        this.mFullDataset = new ArrayList<>(data);
        this.mFilteredData = new ArrayList<>(data);

        selectedLocations = new HashSet<>(data);

        unSelectedColor = ContextCompat.getColor(inflater.getContext(), R.color.white_color);
        selectedColor = ContextCompat.getColor(inflater.getContext(), R.color.primary_color_light);

    }

    /**
     * Scans the full dataset, so places hidden by the current filter are selected too. It notifies
     * whenever any place matches, even if all matches were already selected.
     */
    public void selectCollection(String selectedCollection) {
        boolean notify = false;
        for (LocationObject item : mFullDataset) {
            if (item.selectedCategories.contains(selectedCollection)) {
                selectedLocations.add(item);
                notify = true;
            }
        }
        if (notify) {
            notifyDataSetChanged();

            ImportExportAdapterContract contract = importExportAdapterContractRef.get();
            if (contract != null) {
                contract.onSelectedItemsChanged(selectedLocations.size());
            }
        }
    }

    public void excludeCollection(String selectedCollection) {
        // Removing through the iterator avoids a ConcurrentModificationException while walking the
        // set.
        Iterator<LocationObject> it = selectedLocations.iterator();
        boolean notify = false;
        while (it.hasNext()) {
            if (it.next().selectedCategories.contains(selectedCollection)) {
                it.remove();
                notify = true;
            }
        }
        if (notify) {
            notifyDataSetChanged();

            ImportExportAdapterContract contract = importExportAdapterContractRef.get();
            if (contract != null) {
                contract.onSelectedItemsChanged(selectedLocations.size());
            }
        }
    }

    public interface ImportExportAdapterContract {
        void onSelectedItemsChanged(int selectedItems);
    }

    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    public void registerListener(ImportExportAdapterContract contract) {
        importExportAdapterContractRef = new  WeakReference<> (contract);
    }

    public void clearListener() {
        // Clears the current reference so later get calls return null and callbacks stop until
        // registerListener is called again.
        importExportAdapterContractRef.clear();
    }

    public void changeSelection(boolean selectAll) {
        if (selectAll) {
            // A fresh set of every place, including those hidden by the filter; the listener hears
            // the new count before the rows redraw.
            selectedLocations = new HashSet<>(mFullDataset);
        } else {
            selectedLocations.clear();
        }

        ImportExportAdapterContract contract = importExportAdapterContractRef.get();
        if (contract != null) {
            contract.onSelectedItemsChanged(selectedLocations.size());
        }

        notifyDataSetChanged();

    }

    public boolean hasSelectedItems() {
        return selectedLocations.size() > 0;
    }

    public void clearSubscriptions() {
        filterSubscription.dispose();
    }

    public List<LocationObject> getSelectedItems() {
        // A copy, so callers cannot change the selection; its order follows the HashSet, not the
        // list.
        return new ArrayList<>(selectedLocations);
    }

    /**
     * Replaces both lists, drops any active filter and reselects every place; the listener is not
     * told the new count.
     */
    public void setmFullDataset(List<LocationObject> mFullDataset) {
        this.mFullDataset = new ArrayList<>(mFullDataset);
        this.mFilteredData = new ArrayList<>(mFullDataset);

        this.selectedLocations = new HashSet<>(mFullDataset);

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(
                inflater.inflate(
                        R.layout.place_list_item,
                        parent,
                        false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final LocationObject obj = mFilteredData.get(position);

        viewHolder.setData(
                mFilteredData.get(position));

        // The background is set on every bind so a recycled row never keeps the color of its
        // previous item.
        if (selectedLocations.contains(obj)) {
            viewHolder.itemView.setBackgroundColor(selectedColor);
        } else {
            viewHolder.itemView.setBackgroundColor(unSelectedColor);
        }

        // The listener is set again on each bind and captures this row's place, so a tap toggles
        // that place. getAdapterPosition gives the row's current position if items moved since
        // binding.
        viewHolder.itemView.setOnClickListener(v -> {

            if (selectedLocations.contains(obj)) {
                selectedLocations.remove(obj);
            } else {
                selectedLocations.add(obj);
            }

            ImportExportAdapterContract contract = importExportAdapterContractRef.get();
            if (contract != null) {
                contract.onSelectedItemsChanged(selectedLocations.size());
            }

            notifyItemChanged(viewHolder.getAdapterPosition());
        });

    }

    @Override
    public int getItemCount() {
        return mFilteredData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView address;
        public final TextView name;
        public final TextView description;
        public final ImageView icon;
        public final ViewGroup addressViewGroup;

        public ViewHolder(View itemView) {
            super(itemView);

            address = (TextView) itemView.findViewById(R.id.address);
            name = (TextView) itemView.findViewById(R.id.title);
            description = (TextView) itemView.findViewById(R.id.content);
            icon = (ImageView) itemView.findViewById(R.id.icon);

            addressViewGroup = itemView.findViewById(R.id.address_layout);

            // The overflow view is hidden in every row of this list.
            View overflow = itemView.findViewById(R.id.overflow);
            overflow.setVisibility(View.GONE);
        }

        /**
         * Each text field is shown only when its value is non-null and non-empty, and is otherwise
         * GONE, so a recycled row does not show stale text. The icon comes from the place's type.
         */
        public void setData(LocationObject locationObject) {
            if (!TextUtils.isEmpty(locationObject.address)) {
                address.setText(locationObject.address);
                address.setVisibility(View.VISIBLE);
            } else {
                address.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(locationObject.name)) {
                name.setText(locationObject.name);
                name.setVisibility(View.VISIBLE);
            } else {
                name.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(locationObject.description)) {
                description.setText(locationObject.description);
                description.setVisibility(View.VISIBLE);
            } else {
                description.setVisibility(View.GONE);
            }

            icon.setImageResource(
                    Utils.getListIconRes(locationObject.type));
        }
    }


    public void filter(String text) {
        // Disposing first means only the latest query can set the rows: typing "ca" then "caf"
        // drops the pending "ca" result. A failed filter leaves the current rows unchanged.
        filterSubscription.dispose();
        if (TextUtils.isEmpty(text) == false) {

            filterSubscription = new SavedPlacesAdapter.FilterObserver(text, mFullDataset)
                    .execute()
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> {
                        mFilteredData = new ArrayList<>(list);
                        notifyDataSetChanged();
                    }, throwable -> {

                    });

        } else {
            // An empty query restores all places at once, on the calling thread.
            mFilteredData = new ArrayList<>(mFullDataset);
            notifyDataSetChanged();

        }
    }
}
