/*
 * Declares the single call that starts binding a Facebook access token.
 */
package auth

interface FacebookBinder {

    fun bindFacebook(accessToken: String)

}
