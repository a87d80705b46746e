/*
 * Binds authorization requests to rows showing the device name, old and new device values, a state
 * label, and accept and decline buttons. Holds the full list and a filtered list; getFilter
 * narrows by a case-insensitive substring of the device name, and the filtered list drives both
 * count and binding. Accept or decline first asks for confirmation, then sends state 1 or 2
 * through the adapter's own RGApiClientProvider. The row's buttons switch to sync icons and stay
 * disabled until the row is bound again.
 */
package velrenix.ui.admin.mc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import velrenix.data.models.MCAuthObject;
import velrenix.providers.RGApiClientProvider;

import java.util.ArrayList;
import java.util.List;

public class MCAuthAdapter extends RecyclerView.Adapter<MCAuthAdapter.ModelsViewHolder> implements Filterable {
    private static final String TAG = "MCAuthAdapter";
    /**
     * The full list received from the fragment; only read here, never changed.
     */
    private List<MCAuthObject> onData;
    /**
     * Starts as the same list object as onData and is replaced by each filter result; positions
     * used for binding and clicks index into it.
     */
    private List<MCAuthObject> onDataFiltered;
    private Context context;
    /**
     * Built from the adapter's context; setAuth sends requests through it.
     */
    private RGApiClientProvider api;

    MCAuthAdapter(Context context, List<MCAuthObject> onData) {
        this.onData = onData;
        this.onDataFiltered = onData;
        this.context = context;
        this.api = new RGApiClientProvider(context);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // Runs on a worker thread, so the result goes out through filterResults and only
                // publishResults, on the UI thread, replaces the shown list.
                List<MCAuthObject> result;
                if (charString.isEmpty()) {
                    result = onData;
                } else {
                    List<MCAuthObject> filteredList = new ArrayList<>();
                    for (MCAuthObject data : onData) {
                        // Both sides are lowercased, so the query "Ab" matches a device named
                        // "lab-3".
                        if (data.getNameDevice().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(data);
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
                // The cast holds because performFiltering always stores a List<MCAuthObject> in
                // values.
                onDataFiltered = (List<MCAuthObject>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return onDataFiltered.size();
    }

    @Override
    public ModelsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mc_auth_row, parent, false);
        return new ModelsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ModelsViewHolder viewHolder, int position) {
        MCAuthObject data = onDataFiltered.get(position);
        viewHolder.auth_device_name.setText(data.getNameDevice());
        viewHolder.auth_old_imei.setText(data.getDeviceOld());
        viewHolder.auth_new_imei.setText(data.getDeviceNew());
        // Status codes are compared as strings: "1", "2" and "0" each pick their own label.
        int state_text = 0;
        switch (data.getStatus()){
            case "1":
                state_text = R.string.mc_auth_state_1;
                break;
            case "2":
                state_text = R.string.mc_auth_state_2;
                break;
            case "0":
                state_text = R.string.mc_auth_state_0;
                break;
        }
        viewHolder.auth_state.setText(state_text);
        // A recycled row may still show the disabled buttons of a request confirmed earlier.
        viewHolder.auth_accept.setEnabled(true);
        viewHolder.auth_decline.setEnabled(true);
        // Reloads the thumb icons, replacing the sync icons that a confirmed click may have left
        // on this recycled row.
        Glide.with(context).load(R.drawable.ic_thumb_up_24dp).into(viewHolder.auth_accept);
        Glide.with(context).load(R.drawable.ic_thumb_down_24dp).into(viewHolder.auth_decline);
    }

    ///////////////////////
    // ViewHolder
    class ModelsViewHolder extends RecyclerView.ViewHolder {
        TextView auth_device_name, auth_old_imei, auth_new_imei, auth_state;
        ImageButton auth_accept, auth_decline;

        ModelsViewHolder(View itemView) {
            super(itemView);

            auth_device_name = itemView.findViewById(R.id.auth_device_name);
            auth_old_imei = itemView.findViewById(R.id.auth_old_imei);
            auth_new_imei = itemView.findViewById(R.id.auth_new_imei);
            auth_state = itemView.findViewById(R.id.auth_state);
            auth_accept = itemView.findViewById(R.id.auth_accept);
            auth_decline =  itemView.findViewById(R.id.auth_decline);

            auth_accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context)
                            .setMessage(R.string.mc_admin_confirm_auth_device)
                            .setPositiveButton(context.getResources().getString(R.string.dialog_prompt_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Both buttons are disabled and show the sync icon so the row
                                    // cannot send a second request, until onBindViewHolder binds
                                    // the row again.
                                    auth_accept.setEnabled(false);
                                    auth_decline.setEnabled(false);
                                    Glide.with(context).load(R.drawable.ic_sync).into(auth_accept);
                                    Glide.with(context).load(R.drawable.ic_sync).into(auth_decline);
                                    // The position is read when OK is pressed and indexes the
                                    // filtered list, so the request goes for the item that row
                                    // shows under the current filter.
                                    MCAuthObject data = onDataFiltered.get(getAdapterPosition());
                                    // Accept sends state 1 for this request id.
                                    setAuth(data.getId(), 1);
                                }
                            }).setNegativeButton(context.getResources().getString(R.string.dialog_prompt_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    alertDialog.show();
                }
            });

            auth_decline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context)
                            .setMessage(R.string.mc_admin_confirm_auth_device)
                            .setPositiveButton(context.getResources().getString(R.string.dialog_prompt_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    auth_decline.setEnabled(false);
                                    auth_accept.setEnabled(false);
                                    Glide.with(context).load(R.drawable.ic_sync).into(auth_decline);
                                    Glide.with(context).load(R.drawable.ic_sync).into(auth_accept);
                                    MCAuthObject data = onDataFiltered.get(getAdapterPosition());
                                    // Decline sends state 2 for this request id.
                                    setAuth(data.getId(),2);
                                }
                            }).setNegativeButton(context.getResources().getString(R.string.dialog_prompt_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    alertDialog.show();
                }
            });

        }
    }

    ///////////////////////////////////////////
    // Set Auth MC
    private void setAuth(int id, int state) {
        api.setMCAuth(id, state);
    }
}
