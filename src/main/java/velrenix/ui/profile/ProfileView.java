package velrenix.ui.profile;

/**
 * Groups the three roles of the profile screen. Presenter holds both the requests from the view
 * and the callbacks the interactor uses to deliver results, which it forwards to View.
 */
public interface ProfileView {
    interface View {
        void setInformation(String fullname, String email, String telefono, String key, String expiracion);
        void setAccountSwitch(boolean save);
    }

    interface Presenter {
        void getAccountInformation();
        void setInformation(String fullname, String email, String telefono, String key, String expiracion);
        void setSaveAccount(boolean save);
        void setAccountSwitch(boolean save);
        void getSaveAccount();
        void resetFactory();
    }

    interface Interactor {
        void getAccountInformation();
        void setSaveAccount(boolean save);
        void getSaveAccount();
        void resetFactory();
    }
}
