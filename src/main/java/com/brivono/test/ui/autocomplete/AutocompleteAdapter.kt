/*
 * Holds the current autocomplete rows and binds each row's title and content to a list item.
 * refreshData replaces the whole list and clearData empties it, each followed by a full redraw.
 * Row clicks reach the listener only through a weak reference that resume sets and paused clears.
 * A click turns the row's model into a LocationObject and passes it to onItemSelected.
 */
package com.brivono.test.ui.autocomplete

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivono.test.R
import com.example.sharedlogic.models.LocationObject
import java.lang.ref.WeakReference

class AutocompleteAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Starts empty, so clicks before the first resume call are dropped.
     */
    private var weakReference = WeakReference<AutocompleteAdapterI>(null)
    private val data: ArrayList<AutocompleteModel> = arrayListOf<AutocompleteModel>()

    fun clearData() {
        data.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int =
        data.size

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder {
        val view = layoutInflater.inflate(R.layout.item_autocomplete, parent, false)
        return AutocompleteViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as AutocompleteViewHolder).setData(data[position])
        holder.itemView.setOnClickListener {
            // The position is read at click time rather than captured at bind time, so a later
            // list change cannot misdirect it; a detached holder gives a negative value and is
            // skipped.
            val position = holder.adapterPosition
            if (position >= 0) {
                weakReference.get()?.apply {
                    // Both description and address come from the row's content; coords fill the
                    // location and the separate latitude and longitude fields.
                    val place = LocationObject();
                    val selected = data[position]
                    place.name = selected.title;
                    place.description = selected.content;
                    place.address = selected.content;
                    place.setLocation(selected.coords);
                    place.latitude = selected.coords.latitude;
                    place.longitude = selected.coords.longitude;
                    onItemSelected(place)
                }
            }
        }
    }

    fun paused() {
        weakReference.clear()
    }

    /**
     * The rows are copied into this adapter's own list, so later changes to the passed list don't
     * affect what is shown.
     */
    fun refreshData(list: List<AutocompleteModel>) {
        this.data.clear()
        this.data.addAll(list)
        notifyDataSetChanged()
    }

    fun resume(listener: AutocompleteAdapterI) {
        weakReference = WeakReference(listener)
    }

    class AutocompleteViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title);
        val content: TextView = view.findViewById(R.id.content);
       /**
        * Fills both text views from one model; also keeps it a single expression.
        */
       fun setData(item: AutocompleteModel) = title.setText(item.title).also{content.setText(item.content) }
    }
}
