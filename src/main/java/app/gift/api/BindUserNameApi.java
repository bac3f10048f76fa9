/*
 * Declares the single entry point for binding a user name.
 */
package app.gift.api;

public interface BindUserNameApi {
    public void bindUserName2(String userName);
}
