/*
 * Hands out one shared Room database file, "preop_database", built on the first getDatabase call;
 * callers reach its tables only through PreopDao.
 */
package velrenix.ui.admin.preop.models;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * Base of the checked-in PreopDatabase_Impl; Room.databaseBuilder finds that class by name.
 */
public abstract class PreopDatabase extends RoomDatabase {

    /**
     * volatile, so a thread that skips the lock still sees a fully built instance and never a
     * half-constructed one.
     */
    private static volatile PreopDatabase INSTANCE;

    public abstract PreopDao PreopDao();

    public static PreopDatabase getDatabase(Context context) {
        if (INSTANCE == null) {
            synchronized (PreopDatabase.class) {
                // Checked again under the lock, since another thread may have built the database
                // while this one waited.
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            PreopDatabase.class, "preop_database").build();
                }
            }
        }
        return INSTANCE;
    }
}
