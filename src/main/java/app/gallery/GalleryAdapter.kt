/*
 * Backs a recycler list whose positions hold the selected assets first, then the unselected device
 * images. Selections start from the picker configuration, and device images arrive asynchronously
 * from AssetsLoader, minus any whose URI path is already selected. Tapping an item moves it
 * between the two lists and reports the move to RecyclerView. The layout manager from
 * layoutManagerProvider keeps the scroll position during the move; by default the provider returns
 * null, so no state is saved. Binding loads the image and dims and highlights selected items.
 */
package app.gallery

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.talrora.widgets.gallerypicker.model.LoadedAsset
import com.talrora.widgets.gallerypicker.model.SelectedAsset
import gallerypicker.R
import picker.ImagePicker.PickerConfig

class GalleryAdapter(context: Context, private val config: PickerConfig) : RecyclerView.Adapter<GalleryAdapter.AssetViewHolder>() {
    class AssetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The item layout's root must be a FrameLayout; its foreground carries the selection
         * highlight.
         */
        val container = itemView as FrameLayout

        val imageView: ImageView = itemView.findViewById(R.id.image)

        val alphaOverlay: View = itemView.findViewById(R.id.viewAlpha)
    }

    /**
     * Arguments are swapped, so newer dates sort first: dates 5 and 9 order as 9, then 5.
     */
    class DateComparator : Comparator<LoadedAsset> {
        override fun compare(o1: LoadedAsset, o2: LoadedAsset): Int {
            return compareValues(o2.dateAdded, o1.dateAdded)
        }
    }

    private val inflater = LayoutInflater.from(context)

    private val highlightDrawable = ContextCompat.getDrawable(context, R.drawable.selected_asset_foreground)

    private val assets = mutableListOf<LoadedAsset>()

    /**
     * Indices here equal adapter positions, since selected items come first.
     */
    val selectedAssets = ArrayList(config.initialSelection())

    var layoutManagerProvider: () -> RecyclerView.LayoutManager? = { null }

    init {
        // Loading starts at construction, so assets stays empty until the posted update runs.
        loadAssets(context)
    }

    fun addSelectedAsset(uri: Uri, dateAdded: Long) {
        selectedAssets.add(SelectedAsset(uri, dateAdded, System.currentTimeMillis()))
        // The new entry is the last selected one, just before the first unselected item.
        notifyItemInserted(selectedAssets.size - 1)
    }

    fun loadAssets(context: Context) {
        if (!config.shouldLoadDeviceAssets()) {
            // Only the selection is shown; assets stays empty.
            notifyDataSetChanged()
            return
        }

        AssetsLoader.loadDeviceAssets(context) { list ->
            // The listener runs on an IO thread, so the list update and adapter notification are
            // posted to the main thread.
            Handler(Looper.getMainLooper()).post {
                assets.clear()
                // Comparing paths prevents an image from appearing both as selected and
                // unselected.
                assets.addAll(list.filter { asset -> selectedAssets.none { it.uri.path == asset.uri.path } })
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Example select: with 2 selected, the asset at assets index 3 (position 5) is removed;
     * selected grows to 3, so from = 3 + 3 - 1 = 5 and to = 2. Example deselect: with 3 selected,
     * removing index 1 leaves 2; if the re-sorted asset lands at index 4, then from = 1 and to =
     * 6.
     */
    private fun toggleAsset(asset: LoadedAsset) {
        val from: Int
        val to: Int
        if (selectedAssets.any { it == asset }) {
            val index = selectedAssets.indexOfFirst { it == asset }
            selectedAssets.removeAt(index)
            // Re-added as a plain LoadedAsset and then re-sorted, so it returns to its date
            // position among the unselected images.
            assets.add(LoadedAsset(asset.uri, asset.dateAdded))
            if (assets.size > 1) {
                assets.sortWith(DateComparator())
            }

            from = index
            to = selectedAssets.size + assets.indexOfFirst { it == asset }
        } else {
            val index = assets.indexOfFirst { it == asset }
            assets.removeAt(index)
            selectedAssets.add(SelectedAsset(asset.uri, asset.dateAdded, System.currentTimeMillis()))

            from = index + selectedAssets.size - 1
            to = selectedAssets.size - 1
        }

        // Keep the scroll position while the item moves
        val layoutManager = layoutManagerProvider()
        // State is saved before notifying and restored after, because the move can scroll the
        // list.
        val scrollState = layoutManager?.onSaveInstanceState()
        notifyItemMoved(from, to)
        // Rebinds the moved item so its overlay and highlight match its new selection state.
        notifyItemChanged(to)

        if (scrollState != null) {
            layoutManager?.onRestoreInstanceState(scrollState)
        }
    }

    override fun getItemCount(): Int {
        return assets.size + selectedAssets.size
    }

    private fun updateSelectionState(holder: AssetViewHolder, selected: Boolean) {
        if (selected) {
            holder.alphaOverlay.alpha = 0.5f
            holder.container.foreground = highlightDrawable
        } else {
            holder.alphaOverlay.alpha = 0.0f
            holder.container.foreground = null
        }
    }

    override fun onBindViewHolder(holder: AssetViewHolder, position: Int) {
        // Positions below selectedAssets.size are selected items; the rest are offset. With 2
        // selected, position 5 maps to assets[3].
        val asset = if (position < selectedAssets.size) selectedAssets[position] else assets[position - selectedAssets.size]

        AssetsLoader.loadImage(asset.uri, holder.imageView)
        updateSelectionState(holder, position < selectedAssets.size)

        // The listener captures the asset, not the position, so toggleAsset finds its current
        // index by equality.
        holder.itemView.setOnClickListener {
            toggleAsset(asset)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssetViewHolder {
        return AssetViewHolder(inflater.inflate(R.layout.item_gallery_asset, parent, false))
    }
}
