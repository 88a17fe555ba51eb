/*
 * Routes the toolbar's sort, add and search actions to the list on top and serves the category
 * fragments' callbacks. currentList() picks that list by fragment tag: an opened category if one
 * is in the container, else the tabs. Opening a category replaces the tabs and pushes a back stack
 * entry; when the stack empties again, the title is reset and the tabs reload.
 */
package com.brivono.test.newui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import com.brivono.test.R
import com.brivono.test.newui.model.RefreshEvent
import com.brivono.test.ui.adapters.SavedPlacesAdapter
import com.brivono.test.utils.DialogHelper
import com.brivono.test.utils.ToastWrapper
import com.brivono.test.utils.Utils
import com.example.sharedlogic.models.LocationObject
import com.example.sharedlogic.util.SettingsWrapper

/**
 * The saved places screen, opened from the map for request 128 with the current location as
 * extra "current_location" (absent when no location is known). It hosts the category tabs
 * (CategoriesPagerFragment); a category opened from the categories tab is shown over them. The
 * place picked from a list is returned to the map as extra "extra_location_obj".
 */
class SavedPlacesActivity : AppCompatActivity(),
    SavedPlacesCategoryFragment.ISavedPlacesCategoryFragment {

    private lateinit var toolbar: Toolbar
    private var currentLocation: LocationObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.saved_places_activity)
        // Null when the starting intent has no such extra; fragments then get null from
        // getCurrentLocation.
        currentLocation = intent.getParcelableExtra(EXTRA_CURRENT_LOCATION)
        toolbar = findViewById(R.id.toolbar)
        toolbar.setTitle(R.string.my_places)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        toolbar.inflateMenu(R.menu.saved_places_menu)
        // Every item click is consumed, including ids not handled here.
        toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_sort_name -> sortBy(SavedPlacesAdapter.SORT_NAME)
                R.id.action_sort_type -> sortBy(SavedPlacesAdapter.SORT_TYPE)
                R.id.action_sort_distance -> sortBy(SavedPlacesAdapter.SORT_DISTANCE)
                // Adding works only when the top list is a category fragment; over the tabs the
                // cast gives null and nothing happens.
                R.id.action_add_places ->
                    (currentList() as? SavedPlacesCategoryFragment)?.showAddPlacesDialog()
            }
            true
        }
        // Must follow inflateMenu, since the item comes from that menu; the cast fails if its
        // action view is not a SearchView.
        val searchView = toolbar.menu.findItem(R.id.action_searchview).actionView as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean = true

            override fun onQueryTextChange(newText: String?): Boolean {
                // A null text is sent as an empty query.
                currentList()?.onActionbarEvent(RefreshEvent.newQueryEvent(newText ?: ""))
                return true
            }
        })
        // An empty back stack means the opened category was popped and the tabs are back in the
        // container.
        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager.backStackEntryCount == 0) {
                toolbar.setTitle(R.string.my_places)
                pager()?.refreshData()
            }
        }
        // On recreation the fragment manager restores the pager itself; adding another here would
        // put two in the container.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.container, CategoriesPagerFragment(), TAG_PAGER)
                .commit()
        }
    }

    private fun pager() =
        supportFragmentManager.findFragmentByTag(TAG_PAGER) as? CategoriesPagerFragment

    /** The list the toolbar acts on: an opened category, else the tabs. */
    private fun currentList(): ISavedPlacesEvent? =
        supportFragmentManager.findFragmentByTag(TAG_CATEGORY) as? ISavedPlacesEvent ?: pager()

    /**
     * The sort type goes into SettingsWrapper first, so a list that reads it there on the filter
     * event gets the new order.
     */
    private fun sortBy(sortType: Int) {
        SettingsWrapper.setSortType(sortType)
        currentList()?.onActionbarEvent(RefreshEvent.newFilterEvent())
    }

    override fun getCurrentLocation(): LocationObject? = currentLocation

    /**
     * The caller reads the place from the EXTRA_LOCATION_OBJ extra of a RESULT_OK result.
     */
    override fun onPlaceSelected(locationObject: LocationObject) {
        setResult(RESULT_OK, Intent().putExtra(EXTRA_LOCATION_OBJ, locationObject))
        finish()
    }

    override fun copyAddress(locationObject: LocationObject) {
        // The toast shows only when Utils reports the copy worked.
        if (Utils.copyAddress(locationObject, this)) {
            ToastWrapper.showToast(R.string.copied)
        }
    }

    override fun copyCoordinates(locationObject: LocationObject) {
        if (Utils.copyCoordinates(locationObject, this)) {
            ToastWrapper.showToast(R.string.copied)
        }
    }

    override fun streetView(locationObject: LocationObject) {
        // E.g. latitude 51.5 and longitude -0.12 give the URI google.streetview:cbll=51.5,-0.12.
        val geoCord = locationObject.location.latitude.toString() + "," + locationObject.location.longitude
        val mapIntent = Intent(Intent.ACTION_VIEW, Uri.parse("google.streetview:cbll=$geoCord"))
        mapIntent.setPackage("com.google.android.apps.maps")
        // Bound to the Google Maps package, the intent makes startActivity throw where that app is
        // absent; the catch shows a toast instead.
        try {
            startActivity(mapIntent)
        } catch (ignored: Exception) {
            ToastWrapper.showToast(R.string.unable_to_show_streetview)
        }
    }

    /**
     * Toolbar modes: 1 the categories list, 2 a place list, 3 the pinned places, 4 one category
     * (which can take more places). Sorting applies to the place lists.
     */
    override fun initToolbar(fragmentType: Int) {
        // E.g. mode 3 shows the sort items and hides adding; mode 1 hides all four.
        val menu = toolbar.menu
        menu.findItem(R.id.action_add_places).isVisible = fragmentType == 4
        val sortable = fragmentType != 1
        menu.findItem(R.id.action_sort_name).isVisible = sortable
        menu.findItem(R.id.action_sort_type).isVisible = sortable
        menu.findItem(R.id.action_sort_distance).isVisible = sortable
    }

    /**
     * Title and menu are set before the swap; the back stack entry makes Back return to the tabs
     * and fire the onCreate listener.
     */
    override fun displayCategory(name: String) {
        toolbar.title = name
        initToolbar(4)
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, SavedPlacesCategoryFragment.getInstance(name), TAG_CATEGORY)
            .addToBackStack(null)
            .commit()
    }

    override fun showPlaceEditDialog(
        locationObject: LocationObject,
        placeSetInterface: DialogHelper.IPlaceIntefrace
    ) {
        DialogHelper.getPlaceEditDialog(this, locationObject, placeSetInterface)
    }

    override fun refreshTabs() {
        pager()?.adapter?.refreshData()
    }

    override fun showDialog(fragment: AppCompatDialogFragment) {
        fragment.show(supportFragmentManager, null)
    }

    companion object {
        const val EXTRA_CURRENT_LOCATION = "current_location"
        const val EXTRA_LOCATION_OBJ = "extra_location_obj"
        /**
         * These tags are how pager() and currentList() find the fragments, so they must match the
         * ones used when adding and replacing.
         */
        private const val TAG_PAGER = "pager"
        private const val TAG_CATEGORY = "category"
    }
}
