package entity

import json.JsonField

class LocationEntity {

    @JsonField("id")
    var id: Int? = null
        private set

    /**
     * placement is filled from JSON but has no public getter.
     */
    @JsonField("placement")
    private var placement: Int? = null

    @JsonField("location")
    var location: String? = null
        private set
}
