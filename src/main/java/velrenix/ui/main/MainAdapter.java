/*
 * Feeds a RecyclerView with one row per MovilObject, showing its name, location, event, formatted
 * date, speed and an image, and lets the list be narrowed by a search string through getFilter.
 * The adapter keeps the full list and a filtered view of it. Rows are bound and looked up through
 * the filtered list, so positions from clicks index into what is on screen. Tapping a row opens
 * LocationActivity, the menu button opens a popup whose entries depend on SessionData permission
 * flags, and tapping the image opens an enlarged dialog. Every click handler acts only when
 * NetworkHelper reports a network and the holder still has an adapter position.
 */
package velrenix.ui.main;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import velrenix.R;
import velrenix.data.models.MovilObject;
import velrenix.data.source.local.SessionData;
import velrenix.ui.command.CommandActivity;
import velrenix.ui.history.HistoryTabActivity;
import velrenix.ui.location.LocationActivity;
import velrenix.ui.route.RouteActivity;
import velrenix.util.ImageHelper;
import velrenix.util.NetworkHelper;
import velrenix.util.Utilities;

import java.util.ArrayList;
import java.util.List;

public class MainAdapter extends RecyclerView.Adapter<MainAdapter.ViewHolder> implements Filterable {

    private static final String TAG = "MainAdapter";
    private Context context;

    /**
     * Full list as passed in. Filtering always reads from it, so clearing the query brings back
     * every row.
     */
    private List<MovilObject> movilList;
    /**
     * Starts as the same list object as movilList. publishResults replaces it with either
     * movilList or a new list, and getItemCount, binding and every click lookup read from it.
     */
    private List<MovilObject> movilListFiltered;

    /**
     * Row being bound right now. Each onBindViewHolder call overwrites it, so it only has meaning
     * inside that call.
     */
    private MovilObject movil;
    /**
     * Set when a popup menu opens and read later by that menu's item listener. Opening another
     * row's menu replaces it.
     */
    private MovilObject selected_movil;
    private MovilObject selected_img_movil;

    private Utilities utilities;
    private ImageHelper imageHelper;
    private SessionData sessionData;
    /**
     * These three values are read once from SessionData in the constructor, so session changes
     * made afterwards do not reach this adapter.
     */
    private String user;
    private String companyKey;
    private String index;

