/*
 * Formats a file path, an optional second file and an optional message into one line.
 */
package app.io

import java.io.File

/**
 * Builds a message of the form `path -> other: message`.
 */
object PathFormatter {
    /**
     * Paths a and b with message x give "a -> b: x"; with both null the result is just "a".
     */
    @JvmStatic
    fun describe(path: File, retainedFile: File?, message: String?): String {
        return buildString {
            append(path)
            if (retainedFile != null) {
                append(" -> ")
                append(retainedFile)
            }
            if (message != null) {
                append(": ")
                append(message)
            }
        }
    }
}
