/*
 * Backs a RecyclerView list of saved places, loaded in one of three modes: the places of one
 * category, only the pinned items, or all places delivered asynchronously by PlaceManager. Two
 * lists are kept: mFullDataSet holds every loaded place and displayedDataSet holds the rows shown
 * after the text filter. Sorting and filtering run on background schedulers over copies of the
 * lists, and their results are swapped in on the main thread. The lists are then redrawn, and the
 * last query is applied again so the filter survives reloads and re-sorts. Row actions such as
 * clicks, the overflow menu, deletion with undo data and pin toggling are passed to a weakly held
 * IPlacesAdapter listener.
 */
package com.brivono.test.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.brivono.test.R;
import com.example.sharedlogic.models.LocationObject;
import com.brivono.test.places.PlaceManager;
import com.brivono.test.ui.SavePinnedItemsCoroutineKt;
import com.example.sharedlogic.util.SettingsWrapper;
import com.brivono.test.utils.AnalyticsHelper;
import com.brivono.test.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Rows always use NORMAL_ITEM, so HEADER and HeaderHolder never reach the bind path through
 * getItemViewType.
 */
public class SavedPlacesAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final static int SORT_NAME = 1;
    public final static int SORT_TYPE = 2;
    public static final int SORT_DISTANCE = 3;
    public final static int SORT_NONE = 4;
    private static final int HEADER = 2;
    private static final int NORMAL_ITEM = 1;

    private final Comparator<LocationObject> nameComparator = (o1, o2) -> o1.name.compareToIgnoreCase(o2.name);
    private final Comparator<LocationObject> typeComparator = (o1, o2) -> o1.type - o2.type;
    /**
     * Pinned items order before unpinned ones, and items with the same pinned state compare equal. Pinned state is
     * read from PlacesManager on every comparison, so it reflects the moment the sort runs.
     */
    private final Comparator<LocationObject> pinnedItemsComperator = (o1, o2) -> {
        boolean o1pinned = PlaceManager.getInstance().isItemPinned(o1);
        boolean o2pinned = PlaceManager.getInstance().isItemPinned(o2);

        if (o1pinned == o2pinned) {
            return 0;
        } else if (o1pinned) {
            return -1;
        }
        return 1;
    };

    /**
     * Orders places by straight-line distance from currentLocation, which distanceBetween writes
     * into element 0 of each one-slot array; with no current location every pair compares equal,
     * so the stable sort leaves the order unchanged.
     */
    private final Comparator<LocationObject> distanceComparator = (o1, o2) -> {

        if (this.currentLocation != null) {
            float[] dist1 = new float[1];
            float[] dist2 = new float[1];

            android.location.Location.distanceBetween(o1.getLocation().latitude, o1.getLocation().longitude, this.currentLocation.latitude, this.currentLocation.longitude, dist1);
            android.location.Location.distanceBetween(o2.getLocation().latitude, o2.getLocation().longitude, this.currentLocation.latitude, this.currentLocation.longitude, dist2);

            return Float.compare(dist1[0], dist2[0]);
        }

        return 0;
    };

    /**
     * Chosen by sort(int) and read by sortList on a computation thread, so it must be set before
     * sortList runs.
     */
    private Comparator<LocationObject> comparator;
    private List<LocationObject> displayedDataSet;
    private List<LocationObject> mFullDataSet;
    private Disposable subscription = Disposables.empty();
    private Disposable refreshDisposable = Disposables.empty();
    private Disposable filterSubscription = Disposables.empty();
    private LatLng currentLocation;
    private boolean metricSystem;
    /**
     * Weak so the adapter does not keep its listener alive; every use calls get() and skips the
     * callback once it returns null.
     */
    private WeakReference<IPlacesAdapter> listenerRef = new WeakReference<>(null);
    private boolean isPinnedItemsOnly;
    private LayoutInflater inflater;
    /**
     * Remembered so that reloads, re-sorts and replaceData can apply the same filter again to
     * fresh data.
     */
    private String lastQuery;
    private String categoryName;

    /**
     * With a category name, or in pinned-only mode, the lists are filled at once from PlaceManager
     * and sorted. Otherwise they start empty and are filled later by initData's subscription.
     */
    public SavedPlacesAdapter(IPlacesAdapter listener, Context ctx, LocationObject currentLoc, String categoryName, boolean isPinnedItemsOnly) {
        this.isPinnedItemsOnly = isPinnedItemsOnly;
        listenerRef = new WeakReference<>(listener);
        mFullDataSet = new ArrayList<>();
        inflater = LayoutInflater.from(ctx);
        metricSystem = SettingsWrapper.shouldUseMetricSystem();
        if (currentLoc != null) {
            currentLocation = currentLoc.getLocation();
        }
        this.categoryName = categoryName;
        if (categoryName == null) {
            if (isPinnedItemsOnly) {
                mFullDataSet = new ArrayList<>(PlaceManager.getInstance().getPinnedItems());
                displayedDataSet = new ArrayList<>(mFullDataSet);
                sort(SettingsWrapper.getSortType());
                notifyEmptyView();
            } else {
                displayedDataSet = new ArrayList<>();
                initData();
            }
        }else{
            mFullDataSet = new ArrayList<>(PlaceManager.getInstance().getPlacesForCategory(categoryName));

            displayedDataSet = new ArrayList<>(mFullDataSet);
            sort(SettingsWrapper.getSortType());
            notifyEmptyView();
        }
    }

    /**
     * Cancels any pending sort, filter or data load; results that arrive after this are dropped
     * instead of written into the lists.
     */
    public void clearData() {
        subscription.dispose();
        refreshDisposable.dispose();
        filterSubscription.dispose();
    }

    /**
     * Disposes the previous load first, so two subscriptions to getPlaces never write into the
     * lists at the same time. Each emission rebuilds both lists, sorts them, and then either
     * filters again or redraws; an error only shows the empty view.
     */
    private void initData() {
        refreshDisposable.dispose();
        refreshDisposable = PlaceManager.getInstance().getPlaces().subscribe(locationObjects -> {
            mFullDataSet = new ArrayList<>(locationObjects);
            displayedDataSet = new ArrayList<>(mFullDataSet);
            sort(SettingsWrapper.getSortType());
            if (!TextUtils.isEmpty(lastQuery)) {
                filter(lastQuery);
            } else {
                notifyDataSetChanged();
            }
        }, throwable -> {
            notifyEmptyView();
        });
    }

    /**
     * SORT_NONE also picks the name comparator, and any other value keeps whichever comparator was
     * set before; sortList runs in every case.
     */
    public void sort(int sort) {
        switch (sort) {
            case SORT_NAME:
                comparator = nameComparator;
                break;

            case SORT_TYPE:
                comparator = typeComparator;
                break;
            case SORT_DISTANCE:
                comparator = distanceComparator;

                break;

            case SORT_NONE:
                comparator = nameComparator;
                break;

        }
        sortList();
    }

    /**
     * Reloads the same source the constructor chose; unlike the constructor it applies lastQuery
     * again, and in all-places mode it starts a new subscription.
     */
    public void refresh() {
        mFullDataSet = new ArrayList<>();
        if (categoryName == null) {
            if (isPinnedItemsOnly) {
                mFullDataSet = new ArrayList<>(PlaceManager.getInstance().getPinnedItems());
                displayedDataSet = new ArrayList<>(mFullDataSet);
                sort(SettingsWrapper.getSortType());
                if (!TextUtils.isEmpty(lastQuery)) {
                    filter(lastQuery);
                } else {
                    notifyDataSetChanged();
                }
            } else {
                initData();
            }
        }else{
            mFullDataSet = new ArrayList<>(PlaceManager.getInstance().getPlacesForCategory(categoryName));
            displayedDataSet = new ArrayList<>(mFullDataSet);
            sort(SettingsWrapper.getSortType());
            if (!TextUtils.isEmpty(lastQuery)) {
                filter(lastQuery);
            } else {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Receives the sorted lists on the main thread; the filter is applied again because the sorted
     * displayed list was copied before any newer filter result.
     */
    private synchronized void replaceData(List<LocationObject> fulldataset, List<LocationObject> displayedDataset) {
        mFullDataSet = fulldataset;
        this.displayedDataSet = displayedDataset;
        notifyDataSetChanged();
        notifyEmptyView();
        if (!TextUtils.isEmpty(lastQuery)) {
            filter(lastQuery);
        }
    }

    private void notifyEmptyView() {
        IPlacesAdapter listener = listenerRef.get();
        if (listener != null) {
            listener.showEmptyview();
        }
    }

    /**
     * Disposes the sort already in progress, then sorts copies of both lists so the live lists
     * stay untouched while a background sort runs.
     */
    private void sortList() {
        subscription.dispose();
        SortResult dataToSort = new SortResult(new ArrayList<>(mFullDataSet), new ArrayList<>(displayedDataSet));
        subscription = Observable.create((ObservableOnSubscribe<SortResult>) emitter -> {

            if (emitter.isDisposed()) {
                return;
            }

            // Two passes: the user's comparator, then the pinned comparator. Collections.sort is
            // stable, so pinned items move to the front while each group keeps the first pass's
            // order; for example, names A(unpinned), B(pinned), C(pinned) end up as B, C, A.
            Collections.sort(dataToSort.displayedDataset, comparator);

            if (emitter.isDisposed()) {
                return;
            }
            Collections.sort(dataToSort.displayedDataset, pinnedItemsComperator);

            if (emitter.isDisposed()) {
                return;
            }
            Collections.sort(dataToSort.fulldataset, comparator);

            if (emitter.isDisposed()) {
                return;
            }
            Collections.sort(dataToSort.fulldataset, pinnedItemsComperator);

            // Checked between every pass so a sort cancelled by a newer sortList call stops early
            // and never reaches replaceData.
            if (!emitter.isDisposed()) {
                emitter.onNext(dataToSort);
            }
            if (!emitter.isDisposed()) {
                emitter.onComplete();
            }

        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(data -> replaceData(data.fulldataset, data.displayedDataset), throwable -> {

        });
    }


    public boolean isDataEmpty() {
        return displayedDataSet == null || displayedDataSet.size() == 0;
    }

    /**
     * Relies on equals() finding the item in both lists, and puts the given instance at the same
     * index so the row keeps its position.
     */
    public void itemChanged(LocationObject locationObject) {

        int position = displayedDataSet.indexOf(locationObject);
        displayedDataSet.remove(position);
        displayedDataSet.add(position, locationObject);
        notifyItemChanged(position);

        position = mFullDataSet.indexOf(locationObject);
        mFullDataSet.remove(position);
        mFullDataSet.add(position, locationObject);
    }

    /**
     * The row index is read before removal because notifyItemRemoved needs the old position.
     */
    public void removeItem(LocationObject locationObject) {
        int position = displayedDataSet.indexOf(locationObject);
        mFullDataSet.remove(locationObject);
        displayedDataSet.remove(locationObject);
        notifyItemRemoved(position);
        notifyEmptyView();
        // The disposable reports disposed once a sort has completed, so this only restarts a sort
        // still in progress; the restart works on the current lists, so the pending result cannot
        // bring the removed item back.
        if (!subscription.isDisposed()) {
            sortList();
        }
    }

    public void registerListener(IPlacesAdapter listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    /**
     * Records the item's index in both lists so insertItem can put it back; the indices only stay
     * valid if neither list changes in between.
     */
    public RemovedItemData removeItem(int position) {

        LocationObject locationObject = displayedDataSet.get(position);
        RemovedItemData removedItem = new RemovedItemData();
        removedItem.locationObject = locationObject;
        removedItem.positionInFilteredData = position;
        removedItem.positionInFullData = mFullDataSet.indexOf(locationObject);

        mFullDataSet.remove(removedItem.positionInFullData);
        displayedDataSet.remove(removedItem.positionInFilteredData);
        notifyItemRemoved(removedItem.positionInFilteredData);

        notifyEmptyView();
        if (!subscription.isDisposed()) {
            sortList();
        }

        return removedItem;
    }

    /**
     * Undo for removeItem(int): inserts at the recorded indices, displayed list first so the
     * inserted row is announced before the full list changes.
     */
    public void insertItem(RemovedItemData item) {
        displayedDataSet.add(item.positionInFilteredData, item.locationObject);
        notifyItemInserted(item.positionInFilteredData);
        mFullDataSet.add(item.positionInFullData, item.locationObject);
    }

    /**
     * An empty or null query clears the filter and shows the full list straight away; otherwise a
     * copy of mFullDataSet is filtered on the io scheduler, replacing any filter still running.
     */
    public void filter(String query) {
        lastQuery = query;
        filterSubscription.dispose();
        if (!TextUtils.isEmpty(query)) {
            filterSubscription = new FilterObserver(query, mFullDataSet).execute().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(filtered -> {
                displayedDataSet = new ArrayList<>(filtered);
                notifyDataSetChanged();
            }, throwable -> {
            });
        } else {
            displayedDataSet = new ArrayList<>(mFullDataSet);
            notifyDataSetChanged();
        }
    }

    /**
     * Distance in meters from currentLocation, formatted in metric or imperial units according to
     * the setting read in the constructor; bindNormalItem only calls it when currentLocation is
     * set.
     */
    public String getDistance(LatLng latLng) {
        double meters = SphericalUtil.computeDistanceBetween(currentLocation, latLng);
        if (metricSystem) {
            return formatKM(meters);
        } else {
            return formatMiles(meters);
        }
    }

    /**
     * Examples: 800 m gives "800m", exactly 1000 m still gives "1000m", 1500 m gives "1.50km", and
     * 25000 m gives "25km".
     */
    private String formatKM(double meters) {
        if (meters > 1000) {
            double km = meters / 1000;
            if (km > 10) {
                return (int) km + "km";
            } else {
                return String.format(Locale.US, "%4.2f%s", km, "km");
            }
        } else {
            return (int) meters + "m";
        }
    }

    private String formatMiles(double meters) {
        // Meters to inches to miles (63360 inches per mile); for example, 3000 m is about 1.86 and
        // gives "1.86mi", while 20000 m is about 12.43 and gives "12mi".
        double inches = meters * 39.370078;
        double miles = inches / 63360;
        if ((int) miles < 10) {
            return String.format(Locale.US, "%4.2f%s", miles, "mi");
        } else {
            return (int) miles + "mi";
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.place_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        LocationObject locationObject = displayedDataSet.get(position);
        if (type == NORMAL_ITEM) {
            bindNormalItem((ViewHolder) holder, locationObject);
        }
    }

    /**
     * Description text is hidden when empty so the row collapses. Click listeners read the adapter
     * position at click time rather than the bound position, so rows moved by inserts or removals
     * still report the right item.
     */
    private void bindNormalItem(final ViewHolder holder, LocationObject locationObject) {
        holder.address.setText(locationObject.address);
        if (locationObject.description != null && locationObject.description.length() > 0) {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(locationObject.description);

        } else {
            holder.content.setVisibility(View.GONE);
        }

        holder.title.setText(locationObject.name);

        holder.icon.setImageResource(Utils.getListIconRes(locationObject.type));

        holder.addressViewGroup.setOnClickListener(v -> {
            IPlacesAdapter listener = listenerRef.get();
            int p = holder.getAdapterPosition();
            if (listener != null && p != RecyclerView.NO_POSITION) {
                listener.onItemClick(displayedDataSet.get(p));
            }

        });

        holder.icon.setOnClickListener(v -> {
            IPlacesAdapter listener = listenerRef.get();
            int p = holder.getAdapterPosition();
            if (listener != null && p != RecyclerView.NO_POSITION) {
                listener.onItemClick(displayedDataSet.get(p));
            }
        });

        holder.overflow.setOnClickListener(v -> {
            int p = holder.getAdapterPosition();
            if (p != RecyclerView.NO_POSITION) showOverflow(displayedDataSet.get(p), holder.overflow);
        });

        // With no current location the distance text is not set, so a recycled holder can still
        // show the text from an earlier binding.
        if (currentLocation != null) {
            holder.distance.setText(getDistance(locationObject.getLocation()));
        }
    }

    private void bindHeader(final HeaderHolder holder, String text) {
        holder.header.setText(text);
    }

    @Override
    public int getItemCount() {
        return displayedDataSet.size();
    }

    /**
     * The bookmark entry's title and icon reflect whether the item is pinned right now.
     */
    private void showOverflow(final LocationObject item, View anchor) {
        PopupMenu popupMenu = new PopupMenu(anchor.getContext(), anchor);
        MenuInflater inflater = popupMenu.getMenuInflater();
        Menu menu = popupMenu.getMenu();
        inflater.inflate(R.menu.saved_place_overflow, menu);
        MenuItem item1 = menu.findItem(R.id.place_bookmark);
        if (PlaceManager.getInstance().isItemPinned(item)) {
            item1.setTitle(R.string.remove_from_bookmarks);
            item1.setIcon(R.drawable.ic_bookmark_blue_grey_900_18dp);
        } else {
            item1.setTitle(R.string.bookmark);
            item1.setIcon(R.drawable.ic_bookmark_border_blue_grey_900_18dp);
        }
        // Force the popup to show item icons via the internal popup helper
        try {
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception ignore) {
        }
        // Actions run only while the listener is alive, but the click is always consumed. Delete
        // removes the row first and then gives the listener the RemovedItemData it needs for undo.
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            IPlacesAdapter listener = listenerRef.get();
            if (listener != null) {
                switch (menuItem.getItemId()) {
                    case R.id.place_bookmark:
                        AnalyticsHelper.placeMenuItemClick("bookmark", "from_list");
                        changePinnedState(item);
                        break;

                    case R.id.place_copy_address:
                        AnalyticsHelper.placeMenuItemClick("copy_address", "from_list");
                        listener.copyAddress(item);
                        break;
                    case R.id.place_copy_coordinates:
                        AnalyticsHelper.placeMenuItemClick("copy_coordinates", "from_list");
                        listener.copyCoordinates(item);
                        break;
                    case R.id.place_edit:
                        AnalyticsHelper.placeMenuItemClick("edit_place", "from_list");
                        listener.onEditClick(item);
                        break;
                    case R.id.place_remove:
                        AnalyticsHelper.placeMenuItemClick("delete", "from_list");
                        listener.itemDeleteClicked(removeItem(displayedDataSet.indexOf(item)));
                        break;
                    case R.id.place_share:
                        AnalyticsHelper.placeMenuItemClick("share", "from_list");
                        listener.sharePlace(item);
                        break;
                    case R.id.place_streetview:
                        AnalyticsHelper.placeMenuItemClick("streetview", "from_list");
                        listener.streetView(item);
                        break;
                }
            }

            return true;
        });
        popupMenu.show();

    }

    /**
     * Toggles and saves the pin state. In pinned-only mode an item that became unpinned leaves the
     * list; otherwise a re-sort moves it between the pinned and unpinned groups.
     */
    private void changePinnedState(LocationObject item) {
        boolean pinnedState = PlaceManager.getInstance().changePinnedState(item);
        SavePinnedItemsCoroutineKt.savePinnedItems();
        if (isPinnedItemsOnly) {
            if (!pinnedState) {
                removeItem(item);
            }
        } else {
            sortList();
        }
    }

    @Override
    public int getItemViewType(int position) {

        return NORMAL_ITEM;
    }

    public interface IPlacesAdapter {
        void onItemClick(LocationObject item);

        void itemDeleteClicked(RemovedItemData data);

        void streetView(LocationObject item);

        void sharePlace(LocationObject item);

        void copyCoordinates(LocationObject item);

        void copyAddress(LocationObject locationObject);

        void showEmptyview();

        void onEditClick(LocationObject locationObject);
    }

    public static class RemovedItemData {
        public int positionInFilteredData;
        public int positionInFullData;
        public LocationObject locationObject;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView address;
        public final TextView title;
        public final TextView content;
        public final ImageView icon;
        public final View overflow;
        public final ViewGroup addressViewGroup;
        public final TextView distance;

        public ViewHolder(View v) {
            super(v);
            address = v.findViewById(R.id.address);
            title = v.findViewById(R.id.title);
            content = v.findViewById(R.id.content);
            icon = v.findViewById(R.id.icon);
            overflow = v.findViewById(R.id.overflow);
            addressViewGroup = v.findViewById(R.id.address_layout);
            distance = v.findViewById(R.id.distance);
        }
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        public final TextView header;

        public HeaderHolder(View v) {
            super(v);
            header = v.findViewById(R.id.title);
        }
    }

    /**
     * Keeps a copy of the list and a lowercased query, so filtering on another thread is
     * unaffected by later changes to the adapter's lists. An item matches when its name or its
     * non-null address contains the query, ignoring case.
     */
    public static class FilterObserver {
        public String query;
        public List<LocationObject> data;

        public FilterObserver(String query, List<LocationObject> data) {
            this.query = query.toLowerCase();
            this.data = new ArrayList<>(data);
        }

        public Observable<List<LocationObject>> execute() {
            return Observable.create(emitter -> {
                List<LocationObject> filteredList = new ArrayList<>();
                for (LocationObject locationObject : data) {
                    if (locationObject.name.toLowerCase().contains(query)) {
                        filteredList.add(locationObject);
                    } else if (locationObject.address != null && locationObject.address.toLowerCase().contains(query)) {
                        filteredList.add(locationObject);
                    }
                }
                if (!emitter.isDisposed()) {
                    emitter.onNext(filteredList);
                    emitter.onComplete();
                }
            });
        }
    }

    /**
     * Holds the two sorted copies that sortList passes from the computation thread to replaceData.
     */
    public static class SortResult {
        public List<LocationObject> fulldataset;
        public List<LocationObject> displayedDataset;

        public SortResult(List<LocationObject> fulldataset, List<LocationObject> displayedDataset) {
            this.fulldataset = fulldataset;
            this.displayedDataset = displayedDataset;
        }
    }
}
