/*
 * Shows categories sorted by name, ignoring case, as a tappable list and tracks which category
 * names the user picks. In multi-choice mode each row uses the checkbox layout with a place count,
 * and a tap toggles that name. With singleChoice set, rows use the text layout and a tap leaves at
 * most one name picked. The picked names live in a private list that getSelectedCategories returns
 * directly and addNewCategory extends.
 */
package com.brivono.test.ui.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivono.test.R;
import com.example.sharedlogic.models.PlaceCategory;
import com.brivono.test.ui.LocationTestApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CategoriesSelectionAdapter extends RecyclerView.Adapter<CategoriesSelectionAdapter.CategoryViewHolder> {

    /**
     * Names of ticked categories; contains and remove match by string equality, so case matters.
     */
    private List<String> selected;
    private List<FullCategoriesAdapter.CategoryData> fullData;
    private LayoutInflater inflater;
    private String placesTitle;

    /**
     * Read when holders are created and on every bind and click. It should be set before the list
     * is first laid out, because holders created earlier keep the layout chosen at that time.
     */
    public boolean singleChoice = false;

    private final static Comparator<FullCategoriesAdapter.CategoryData> nameComparator = (r1, r2) -> r1.name.compareToIgnoreCase(r2.name);

    public CategoriesSelectionAdapter (Context context, List<PlaceCategory> categories, List<String> selected) {
        this.inflater = LayoutInflater.from(context);
        this.fullData = new ArrayList<>(categories.size());
        for (PlaceCategory p : categories) {
            fullData.add(new FullCategoriesAdapter.CategoryData(p.categoryName, p.locationObjects.size()));
        }
        Collections.sort(fullData, nameComparator);
        if (selected != null) {
            // Copied so that ticking rows leaves the caller's list untouched; a null argument
            // starts with nothing ticked.
            this.selected = new ArrayList<>(selected);
        } else {
            this.selected = new ArrayList<>();
        }
        this.placesTitle = context.getString(R.string.places);
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (!singleChoice) {
            return new CategoryViewHolder(inflater.inflate(R.layout.category_item, parent, false));
        } else {
            return new CategoryViewHolder(inflater.inflate(R.layout.category_text, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        FullCategoriesAdapter.CategoryData categoryData = fullData.get(position);
        holder.checkBox.setChecked(selected.contains(categoryData.name));
        holder.title.setText(categoryData.name);
        // The content view may be absent from the single-choice layout, hence the null check. For
        // example, 5 places renders as "5 " followed by the places string.
        if (!singleChoice && holder.content != null) {
            holder.content.setText(String.format(Locale.US, "%d %s", categoryData.numberOfItems, placesTitle ));
        }
        holder.parentView.setOnClickListener(view -> {
            // The position is read at click time, because the bound position goes stale after
            // inserts. NO_POSITION means the row is not currently laid out in the adapter.
            int p = holder.getAdapterPosition();
            if (p == RecyclerView.NO_POSITION) {
                return;
            }
            FullCategoriesAdapter.CategoryData data = fullData.get(p);
            if (!singleChoice) {
                if (selected.contains(data.name)) {
                    selected.remove(data.name);
                    categoryData.numberOfItems--;
                } else {
                    selected.add(data.name);
                    categoryData.numberOfItems++;
                }
                notifyItemChanged(holder.getAdapterPosition());
            } else {
                if (selected.contains(data.name)) {
                    selected.clear();
                } else {
                    selected.clear();
                    selected.add(data.name);
                }
                // Every row is redrawn because the previously ticked row, wherever it sits, must
                // lose its tick too.
                notifyDataSetChanged();
            }
        });
    }

    public List<String> getSelectedCategories() {
        return selected;
    }

    public void addNewCategory(String name) {
        // The new category is appended at the end without re-sorting, counted as one place and
        // ticked at once.
        FullCategoriesAdapter.CategoryData data = new FullCategoriesAdapter.CategoryData(name, 1);
        fullData.add(data);
        selected.add(name);
        notifyItemInserted(fullData.size() - 1);
    }

    @Override
    public int getItemCount() {
        return fullData.size();
    }

    public static class CategoryViewHolder extends SavedPlacesAdapter.ViewHolder {

        TextView title;
        TextView content;

        CheckBox checkBox;

        View parentView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            parentView =itemView;
            title = itemView.findViewById(R.id.title);
            checkBox = itemView.findViewById(R.id.checkbox);
            content = itemView.findViewById(R.id.content);

            // The checked state and the empty default state map to the same accent colour, so the
            // box keeps that tint whether ticked or not.
            int states[][] = {{android.R.attr.state_checked}, {}};
            int colors[] = {
                    ContextCompat.getColor(LocationTestApplication.getApp(), R.color.colorAccent),
                    ContextCompat.getColor(LocationTestApplication.getApp(), R.color.colorAccent)
            };

            CompoundButtonCompat.setButtonTintList(checkBox, new ColorStateList(states, colors));
        }
    }
}
