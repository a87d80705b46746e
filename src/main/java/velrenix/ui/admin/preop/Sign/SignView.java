/*
 * Contract between the signature view callback and its saving interactor.
 */
package velrenix.ui.admin.preop.Sign;

import android.graphics.Bitmap;

public interface SignView {


    interface View {
        void onSave();
    }


    interface Interactor {
        void save(Bitmap signatureBitmap, int ope_id, String date);
    }

}
