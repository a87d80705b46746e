/*
 * Answer shapes this screen reads (the stub server answers in these forms):
 *   mode 13, getModels():            [{"model":"GT06N"}, ...]
 *   mode 12, getMovilModels(model):  {"moviles":[{"movil":"CAR-101"}, ...], "commands":["<name>:<command>", ...]}
 *   mode 15/16, sendMassiveCommandsOTA/SMS, one answer per vehicle; as for a single command, any
 *   answer counts as sent.
 */
package velrenix.ui.admin.commands;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import velrenix.R;
import velrenix.providers.RGApiClientProvider;
import velrenix.ui.ChooseCommandDialog;
import velrenix.ui.SingleChoiceItemDialog;
import velrenix.util.Config;
import velrenix.util.MainUiThread;

import java.util.ArrayList;

/**
 * Mass remote commands: pick a model, then one of its commands, and send it to every vehicle of
 * that model over the air or by SMS. Answers arrive on the OkHttp thread and are handled on the
 * main thread.
 */
public class CommandsActivity extends AppCompatActivity implements RGApiClientProvider.OnApiResponseListener,
        SingleChoiceItemDialog.OnSingleItemListener, ChooseCommandDialog.OnCommandListener {

    /**
     * The provider attaches these modes to its answers, and onApiResponse dispatches on them. An
     * answer with any other mode is ignored.
     */
    private static final int MODELS_MODE = 13;
    private static final int MOVIL_MODELS_MODE = 12;
    private static final int SEND_OTA_MODE = 15;
    private static final int SEND_SMS_MODE = 16;

    private static Config config = new Config();
    private RGApiClientProvider api;
    private MainUiThread mainUiThread;

    /**
     * Filled from answers: models once from onCreate, moviles and commands anew for each picked
     * model.
     */
    private ArrayList<String> models = new ArrayList<>();
    private ArrayList<String> moviles = new ArrayList<>();
    private ArrayList<String> commands = new ArrayList<>();
    /**
     * model and command hold the current picks. command stays null until a command is chosen, and
     * a null command keeps sending disabled.
     */
    private String model;
    private String command;
    // Sends still unanswered.
    private int pending;

    private TextView modelView;
    private TextView commandView;
    private TextView movilesView;
    private Button otaButton;
    private Button smsButton;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(config.setThemeClient(this));
        setContentView(R.layout.commands_act);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.massive_remote_commands);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        modelView = findViewById(R.id.commands_model);
        commandView = findViewById(R.id.commands_command);
        movilesView = findViewById(R.id.commands_moviles);
        otaButton = findViewById(R.id.commands_send_ota);
        smsButton = findViewById(R.id.commands_send_sms);
        progressBar = findViewById(R.id.progress);

        // The dialog opens only when its list has items, so a tap before the answer arrives does
        // nothing; the command field below follows the same rule.
        modelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!models.isEmpty()) {
                    SingleChoiceItemDialog.newInstance(models, getString(R.string.commands_pick_model))
                            .show(getSupportFragmentManager(), "models");
                }
            }
        });
        commandView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!commands.isEmpty()) {
                    ChooseCommandDialog.newInstance(commands, getString(R.string.commands_pick_command))
                            .show(getSupportFragmentManager(), "commands");
                }
            }
        });
        otaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(false);
            }
        });
        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(true);
            }
        });

        // The provider is created and the models request started only after every listener is set.
        // The progress bar shows until the answer comes.
        mainUiThread = MainUiThread.getInstance();
        api = new RGApiClientProvider(this);
        progressBar.setVisibility(View.VISIBLE);
        api.getModels();
    }

    @Override
    public void onSingleItemPicked(int position) {
        // A new model discards the previous vehicles, commands and command choice. Sending stays
        // disabled until the getMovilModels answer fills the lists again.
        model = models.get(position);
        modelView.setText(model);
        moviles.clear();
        commands.clear();
        command = null;
        commandView.setText(R.string.commands_pick_command);
        movilesView.setText("");
        setSendEnabled();
        progressBar.setVisibility(View.VISIBLE);
        api.getMovilModels(model);
    }

    @Override
    public void onCommandPicked(int position) {
        // Entries are "<name>:<command>"; the command is everything after the first ":".
        String entry = commands.get(position);
        // Example: "Stop:AT+STOP=1" shows "Stop" and sends "AT+STOP=1". "Reset:A:B" shows "Reset"
        // and keeps "A:B" as the command, since only the first colon splits. An entry without a
        // colon is used whole for both label and command.
        commandView.setText(entry.split(":")[0]);
        command = entry.substring(entry.indexOf(':') + 1);
        setSendEnabled();
    }

    private void send(boolean sms) {
        // pending is set to the vehicle count before the loop so each answer can count down. The
        // buttons stay off until the last answer or a failure.
        pending = moviles.size();
        otaButton.setEnabled(false);
        smsButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        for (String movil : moviles) {
            try {
                if (sms) {
                    api.sendMassiveCommandsSMS(movil, command, model, "3");
                } else {
                    api.sendMassiveCommandsOTA(movil, command, model, "2");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setSendEnabled() {
        // Both buttons need a chosen command and at least one vehicle, so send never runs with an
        // empty list.
        boolean ready = command != null && !moviles.isEmpty();
        otaButton.setEnabled(ready);
        smsButton.setEnabled(ready);
    }

    /**
     * Counts one vehicle's answer; after the last one the screen says the command went out.
     */
    private void answered() {
        // The pending > 0 test drops answers that arrive after onApiFailure has reset the count.
        // Example: three vehicles give pending 3; answers take it to 2, 1 and 0, and only the
        // third shows the toast and re-enables the buttons.
        if (pending > 0 && --pending == 0) {
            progressBar.setVisibility(View.GONE);
            setSendEnabled();
            Toast.makeText(this, R.string.massive_commands_sent, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onApiResponse(final String response, final int mode) {
        // Parsing and every change to views and lists run on the main thread, so the lists are
        // only touched from there.
        mainUiThread.post(new Runnable() {
            @Override
            public void run() {
                try {
                    switch (mode) {
                        case MODELS_MODE:
                            // Each models answer appends to the list; only onCreate requests it,
                            // once per activity instance.
                            JSONArray list = new JSONArray(response);
                            for (int i = 0; i < list.length(); i++) {
                                models.add(list.getJSONObject(i).getString("model"));
                            }
                            progressBar.setVisibility(View.GONE);
                            break;
                        case MOVIL_MODELS_MODE:
                            JSONObject data = new JSONObject(response);
                            // A missing moviles or commands array throws before either list is
                            // touched, and the answer goes to onApiFailure.
                            JSONArray movilList = data.getJSONArray("moviles");
                            JSONArray commandList = data.getJSONArray("commands");
                            for (int i = 0; i < movilList.length(); i++) {
                                moviles.add(movilList.getJSONObject(i).getString("movil"));
                            }
                            for (int i = 0; i < commandList.length(); i++) {
                                commands.add(commandList.getString(i));
                            }
                            movilesView.setText(TextUtils.join(", ", moviles));
                            progressBar.setVisibility(View.GONE);
                            setSendEnabled();
                            break;
                        case SEND_OTA_MODE:
                        case SEND_SMS_MODE:
                            // The answer body is not read: any answer counts as one vehicle done.
                            answered();
                            break;
                    }
                } catch (JSONException e) {
                    // This already runs on the main thread, but onApiFailure posts its own
                    // runnable, so the failure handling runs one message later.
                    onApiFailure();
                }
            }
        });
    }

    @Override
    public void onApiFailure() {
        mainUiThread.post(new Runnable() {
            @Override
            public void run() {
                // Zeroing pending ends the current send: setSendEnabled brings the buttons back,
                // and later answers no longer count down. One failed vehicle thus ends the wait
                // for all of them.
                pending = 0;
                progressBar.setVisibility(View.GONE);
                setSendEnabled();
                Toast.makeText(CommandsActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
