package com.talrora.boundrecycler

import android.content.Context
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * Generic list adapter over data-binding rows: every row is inflated from one layout, the item is
 * bound to its variable id and the extra variables (usually the view model) to theirs. A new list
 * is compared with the shown one through the items' own [Item] checks, so only changed rows are
 * redrawn. With an empty layout set, an empty list shows that layout as a single row.
 */
class InterviewListAdapter<T : InterviewListAdapter.Item> private constructor(
    private val context: Context,
    @LayoutRes private val layout: Int,
    @LayoutRes private val emptyLayout: Int,
    private val itemVariableId: Int,
    private val variables: Map<Int, Any?>,
    private val idSelector: ((T) -> Long)?,
    private val contextMenuCreator: ((ContextMenu, Any?) -> Unit)?
) : RecyclerView.Adapter<InterviewListAdapter.BindingViewHolder>() {

    /**
     * An object shown in the list: tells whether another item is the same entry, and whether
     * that entry's shown contents changed.
     */
    interface Item {
        fun areItemsTheSame(other: Item?): Boolean
        fun areContentsTheSame(other: Item?): Boolean
    }

    class BindingViewHolder(val binding: ViewDataBinding?, view: View) : RecyclerView.ViewHolder(view)

    private var items: List<T> = emptyList()

    init {
        setHasStableIds(idSelector != null)
    }

    private val showsEmpty: Boolean
        get() = emptyLayout != 0 && items.isEmpty()

    /**
     * Replaces the shown list. Rows are inserted, removed, moved or redrawn as the diff of the old
     * and the new list says; switching to or from the empty row redraws everything.
     */
    fun submitList(list: List<T>?) {
        val oldItems = items
        val newItems = list?.toList() ?: emptyList()
        val emptyRowChanged = emptyLayout != 0 && oldItems.isEmpty() != newItems.isEmpty()
        items = newItems
        if (emptyRowChanged) {
            notifyDataSetChanged()
            return
        }
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = oldItems.size
            override fun getNewListSize() = newItems.size
            override fun areItemsTheSame(oldPosition: Int, newPosition: Int) =
                oldItems[oldPosition].areItemsTheSame(newItems[newPosition])

            override fun areContentsTheSame(oldPosition: Int, newPosition: Int) =
                oldItems[oldPosition].areContentsTheSame(newItems[newPosition])
        }).dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = if (showsEmpty) 1 else items.size

    override fun getItemViewType(position: Int): Int = if (showsEmpty) VIEW_TYPE_EMPTY else VIEW_TYPE_ITEM

    override fun getItemId(position: Int): Long {
        val selector = idSelector
        return if (selector == null || showsEmpty) RecyclerView.NO_ID else selector(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val inflater = LayoutInflater.from(context)
        if (viewType == VIEW_TYPE_EMPTY) {
            return BindingViewHolder(null, inflater.inflate(emptyLayout, parent, false))
        }
        val binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, layout, parent, false)
        return BindingViewHolder(binding, binding.root)
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        val binding = holder.binding ?: return
        val item = items[position]
        binding.setVariable(itemVariableId, item)
        for ((variableId, value) in variables) {
            binding.setVariable(variableId, value)
        }
        binding.executePendingBindings()
        val creator = contextMenuCreator
        if (creator != null) {
            holder.itemView.setOnCreateContextMenuListener { menu, _, _ -> creator(menu, item) }
        }
    }

    /**
     * Collects the adapter's settings: the row layout and the id of the item's variable in it,
     * then the extra variables, the id selector, the context menu and the empty layout.
     */
    class InterviewListAdapterBuilder<T : Item>(
        private val context: Context,
        @LayoutRes private val layout: Int,
        private val itemVariableId: Int
    ) {
        private val variables = LinkedHashMap<Int, Any?>()
        private var idSelector: ((T) -> Long)? = null
        private var contextMenuCreator: ((ContextMenu, Any?) -> Unit)? = null
        @LayoutRes
        private var emptyLayout = 0

        fun setVariable(variableId: Int, value: Any?): InterviewListAdapterBuilder<T> {
            variables[variableId] = value
            return this
        }

        fun setIdSelector(selector: (T) -> Long): InterviewListAdapterBuilder<T> {
            idSelector = selector
            return this
        }

        fun setContextMenuCreator(creator: (ContextMenu, Any?) -> Unit): InterviewListAdapterBuilder<T> {
            contextMenuCreator = creator
            return this
        }

        fun setEmptyLayout(@LayoutRes layout: Int): InterviewListAdapterBuilder<T> {
            emptyLayout = layout
            return this
        }

        fun build(): InterviewListAdapter<T> =
            InterviewListAdapter(context, layout, emptyLayout, itemVariableId, LinkedHashMap(variables), idSelector, contextMenuCreator)
    }

    private companion object {
        const val VIEW_TYPE_ITEM = 0
        const val VIEW_TYPE_EMPTY = 1
    }
}
