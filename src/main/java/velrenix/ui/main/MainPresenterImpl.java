/*
 * Sits between the main screen's view and MainInteractorImpl, which it creates with itself as the
 * callback target. Requests from the view are passed to the interactor. Results come back through
 * onApiSuccess, onApiError, responseEmpty and the set methods, and are forwarded to the view. The
 * two API callbacks post their view work through MainUiThread, while the set methods call the view
 * directly.
 */
package velrenix.ui.main;

import android.content.Context;

import velrenix.data.models.MovilObject;
import velrenix.util.MainUiThread;
import velrenix.util.NetworkHelper;

import java.util.ArrayList;
import java.util.List;

public class MainPresenterImpl implements MainView.Presenter {

    private MainView.View view;
    private MainView.Interactor interactor;
    private MainUiThread mainUiThread;

    private Context context;


    MainPresenterImpl(Context context, MainView.View view) {
        this.view = view;
        this.context = context;
        interactor = new MainInteractorImpl(context, this);
        mainUiThread = MainUiThread.getInstance();
    }

    @Override
    public void getMovil(String movil) {
        // Without a network nothing happens: no progress is shown and no request is made, so the
        // view gets no later callback.
        if (NetworkHelper.getInstance().isNetworkAvailable(context)) {
            view.showProgress();
            interactor.getMovil(movil);
        }
    }

    @Override
    public void onApiSuccess(final List<MovilObject> movil) {
        // Results come from the repository callback, so the view updates are posted through
        // MainUiThread rather than called directly.
        mainUiThread.post(new Runnable() {
            @Override
            public void run() {

                view.hideProgress();
                view.onApiSuccess(movil);

                // The snack gets only the count as text, for example "0" for an empty response.
                String number_movil = String.valueOf(movil.size());
                view.showSnack(number_movil);

                // Search is enabled only for a non-empty list. An empty result does not disable it
                // here.
                if (movil.size() > 0) {
                    view.enabledSearch();
                }
            }
        });
    }

    @Override
    public void onApiError() {
        mainUiThread.post(new Runnable() {
            @Override
            public void run() {
                view.hideProgress(); //Hide progress bar
                view.onApiError();
            }
        });
    }

    @Override
    public void setHeaderImage(String image) {
        view.setHeaderImage(image);
    }

    @Override
    public void getHeaderImage() {
        interactor.getHeaderImage();
    }

    @Override
    public void setHeaderColor(int colorId) {
        view.setHeaderColor(colorId);
    }

    @Override
    public void getHeaderColor() {
        interactor.getHeaderColor();
    }

    @Override
    public void setTitle(String title) {
        view.setTitle(title);
    }

    @Override
    public void getTitle() {
        interactor.getLocateTitle();
    }

    @Override
    public void setSaveAccount(boolean is_save_on) {
        interactor.setSaveAccount(is_save_on);
    }

    @Override
    public void cancelRequest() {
        // Progress is hidden straight away, without waiting for any result callback.
        interactor.cancelRequest();
        view.hideProgress();
    }

    @Override
    public void responseEmpty() {
        // Treats an empty reply as a success with zero vehicles, so the view receives an empty
        // list and the snack shows "0".
        onApiSuccess(new ArrayList<MovilObject>());
    }
}
