/*
 * Extends LoadedAsset with a dateSelected that also takes part in equality, hashing and parceling,
 * written and read after the base fields.
 */
package com.talrora.widgets.gallerypicker.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class SelectedAsset : LoadedAsset {
  val dateSelected: Long

  constructor(uri: Uri, dateAdded: Long, dateSelected: Long) : super(uri, dateAdded) {
    this.dateSelected = dateSelected
  }

  override fun equals(other: Any?): Boolean {
    // The other object must also be a SelectedAsset, so a matching Uri and dateAdded are not
    // enough on their own.
    return other is SelectedAsset && super.equals(other) && other.dateSelected == this.dateSelected
  }

  override fun hashCode(): Int {
    return super.hashCode() * 31 + dateSelected.hashCode()
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    super.writeToParcel(dest, flags)
    dest.writeLong(dateSelected)
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * Named CREATOR so this class gets its own static CREATOR field, and unparceling builds a
   * SelectedAsset rather than a LoadedAsset.
   */
  companion object CREATOR : Parcelable.Creator<SelectedAsset> {
    override fun createFromParcel(parcel: Parcel): SelectedAsset {
      return SelectedAsset(parcel)
    }

    override fun newArray(size: Int): Array<SelectedAsset?> {
      return arrayOfNulls(size)
    }
  }

  constructor(parcel: Parcel) : super(parcel) {
    dateSelected = parcel.readLong()
  }
}
