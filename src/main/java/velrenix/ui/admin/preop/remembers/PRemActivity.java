/*
 * Hosts one screen of the reminder step. It takes the vehicle, driver, form date and screen number
 * from the launching intent and hands them to a PRemFragment placed in the content frame. Back
 * navigation, from the toolbar arrow or the system button, leads to PreopActivity rather than to
 * an earlier reminder screen.
 */
package velrenix.ui.admin.preop.remembers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import velrenix.R;
import velrenix.ui.admin.preop.PreopActivity;
import velrenix.util.ActivityUtils;
import velrenix.util.Config;

public class PRemActivity extends AppCompatActivity {

    private static final String TAG = "PRemActivity";
    private Config config = new Config();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        int car_id, driver_id, screenIndex;
        String form_date;

        /**
         * Define el estilo de la aplicación de acuerdo al template del cliente
         */
        setTheme(config.setThemeClient(this));

        // The theme is applied before this call so the layout inflates with the client style.
        setContentView(R.layout.preop_start_remember);

        // Missing car or driver extras default to 0; a missing date is null.
        car_id = getIntent().getIntExtra("car", 0);
        driver_id = getIntent().getIntExtra("driver", 0);
        form_date = getIntent().getStringExtra("date");
        // A missing extra falls back to screen 1.
        screenIndex = getIntent().getIntExtra("screenIndex", 1);

        // Obtener el toolbar desde el layout
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_tab_prem);

        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        PRemFragment pRemFragment = (PRemFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame_prem);
        // After recreation the fragment manager has already restored the fragment into the frame,
        // so a new one is created only on first launch, which avoids a second copy.
        if (pRemFragment == null){
            //Crea instancia del fragment
            pRemFragment = PRemFragment.newInstance(car_id, driver_id, screenIndex, form_date);
            //Agrega el fragment
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), pRemFragment, R.id.contentFrame_prem);
        }

    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, PreopActivity.class));
        finish();
    }
}
