/*
 * Hosts the signature screen for one operation. It reads the operation ID and date from the
 * launching intent and hands them to a SignFragment, which it creates only on first launch. Back
 * navigation always goes to PreopActivity and closes this screen.
 */
package velrenix.ui.admin.preop.Sign;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import velrenix.R;
import velrenix.ui.admin.preop.PreopActivity;
import velrenix.util.ActivityUtils;
import velrenix.util.Config;

public class SignActivity extends AppCompatActivity {

    private static final String TAG = "PFormActivity";

    private Toolbar toolbar;
    private Config config = new Config();

    int ope_id;
    String ope_date;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Set the theme
        setTheme(config.setThemeClient(this));

        // Set the view
        setContentView(R.layout.preop_sign);

        // Get operation ID and date
        ope_id = getIntent().getIntExtra("ope_id", 0);
        // Missing extras give an ID of 0 and a null date; both are passed on to the fragment as
        // they are.
        ope_date = getIntent().getStringExtra("ope_date");


        // Set the fragment
        SignFragment signFragment = (SignFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame_sign);
        // After a configuration change the FragmentManager restores the earlier fragment, so a new
        // one is added only when none is attached to the container.
        if(signFragment == null) {
            signFragment = SignFragment.newInstance(ope_date, ope_id);
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), signFragment, R.id.contentFrame_sign);
        }
    }


    @Override
    public void onBackPressed() {

        // Back starts PreopActivity and finishes this screen, instead of popping back to whatever
        // screen launched it.
        Intent i = new Intent( this, PreopActivity.class);
        startActivity(i);
        finish();
    }
}
