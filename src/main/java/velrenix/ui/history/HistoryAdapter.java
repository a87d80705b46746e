/*
 * Shows a HistoryCount's records in a RecyclerView, using the same history_row layout as the
 * alerts list. The row count and each bound row are read from history.getData() on every call, so
 * the adapter follows the list that the HistoryCount holds. Holders look up the row's views once.
 * The mail and sound icons are hidden when a holder is created, and binding never touches them, so
 * they stay hidden on recycled rows. Only the speed text's visibility changes on each bind.
 */
package velrenix.ui.history;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import velrenix.R;
import velrenix.data.models.HistoryCount;
import velrenix.data.models.HistoryObject;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ModelsViewHolder> implements Filterable {
    private static final String TAG = "HistoryAdapter";

    /**
     * The record bound last, overwritten on every onBindViewHolder.
     */
    private HistoryObject object;
    private HistoryCount history;

    HistoryAdapter(HistoryCount history) {
        this.history = history;
    }

    @Override
    public int getItemCount() {
        // getData() must return a non-null list, because its size is read directly.
        return this.history.getData().size();
    }

    @NonNull
    @Override
    public ModelsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_row, parent, false);
        return new ModelsViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ModelsViewHolder holder, int position) {
        object = this.history.getData().get(position);
        holder.infoId.setText(object.getEvent());
        holder.infoDate.setText(object.getDate());
        holder.infoTime.setText(object.getTime());
        holder.infoLocation.setText(object.getLocation());

        String speed_data = "";

        // An empty speed keeps speed_data empty, which hides the view below. Otherwise a speed of
        // "45" becomes "45 Km/h".
        if (!object.getSpeed().equals("")) {
            speed_data = object.getSpeed() + " Km/h";
        }
        holder.infoSpeed.setText(speed_data);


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

        LinearLayout containerRow;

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

            containerRow = v.findViewById(R.id.container_history_row);

            // History rows never show these icons, so hiding them once per holder is enough.
            infoMail.setVisibility(View.GONE);
            infoSound.setVisibility(View.GONE);

            // Tapping a row only writes a debug log.
            containerRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "Open OSM");
                }
            });

        }
    }
}
