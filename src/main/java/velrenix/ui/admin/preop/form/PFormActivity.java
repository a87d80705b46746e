/*
 * Hosts the pre-operation checklist form. It reads the car ID, driver ID, form date and operation
 * ID from the intent, with missing integers defaulting to 0. It passes them to a PFormFragment,
 * which it creates once. The toolbar's back arrow and the system back key both lead to
 * PreopActivity. The fragment later finds this activity's toolbar by ID to show the form number,
 * so the toolbar must be set up before the fragment's view exists.
 */
package velrenix.ui.admin.preop.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import velrenix.R;
import velrenix.ui.admin.preop.PreopActivity;
import velrenix.util.ActivityUtils;
import velrenix.util.Config;

public class PFormActivity extends AppCompatActivity {


    private static final String TAG = "PFormActivity";

    private Toolbar toolbar;
    private Config config = new Config();


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Set the theme
        setTheme(config.setThemeClient(this));

        // Set the view
        setContentView(R.layout.preop_form);

        // Get car and driver IDs, form date and operation ID
        int car_id = getIntent().getIntExtra("car", 0);
        int driver_id = getIntent().getIntExtra("driver", 0);
        String date = getIntent().getStringExtra("form_date");
        int ope_id = getIntent().getIntExtra("ope_id", 0);

        // Set the toolbar
        toolbar = findViewById(R.id.toolbar_tab_pform);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing the arrow through onBackPressed gives both back paths the same
                // destination.
                onBackPressed();
            }
        });


        // Set the fragment
        PFormFragment pformFragment = (PFormFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame_pform);
        // Skipping creation when a fragment is already attached avoids stacking a second form
        // after recreation.
        if(pformFragment == null) {
            pformFragment = PFormFragment.newInstance(car_id, driver_id, date, ope_id);
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), pformFragment, R.id.contentFrame_pform);
        }
    }


    @Override
    public void onBackPressed() {
        // Back relaunches PreopActivity rather than returning to the previous task entry.
        Intent i = new Intent( this, PreopActivity.class);
        startActivity(i);
        finish();
    }
}
