package velrenix.ui.admin.preop.models;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreopDatabaseTest {

    @Test
    public void carIsStoredAndFoundByKey() throws Exception {
        PreopDao dao = PreopDatabase.getDatabase(RuntimeEnvironment.getApplication()).PreopDao();
        // Room refuses the main thread, as the app's AsyncTasks do too
        info_cars car = Executors.newSingleThreadExecutor().submit(() -> {
            dao.newCar(new info_cars(7, "ABC123", "C-7", "truck"));
            return dao.getCarByKey("ABC123");
        }).get();

        assertEquals(7, car.getCar_id());
        assertEquals("C-7", car.getCode());
    }
}
