/*
 * Gson mapping of an image's name and its file name.
 */
package com.talrora.dal.models

import com.google.gson.annotations.SerializedName

class Image {

    @SerializedName("image_name")
    var imageName = ""
    @SerializedName("image_file_name")
    var fileName = ""
}
