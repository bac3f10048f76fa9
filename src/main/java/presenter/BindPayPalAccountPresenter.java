package presenter;

/**
 * Requests of the PayPal account screen; results go to its BindPayPalAccountView.
 */
public interface BindPayPalAccountPresenter {

    void checkPayPalAccountValidity(String email);

    void bindPayPalAccount(String email, String firstName, String lastName);
}
