/*
 * Shows a searchable, tickable list of places in a RecyclerView, with the places already in the
 * given category ticked at the start. Places come once from PlaceManager through a single-emission
 * flow on a main-thread scope. They are sorted by name off the main thread, then copied into the
 * filtered list that binding reads. filter narrows that list by name or address, and tapping a row
 * toggles that object in the selection, so selections persist while filtering. clearSubscriptions
 * cancels every pending load, sort or filter when the owner goes away.
 */
package com.brivono.test.newui

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.CompoundButtonCompat
import androidx.recyclerview.widget.RecyclerView
import com.brivono.test.R
import com.example.sharedlogic.models.LocationObject
import com.example.sharedlogic.models.PlaceCategory
import com.brivono.test.places.PlaceManager
import com.brivono.test.ui.LocationTestApplication
import com.brivono.test.utils.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlaceListAdapter(
    context: Context?, category: PlaceCategory
) : RecyclerView.Adapter<PlaceListAdapter.PlaceViewHolder>() {

    /**
     * Case-insensitive, so "apple" sorts before "Banana" instead of after it.
     */
    private val nameComparator: Comparator<LocationObject> =
        Comparator { o1, o2 -> o1.name.compareTo(o2.name, ignoreCase = true) }

    // Data items
    // To be sorted by name
    private var mFullDataset: List<LocationObject> = emptyList()
    /**
     * Membership is checked with contains, so matching relies on LocationObject equality rather
     * than on list position.
     */
    private val mSelected: MutableList<LocationObject> = arrayListOf()
    /**
     * Read by getItemCount and binding; it is only ever replaced by a new list, never changed in
     * place.
     */
    private var mFilteredData: List<LocationObject> = emptyList()

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Main dispatcher keeps list assignments and adapter notifications on the UI thread;
     * SupervisorJob stops one failing child from cancelling the others.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    private val placesFlow: Flow<List<LocationObject>> = flow {
        emit(PlaceManager.getInstance().getPlaces())
    }

    /**
     * Hands out the live list itself, so later taps change what the caller already holds.
     */
    fun getSelected(): List<LocationObject> {
        return mSelected
    }

    /**
     * Selection is filled before loading starts; a null locationObjects leaves nothing ticked.
     */
    init {
        category.locationObjects?.run {
            mSelected.addAll(this)
        }
        initData()
    }

    private fun initData() {
        coroutineScope.launch {
            // Runs once because the flow emits once; sort then launches its own coroutine, and
            // nothing is notified until it finishes.
            placesFlow.collect {
                mFullDataset = it
                mFilteredData = ArrayList(mFullDataset)
                sort()
            }
        }
    }

    /**
     * Sorts on a background dispatcher, then resets the filtered list to the full sorted set,
     * dropping any active filter.
     */
    internal fun sort() {
        coroutineScope.launch {
            val items = withContext(Dispatchers.Default) {
                mFullDataset.sortedWith(nameComparator)
            }

            mFullDataset = items
            mFilteredData = ArrayList(mFullDataset)
            notifyDataSetChanged()
        }
    }

    fun clearSubscriptions() {
        coroutineScope.cancel()
    }

    fun filter(constraint: String?) {
        coroutineScope.launch {
            // Null or empty text restores the full set; otherwise a place matches on a substring
            // of its name or address, e.g. "par" matches "Park Cafe" or "12 Parade", and a null
            // address never matches.
            val filteredList = if (TextUtils.isEmpty(constraint)) {
                ArrayList(mFullDataset)
            } else {
                withContext(Dispatchers.Default) {
                    mFullDataset.filter {
                        it.name.contains(constraint!!, ignoreCase = true) || (it.address?.contains(constraint, ignoreCase = true) ?: false)
                    }
                }
            }


            mFilteredData = filteredList
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return mFilteredData.size
    }

    override fun onBindViewHolder(holder: PlaceViewHolder, position: Int) {
        val item = mFilteredData[position]
        bindNormalItem(holder, item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaceViewHolder {
        val view = inflater.inflate(R.layout.place_list_item_checkbox, parent, false)
        return PlaceViewHolder(view)
    }

    private fun bindNormalItem(
        holder: PlaceViewHolder,
        place: LocationObject
    ) {
        holder.address.text = place.address
        // GONE rather than INVISIBLE so rows without a description take no space for it.
        if (place.description != null && place.description!!.isNotEmpty()) {
            holder.content.visibility = View.VISIBLE
            holder.content.text = place.description
        } else {
            holder.content.visibility = View.GONE
        }
        holder.title.text = place.name
        holder.icon.setImageResource(Utils.getListIconRes(place.type))

        // Set on every bind because holders are recycled and would otherwise keep a previous row's
        // tick.
        holder.checkBox.isChecked = mSelected.contains(place)

        holder.container.setOnClickListener {
            // Position is re-read at click time because the bound position can be stale after a
            // data change; NO_POSITION means the holder is detached.
            val position = holder.adapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            val item = mFilteredData[position]
            if (mSelected.contains(item)) {
                mSelected.remove(item)
            } else {
                mSelected.add(item)
            }
            // Rebinds just this row so its checkbox shows the new selection state.
            notifyItemChanged(holder.adapterPosition)
        }
    }



    inner class PlaceViewHolder(val container: View) : RecyclerView.ViewHolder(
        container
    ) {
        val address: TextView = container.findViewById(R.id.address)
        val title: TextView = container.findViewById(R.id.title)
        val content: TextView = container.findViewById(R.id.content)
        val icon: ImageView = container.findViewById(R.id.icon)
        val checkBox: CheckBox = container.findViewById(R.id.checkbox)
        val addressViewGroup: ViewGroup = container.findViewById(R.id.address_layout)

        init {
            val states = arrayOf(
                intArrayOf(android.R.attr.state_checked), // checked
                intArrayOf() // unchecked
            )

            // Both states use the accent color, so the box looks the same tint whether ticked or
            // not.
            val colors = intArrayOf(
                ContextCompat.getColor(LocationTestApplication.app, R.color.colorAccent),
                ContextCompat.getColor(LocationTestApplication.app, R.color.colorAccent)
            )

            CompoundButtonCompat.setButtonTintList(checkBox, ColorStateList(states, colors))
        }
    }

}
