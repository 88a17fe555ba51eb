/*
 * Holds the rows as a plain list that setItems swaps out whole, binding each row's text from a
 * TrackListItems entry. Every row and its two buttons share one click listener, which
 * onTrackItemClick routes by view id to the TrackActionListener, always passing the wrapped track
 * rather than the list entry.
 */
package com.brivono.test.location.tracks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivono.test.R
import com.brivono.test.importexport.TrackListItems

/**
 * The saved tracks list: date, distance and time of each track. A tap on a row shows its route, its buttons
 * export or delete it.
 */
class TracksAdapter(private val listener: TrackActionListener) : RecyclerView.Adapter<TracksAdapter.TrackHolder>() {

    interface TrackActionListener {
        fun onShowTrack(track: app.tracking.TrackItem)
        fun onExportTrack(track: app.tracking.TrackItem)
        fun onDeleteTrack(track: app.tracking.TrackItem)
    }

    /**
     * Empty until the first setItems, so the list starts with no rows.
     */
    private var items: List<TrackListItems.TrackItem> = emptyList()

    fun setItems(list: TrackListItems) {
        items = list.items
        // A full refresh: no per-item diff is computed, so every visible row is bound again.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TrackHolder(LayoutInflater.from(parent.context).inflate(R.layout.track_list_item, parent, false))

    override fun onBindViewHolder(holder: TrackHolder, position: Int) {
        val item = items[position]
        holder.date.text = item.track.date
        holder.distance.text = item.distance
        holder.time.text = item.time
        // A new listener is made at each bind, so a recycled holder reports its current item and
        // not the one it showed before.
        val click = View.OnClickListener { onTrackItemClick(this, item, listener, it) }
        holder.itemView.setOnClickListener(click)
        holder.export.setOnClickListener(click)
        holder.delete.setOnClickListener(click)
    }

    /**
     * Looks each view up once, when the holder is created, not at every bind.
     */
    class TrackHolder(view: View) : RecyclerView.ViewHolder(view) {
        val date: TextView = view.findViewById(R.id.track_date)
        val distance: TextView = view.findViewById(R.id.track_distance)
        val time: TextView = view.findViewById(R.id.track_time)
        val export: View = view.findViewById(R.id.track_export)
        val delete: View = view.findViewById(R.id.track_delete)
    }

    companion object {
        /** Routes a click on a row by the view clicked: its export or delete button, else the row itself. */
        @JvmStatic
        fun onTrackItemClick(adapter: TracksAdapter, item: TrackListItems.TrackItem, listener: TrackActionListener, view: View) {
            when (view.id) {
                R.id.track_export -> listener.onExportTrack(item.track)
                R.id.track_delete -> listener.onDeleteTrack(item.track)
                else -> listener.onShowTrack(item.track)
            }
        }
    }
}
