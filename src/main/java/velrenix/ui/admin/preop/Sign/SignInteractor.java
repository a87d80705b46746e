/*
 * Persists a signature in two steps. It writes the bitmap as a PNG into the app cache directory,
 * then records the sign in PreopRepository. After that it tells the view to leave the screen. The
 * repository receives this interactor as its callback target.
 */
package velrenix.ui.admin.preop.Sign;

import android.content.Context;
import android.graphics.Bitmap;

import velrenix.ui.admin.preop.models.PreopRepository;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SignInteractor implements SignView.Interactor {

    private Context context;
    private SignFragment myView;

    private PreopRepository mRepository;


    SignInteractor( Context c, SignFragment myView) {

        this.context = c;
        this.myView = myView;
        mRepository = new PreopRepository(context, this);
    }


    @Override
    public void save(Bitmap signatureBitmap, int ope_id, String date) {

        // Create the png file
        File mFile = new File(context.getCacheDir(), String.valueOf(ope_id) + ".png");

        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(mFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // PNG is lossless, so the quality value of 100 does not change the output.
        signatureBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);

        try {
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The repository is told about the sign only after the stream is closed.
        mRepository.newSign(ope_id, date);

        myView.onSave();
    }


    /**
     * Repository callback for an operation that has no sign yet: saveSign stores one with the
     * operation ID and date.
     */
    public void onSignNotFound(int ope_id, String date) {
        mRepository.saveSign(ope_id, date);
    }
}
