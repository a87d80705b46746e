/*
 * Shows a list of MC devices in a RecyclerView and lets the user search it by text. The
 * constructor keeps the full list in onData and the shown list in onDataFiltered. getFilter builds
 * a new list from onData, and publishResults swaps it into onDataFiltered, so item count, binding
 * and both click handlers all read the filtered list. Each row's settings button opens
 * MCConfigActivity with that device's group and identifiers as extras. The action button asks for
 * confirmation, then sends the inverted status through api.setMCDevice and shows a sync icon on
 * the disabled button until the row is bound again.
 */
package velrenix.ui.admin.mc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import velrenix.R;
import velrenix.data.models.MCDeviceObject;
import velrenix.providers.RGApiClientProvider;
import velrenix.ui.admin.mc.config.MCConfigActivity;

import java.util.ArrayList;
import java.util.List;

public class MCDeviceAdapter extends RecyclerView.Adapter<MCDeviceAdapter.ModelsViewHolder> implements Filterable {
    private static final String TAG = "MCDeviceAdapter";
    /**
     * The full list as passed in; it is never changed here and is the source for every filter
     * pass. Until a non-empty query runs, onData and onDataFiltered are the same list object, and
     * an empty query makes them the same again.
     */
    private List<MCDeviceObject> onData;
    private List<MCDeviceObject> onDataFiltered;
    private Context context;
    private RGApiClientProvider api;

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();
                // Runs on a worker thread, so the result goes out through filterResults and only
                // publishResults, on the UI thread, replaces the shown list.
                List<MCDeviceObject> result;
                if (charString.isEmpty()) {
                    result = onData;
                } else {
                    List<MCDeviceObject> filteredList = new ArrayList<>();
                    for (MCDeviceObject row : onData) {
                        // A row matches when the query occurs anywhere in mobile, device id or
                        // system id, ignoring case; for example the query "AB" matches a mobile
                        // value of "xab1".
                        if(row.getMovil().toLowerCase().contains(charString.toLowerCase())
                                || row.getIdDevice().toLowerCase().contains(charString.toLowerCase())
                                || row.getIdDeviceSystem().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast holds because performFiltering always stores a List<MCDeviceObject> in
                // values.
                onDataFiltered = (List<MCDeviceObject>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Both fields start as the same list, so every device is shown before any filter runs.
     */
    MCDeviceAdapter(Context context, List<MCDeviceObject> myDataset) {
        onData = myDataset;
        onDataFiltered = myDataset;
        this.context = context;
        this.api = new RGApiClientProvider(this.context);
    }

    @Override
    public int getItemCount() {
        return this.onDataFiltered.size();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public MCDeviceAdapter.ModelsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mc_device_row, parent, false);
        return new MCDeviceAdapter.ModelsViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(MCDeviceAdapter.ModelsViewHolder holder, int position) {
        final MCDeviceObject device = this.onDataFiltered.get(position);
        int icon;
        int textStatus;

        holder.device_id.setText(device.getNameDevice());
        holder.device_imei.setText(device.getIdDevice());
        holder.device_platform_name.setText(device.getIdDeviceSystem());
        holder.device_movil_name.setText(device.getMovil());

        // A true status gives the active text and a thumb-up icon, and false gives the inactive
        // text and a thumb-down icon.
        if (device.getStatus()) {
            textStatus = R.string.mc_status_active;
            icon = R.drawable.ic_thumb_up_24dp;

        } else {
            textStatus = R.string.mc_status_inactive;
            icon = R.drawable.ic_thumb_down_24dp;
        }

        // Loading the status icon also replaces the sync icon that a confirmed toggle put on this
        // button.
        Glide.with(this.context)
                .load(icon)
                .into(holder.device_action);

        holder.device_state.setText(textStatus);
        // A recycled row may still have the button that a confirm disabled for another device.
        holder.device_action.setEnabled(true);
    }

    class ModelsViewHolder extends RecyclerView.ViewHolder {
        TextView device_id;
        TextView device_imei;
        TextView device_platform_name;
        TextView device_movil_name;
        TextView device_state;

        ImageButton device_action;
        ImageButton device_settings;

        /**
         * Views are looked up once per holder. The listeners are also set once here, and they read
         * getAdapterPosition at click time, so they act on whatever device the holder shows at
         * that moment.
         */
        ModelsViewHolder(View itemView) {
            super(itemView);
            device_id = itemView.findViewById(R.id.device_id);
            device_imei = itemView.findViewById(R.id.device_imei);
            device_platform_name = itemView.findViewById(R.id.device_platform_name);
            device_movil_name = itemView.findViewById(R.id.device_movil_name);
            device_state = itemView.findViewById(R.id.device_state);

            device_action = itemView.findViewById(R.id.device_action);
            device_settings = itemView.findViewById(R.id.device_settings);

            device_settings.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // A row being rebound after a filter has no position yet.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Intent quickConfig = new Intent(context, MCConfigActivity.class);
                    // Each extra is read from onDataFiltered at the current position, so the
                    // screen opens for the device shown in the row even after filtering.
                    // MCConfigActivity reads these same keys, with groupId read through
                    // getIntExtra.
                    quickConfig.putExtra("groupId", onDataFiltered.get(getAdapterPosition()).getIdGroup());
                    quickConfig.putExtra("group", onDataFiltered.get(getAdapterPosition()).getNameGroup());
                    quickConfig.putExtra("movil", onDataFiltered.get(getAdapterPosition()).getMovil());
                    quickConfig.putExtra("deviceId", onDataFiltered.get(getAdapterPosition()).getIdDeviceSystem());
                    quickConfig.putExtra("imei", onDataFiltered.get(getAdapterPosition()).getIdDevice());
                    context.startActivity(quickConfig);
                }
            });

            device_action.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Logs the device id and the status the toggle would send.
                    Log.d(TAG, "onClick " + onDataFiltered.get(getAdapterPosition()).getId()
                            + " " + !onDataFiltered.get(getAdapterPosition()).getStatus());
                    new AlertDialog.Builder(context)
                            .setMessage(R.string.mc_admin_confirm_auth_device)
                            .setPositiveButton(context.getResources().getString(R.string.dialog_prompt_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The button stays disabled with the sync icon until
                                    // onBindViewHolder runs for this holder again.
                                    device_action.setEnabled(false);
                                    Glide.with(context)
                                            .load(R.drawable.ic_sync)
                                            .into(device_action);

                                    // The position is read again when OK is pressed. The call
                                    // sends the negation of the current status, so an active
                                    // device (true) is sent false. No reply is handled in this
                                    // class.
                                    api.setMCDevice(onDataFiltered.get(
                                            getAdapterPosition()).getId(),
                                            !onDataFiltered.get(getAdapterPosition()).getStatus()
                                    );
                                }
                            })
                            .setNegativeButton(context.getResources().getString(R.string.dialog_prompt_cancel), new DialogInterface.OnClickListener() {
                                // Cancel only closes the dialog, and the device is left unchanged.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                }
            });
        }
    }
}
