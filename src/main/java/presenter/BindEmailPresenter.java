package presenter;

/**
 * Requests of the gift card email screen; results go to its BindEmailView.
 */
public interface BindEmailPresenter {

    void checkEmailExists(String email);

    void bindGiftCardEmail(String email);
}
