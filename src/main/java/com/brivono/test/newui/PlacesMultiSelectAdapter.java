/*
 * Shows saved places as a checkable list and records which ones the user picks. The constructor
 * seeds the selection from the category's places, then initData subscribes to PlaceManager. Each
 * delivered list is sorted by name on a computation thread and published on the main thread,
 * replacing both the master list and the displayed list. filter narrows the displayed list through
 * SavedPlacesAdapter.FilterObserver, and row clicks toggle entries in the selection that
 * getSelected returns. clearSubscriptions disposes the three pending subscriptions and belongs in
 * the host's teardown.
 */
package com.brivono.test.newui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivono.test.R;
import com.example.sharedlogic.models.LocationObject;
import com.example.sharedlogic.models.PlaceCategory;
import com.brivono.test.places.PlaceManager;
import com.brivono.test.ui.LocationTestApplication;
import com.brivono.test.ui.adapters.SavedPlacesAdapter;
import com.brivono.test.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} to display the list of saved places along with a checkbox for
 * marking them as selected.
 */

public class PlacesMultiSelectAdapter extends RecyclerView.Adapter<PlacesMultiSelectAdapter.PlacesMultiSelectViewHolder> {
    /**
     * Orders places by name ignoring case, so "alpha" sorts before "Beta".
     */
    private final Comparator<LocationObject> nameComparator = (o1, o2) -> o1.name.compareToIgnoreCase(o2.name);
    /**
     * Each disposable starts as an empty one, so dispose can be called before any subscription has
     * been made.
     */
    private Disposable initDataDisposable = Disposables.empty();
    private Disposable filterSubscription = Disposables.empty();
    private Disposable disposable = Disposables.empty();

    /**
     * mFullDataset is the sorted master list and mFilteredData is what the rows show; mSelected
     * holds the chosen places and is matched through contains and remove.
     */
    private List<LocationObject> mFullDataset;
    private List<LocationObject> mSelected;
    private List<LocationObject> mFilteredData;

    private LayoutInflater inflater;

    public PlacesMultiSelectAdapter(Context mContext, PlaceCategory mPlaceCategory) {
        inflater = LayoutInflater.from(mContext);
        // Starts empty; rows appear only after initData's subscription delivers and sort
        // publishes.
        mFullDataset = new ArrayList<>(new ArrayList<>());
        if (mPlaceCategory.locationObjects != null) {
            // Copied, so toggling rows does not change the category's own list.
            mSelected = new ArrayList<>(mPlaceCategory.locationObjects);
        } else {
            mSelected = new ArrayList<>();
        }
        mFilteredData = new ArrayList<>(mFullDataset);
        initData();
    }

    /**
     * Disposes all subscriptions.
     */
    public void clearSubscriptions() {
        initDataDisposable.dispose();
        filterSubscription.dispose();
        disposable.dispose();
    }

    private void initData() {
        initDataDisposable.dispose();

        // Errors from PlaceManager are ignored, leaving the lists as they were; the adapter is
        // only notified later, by sort.
        initDataDisposable = PlaceManager.getInstance()
                .getPlaces()
                .subscribe(locationObjects -> {
                    mFullDataset = new ArrayList<>(locationObjects);
                    mFilteredData = new ArrayList<>(mFullDataset);
                    sort();
                }, throwable -> {
                });

    }

