/*
 * Lists place categories as single-choice rows, each showing its name and how many places it
 * holds, and reports the tapped category's name to a weakly held listener. The constructor copies
 * each category's name and location count into CategoryData, so the rows reflect the counts at the
 * time the adapter was built. The "places" label is read once from resources and reused for every
 * row.
 */
package com.brivono.test.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivono.test.R;
import com.example.sharedlogic.models.PlaceCategory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SingleCategorySelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Weak so the adapter does not keep the listener alive; taps are ignored once it is cleared or
     * collected.
     */
    private WeakReference<SingleCategorySelectionContract> listenerRef = new WeakReference<>(null);
    private LayoutInflater inflater;
    private List<FullCategoriesAdapter.CategoryData> fullData;
    private String placesTitle;

    public SingleCategorySelectionAdapter(Context context, List<PlaceCategory> fullData) {
        inflater = LayoutInflater.from(context);
        placesTitle = context.getString(R.string.places);
        this.fullData = new ArrayList<>(fullData.size());
        for(PlaceCategory placeCategory : fullData){
            this.fullData.add(new FullCategoriesAdapter.CategoryData(placeCategory.categoryName, placeCategory.locationObjects.size()));
        }
    }

    public void registerListener(SingleCategorySelectionContract listener) {
        listenerRef = new WeakReference<>(listener);
    }

    public void clearListener(){
        listenerRef.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(inflater.inflate(R.layout.category_item_no_checkbx, parent, false));
    }

    /**
     * The click handler looks up the name using the position captured at bind time.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CategoryViewHolder holder1 = (CategoryViewHolder) holder;
        holder1.setData(fullData.get(position), placesTitle);
        holder1.parentView.setOnClickListener(v ->{
            SingleCategorySelectionContract listener = listenerRef.get();
            if(listener != null){
                listener.onItemSelected(fullData.get(position).name);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fullData.size();
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView title, content;
        View parentView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            parentView = itemView;
            title = itemView.findViewById(R.id.title);
            content = itemView.findViewById(R.id.content);
        }

        /**
         * For example, 3 locations produce "3 " followed by the localized places label; Locale.US
         * keeps the digits in Western form.
         */
        public void setData(FullCategoriesAdapter.CategoryData categoryData, String placesTitle) {
            title.setText(categoryData.name);
            content.setText(String.format(Locale.US, "%d %s", categoryData.numberOfItems, placesTitle));
        }
    }

    public interface SingleCategorySelectionContract{
        void onItemSelected(String categoryName);
    }
}
