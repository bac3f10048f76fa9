/*
 * Attaches a suppressed exception through a reflected Throwable method and builds a Kotlin Random
 * backed by java.util.Random. The holder object runs its lookup once, on first use.
 */
package exception

import java.lang.reflect.Method
import kotlin.random.Random
import kotlin.random.asKotlinRandom

open class SuppressedExceptionHelper {
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // Does nothing when the lookup found no method, because the safe call skips a null
        // reference.
        SuppressedMethodHolder.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun createRandom(): Random = java.util.Random().asKotlinRandom()

    private object SuppressedMethodHolder {
        val addSuppressedMethod: Method?

        init {
            val throwableMethods = Throwable::class.java.methods

            // Matches only an overload that takes exactly one Throwable parameter.
            addSuppressedMethod = throwableMethods.find { it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java }
            // looked up, but the result is not used
            throwableMethods.find { it.name == "getSuppressed" }
        }
    }
}
