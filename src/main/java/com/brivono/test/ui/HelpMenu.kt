/*
 * Shows a row of action icons for one selected map place and passes each tap, with the current
 * LocationObject, to a registered HelpMenuCallback. Most taps are also logged through
 * AnalyticsEvents. displayForPlace must run first. It stores the place and marker, shows the save
 * icon for new places or the edit and delete icons for stored ones, and fills in a missing
 * address. The overflow icon opens a PopupMenu whose bookmark entry reflects the place's pinned
 * state in PlaceManager, and every tap is ignored until registerCallback has been called.
 */
package com.brivono.test.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import com.google.android.gms.maps.model.Marker
import com.brivono.test.R
import com.example.sharedlogic.models.AddressObject
import com.example.sharedlogic.models.LocationObject
import com.brivono.test.places.PlaceManager
import com.brivono.test.utils.AnalyticsEvents
import com.brivono.test.utils.GeoCoderManager
import java.lang.reflect.Method
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.customview.poolingcontainer.strings.PoolingStrings

class HelpMenu : LinearLayout, View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    /**
     * Set only by displayForPlace; the click handlers dereference it with !!, so a tap before the
     * first display throws.
     */
    var locationObject: LocationObject? = null
        private set
    var marker: Marker? = null
    /**
     * True when the displayed place is not new; it decides whether the overflow popup offers the
     * bookmark entry.
     */
    private var isSaved: Boolean = false
    var hasLocation = false

    /**
     * Filled once in init; displayForPlace dereferences save, edit and delete with !!.
     */
    private var save: ImageView? = null
    private var edit: ImageView? = null
    private var delete: ImageView? = null
    private var overflow: ImageView? = null

    private var callback: HelpMenuCallback? = null


    /**
     * Each constructor defers to init, so the layout and listeners are set up the same way whether
     * the view is created from code or from XML.
     */
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }


    private fun init(context: Context) {
        // Inflates help_menu with this view as parent, so the icons become children and the
        // findViewById calls below can find them.
        inflate(context, R.layout.help_menu, this)
        save = findViewById<ImageView>(R.id.place_save)
        save?.setOnClickListener(this)
        edit = findViewById<ImageView>(R.id.place_edit)
        edit?.setOnClickListener(this)
        delete = findViewById<ImageView>(R.id.place_delete)
        delete?.setOnClickListener(this)
        // Navigate and share get listeners but no stored reference, because their visibility never
        // changes.
        findViewById<ImageView>(R.id.place_navigate).setOnClickListener(this)
        findViewById<ImageView>(R.id.place_share).setOnClickListener(this)
        overflow = findViewById<ImageView>(R.id.place_overflow)
        overflow?.setOnClickListener(this)
    }

    @SuppressLint("RestrictedApi")
    private fun showOverflow() {
        // Anchored to the overflow icon so the popup opens beside it.
        val popup = PopupMenu(context, overflow)
        //Inflating the Popup using xml file
        //***************************to icon****************************
        val inflater: MenuInflater = popup.menuInflater
        val menu: Menu = popup.menu
        inflater.inflate(R.menu.overflow_menu, menu)
        try {
            // Popup menus hide item icons by default, so this finds the private mPopup helper by
            // reflection and calls its setForceShowIcon(true). If the field or method is missing,
            // the exception is swallowed and the menu shows without icons.
            for (f in popup.javaClass.declaredFields) {
                if (f.name.equals("mPopup")) {
                    f.isAccessible = true
                    val menuPopupHelper = f.get(popup)
                    val menuPopupHelperClass =
                        Class.forName(menuPopupHelper.javaClass.name)
                    val setForceIcons: Method = menuPopupHelperClass.getMethod(
                        "setForceShowIcon", Boolean::class.java
                    )
                    setForceIcons.invoke(menuPopupHelper, true)
                    break
                }
            }
        } catch (e: Exception) {
        }
//***************************to icon****************************

        val pn: MenuItem = popup.menu.findItem(R.id.place_bookmark)

        // Bookmarking applies only to stored places. A new place hides the entry; a stored place
        // that PlaceManager reports as pinned gets the filled icon and the remove label, otherwise
        // the outline icon and the bookmark label.
        if (isSaved) {
            pn.setVisible(true)
            if (PlaceManager.instance.isItemPinned(locationObject!!)) {
                pn.setIcon(R.drawable.ic_bookmark_blue_grey_900_18dp)
                pn.setTitle(R.string.remove_from_bookmarks)
            } else {
                pn.setIcon(R.drawable.ic_bookmark_border_blue_grey_900_18dp)
                pn.setTitle(R.string.bookmark)
            }
        } else {
            pn.setVisible(false)
        }

        val item: MenuItem = popup.menu.findItem(R.id.place_external_app)
        item.setVisible(true)
        popup.setOnMenuItemClickListener(this)
        popup.show()
    }


    /**
     * Suspends for the geocoder lookup, but the visibility changes run on the caller's dispatcher,
     * so callers are expected to be on the main thread.
     */
    suspend fun displayForPlace(obj: LocationObject, marker: Marker?) {
        isSaved = !obj.isNew
        locationObject = obj
        this.marker = marker
        if (obj.isNew) {
            save!!.visibility = View.VISIBLE
            edit!!.visibility = View.GONE
            delete!!.visibility = View.GONE
        } else {
            save!!.visibility = View.GONE
            edit!!.visibility = View.VISIBLE
            delete!!.visibility = View.VISIBLE
        }
        // New places and places without address text are geocoded from their coordinates. If
        // GeoCoderManager.instance is null or finds nothing, addressObject becomes null and the
        // address text stays unchanged.
        if (obj.address == null || obj.isNew || obj.address.isEmpty()) {
            val addressObject: AddressObject? = GeoCoderManager.instance?.getAddress(obj.location.latitude, obj.location.longitude)
            // Results are written on the main dispatcher so the shared locationObject is changed
            // on the UI thread.
            withContext(Dispatchers.Main) {
                locationObject!!.addressObject = addressObject
                addressObject?.apply { locationObject!!.address = addressObject.address }
            }
        } else {
            // Take the address text from the stored AddressObject when it is missing
            if (locationObject!!.addressObject != null) {
                if (locationObject!!.address == null || locationObject!!.address.isEmpty()) {
                    locationObject!!.address = locationObject!!.addressObject.address
                }
            }
        }
    }

    override fun onClick(v: View) {
        // With no callback every tap is dropped, including the overflow icon, so the popup cannot
        // open either.
        if (callback == null) return
        when (v.id) {
            R.id.place_overflow -> {
                showOverflow()
            }
            R.id.place_save -> {
                AnalyticsEvents.placeMenuItemClick(PoolingStrings.saveClickedKey, "from_menu")
                callback!!.save(locationObject!!)
            }
            R.id.place_delete -> {
                AnalyticsEvents.placeMenuItemClick("delete", "from_menu")
                callback!!.delete(locationObject!!, marker)
            }
            R.id.place_edit -> {
                callback!!.edit(locationObject!!)
                AnalyticsEvents.placeMenuItemClick("edit_place", "from_menu")
            }
            R.id.place_navigate -> {
                AnalyticsEvents.placeMenuItemClick("navigate", "from_menu")
                callback!!.navigate(locationObject!!)
            }
            R.id.place_share -> {
                AnalyticsEvents.placeMenuItemClick("share", "from_menu")
                callback!!.share(locationObject!!)
            }
            R.id.place_streetview -> callback!!.streetView(locationObject!!)
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Returning true marks the item as handled, even when no callback is registered.
        if (callback == null) return true
        when (item.itemId) {
            R.id.place_streetview -> callback!!.streetView(locationObject!!)
            R.id.place_bookmark -> {
                // Toggles the pin in PlaceManager, then calls savePinnedItems(). The entry's icon
                // and title change the next time showOverflow builds the popup.
                PlaceManager.instance.changePinnedState(locationObject!!)
                savePinnedItems()
            }
            R.id.place_copy_coordinates -> {
                AnalyticsEvents.placeMenuItemClick("copy_coordinates", "from_menu")
                callback!!.copyCoordinates(locationObject!!)
            }
            R.id.place_copy_address -> {
                AnalyticsEvents.placeMenuItemClick("copy_address", "from_menu")
                callback!!.copyAddress(locationObject!!)
            }
            R.id.place_external_app -> {
                AnalyticsEvents.placeMenuItemClick("open_external_app", "from_menu")
                callback!!.externalApp(locationObject!!)
            }
        }
        return true
    }

    /**
     * Only one callback is held, so registering again replaces the previous one.
     */
    fun registerCallback(callback: HelpMenuCallback) {
        this.callback = callback
    }

    fun unregister() {
        callback = null
    }

    fun setHasLocationData(value: Boolean) {
        hasLocation = value
    }
}
