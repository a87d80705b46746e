/*
 * Edits one device's group, mobile, id and IMEI and submits them. The starting values come from
 * the intent extras written by MCDeviceAdapter. onCreate requests the group list, and the activity
 * implements the provider's response listener: mode 17 parses the groups, builds the name list and
 * enables the group row, and mode 18 handles the save result, going back on status "OK" and
 * showing a toast otherwise. Picking a name in SingleChoiceItemDialog updates the shown group and
 * groupId. Save checks the fields, asks for confirmation, then calls setGroups.
 */
package velrenix.ui.admin.mc.config;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import velrenix.R;
import velrenix.data.models.GroupObject;
import velrenix.providers.RGApiClientProvider;
import velrenix.ui.SingleChoiceItemDialog;
import velrenix.util.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MCConfigActivity extends AppCompatActivity implements RGApiClientProvider.OnApiResponseListener, SingleChoiceItemDialog.OnSingleItemListener {

    private Context context;
    private static Config config = new Config();
    private static final String TAG = "MCQuickConfiguration";
    private RGApiClientProvider api;
    private RelativeLayout content_mc_fig;
    private LinearLayout mc_config_group_ly;

    private TextView mc_config_group;
    private EditText mc_config_movil;
    private EditText mc_config_id;
    private EditText mc_config_imei;
    private Button mc_config_save;

    /**
     * Both lists are filled only by mode 17. groupApi holds the names in the same order as groups,
     * so index i names groups[i].
     */
    private List<GroupObject> groups;
    private ArrayList<String> groupApi;
    /**
     * Starts from the intent and is replaced when a group is picked. It is the only group value
     * sent on save, not the shown name.
     */
    private int groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(config.setThemeClient(this));
        setContentView(R.layout.mcconfig_act);

        this.context = this;
        this.api = new RGApiClientProvider(context);

        Toolbar toolBar = findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        toolBar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        Intent quickConfig = getIntent();

        // groupId is 0 when the extra is missing.
        groupId = quickConfig.getIntExtra("groupId", 0);
        String group = quickConfig.getStringExtra("group");
        String movil = quickConfig.getStringExtra("movil");
        String deviceId = quickConfig.getStringExtra("deviceId");
        String imei = quickConfig.getStringExtra("imei");

        mc_config_group_ly = findViewById(R.id.mc_config_group_ly);
        content_mc_fig  =findViewById(R.id.content_mc_fig);
        mc_config_group = findViewById(R.id.mc_config_group);
        mc_config_movil = findViewById(R.id.mc_config_movil);
        mc_config_id = findViewById(R.id.mc_config_id);
        mc_config_imei = findViewById(R.id.mc_config_imei);
        mc_config_save = findViewById(R.id.mc_config_save);

        // The group row stays disabled until setGroupList runs after the group list arrives.
        mc_config_group_ly.setEnabled(false);
        mc_config_group.setText(group);
        mc_config_movil.setText(movil);
        mc_config_id.setText(deviceId);
        mc_config_imei.setText(imei);

        mc_config_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order, and only the first failing field shows a message.
                final String groupName = String.valueOf(mc_config_group.getText());
                final String gid = String.valueOf(groupId);
                final String movil = String.valueOf(mc_config_movil.getText());
                final String id = String.valueOf(mc_config_id.getText());
                final String imei = String.valueOf(mc_config_imei.getText());

                // A group text that is empty or the literal "null" is rejected.
                if (groupName.isEmpty() || groupName.equals("null")) {
                    Toast.makeText(context, R.string.mc_quick_error_group, Toast.LENGTH_SHORT).show();
                } else if(movil.isEmpty() || movil.equals("NO_ASIG.")) {
                    Toast.makeText(context, R.string.mc_quick_error_movil, Toast.LENGTH_SHORT).show();
                } else if(id.isEmpty() || id.equals("NO_ASIG.")) {
                    Toast.makeText(context, R.string.mc_quick_error_id, Toast.LENGTH_SHORT).show();
                } else if(imei.isEmpty() || imei.equals("NO_ASIG.")) {
                    Toast.makeText(context, R.string.mc_quick_error_imei, Toast.LENGTH_SHORT).show();
                } else {
                    new AlertDialog.Builder(context)
                            .setMessage(R.string.mc_admin_confirm_auth_device)
                            .setPositiveButton(context.getResources().getString(R.string.dialog_prompt_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // gid is groupId as a decimal string, for example 12 becomes
                                    // "12".
                                    setGroups(gid, movil, id, imei);
                                }
                            })
                            .setNegativeButton(context.getResources().getString(R.string.dialog_prompt_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                }

            }
        });

        mc_config_group_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                groupDialog();
            }
        });

        getGroups();
    }

    private void getGroups() {
        this.api.getMCGroup();
    }

    private void setGroups(String gid, String movil, String id, String imei) {
        Log.d(TAG, "setGroups " + gid + " " + movil + " " + id + " " + imei);
        this.api.setMCGroup(gid, movil, id, imei);
    }

    private void groupDialog() {
        // Relies on groupApi having been built by mode 17, which is also the only path that
        // enables the group row.
        SingleChoiceItemDialog dialog = SingleChoiceItemDialog.newInstance(this.groupApi, getResources().getString(R.string.command_models));
        dialog.show(getSupportFragmentManager(), "models");
    }

    /**
     * Enabling happens on the UI thread because API responses may arrive on another thread.
     */
    public void setGroupList(final List<GroupObject> groups) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mc_config_group_ly.setEnabled(true);
            }
        });
    }

    @Override
    public void onApiResponse(String response, int mode) {
        Log.d(TAG,"MC GROUP Response  MODE(" + mode + ") " + response);
        switch (mode) {
            // group list
            case 17:
                Gson gson = new GsonBuilder().create();
                // The response must be a JSON array of group objects. Arrays.asList gives a
                // fixed-size list backed by that array.
                this.groups = Arrays.asList(gson.fromJson(response, GroupObject[].class));
                this.groupApi = new ArrayList<>();
                for (GroupObject group : groups) {
                    this.groupApi.add(group.getNameGroup());
                }
                setGroupList(groups);
                break;

            // group assignment result
            case 18:

                // Mode 18 is the reply to setMCGroup.
                JSONObject jsonResponse = null;
                try {
                    jsonResponse = new JSONObject(response);

                    if(jsonResponse.getString("status").equals("OK")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Snackbar.make(content_mc_fig, R.string.update_ok, Snackbar.LENGTH_SHORT).show();
                                // On success the screen closes right after the snackbar is shown.
                                onBackPressed();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, R.string.mc_set_auth_fail, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing "status" field only logs the stack trace and
                    // shows the user nothing.
                    e.printStackTrace();
                }

            break;
        }
    }

    @Override
    public void onApiFailure() {
        // Every failure shows the same toast, whether the group list request or the save failed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, R.string.mc_set_auth_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onSingleItemPicked(int position) {
        Log.d(TAG, "onSingleItemPicked " + this.groupApi.get(position));
        this.mc_config_group.setText(this.groupApi.get(position));
        // Matches by name over every group without stopping early. With duplicate names the last
        // match wins; for example, two groups named "A" with ids 3 and 7 set groupId to 7.
        for (GroupObject group : groups) {
            if (group.getNameGroup().equals(this.groupApi.get(position))) {
                this.groupId = group.getIdGroup();
            }
        }
    }
}
