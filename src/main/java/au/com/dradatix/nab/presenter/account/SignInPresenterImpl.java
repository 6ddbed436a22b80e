/*
 * Shows the loading state, splits the full name into first and last names, and sends a UserToken
 * to the model; SignInResultCallback handles the reply.
 */
package au.com.dradatix.nab.presenter.account;

import au.com.dradatix.nab.ApiObject.UserToken;
import au.com.dradatix.nab.presenter.BasePresenter;

public class SignInPresenterImpl extends BasePresenter<SignInView, SignInModel, SignInPresenter> implements SignInPresenter
{
    public SignInPresenterImpl(SignInModel model)
    {
        super(model);
    }

    @Override
    public void signIn(String name, String email, String mobile)
    {

        getView().showLoading();
        // The first space-separated word becomes the first name, and all the remaining words,
        // rejoined with single spaces, become the last name: "Mary Ann Lee" gives "Mary" and "Ann
        // Lee".
        String[] names = name.split(" ");
        String first_name = names[0];
        String last_name = names[1];

        if (names.length > 2) {
            for (int i = 2; i < names.length; i++) {
                last_name = last_name + " " + names[i];
            }
        }

        UserToken user = new UserToken(mobile, first_name, last_name, email);
        getModel().signIn(user, new SignInResultCallback(this));

    }

}
