/*
 * Hosts a tabbed pager of saved-place categories and keeps the host's toolbar mode in step with
 * the page shown. The attached context is kept as a weak reference to the host. onCreateView finds
 * the pager and tabs and then calls initPager, which builds the adapter and listens for page
 * changes. Each page change records the index, sets the toolbar mode for that page, refreshes the
 * child shown and sends it an empty query. Refresh and action-bar events from outside are passed
 * only to the registered child at the recorded index.
 */
package com.brivono.test.newui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.brivono.test.R
import com.brivono.test.ui.adapters.CategoriesPagerAdapter
import com.brivono.test.newui.model.RefreshEvent
import java.lang.ref.WeakReference

class CategoriesPagerFragment : Fragment(), ISavedPlacesEvent {

    /**
     * Starts empty, so get() returns null until onAttach runs; page changes before then update
     * only the index.
     */
    var activityRef = WeakReference<SavedPlacesCategoryFragment.ISavedPlacesCategoryFragment>(null)
    var pager: ViewPager? = null
    var tabLayout: TabLayout? = null
    var adapter: CategoriesPagerAdapter? = null
    /**
     * Index of the last selected page, used to route refreshData and onActionbarEvent; 0 matches
     * the pager's first page.
     */
    var currentSelectedFragment = 0

    /**
     * Requires pager and tabLayout to be set, which onCreateView does first. A new adapter is
     * built on every call. With selectCategories true it jumps to index 1 of a 3-page adapter or
     * index 2 of any other.
     */
    fun initPager(selectCategories: Boolean) {
        adapter = CategoriesPagerAdapter(childFragmentManager)
        pager!!.adapter = adapter
        // Runs after the adapter is assigned so the tabs are built from the adapter's pages.
        tabLayout!!.setupWithViewPager(pager)

        pager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageSelected(position: Int) {
                val placesHost = activityRef.get()
                // Stored before refreshData so the refresh and the query event reach the newly
                // shown child rather than the old one.
                currentSelectedFragment = position
                // Each page sets its toolbar mode, then the shown child is refreshed and its query reset
                if (placesHost != null) {
                    // Toolbar modes by page: 3 pages give 2, 1, 3; other counts give 2, 2, 1, 3.
                    // For example, with 4 pages, selecting position 2 picks mode 1. A position
                    // with no case gets no toolbar change or refresh.
                    if (adapter!!.count == 3) {
                        when (position) {
                            0 -> {
                                placesHost.initToolbar(2)
                                refreshData()
                                onActionbarEvent(RefreshEvent.newQueryEvent(""))
                            }
                            1 -> {
                                placesHost.initToolbar(1)
                                refreshData()
                                onActionbarEvent(RefreshEvent.newQueryEvent(""))
                            }
                            2 -> {
                                placesHost.initToolbar(3)
                                refreshData()
                                onActionbarEvent(RefreshEvent.newQueryEvent(""))
                            }
                        }
                    } else {
                        when (position) {
                            0 -> {
                                placesHost.initToolbar(2)
                                refreshData()
                                onActionbarEvent(RefreshEvent.newQueryEvent(""))
                            }
                            1 -> {
                                placesHost.initToolbar(2)
                                refreshData()
                                onActionbarEvent(RefreshEvent.newQueryEvent(""))
                            }
                            2 -> {
                                placesHost.initToolbar(1)
                                refreshData()
                                onActionbarEvent(RefreshEvent.newQueryEvent(""))
                            }
                            3 -> {
                                placesHost.initToolbar(3)
                                refreshData()
                                onActionbarEvent(RefreshEvent.newQueryEvent(""))
                            }
                        }
                    }
                }
            }

        })
        // The listener is added above, so this jump goes through onPageSelected.
        if (selectCategories) {
            if (adapter!!.count == 3) {
                pager!!.setCurrentItem(1)
            } else
                pager!!.setCurrentItem(2)
        }
    }

    override fun onActionbarEvent(event: RefreshEvent) {
        // A null lookup, or a child that does not implement ISavedPlacesEvent, drops the event.
        val fragment = adapter!!.getRegisteredFragment(currentSelectedFragment)
        if (fragment is ISavedPlacesEvent) {
            fragment.onActionbarEvent(event)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host context does not implement
        // ISavedPlacesCategoryFragment.
        activityRef = WeakReference(context as SavedPlacesCategoryFragment.ISavedPlacesCategoryFragment)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.categories_pager_fragment, container, false)
        pager = rootView.findViewById(R.id.pager)
        tabLayout = rootView.findViewById(R.id.categories_tabs)
        initPager(false)

        // Only on first creation; mode 2 matches page 0 in both layouts.
        if (savedInstanceState == null) {
            val placesHost = activityRef.get()
            placesHost?.initToolbar(2)
        }
        return rootView
    }

    override fun refreshData() {
        val fragment = adapter!!.getRegisteredFragment(currentSelectedFragment)
        if (fragment is ISavedPlacesEvent) {
            fragment.refreshData()
        }
    }
}
