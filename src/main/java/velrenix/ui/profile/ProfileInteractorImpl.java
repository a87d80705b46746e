/*
 * Reads and writes profile settings in SessionData and reports what it reads back to the presenter
 * through its callbacks rather than through return values.
 */
package velrenix.ui.profile;

import android.content.Context;

import velrenix.data.source.local.SessionData;

public class ProfileInteractorImpl implements ProfileView.Interactor {

    private ProfileView.Presenter presenter;
    private SessionData sessionData;


    ProfileInteractorImpl(Context context, ProfileView.Presenter presenter){
        this.presenter = presenter;
        sessionData = new SessionData(context);
    }

    @Override
    public void setSaveAccount(boolean save) {
        sessionData.setSaveAccount(save);
    }

    @Override
    public void getAccountInformation() {
        // The two name parts are joined with one space, so "A" and "B" give "A B"; a null part is
        // concatenated as the text "null".
        String userName = sessionData.getUserName() + " " + sessionData.getUserLastName();
        String userEmail = sessionData.getUserEmail();
        String userPhoneNumber = sessionData.getUserPhoneNumber();
        String keyUser = sessionData.getKeyUser();
        String expirationDate = sessionData.getExpirationDate();

        presenter.setInformation(userName, userEmail, userPhoneNumber, keyUser, expirationDate);
    }

    @Override
    public void getSaveAccount() {
        // The stored flag goes straight to the presenter, which sets the view's switch.
        presenter.setAccountSwitch(sessionData.getSaveAccount());
    }

    @Override
    public void resetFactory() {
        sessionData.resetFactory();
    }


}