    private void sort () {
        // Disposing the previous sort means an older, slower result cannot overwrite a newer one.
        disposable.dispose();
        disposable = Observable.create((ObservableEmitter<List<LocationObject>> emitter) -> {
            List<LocationObject> filteredData = new ArrayList<>(mFullDataset);
            Collections.sort(filteredData, nameComparator);
            // A sort cancelled while running emits nothing, so it never touches the adapter's
            // lists.
            if (emitter.isDisposed()) {
                return;
            }

            emitter.onNext(filteredData);

            if (emitter.isDisposed()) {
                return;
            }

            emitter.onComplete();

        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<LocationObject>>() {
                    @Override
                    public void accept(List<LocationObject> locationObjects) throws Exception {
                        // The sorted list becomes the master and the displayed list is reset to
                        // all of it, so any active filter query is dropped.
                        mFullDataset = locationObjects;
                        mFilteredData = new ArrayList<>(mFullDataset);
                        notifyDataSetChanged();
                    }
                });
    }

    /**
     * Each call cancels a pending filter. A non-empty query is matched over mFullDataset on a
     * computation thread; an empty or null query restores the full list at once.
     */
    public void filter(String query) {
        filterSubscription.dispose();

        if (!TextUtils.isEmpty(query)) {
            filterSubscription =
                    new SavedPlacesAdapter.FilterObserver(query, mFullDataset).execute()
                            .subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(filteredResults -> {
                                mFilteredData = new ArrayList<>(filteredResults);
                                notifyDataSetChanged();
                            }, throwable -> {
                            });
        } else {
            mFilteredData = new ArrayList<>(mFullDataset);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list, not a copy, so later row clicks keep changing what the caller holds.
     */
    public List<LocationObject> getSelected() {
        return mSelected;
    }

    @Override
    public PlacesMultiSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlacesMultiSelectViewHolder(inflater.inflate(R.layout.place_list_item_checkbox, parent, false));
    }

    @Override
    public void onBindViewHolder(PlacesMultiSelectViewHolder holder, int position) {
        // Positions index mFilteredData, so they refer to the filtered rows, not the master list.
        bindNormalItem(holder, mFilteredData.get(position));
    }

    @Override
    public int getItemCount() {
        return mFilteredData.size();
    }

    private void bindNormalItem(PlacesMultiSelectViewHolder viewHolder, LocationObject locationObject) {

        viewHolder.address.setText(locationObject.address);

        // The description line is hidden when it is null or empty, so rows without one stay
        // compact.
        if (locationObject.description!=null && locationObject.description.length()>0) {
            viewHolder.content.setVisibility(View.VISIBLE);
            viewHolder.content.setText(locationObject.description);
        } else {
            viewHolder.content.setVisibility(View.GONE);
        }

        viewHolder.title.setText(locationObject.name);
        viewHolder.icon.setImageResource(Utils.getListIconRes(locationObject.type));
        // The checkbox shows whether this place is in the selection, compared through equals.
        viewHolder.checkBox.setChecked(mSelected.contains(locationObject));

        viewHolder.container.setOnClickListener(v -> {
            // The position is read at click time because rows may have shifted since binding;
            // NO_POSITION means the row is no longer in the adapter and the click is ignored.
            int position = viewHolder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The place is looked up again from the current list rather than taken from the bind
            // call, so it matches the row as it stands now.
            LocationObject clickedLocation = mFilteredData.get(position);
            if (mSelected.contains(clickedLocation)) {
                mSelected.remove(clickedLocation);
            } else {
                mSelected.add(clickedLocation);
            }
            // Rebinding only this row refreshes its checkbox without redrawing the whole list.
            notifyItemChanged(viewHolder.getAdapterPosition());
        });
    }

    /**
     * Caches the row's views once so binding does not search the layout again.
     */
    public class PlacesMultiSelectViewHolder extends RecyclerView.ViewHolder {

        public final View container;
        public final TextView address;
        public final TextView title;
        public final TextView content;
        public final ImageView icon;
        public final CheckBox checkBox;
        public final ViewGroup addressViewGroup;

        public PlacesMultiSelectViewHolder(View view) {
            super(view);

            container = view;
            address = view.findViewById(R.id.address);
            title = view.findViewById(R.id.title);
            content = view.findViewById(R.id.content);
            icon = view.findViewById(R.id.icon);
            checkBox = view.findViewById(R.id.checkbox);
            addressViewGroup = view.findViewById(R.id.address_layout);
            // ColorStateList takes the first state set that matches, and the empty set matches
            // anything, so the checked entry has to come first.
            int[][] states = new int[][] {
                    new int[] { android.R.attr.state_checked}, // checked
                    new int[] {},  // default
            };
            // Both entries use colorAccent, so the checkbox is tinted the same whether it is
            // checked or not.
            int[] colors = new int[] {
                    ContextCompat.getColor(LocationTestApplication.getApp(), R.color.colorAccent),
                    ContextCompat.getColor(LocationTestApplication.getApp(), R.color.colorAccent),
                    };
            CompoundButtonCompat.setButtonTintList(checkBox, new ColorStateList(states, colors));
        }
    }

}
