/*
 * Does the main screen's data work for MainPresenterImpl. Vehicle requests and cancellation go to
 * RepositoryRgImpl, which reports back through the ApiPresenter callbacks OnResponse and OnError
 * here. Title, header image and header colour are worked out from SessionData. A response body is
 * parsed with Gson into a MovilObject list before the presenter's onApiSuccess, while a null or
 * "[]" body goes to responseEmpty instead. Results reach the screen only through presenter calls.
 */
package velrenix.ui.main;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import velrenix.R;
import velrenix.data.RepositoryRgImpl;
import velrenix.data.models.MovilObject;
import velrenix.data.source.local.SessionData;
import velrenix.data.source.remote.ApiPresenter;
import velrenix.util.ImageHelper;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MainInteractorImpl implements MainView.Interactor, ApiPresenter {

    private static final String TAG = "MainInteractorImpl";

    private MainView.Presenter presenter;

    private SessionData sessionData;
    private ImageHelper imageHelper;
    private RepositoryRgImpl api;

    MainInteractorImpl(Context context, MainView.Presenter presenter) {
        this.presenter = presenter;
        sessionData = new SessionData(context);
        imageHelper = new ImageHelper();
        api = new RepositoryRgImpl(context, this);
    }

    @Override
    public void getMovil(String movil) {
        api.getMovil(movil, "");
    }

    @Override
    public void getLocateTitle() {

        String title = "";
        String locale = Locale.getDefault().getLanguage();
        Log.d(TAG, "size title... " + sessionData.getAppTitle().split(";").length);

        // The app title is split on ";". Spanish takes part 0 whenever there is one; English takes
        // part 1 only when there are exactly two. Any other locale or part count gives an empty
        // title.
        if (sessionData.getAppTitle().split(";").length > 0) {
            switch (locale) {
                case "en":
                    if (sessionData.getAppTitle().split(";").length == 2) {
                        title = sessionData.getAppTitle().split(";")[1];
                        Log.d(TAG, "englist title " + " size " + sessionData.getAppTitle().split(";").length + "  " +
                                sessionData.getAppTitle().split(";")[1]);
                    }
                    break;
                case "es":
                    if (sessionData.getAppTitle().split(";").length >= 1) {
                        title = sessionData.getAppTitle().split(";")[0];
                        Log.d(TAG, "spanish title "+ " size " + sessionData.getAppTitle().split(";").length +
                                " " + sessionData.getAppTitle().split(";")[0]);
                    }
                    break;
            }

            // Reached for every locale, so a locale with no case still sets the empty title.
            presenter.setTitle(title);
        }else {
            presenter.setTitle("");
        }
    }

    @Override
    public void getHeaderImage() {

        //Set provider corporative logo
        String index = sessionData.getIndexApi();
        String image = imageHelper.getProviderHeaderMenuImage(index);
        presenter.setHeaderImage(image);
    }

    @Override
    public void getHeaderColor() {

        // Only sessions whose user or index equals one of these fixed names get the alternate
        // primary colour. For all others the presenter is not called, and the view keeps whatever
        // colour it already has.
        if (sessionData.getUserApi().equals("telesentinel") ||
                sessionData.getIndexApi().equals("telesentinelsv") ||
                sessionData.getIndexApi().equals("telesentinel")) {

            presenter.setHeaderColor(R.color.colorPrimaryTelesentinel);
        }
    }

    @Override
    public void setSaveAccount(boolean is_save_on) {
        sessionData.setSaveAccount(is_save_on);
    }

    @Override
    public void cancelRequest() {
        api.cancelRequest();
    }

    @Override
    public void OnResponse(String response, int total, int mode) {

        // Null and an empty JSON array both mean no vehicles. They reach the view as an empty
        // success through responseEmpty.
        if (response == null || response.equals("[]")) {
            presenter.responseEmpty();
        } else {

            Gson gson = new GsonBuilder().create();
            // The body must be a JSON array of objects, and Gson maps the matching fields onto
            // MovilObject. Arrays.asList gives a fixed-size list backed by that array.
            MovilObject[] array = gson.fromJson(response, MovilObject[].class);
            List<MovilObject> movil = Arrays.asList(array);
            presenter.onApiSuccess(movil);
        }
    }

    @Override
    public void OnError() {
        presenter.onApiError();
    }
}
