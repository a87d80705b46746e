/*
 * Declares the contract between the login layers. The fragment implements View, the presenter
 * drives View and Interactor, and the interactor reports back only through Presenter. Every int
 * msg is a string resource id that the fragment resolves when it shows the toast.
 */
package velrenix.ui.login;

public interface LoginView  {

    interface Presenter {
        void login(String username, String password, String key_company);
        void onApiSuccess();
        void onApiError(int msg);
        void checkSessionVariables();
        void setSessionVariables(String key_company);
        void setSessionSaved(String key_company,String user, String password);
        void setProviderProfileImage(String url,String backgroundImageRe, String backgroundImage);
    }

    interface View {
        void showProgress();
        void hideProgress();
        /**
         * msg is a string resource id, not message text.
         */
        void showToastMsg(int msg);
        void enabledLoginBtn(boolean bol);
        void startMainActivity();
        void setImagecheck();
        void setProviderProfileImage(String url,String backgroundImageRe, String backgroundImage);
        /**
         * Implementations fill the form with these credentials and start a login attempt with
         * them.
         */
        void setSessionSaved(String key_company,String user, String password);
        void setSessionVariables(String key_company);
    }
    interface Interactor {
        void login(String username, String password, String key_company);
        void onApiSuccess();
        void onApiError(int msg);
        void checkSessionVariables();
    }
}
