/*
 * Wraps a single score value that Gson reads from the JSON key score.
 */
package entity

import com.google.gson.annotations.SerializedName

class ScoreEntity {

    @SerializedName("score")
    var score: Float = 0.0f
        private set
}
