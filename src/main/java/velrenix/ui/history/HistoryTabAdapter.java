/*
 * Binds history records to the rows of a RecyclerView and asks the host activity for more data
 * when the user scrolls near the end. The constructor takes the activity context, which must
 * implement OnTabCommunication, and attaches a scroll listener to the passed RecyclerView that
 * calls onloadMore. onBindViewHolder copies each record's text into its row and hides the mail,
 * sound and speed views when they carry no value. Tapping a row opens a dialog with an osmdroid
 * map centered on that record's coordinates, drawn from the shared VELRENIX_TILES source.
 */
package velrenix.ui.history;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import velrenix.OnTabCommunication;
import velrenix.R;
import velrenix.data.models.History;

import java.util.ArrayList;

import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

public class HistoryTabAdapter extends RecyclerView.Adapter<HistoryTabAdapter.ModelsViewHolder> implements Filterable {

    private static final String TAG = "HistoryAdapter";
    private Context context;
    private ArrayList<History> onData = new ArrayList<>();
    private History infoData;
    private OnTabCommunication onCommunication;
    /**
     * Guards onloadMore. It is set true after the first trigger and nothing in this class sets it
     * back, so each adapter instance requests more data at most once.
     */
    private boolean loading;

    private int lastVisibleItem, totalItemCount;
    /**
     * How many rows before the end the load trigger fires; it is used in the onScrolled check.
     */
    private int visibleThreshold = 5;

    /**
     * Tile source for the row map dialog: zoom levels 0 to 19, 256-pixel PNG tiles fetched from
     * the three listed base URLs, with the given attribution text.
     */
    public static final OnlineTileSourceBase VELRENIX_TILES =
            new XYTileSource("TrackTiles",
                    0, 19,
                    256,
                    ".png",
                    new String[]{
                            "https://tiles.example/tile/",
                            "https://tiles.example/tile/",
                            "https://tiles.example/tile/"
                    },
                    "\u00a9 TrackTiles dev Team");

    /**
     * The context must implement OnTabCommunication or the cast throws ClassCastException. The
     * scroll listener is only installed when the RecyclerView already has a LinearLayoutManager,
     * because it reads positions from it; TabHistoryFragment sets one in onCreateView.
     */
    HistoryTabAdapter(Context context, ArrayList<History> onData, RecyclerView rv) {
        this.context = context;
        this.onData = onData;
        this.onCommunication = (OnTabCommunication) context;

        if (rv.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv.getLayoutManager();
            // The listener of the adapter that this one replaces goes with it.
            rv.clearOnScrollListeners();
            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView,
                                       int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager
                            .findLastVisibleItemPosition();
                    // Fires when the last visible position is within visibleThreshold of the item
                    // count. With 20 items and position 15 visible, 15 + 5 = 20 >= 20, so
                    // onloadMore is called and loading then blocks any further calls.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                        if (onCommunication != null) {
                            onCommunication.onloadMore();
                        }
                        Log.v("TAG", "Last Item Wow !");
                        loading = true;
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return onData.size();
    }

    @Override
    public ModelsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.history_row, viewGroup, false);
        return new ModelsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ModelsViewHolder holder, int position) {
        // infoData is a field that every bind overwrites. The click handler does not use it and
        // reads onData by adapter position instead.
        infoData = onData.get(position);

        holder.infoId.setText(infoData.getEvent());
        holder.infoDate.setText(infoData.getDate());
        holder.infoTime.setText(infoData.getTime());
        holder.infoLocation.setText(infoData.getLocation());

        String strSpeed = "";

        // A non-empty speed gets the unit suffix. Otherwise strSpeed stays empty, and the
        // visibility line below uses that to hide the speed view.
        if (!infoData.getSpeed().equals("")) {
            strSpeed = infoData.getSpeed() + " Km/h";
        }


        holder.infoSpeed.setText(strSpeed);

        // A zero flag hides the icon with GONE, so the row gives up its space; any other value
        // shows it.
        holder.infoMail.setVisibility(infoData.getMail() == 0 ? View.GONE : View.VISIBLE);

        holder.infoSound.setVisibility(infoData.getSound() == 0 ? View.GONE : View.VISIBLE);

        holder.infoSpeed.setVisibility(strSpeed.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public long getItemId(int pos) {
        // Ids are the positions themselves, so an item's id changes when items before it are added
        // or removed.
        return pos;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    class ModelsViewHolder extends RecyclerView.ViewHolder {

        TextView infoId, infoDate, infoTime, infoLocation, infoSpeed;

        ImageButton infoMail, infoSound, infoSpeedIcon;

        LinearLayout containerRow;

        /**
         * Each holder looks up its row views once. The click listener is attached here rather than
         * in onBindViewHolder, so it finds the current item through getAdapterPosition at the
         * moment of the click.
         */
        ModelsViewHolder(View view) {
            super(view);
            infoId = view.findViewById(R.id.infoId);
            infoDate = view.findViewById(R.id.infoDate);
            infoTime = view.findViewById(R.id.infoTime);
            infoLocation = view.findViewById(R.id.infoLocation);

            infoSpeed = view.findViewById(R.id.infoSpeed);

            infoMail = view.findViewById(R.id.infoMail);
            infoSound = view.findViewById(R.id.infoSound);

            infoSpeedIcon = view.findViewById(R.id.infoSpeedIcon);
            containerRow = view.findViewById(R.id.container_history_row);

            containerRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // get position
                    int pos = getAdapterPosition();

                    Double lat = onData.get(pos).getLat();
                    Double lng = onData.get(pos).getLng();

                    final Dialog mapDialog;

                    mapDialog = new Dialog(context);
                    mapDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // Clearing FLAG_DIM_BEHIND leaves the list behind the dialog undimmed.
                    mapDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    mapDialog.setContentView(R.layout.dialog_history_map);

                    mapDialog.show();

                    // The views are looked up on the dialog after setContentView has inflated
                    // dialog_history_map. The close button cancels the dialog.
                    ImageButton goOut = mapDialog.findViewById(R.id.oms_history_close);
                    goOut.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mapDialog.cancel();
                        }
                    });


                    MapView osmHistory = mapDialog.findViewById(R.id.map_history_osm);
                    osmHistory.setTileSource(VELRENIX_TILES);
                    // The on-screen zoom buttons are hidden, and pinch zoom stays available
                    // through multi-touch. Zoom 18.1 is close to the tile source's maximum of 19.
                    osmHistory.setBuiltInZoomControls(false);
                    osmHistory.setMultiTouchControls(true);

                    IMapController mapControllerGps = osmHistory.getController();
                    mapControllerGps.setZoom(18.1);

                    GeoPoint start = new GeoPoint(lat, lng);
                    mapControllerGps.setCenter(start);


                    Marker startMarker = new Marker(osmHistory);
                    startMarker.setPosition(start);
                    // Anchoring at center-bottom puts the icon's bottom edge on the coordinate, so
                    // the icon stands above the point rather than being centered on it.
                    startMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                    startMarker.setIcon(context.getResources().getDrawable(R.drawable.ic_location_osm));

                    osmHistory.getOverlays().add(startMarker);
                }
            });

        }

    }
}
