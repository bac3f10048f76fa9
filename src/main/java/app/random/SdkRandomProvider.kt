/*
 * Picks the Random implementation by Android API level, which is read once by reflection.
 */
package app.random

import exception.SuppressedExceptionHelper
import kotlin.random.Random
import random.ThreadLocalRandomSource

open class SdkRandomProvider : SuppressedExceptionHelper() {
    private fun isSdkAtLeast(sdk: Int): Boolean {
        val current = SdkIntHolder.sdkInt
        // An unknown level counts as new enough and selects ThreadLocalRandomSource; level 23
        // falls back to the parent.
        return current == null || current >= sdk
    }

    override fun createRandom(): Random {
        return if (isSdkAtLeast(24)) {
            ThreadLocalRandomSource()
        } else {
            super.createRandom()
        }
    }

    private object SdkIntHolder {
        val sdkInt: Int? = runCatching {
            Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT")
                .get(null) as? Int
        }.getOrNull()?.takeIf { it > 0 }
    }
}
