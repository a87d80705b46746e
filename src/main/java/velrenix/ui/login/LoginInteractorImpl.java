/*
 * Serves as the model side of the login screen: it owns the authentication repository and the
 * session store, and relays the repository's success or error callbacks to the presenter.
 * checkSessionVariables runs a fixed sequence: default provider images first, then, if an account
 * is saved, images for the stored index value plus the saved credentials, and finally a fixed
 * company key. Each step calls the presenter synchronously. The saved-session login therefore
 * reads the company field before setSessionVariables overwrites it.
 */
package velrenix.ui.login;

import android.content.Context;

import velrenix.data.RepositoryAuthImpl;
import velrenix.data.source.local.SessionData;
import velrenix.util.Config;
import velrenix.util.ImageHelper;

public class LoginInteractorImpl implements LoginView.Interactor {
    private static final String TAG = "LoginInteractorImpl";

    private LoginView.Presenter presenter;
    private RepositoryAuthImpl auth;
    private SessionData sessionData;
    private Config config;
    private ImageHelper imageHelper;
    private Context context;

    LoginInteractorImpl(Context context, LoginView.Presenter presenter){
        this.presenter = presenter;
        this.context = context;
        // The repository receives this interactor as its callback, which is how onApiSuccess and
        // onApiError below get called.
        auth = new RepositoryAuthImpl(context,this);
        sessionData = new SessionData(context);
        imageHelper = new ImageHelper();
    }

    /**
     * Origin 0 uses a fixed provider name and origin 1 the stored index value; any other origin
     * leaves company null and passes it to ImageHelper as is.
     */
    private void getProviderProfileImage(int origin){
        String company = null;

        switch (origin) {
            case 0:
                company= "detektorsecurity";
                break;
            case 1:

                company = sessionData.getIndexApi();
                break;

        }
        String profile_img = imageHelper.getProviderProfileImage(company);
        String backgroundImageRe = imageHelper.getProviderBackgroundImageRe(company);
        String backgroundImage = imageHelper.getProviderBackgroundImage(company);
        presenter.setProviderProfileImage( profile_img, backgroundImageRe, backgroundImage);
    }

    private void checkSessionSaved(){
        // Nothing is sent to the presenter unless an account was saved, so a first launch gets
        // only the default images.
        if(sessionData.getSaveAccount()){
            getProviderProfileImage(1);
            presenter.setSessionSaved(sessionData.getKeyCompany(),sessionData.getKeyUser(),sessionData.getKeyPassword());
        }
    }

    @Override
    public void login(String username, String password, String key_company) {
        // The outcome returns through onApiSuccess or onApiError on this object.
        auth.authentication(username, password, key_company);
    }

    @Override
    public void onApiSuccess() {
        presenter.onApiSuccess();
    }

    @Override
    public void onApiError(int msg) {
        presenter.onApiError(msg);
    }

    @Override
    public void checkSessionVariables() {
        // Default images are set first so that a saved account's images, sent next, replace them.
        getProviderProfileImage(0);
        // Check session saved
        checkSessionSaved();
        //Check session variables
        presenter.setSessionVariables("1006");


    }
}