    /**
     * Both lists start as the caller's list object itself, not a copy, so changes the caller makes
     * to it show up here.
     */
    MainAdapter(Context context, List<MovilObject> list) {
        this.context = context;
        movilList = list;
        movilListFiltered = list;

        //Helpers
        utilities = new Utilities();
        imageHelper = new ImageHelper();
        sessionData = new SessionData(context);

        user = String.valueOf(sessionData.getUserId());
        companyKey = sessionData.getKeyCompany();
        index = sessionData.getIndexApi();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // Built here, off the UI thread, and shown only by publishResults.
                List<MovilObject> result;

                // An empty query returns movilList itself, so publishResults makes the filtered
                // list the full list again.
                if (charString.isEmpty()) {
                    result = movilList;
                } else {
                    List<MovilObject> filteredList = new ArrayList<>();
                    for (MovilObject row : movilList) {

                        // match on movil name (case-insensitive) or event
                        if (row.getMovil().toLowerCase().contains(charString.toLowerCase()) || row.getEvent().contains(charSequence)) {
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
                // The cast holds because performFiltering always stores a List<MovilObject> in
                // values. notifyDataSetChanged redraws every row, since no per-item difference is
                // worked out.
                movilListFiltered = (List<MovilObject>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position indexes the filtered list, which keeps it in step with getItemCount.
        movil = movilListFiltered.get(position);
        String speed = movil.getSpeed() + " Km/h";

        holder.movil.setText(movil.getMovil());
        holder.location.setText(movil.getLocation());
        holder.event.setText(movil.getEvent());
        // Date and time are joined with a space, converted to unix time and formatted back by
        // Utilities before display.
        String date = movil.getDate() + " " + movil.getTime();
        holder.date.setText(utilities.unixToString(utilities.timeStampToUnix(date)));
        holder.speed.setText(speed);

        String photo = movil.getPhoto();
        String movil_name = movil.getMovil();
        setVehicleImage(holder.image, movil_name, photo);
    }

    @Override
    public int getItemCount() {
        return movilListFiltered.size();
    }

    /**
     * Holds the row views and attaches their click listeners once per holder. The listeners call
     * getAdapterPosition at click time, so they still point at the right row after the holder is
     * rebound.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView movil;
        TextView location;
        TextView date;
        ImageView image;
        ImageView speed_icon;
        TextView event;
        TextView speed;
        ImageButton menu;

        ViewHolder(View itemView) {
            super(itemView);

            movil = itemView.findViewById(R.id.listMovil);
            location = itemView.findViewById(R.id.listLocation);
            date = itemView.findViewById(R.id.listDate);
            image = itemView.findViewById(R.id.listImage);
            event = itemView.findViewById(R.id.listEvent);
            speed = itemView.findViewById(R.id.listSpeed);
            menu = itemView.findViewById(R.id.listMenu);
            container = itemView.findViewById(R.id.listContainer);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION is returned while the row is being removed or the data has
                    // changed without a new layout. Skipping the click then avoids indexing the
                    // filtered list with -1.
                    if (NetworkHelper.getInstance().isNetworkAvailable(context)
                            && getAdapterPosition() != RecyclerView.NO_POSITION) {

                        Intent intent = new Intent(v.getContext(), LocationActivity.class);
                        intent.putExtra("movil", movilListFiltered.get(getAdapterPosition()).getMovil());
                        intent.putExtra("model", movilListFiltered.get(getAdapterPosition()).getModel());
                        intent.putExtra("image", movilListFiltered.get(getAdapterPosition()).getPhoto());
                        // Mode 0 is used for a plain row tap. The popup's follow entry opens the
                        // same activity with mode 1.
                        intent.putExtra("mode", 0);
                        context.startActivity(intent);
                    }
                }
            });

            menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (NetworkHelper.getInstance().isNetworkAvailable(context)
                            && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        showPopUpMenu(menu, getAdapterPosition());
                    }
                }
            });

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkHelper.getInstance().isNetworkAvailable(context)
                            && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        getImageSource(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Looks up the tapped row and builds two image addresses under the session index: a large
     * thumbnail keyed by the vehicle name and a photo keyed by its photo name. The dialog tries
     * the thumbnail first and the photo second.
     */
    private void getImageSource(int position) {
        selected_img_movil = movilListFiltered.get(position);
        String movil = selected_img_movil.getMovil();
        String photo = selected_img_movil.getPhoto();

        String thumb = imageHelper.getMovilThumbLarge(index, movil);
        String photo_alt = imageHelper.getMovilPhoto(index, photo);

        showExpandedImage(thumb, photo_alt, movil);
    }

    /**
     * Inflates the row menu and disables the commands, get, history and alarms entries when
     * SessionData denies those modules. Other entries stay as inflated. The menu is then shown,
     * and each choice opens an activity or a share intent for the row at position.
     */
    private void showPopUpMenu(View v, int position) {
        PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
        popupMenu.getMenuInflater().inflate(R.menu.menu_popup, popupMenu.getMenu());

        if (!sessionData.getAuthModuleCommand()) {
            popupMenu.getMenu().findItem(R.id.popup_commands).setEnabled(false);
        }
        //check get movil
        if (!sessionData.getAuthModuleGetMovil()) {
            popupMenu.getMenu().findItem(R.id.popup_get).setEnabled(false);
        }
        //check history
        if (!sessionData.getAuthModuleHistory()) {
            popupMenu.getMenu().findItem(R.id.popup_history_track).setEnabled(false);
        }
        //check alarms
        if (!sessionData.getAuthModuleAlarms()) {
            popupMenu.getMenu().findItem(R.id.popup_alarms).setEnabled(false);
        }
        popupMenu.show();

        // The row is captured when the menu opens, because the listener runs later and the
        // filtered list may have changed by then.
        selected_movil = movilListFiltered.get(position);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                Intent intent;
                switch (menuItem.getItemId()) {
                    case R.id.popup_follow:
                        intent = new Intent(context, LocationActivity.class);
                        intent.putExtra("movil", selected_movil.getMovil());
                        intent.putExtra("image", selected_movil.getPhoto());
                        intent.putExtra("model", selected_movil.getModel());
                        intent.putExtra("mode", 1);

                        String date = selected_movil.getDate();

                        // When dateCalculator returns 1 or more, a toast naming the vehicle is
                        // shown and live follow is not opened.
                        if (utilities.dateCalculator(date) >= 1) {
                            Toast.makeText(context, context.getString(R.string.two_east_days) + " " + selected_movil.getMovil(), Toast.LENGTH_SHORT).show();
                        } else {
                            context.startActivity(intent);
                        }
                        break;
                    case R.id.popup_get:
                        intent = new Intent(context, RouteActivity.class);
                        intent.putExtra("movil", selected_movil.getMovil());
                        intent.putExtra("model", selected_movil.getModel());
                        context.startActivity(intent);
                        break;
                    case R.id.popup_commands:
                        intent = new Intent(context, CommandActivity.class);
                        intent.putExtra("movil", selected_movil.getMovil());
                        intent.putExtra("image", selected_movil.getPhoto());
                        intent.putExtra("model", selected_movil.getModel());
                        context.startActivity(intent);
                        break;
                    // The alarms and history-track entries both open HistoryTabActivity and differ
                    // only in the mode extra: 1 for alarms, 0 for history track.
                    case R.id.popup_alarms:
                        intent = new Intent(context, HistoryTabActivity.class);
                        intent.putExtra("movil", selected_movil.getMovil());
                        intent.putExtra("image", selected_movil.getPhoto());
                        intent.putExtra("model", selected_movil.getModel());
                        intent.putExtra("mode", 1);
                        context.startActivity(intent);
                        break;
                    case R.id.popup_history_track:
                        intent = new Intent(context, HistoryTabActivity.class);
                        intent.putExtra("movil", selected_movil.getMovil());
                        intent.putExtra("image", selected_movil.getPhoto());
                        intent.putExtra("model", selected_movil.getModel());
                        intent.putExtra("mode", 0);
                        context.startActivity(intent);
                        break;
                    case R.id.popup_shared_position:

                        // Latitude and longitude are joined by a comma, for example "4.6,-74.1".
                        // Name, coordinates, user id and company key follow the base address as
                        // path parts.
                        String lat_lon = selected_movil.getLat() + "," + selected_movil.getLon();
                        String shared_position_url = "http://tracking.example/" + selected_movil.getMovil() + "/" + lat_lon + "/" + user + "/" + companyKey;
                        // Sends the address as plain text through a system chooser, so any app
                        // that accepts text/plain can receive it.
                        intent = new Intent(android.content.Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.current_position));
                        intent.putExtra(Intent.EXTRA_TEXT, shared_position_url);
                        context.startActivity(Intent.createChooser(intent, "Share via"));
                        break;
                    default:
                        break;
                }
                // Returns true for every item, including ids that match no case, which marks the
                // click as handled.
                return true;
            }
        });
    }

    /**
     * The small thumbnail is looked up by vehicle name and the photo by image_name, both under the
     * session index.
     */
    private void setVehicleImage(ImageView image, String movil, String image_name) {
        String photo = imageHelper.getMovilPhoto(index, image_name);
        String thumb = imageHelper.getMovilThumbSmall(index, movil);

        //Load small thumbnail, falling back to photo and then to the default drawable
        Glide.with(context)
                .load(thumb)
                .error(Glide.with(context)
                        .load(photo)
                        .error(Glide.with(context)
                                .load(R.drawable.photo)))
                .into(image);
    }

    /**
     * Shows a dialog titled with the vehicle name. It uses the same three-step image fallback as
     * the rows, but starts from the large thumbnail.
     */
    private void showExpandedImage(String thumb, String photo, String movil) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_profile_image);
        dialog.setTitle(movil);

        ImageView imageView = dialog.findViewById(R.id.iv_image_expanded);
        Glide.with(context)
                .load(thumb)
                .error(Glide.with(context)
                        .load(photo)
                        .error(Glide.with(context)
                                .load(R.drawable.photo)))
                .into(imageView);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });

        dialog.show();
    }
}
