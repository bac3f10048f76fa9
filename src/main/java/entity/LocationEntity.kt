/*
 * Holds one location record that Gson fills from the JSON keys id, placement and location.
 */
package entity

import com.google.gson.annotations.SerializedName

class LocationEntity {

    @SerializedName("id")
    var id: Int? = null
        private set

    @SerializedName("placement")
    private var placement: Int? = null

    @SerializedName("location")
    var location: String? = null
        private set
}
