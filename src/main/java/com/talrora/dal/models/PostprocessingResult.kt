/*
 * Parcelable result holding a Type, a list of Long question identifiers to delete and an optional
 * stopOn value. The type is parceled as its integer and mapped back through a lookup table kept in
 * Type.
 */
package com.talrora.dal.models

import android.os.Parcel
import android.os.Parcelable
import android.util.SparseArray

class PostprocessingResult(val type: Type, questionsToDelete: Collection<Long> = HashSet(), val stopOn: Long? = null) : Parcelable {

    /**
     * Copies the given collection into a new ArrayList, so later changes to the caller's
     * collection are not seen. The default argument gives an empty list.
     */
    val questionsToDelete = ArrayList(questionsToDelete)

    /**
     * Reads type, list and stopOn in the order that writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
            Type.valueOf(parcel.readInt()),
            ArrayList<Long>().apply { parcel.readList(this, Long::class.java.classLoader) },
            parcel.readValue(Long::class.java.classLoader) as? Long)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.type.value)
        dest.writeList(questionsToDelete.toList())
        // writeValue lets a null stopOn come back as null.
        dest.writeValue(this.stopOn)
    }

    override fun toString(): String {
        return "PostprocessingResult($type, $questionsToDelete, $stopOn)"
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PostprocessingResult> {
            override fun createFromParcel(parcel: Parcel): PostprocessingResult {
                return PostprocessingResult(parcel)
            }

            override fun newArray(size: Int): Array<PostprocessingResult?> {
                return arrayOfNulls(size)
            }
        }
    }

    enum class Type(val value: Int) {
        Success(0),
        Cleanup(1),
        Error(2);

        override fun toString(): String {
            return name
        }

        companion object {
            // Types by their parcel value
            private val map = SparseArray<Type>()

            init {
                for (type in Type.values()) {
                    map.put(type.value, type)
                }
            }

            /**
             * Looks up the table that is filled once from values(), so 2 gives Error.
             */
            fun valueOf(value: Int): Type {
                return map.get(value)
            }
        }
    }
}
