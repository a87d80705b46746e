/*
 * Groups the three contracts of the main screen. The View is driven by the Presenter, which hands
 * work to the Interactor and gets results back through its own callbacks such as onApiSuccess,
 * onApiError, responseEmpty and the set methods. Each get method on Presenter and Interactor asks
 * for a value that later arrives through the matching set method on the Presenter, and then on the
 * View.
 */
package velrenix.ui.main;

import velrenix.data.models.MovilObject;

import java.util.List;

public interface MainView{

    interface Presenter{
        void getMovil(String movil);
        void onApiSuccess(List<MovilObject> movil);
        void setHeaderImage(String image);
        void getHeaderImage();
        void setHeaderColor(int colorId);
        void getHeaderColor();
        void setTitle(String title);
        void getTitle();
        void setSaveAccount(boolean is_save_on);
        void onApiError();
        void cancelRequest();
        void responseEmpty();
    }

    interface Interactor{
        void getMovil(String movil);
        void getLocateTitle();
        void getHeaderImage();
        void getHeaderColor();
        void setSaveAccount(boolean is_save_on);
        void cancelRequest();
    }

    interface View{
        void showProgress();
        void hideProgress();
        void onApiSuccess(List<MovilObject> movil_list);
        void setHeaderImage(String image);
        void setHeaderColor(int colorId);
        void setTitle(String title);
        void onApiError();
        void showToastMsg(int message);
        void showSnack(String msg);
        void enabledSearch();
        void showOrHideListOptions(boolean is_show);
    }
}
