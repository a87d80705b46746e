/*
 * Relays calls between the profile view and its interactor: get, set and reset requests go down to
 * ProfileInteractorImpl, and its results come back through setInformation and setAccountSwitch to
 * the view.
 */
package velrenix.ui.profile;

import android.content.Context;

public class ProfilePresenterImpl implements ProfileView.Presenter {

    private ProfileView.View view;
    private ProfileView.Interactor interactor;

    ProfilePresenterImpl(Context context, ProfileView.View view){
        this.view = view;
        // Passes itself so the interactor can call back; the interactor builds its own SessionData
        // from the context.
        interactor = new ProfileInteractorImpl(context, ProfilePresenterImpl.this);

    }

    @Override
    public void getAccountInformation() {
        interactor.getAccountInformation();
    }

    @Override
    public void setInformation(String fullname, String email, String telefono, String key, String expiracion) {
        view.setInformation(fullname,email,telefono,key,expiracion);
    }

    @Override
    public void setSaveAccount(boolean save) {
        interactor.setSaveAccount(save);
    }

    @Override
    public void setAccountSwitch(boolean save) {
        view.setAccountSwitch(save);
    }

    @Override
    public void getSaveAccount() {
        interactor.getSaveAccount();
    }

    @Override
    public void resetFactory() {
        interactor.resetFactory();
    }

}
