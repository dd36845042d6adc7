/*
 * Queries the device's image store in the background and loads individual images into views.
 * loadDeviceAssets runs a MediaStore query on an IO coroutine and passes a newest-first list of
 * content URIs with their added dates to a callback on that same background thread. Callers must
 * switch to the main thread before touching views. loadImage then renders each URI through Glide.
 */
package app.gallery

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talrora.widgets.gallerypicker.model.LoadedAsset
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import app.logging.Logger

object AssetsLoader {
    fun loadDeviceAssets(context: Context, onAssetsLoadedListener: (ArrayList<LoadedAsset>) -> Unit): Job {
        // The returned job completes once the launched query has finished
        return CoroutineScope(Dispatchers.IO).launch {
            val assets = ArrayList<LoadedAsset>()
            val resolver = context.contentResolver
            val collectionUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val projection = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_ADDED)
            // Three alternatives joined with or; each ? is bound in order to the matching entry of
            // selectionArgs.
            val selection = "${MediaStore.Images.Media.MIME_TYPE}=? or ${MediaStore.Images.Media.MIME_TYPE}=? or ${MediaStore.Images.Media.MIME_TYPE}=?"
            val selectionArgs = arrayOf("image/jpeg", "image/png", "image/jpg")
            launch(Dispatchers.IO) {
                Logger.debug("Querying images from gallery...")

                // DATE_ADDED sorts ascending, so walking backwards from moveToLast yields newest
                // first. A null cursor or zero rows skips the loop, and the listener still gets an
                // empty list.
                resolver.query(collectionUri, projection, selection, selectionArgs, MediaStore.Images.Media.DATE_ADDED)?.use { cursor ->
                    if (cursor.moveToLast()) {
                        // Indices are resolved once from the projection names rather than for
                        // every row.
                        val idColumn = cursor.getColumnIndex(projection[0])
                        val dateAddedColumn = cursor.getColumnIndex(projection[1])
                        do {
                            val id = cursor.getLong(idColumn)
                            val uri: Uri = ContentUris.withAppendedId(collectionUri, id)
                            val dateAdded = cursor.getLong(dateAddedColumn)
                            assets.add(LoadedAsset(uri, dateAdded))
                        } while (cursor.moveToPrevious())
                    }
                }

                Logger.debug("Displaying loaded images")
                // Runs on an IO dispatcher thread, not the main thread.
                onAssetsLoadedListener(assets)
            }
        }
    }

    fun loadImage(sourceUri: Uri, target: ImageView) {
        try {
            // The request centre-crops into the target, keeps the transformed resource in the disk
            // cache and cross-fades in. Exceptions thrown while building it are logged, not
            // rethrown.
            Glide.with(target.context).load(sourceUri)
                .apply(RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(target)
        } catch (e: Exception) {
            Logger.error(e)
        }
    }
}
