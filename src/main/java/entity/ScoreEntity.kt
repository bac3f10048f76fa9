package entity

import json.JsonField

class ScoreEntity {

    /**
     * Stays 0.0 unless the "score" field sets it.
     */
    @JsonField("score")
    var score: Float = 0.0f
        private set
}
