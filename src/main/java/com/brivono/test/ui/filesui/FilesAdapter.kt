/*
 * Shows a list of files as rows with a name, a share button and a delete button, and passes each
 * button tap back to a listener as the File it belongs to. The listener is held weakly and is set
 * by resume and cleared by pause, so taps made between those calls do nothing. The list is
 * replaced wholesale by setData and shrinks one entry at a time through removeFile.
 */
package com.brivono.test.ui.filesui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivono.test.R
import java.io.File
import java.lang.ref.WeakReference

class FilesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val data = ArrayList<File>()
    /**
     * Held weakly so the adapter does not keep its host alive, and starts empty so taps before the
     * first resume are ignored.
     */
    private var listener = WeakReference<FileActionListener?>(null)

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as FileViewHolder
        val item = data[position]
        viewHolder.setData(item)
        // The position is read when the tap happens rather than captured at bind time, so it still
        // points at the right file after rows move; a row being removed reports NO_POSITION and is
        // skipped.
        viewHolder.share.setOnClickListener {
            val pos = viewHolder.getAdapterPosition()
            if (pos != RecyclerView.NO_POSITION) listener.get()?.shareFile(data[pos])
        }
        viewHolder.delete.setOnClickListener {
            val pos = viewHolder.getAdapterPosition()
            if (pos != RecyclerView.NO_POSITION) listener.get()?.deleteFile(data[pos])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.file_item, parent, false)
        return FileViewHolder(view)
    }

    fun pause() {
        listener.clear()
    }

    fun removeFile(file: File) {
        // Removes only the first File equal to the argument, so a file not in the list leaves it
        // unchanged, and then redraws every row.
        data.remove(file)
        notifyDataSetChanged()
    }

    fun resume(listener: FileActionListener) {
        this.listener = WeakReference(listener)
    }

    fun setData(newData: List<File>) {
        data.clear()
        notifyDataSetChanged()
        data.addAll(newData)

    }


    class FileViewHolder internal constructor(view: View) :
        RecyclerView.ViewHolder(view) {
        var name: TextView = view.findViewById(R.id.name)
        var share: ImageView = view.findViewById(R.id.share)
        var delete: ImageView = view.findViewById(R.id.delete)

        fun setData(file: File) {
            name.setText(file.name)
        }
    }
}
