/*
 * Lists place categories with search, favourite marking and an overflow menu for edit and delete,
 * and reports user actions to a listener. fullData holds every category sorted by name, leaving
 * out empty ones when the hide-empty setting is on. data is the subset matching the current query
 * and is what rows bind to; both lists share the same CategoryData objects. Deletion records an
 * item's index in both lists so insertItem can put it back, and the favourite is read and written
 * through PlaceManager.
 */
package com.brivono.test.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivono.test.R;
import com.example.sharedlogic.models.PlaceCategory;
import com.brivono.test.places.PlaceManager;
import com.example.sharedlogic.util.SettingsWrapper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FullCategoriesAdapter extends RecyclerView.Adapter<FullCategoriesAdapter.CategoryViewHolder> {

    PlaceManager placesManager;

    /**
     * Visible rows, either a filtered copy of fullData or a full copy when no query is active.
     */
    List<CategoryData> data;
    String placesTitle;

    List<CategoryData> fullData;
    LayoutInflater inflater;

    /**
     * Weak so the adapter does not keep its listener alive. Every use checks get() for null first
     * and skips the callback once the listener is collected.
     */
    WeakReference<IFullCategoriesAdapter> listenerRef = new WeakReference<>(null);

    private final Comparator<CategoryData> nameComparator = (r1, r2) -> r1.name.compareToIgnoreCase(r2.name);

    public FullCategoriesAdapter(Context context, List<PlaceCategory> data, @NonNull IFullCategoriesAdapter listener) {
        this.inflater = LayoutInflater.from(context);

        this.placesManager = PlaceManager.getInstance();

        this.listenerRef = new WeakReference<>(listener);

        boolean hideEmptyCategories = SettingsWrapper.isHideEmptyCategories();

        this.fullData = new ArrayList<>();
        for (PlaceCategory p : data) {
            // A category with no places is skipped only when the hide-empty setting is on.
            if (p.locationObjects.size() <= 0 && hideEmptyCategories) {
                continue;
            }
            this.fullData.add(new CategoryData(p.categoryName, p.locationObjects.size()));
        }
        Collections.sort(this.fullData, nameComparator);

        this.data = new ArrayList<>(this.fullData);
        this.placesTitle = context.getString(R.string.places);
    }

    /**
     * Expects the two indexes recorded by deleteCategory, and expects both lists to be unchanged
     * since then. Putting the item back at its old places keeps the sort order and any query
     * filtering as they were.
     */
    public void insertItem(RemoveCategoryData removeCategoryData) {
        fullData.add(removeCategoryData.positionInFullDataset, removeCategoryData.categoryData);
        data.add(removeCategoryData.position, removeCategoryData.categoryData);
        notifyItemInserted(removeCategoryData.position);
    }

    public void query(String s) {
        if (!TextUtils.isEmpty(s)) {
            data = new ArrayList<>(fullData.size());
            for (CategoryData c : fullData) {
                // Case-insensitive substring match using the default locale; for example, query
                // "caf" keeps "Cafe Row" and "My cafe". A null or empty query shows every
                // category.
                if (c.name.toLowerCase().contains(s.toLowerCase())) {
                    data.add(c);
                }
            }
        } else {
            data = new ArrayList<>(fullData);
        }
        notifyDataSetChanged();
    }

    public void registerCallbacks(@NonNull IFullCategoriesAdapter listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    public void addCategory(String name) {
        // A new category starts with zero places and goes to the end of both lists without
        // re-sorting, even when it does not match the current query.
        CategoryData data = new CategoryData(name, 0);
        fullData.add(data);
        this.data.add(data);
        notifyItemInserted(this.data.size() - 1);
    }

    /**
     * Rebuilds both lists from the given categories, which drops any active query filter.
     */
    public void refreshData(List<PlaceCategory> categories) {
        this.data = new ArrayList<>();
        this.fullData = new ArrayList<>();
        boolean hideEmptyCategories = SettingsWrapper.isHideEmptyCategories();
        for (PlaceCategory p : categories) {
            if (p.locationObjects.size() <= 0 && hideEmptyCategories) {
                continue;
            }
            this.fullData.add(new CategoryData(p.categoryName, p.locationObjects.size()));
        }
        Collections.sort(this.fullData, nameComparator);

        this.data = new ArrayList<>(this.fullData);

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryViewHolder(inflater.inflate(R.layout.category_list_item2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        CategoryData categoryData = data.get(position);
        holder.title.setText(categoryData.name);
        // For example, 3 places shows "3 " followed by the places string.
        holder.subtitle.setText(categoryData.numberOfItems + " " + placesTitle);
        holder.container.setOnClickListener(view -> {
            IFullCategoriesAdapter listener = listenerRef.get();
            // Positions are read at click time because the bound position goes stale after inserts
            // and removals.
            int p = holder.getAdapterPosition();
            if (listener != null && p != RecyclerView.NO_POSITION) {
                listener.onCategoryClick(data.get(p).name);
            }
        });
        holder.overflow.setOnClickListener(view -> {
            int p = holder.getAdapterPosition();
            if (p == RecyclerView.NO_POSITION) {
                return;
            }
            showOverflow(p, data.get(p), holder.overflow);
        });
        // The filled heart marks the row whose name matches the favourite name, ignoring case.
        if (placesManager.getFavCategoryName().equalsIgnoreCase(categoryData.name)) {
            holder.favorite.setImageResource(R.drawable.ic_favorite_red_900_24dp);
        } else {
            holder.favorite.setImageResource(R.drawable.ic_favorite_border_red_900_24dp);
        }
        holder.favorite.setOnClickListener(view -> {
            int p = holder.getAdapterPosition();
            if (p == RecyclerView.NO_POSITION) {
                return;
            }
            CategoryData d = data.get(p);
            // Tapping the current favourite clears it by setting an empty name, and only that row
            // changes. Choosing another category also unmarks the old favourite, wherever it is,
            // so every row is redrawn.
            if (placesManager.getFavCategoryName().equalsIgnoreCase(d.name)) {
                placesManager.setFavCategory("");
                notifyItemChanged(p);
            } else {
                placesManager.setFavCategory(d.name);
                notifyDataSetChanged();
            }

            IFullCategoriesAdapter listener = listenerRef.get();
            if (listener != null) {
                listener.favCategoryChanged();
            }
        });
    }

    private void showOverflow(int position, CategoryData data, View view) {
        PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.categories_list_overflow, popupMenu.getMenu());
        // PopupMenu does not show item icons by default. Reflection reads its internal mPopup
        // helper and calls setForceShowIcon(true) on it.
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
        } catch (Exception e) {
            // Menu icons are optional; show the menu without them if reflection fails.
        }
        // Any menu click is consumed; with no live listener it does nothing.
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            IFullCategoriesAdapter listener = listenerRef.get();
            if (listener != null) {
                switch (menuItem.getItemId()) {
                    case R.id.category_delete:
                        deleteCategory(listener, data, position);
                        break;
                    case R.id.category_edit:
                        listener.editCategory(data);
                        break;
                }
            }

            return true;
        });

        popupMenu.show();
    }

    private void deleteCategory(IFullCategoriesAdapter listener, CategoryData data, int position) {
        // The fullData index is looked up before anything is removed, because it differs from the
        // visible position whenever a query is active. For example, visible row 0 under the query
        // "park" may be index 7 in fullData.
        int pFull = fullData.indexOf(data);

        RemoveCategoryData removeCategoryData = new RemoveCategoryData();
        removeCategoryData.categoryData = data;
        removeCategoryData.position = position;
        removeCategoryData.positionInFullDataset = pFull;
        // The listener is told before either list changes, so the positions it receives are the
        // ones insertItem needs for an undo.
        listener.deleteCategory(removeCategoryData);
        this.data.remove(position);
        fullData.remove(pFull);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView subtitle;
        ImageView overflow;
        ImageView favorite;
        View container;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.title);
            this.overflow = itemView.findViewById(R.id.overflow);
            this.subtitle = itemView.findViewById(R.id.content);
            // In this layout the favourite icon uses the checkbox id.
            this.favorite = itemView.findViewById(R.id.checkbox);
            this.container = itemView;
        }
    }

    public static class CategoryData {
        public String name;
        public int numberOfItems;

        public CategoryData(String name, int numberOfItems) {
            this.name = name;
            this. numberOfItems = numberOfItems;
        }
    }

    /**
     * Snapshot of a removed row: the item plus its indexes in the visible list and in the full
     * list, the two values insertItem needs.
     */
    public static class RemoveCategoryData {
        public CategoryData categoryData;
        public int position;
        public int positionInFullDataset;
    }

    /**
     * Callbacks for row taps, menu actions and favourite changes. deleteCategory receives
     * everything needed to undo the removal through insertItem.
     */
    public interface IFullCategoriesAdapter {

        public void onCategoryClick(String categoryName);

        public void editCategory(CategoryData data);

        public void deleteCategory(RemoveCategoryData removeCategoryData);

        public void favCategoryChanged();
    }
}
