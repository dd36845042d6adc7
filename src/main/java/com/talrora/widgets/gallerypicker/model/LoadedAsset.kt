/*
 * Parcelable value holding a Uri and a dateAdded, compared and hashed by both fields and written
 * to a Parcel in that order. The class is open so that SelectedAsset can append its own field
 * after these.
 */
package com.talrora.widgets.gallerypicker.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

open class LoadedAsset : Parcelable {
  val uri: Uri
  val dateAdded: Long

  constructor(uri: Uri, dateAdded: Long) {
    this.uri = uri
    this.dateAdded = dateAdded
  }

  override fun equals(other: Any?): Boolean {
    if (other is LoadedAsset) {
      if (other.dateAdded != this.dateAdded) {
        return false
      }
      return other.uri == this.uri
    }
    return false
  }

  override fun hashCode(): Int {
    return dateAdded.hashCode() * 31 + uri.hashCode()
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeParcelable(uri, 0)
    dest.writeLong(dateAdded)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<LoadedAsset> {
    override fun createFromParcel(parcel: Parcel): LoadedAsset {
      return LoadedAsset(parcel)
    }

    override fun newArray(size: Int): Array<LoadedAsset?> {
      return arrayOfNulls(size)
    }
  }

  /**
   * Reads in the same order that writeToParcel writes, the Uri and then the Long; a null Uri in
   * the parcel throws NullPointerException.
   */
  constructor(parcel: Parcel) {
    val uri = parcel.readParcelable<Uri>(Uri::class.java.classLoader)!!
    this.uri = uri
    this.dateAdded = parcel.readLong()
  }
}
