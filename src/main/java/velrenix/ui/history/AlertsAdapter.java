/*
 * Shows a list of Alerts in a RecyclerView, using one history_row layout per alert. The fragment
 * builds it with the list. RecyclerView reads the row count from getItemCount and creates holders
 * that look up each row's child views once. onBindViewHolder then copies the alert at the given
 * position into those views. The mail icon, sound icon and speed text are shown or hidden on every
 * bind, so a recycled row never keeps the previous alert's visibility.
 */
package velrenix.ui.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import velrenix.R;
import velrenix.data.models.Alerts;

import java.util.List;

public class AlertsAdapter extends RecyclerView.Adapter<AlertsAdapter.ModelsViewHolder> implements Filterable {
    private static final String TAG = "HistoryAdapter";

    /**
     * Holds whichever alert was bound last. It is overwritten on each bind and read only inside
     * onBindViewHolder.
     */
    private Alerts alert;
    /**
     * Kept by reference, so the row count follows this same list.
     */
    private List<Alerts> alerts;

    AlertsAdapter(List<Alerts> alerts) {
        this.alerts = alerts;
    }

    @Override
    public int getItemCount() {
        return this.alerts.size();
    }

    @NonNull
    @Override
    public ModelsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_row, parent, false);
        return new ModelsViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ModelsViewHolder holder, int position) {
        alert = this.alerts.get(position);
        holder.infoId.setText(alert.getEvent());
        holder.infoDate.setText(alert.getDate());
        holder.infoTime.setText(alert.getTime());
        holder.infoLocation.setText(alert.getLocation());

        String speed_data = "";

        // An empty speed leaves speed_data empty, which hides the speed view below. Otherwise a
        // speed of "60" is shown as "60 Km/h".
        if (!alert.getSpeed().equals("")) {
            speed_data = alert.getSpeed() + " Km/h";
        }
        holder.infoSpeed.setText(speed_data);

        // A flag of 0 hides the icon and any other value shows it. Both branches set visibility
        // because holders are reused.
        holder.infoMail.setVisibility(alert.getMail() == 0 ? View.GONE : View.VISIBLE);

        holder.infoSound.setVisibility(alert.getSound() == 0 ? View.GONE : View.VISIBLE);

        holder.infoSpeed.setVisibility(speed_data.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ModelsViewHolder extends RecyclerView.ViewHolder{
        TextView infoId;
        TextView infoDate;
        TextView infoTime;
        TextView infoLocation;
        TextView infoSpeed;
        ImageButton infoMail;
        ImageButton infoSound;
        ImageButton infoSpeedIcon;
        ModelsViewHolder(View v){
            super(v);

            infoId = v.findViewById(R.id.infoId);
            infoDate = v.findViewById(R.id.infoDate);
            infoTime = v.findViewById(R.id.infoTime);
            infoLocation = v.findViewById(R.id.infoLocation);
            infoSpeed = v.findViewById(R.id.infoSpeed);
            infoMail = v.findViewById(R.id.infoMail);
            infoSound = v.findViewById(R.id.infoSound);
            infoSpeedIcon = v.findViewById(R.id.infoSpeedIcon);

        }
    }
}
