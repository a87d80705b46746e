/*
 * Sits between the fragment and the interactor: it creates the interactor with itself as callback
 * target, validates login input, and forwards session and image data to the view unchanged.
 * login() hides the keyboard and then checks, in order, network, company key, user and password.
 * The first failed field check shows a toast; with no network it returns without any message. Only
 * when all pass does it show progress, disable the button and start authentication. API results
 * are posted through MainUiThread before they touch the view.
 */
package velrenix.ui.login;

import android.content.Context;
import android.view.View;

import velrenix.R;
import velrenix.util.KeyboardHelper;
import velrenix.util.MainUiThread;
import velrenix.util.NetworkHelper;

public class LoginPresenterImpl implements LoginView.Presenter {
    private LoginView.View view;
    private LoginView.Interactor interactor;
    private Context context;
    private MainUiThread mainUiThread;
    private KeyboardHelper keyboard;
    private View root;

    LoginPresenterImpl(Context context, LoginView.View view, View root){
        this.view = view;
        this.context = context;
        this.root = root;
        interactor = new LoginInteractorImpl(context,this);
        mainUiThread = MainUiThread.getInstance();
        keyboard = new KeyboardHelper();
    }

    @Override
    public void login(final String username, final String password, final String key_company) {
        //hide keyboard
        keyboard.Hide(context,root);
        if(NetworkHelper.getInstance().isNetworkAvailable(context)){
            // Example: company "k1", user "" and password "x" show login_user_error_empty, and the
            // interactor is not called.
            if(key_company.isEmpty()) {
                view.showToastMsg(R.string.login_cod_error_empty);
            }else {
                if (username.isEmpty()) {
                    view.showToastMsg(R.string.login_user_error_empty);
                } else {
                    if (password.isEmpty()) {
                        view.showToastMsg(R.string.lgin_pass_error_empty);
                    } else {
                        view.showProgress();
                        // The button stays disabled until onApiError re-enables it; on success it
                        // stays disabled while MainActivity starts.
                        view.enabledLoginBtn(false);
                        interactor.login(username, password, key_company);
                    }
                }
            }
        }

    }

    @Override
    public void onApiSuccess() {
        // Posted because the view methods change widgets, which must happen on the main thread.
        mainUiThread.post(new Runnable() {
            @Override
            public void run() {
                view.hideProgress();
                view.startMainActivity();
            }
        });
    }

    @Override
    public void onApiError(final int msg) {
        mainUiThread.post(new Runnable() {
            @Override
            public void run() {
                view.hideProgress();
                view.enabledLoginBtn(true);
                view.showToastMsg(msg);
            }
        });
    }

    @Override
    public void checkSessionVariables() {
        interactor.checkSessionVariables();
    }

    @Override
    public void setSessionVariables(String key_company) {
        view.setSessionVariables(key_company);
    }

    @Override
    public void setSessionSaved(String key_company,String user, String password) {
        view.setSessionSaved(key_company, user,  password);
    }

    @Override
    public void setProviderProfileImage(String url,String backgroundImageRe, String backgroundImage) {
        view.setProviderProfileImage(url, backgroundImageRe, backgroundImage);

    }
}
