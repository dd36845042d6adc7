package picker

import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.talrora.widgets.gallerypicker.model.SelectedAsset

/**
 * Opens the image picker ([ImagePickerActivity]). It returns RESULT_OK with the selected images,
 * a list of [SelectedAsset], under [EXTRA_SELECTED_IMAGES].
 */
object ImagePicker {

    const val EXTRA_CONFIG = "com.talrora.app.PickerConfig"
    const val EXTRA_SELECTED_IMAGES = "com.talrora.app.SelectedImages"

    fun createIntent(context: Context, config: PickerConfig): Intent =
        Intent(context, ImagePickerActivity::class.java).putExtra(EXTRA_CONFIG, config)

    /**
     * What the picker shows and allows; set by chained calls and passed through the intent.
     */
    class PickerConfig() : Parcelable {
        var minimalAttachmentsCount: Int? = null
            private set
        var maximalAttachmentsCount: Int? = null
            private set
        var title: String? = null
            private set
        @ColorRes
        var titleColor: Int = 0
            private set
        var doneText: String? = null
            private set
        var hintText: String? = null
            private set
        @DrawableRes
        var closeIcon: Int = 0
            private set
        @DrawableRes
        var photoIcon: Int = 0
            private set
        var attachmentCountText: String? = null
            private set
        var showCamera: Boolean = true
            private set
        var showGallery: Boolean = true
            private set
        private val selectedImages = ArrayList<SelectedAsset>()

        fun minimalAttachmentsCount(count: Int?) = apply { minimalAttachmentsCount = count }
        fun maximalAttachmentsCount(count: Int?) = apply { maximalAttachmentsCount = count }
        fun title(title: String) = apply { this.title = title }
        fun titleColor(@ColorRes color: Int) = apply { titleColor = color }
        fun doneText(text: String) = apply { doneText = text }
        fun hintText(text: String) = apply { hintText = text }
        fun closeIcon(@DrawableRes icon: Int) = apply { closeIcon = icon }
        fun photoIcon(@DrawableRes icon: Int) = apply { photoIcon = icon }
        fun selectedImages(images: List<SelectedAsset>) = apply {
            selectedImages.clear()
            selectedImages.addAll(images)
        }
        fun attachmentCountText(text: String) = apply { attachmentCountText = text }
        fun showCamera(show: Boolean) = apply { showCamera = show }
        fun showGallery(show: Boolean) = apply { showGallery = show }
        fun build(): PickerConfig = this

        fun initialSelection(): List<SelectedAsset> = selectedImages

        fun shouldLoadDeviceAssets(): Boolean = showGallery

        constructor(parcel: Parcel) : this() {
            minimalAttachmentsCount = parcel.readValue(Int::class.java.classLoader) as Int?
            maximalAttachmentsCount = parcel.readValue(Int::class.java.classLoader) as Int?
            title = parcel.readString()
            titleColor = parcel.readInt()
            doneText = parcel.readString()
            hintText = parcel.readString()
            closeIcon = parcel.readInt()
            photoIcon = parcel.readInt()
            attachmentCountText = parcel.readString()
            showCamera = parcel.readInt() != 0
            showGallery = parcel.readInt() != 0
            parcel.readTypedList(selectedImages, SelectedAsset.CREATOR)
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeValue(minimalAttachmentsCount)
            dest.writeValue(maximalAttachmentsCount)
            dest.writeString(title)
            dest.writeInt(titleColor)
            dest.writeString(doneText)
            dest.writeString(hintText)
            dest.writeInt(closeIcon)
            dest.writeInt(photoIcon)
            dest.writeString(attachmentCountText)
            dest.writeInt(if (showCamera) 1 else 0)
            dest.writeInt(if (showGallery) 1 else 0)
            dest.writeTypedList(selectedImages)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<PickerConfig> {
            override fun createFromParcel(parcel: Parcel): PickerConfig = PickerConfig(parcel)
            override fun newArray(size: Int): Array<PickerConfig?> = arrayOfNulls(size)
        }
    }
}
