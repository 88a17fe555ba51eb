/*
 * Turns a list of typed tab models into the saved-place pages of a ViewPager. The constructor and
 * refreshData build the same list: three fixed tabs, with a tab for PlaceManager's favourite
 * category put first when one exists. getItemPosition makes the pager rebuild every page after
 * refreshData. instantiateItem and destroyItem keep a position-to-fragment map that
 * getRegisteredFragment reads.
 */
package com.brivono.test.ui.adapters;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.brivono.test.R;
import com.example.sharedlogic.models.PlaceCategory;
import com.brivono.test.newui.SavedCategoriesFragment;
import com.brivono.test.newui.SavedPlacesCategoryFragment;
import com.brivono.test.places.PlaceManager;
import com.brivono.test.ui.LocationTestApplication;

import java.util.ArrayList;
import java.util.List;

public class CategoriesPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Tab models in page order; refreshData replaces the whole list rather than editing it.
     */
    private List<CategoriesAdapterModel> data;
    private final SparseArray<Fragment> registeredFragments = new SparseArray<>(3);

    public CategoriesPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        data = new ArrayList<>(3);

        data.add(new CategoriesAdapterModel(2, LocationTestApplication.getApp().getString(R.string.all)));
        data.add(new CategoriesAdapterModel(1, LocationTestApplication.getApp().getString(R.string.category)));
        data.add(new CategoriesAdapterModel(3, LocationTestApplication.getApp().getString(R.string.pinned_items)));

        PlaceCategory favCategory = PlaceManager.getInstance().getFavCategory();
        if (favCategory != null) {
            // Inserting at index 0 shifts the three fixed tabs to positions 1 to 3, so with a
            // favourite the pager shows four pages instead of three.
            data.add(0, new CategoriesAdapterModel(4, favCategory.categoryName));
        }
    }

    public void refreshData() {
        data = new ArrayList<>(3);

        data.add(new CategoriesAdapterModel(2, LocationTestApplication.getApp().getString(R.string.all)));
        data.add(new CategoriesAdapterModel(1, LocationTestApplication.getApp().getString(R.string.category)));
        data.add(new CategoriesAdapterModel(3, LocationTestApplication.getApp().getString(R.string.pinned_items)));

        PlaceCategory favCategory = PlaceManager.getInstance().getFavCategory();
        if (favCategory != null) {
            data.add(0, new CategoriesAdapterModel(4, favCategory.categoryName));
        }

        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Type 1 opens the category list, types 2 and 3 both open the all-places fragment with the
        // flag false and true, and type 4 opens the named category. Any other type gets an empty
        // Fragment.
        switch (data.get(position).type) {
            case 1:
                return new SavedCategoriesFragment();
            case 2:
                return SavedPlacesCategoryFragment.getInstanceForAllPlaces(false);
            case 3:
                return SavedPlacesCategoryFragment.getInstanceForAllPlaces(true);
            case 4:
                return SavedPlacesCategoryFragment.getInstance(data.get(position).title);
            default:
                return new Fragment();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager destroy and recreate all pages after
        // notifyDataSetChanged. This is needed because adding or removing the favourite tab shifts
        // every position.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return data.get(position).title;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Entries exist only between instantiateItem and destroyItem, so getRegisteredFragment
        // returns null for a page the pager has not created or has already destroyed.
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    private static class CategoriesAdapterModel {
        public int type;
        public String title;

        public CategoriesAdapterModel(int type, String title) {
            this.type = type;
            this.title = title;
        }
    }
}
