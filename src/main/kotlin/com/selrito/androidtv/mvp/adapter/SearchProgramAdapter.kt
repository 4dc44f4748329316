package com.selrito.androidtv.mvp.adapter

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nostra13.universalimageloader.core.ImageLoader
import com.selrito.androidtv.AppContext
import com.selrito.androidtv.mvp.data.SearchProgram
import com.syvivel.beauty.R

/** The search screen's results; binding the last one tells the end-reached listener. */
class SearchProgramAdapter : RecyclerView.Adapter<SearchProgramAdapter.Holder>() {
    private val rows = ArrayList<SearchProgram>()
    private var onItemClick: ((SearchProgram) -> Unit)? = null
    private var onEndReached: (() -> Unit)? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.search_program_image)
        val name: TextView = view.findViewById(R.id.search_program_name)
    }

    /** Space between the results. */
    class ItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val space = view.resources.getDimensionPixelSize(R.dimen.dip_720_mdpi_20) / 2
            outRect.set(space, space, space, space)
        }
    }

    fun setOnItemClickListener(listener: (SearchProgram) -> Unit) {
        onItemClick = listener
    }

    fun setOnEndReachedListener(listener: () -> Unit) {
        onEndReached = listener
    }

    fun replaceRows(list: List<SearchProgram>) {
        rows.clear()
        rows.addAll(list)
        notifyDataSetChanged()
    }

    fun appendRows(list: List<SearchProgram>) {
        val start = rows.size
        rows.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    fun clearRows() {
        rows.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_program, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val program = rows[position]
        holder.name.text = program.name
        ImageLoader.getInstance().displayImage(program.image, holder.image, AppContext.simpleOption)
        holder.itemView.setOnClickListener { onItemClick?.invoke(program) }
        if (position == rows.size - 1) onEndReached?.invoke()
    }
}
