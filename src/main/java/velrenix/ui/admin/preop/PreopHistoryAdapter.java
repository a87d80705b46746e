/*
 * Binds saved pre-operation forms to the rows of a RecyclerView. Each row shows the car, driver,
 * date, form number, start and end times, three field counts and a status icon, and tapping a row
 * opens that form in PFormActivity. The icon, and which part of the row gets a tint, both come
 * from the form's three-state ope_status. The adapter keeps the caller's list itself rather than a
 * copy, so the caller must not let it be null.
 */
package velrenix.ui.admin.preop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import velrenix.R;
import velrenix.ui.admin.preop.form.PFormActivity;
import velrenix.ui.admin.preop.models.rel_history_forms;

import java.util.List;

public class PreopHistoryAdapter extends RecyclerView.Adapter<PreopHistoryAdapter.PreopHistoryViewHolder>
        implements Filterable {

    /**
     * A scratch field overwritten on every bind; it only ever holds the row bound last.
     */
    private rel_history_forms currentItem;
    private List<rel_history_forms> formsList;
    private Context context;
    private PreopView.Presenter presenter;


    /**
     * The context is used both to load the status icons and to start the form screen.
     */
    PreopHistoryAdapter(Context context, List<rel_history_forms> historyForms, PreopView.Presenter rPresenter) {
        this.formsList = historyForms;
        this.context = context;
        this.presenter = rPresenter;
    }

    @NonNull
    @Override
    public PreopHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflating with attachToRoot false lets the RecyclerView add the row itself, while the
        // parent still supplies the layout params.
        View view = inflater.inflate(R.layout.preop_history_row, parent, false);
        return new PreopHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PreopHistoryViewHolder holder, int position) {
        int intColor;
        currentItem = formsList.get(position);

        holder.txtCarName.setText(currentItem.getCar_name());
        holder.txtDriverName.setText(currentItem.getDriver_name());
        holder.txtFormDate.setText(currentItem.getOpe_date());
        // String.valueOf turns the numbers into text; a plain int passed to setText would be read
        // as a string resource id.
        holder.txtFormNumber.setText(String.valueOf(currentItem.getOpe_id()));
        holder.txtFormStart.setText(currentItem.getStart_time());
        holder.txtFormEnd.setText(currentItem.getEnd_time());

        holder.txtCountLike.setText(String.valueOf(currentItem.getFields_ok()));
        holder.txtCountDontLike.setText(String.valueOf(currentItem.getFields_trouble()));
        holder.txtCountDoesNotApply.setText(String.valueOf(currentItem.getFields_not()));

        int drawableID;
        // Through Color.argb these make a tint at alpha 155 of 255, so the row's content stays
        // visible underneath it.
        int alpha = 155;
        int red = 246;
        int green = 104;
        int blue = 94;


        // HEADER
        Boolean ope_status = currentItem.getOpe_status();
        intColor = Color.argb(alpha, red, green, blue);

        // Row status has three states. true gives the done_all icon. false gives the done icon and
        // tints the whole row. null gives the low-priority icon and tints only the actions
        // container. A recycled holder may carry the tint of its last row, so both are cleared
        // first.
        holder.item.setBackgroundColor(Color.TRANSPARENT);
        holder.ActionsContainer.setBackgroundColor(Color.TRANSPARENT);
        if (ope_status != null) {
            if (ope_status) {
                drawableID = R.drawable.ic_done_all;
            } else {
                drawableID = R.drawable.ic_done;
                if (!ope_status) {
                    holder.item.setBackgroundColor(intColor);
                }
            }
        } else {
            holder.ActionsContainer.setBackgroundColor(intColor);
            drawableID = R.drawable.ic_low_priority_black_24dp;
        }


        // Context.getDrawable(int) exists only from Lollipop on; earlier versions get the icon as
        // the view's background resource instead of its image.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = context.getDrawable(drawableID);
            holder.icoStatus.setImageDrawable(drawable);

        } else {
            holder.icoStatus.setBackgroundResource(drawableID);
        }


    }

    @Override
    public int getItemCount() {
         // The row count follows the shared list directly, so it reflects that list's size at the
         // moment of asking.
         return formsList.size();

    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class PreopHistoryViewHolder extends RecyclerView.ViewHolder {

        View item;
        TextView txtCarName, txtDriverName, txtFormDate, txtFormNumber, txtFormStart, txtFormEnd,
                txtCountLike, txtCountDontLike, txtCountDoesNotApply;
        LinearLayout ActionsContainer;
        ImageView icoStatus;

        /**
         * Child views are looked up once per holder and then reused on every bind.
         */
        public PreopHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            item = itemView;

            txtCarName = itemView.findViewById(R.id.phis_car_name);
            txtDriverName = itemView.findViewById(R.id.phis_driver_name);
            txtFormDate = itemView.findViewById(R.id.phis_form_date);
            txtFormNumber = itemView.findViewById(R.id.phis_form_number);
            txtFormStart = itemView.findViewById(R.id.phis_start);
            txtFormEnd = itemView.findViewById(R.id.phis_end);

            txtCountLike = itemView.findViewById(R.id.txt_phis_like);
            txtCountDontLike = itemView.findViewById(R.id.txt_phis_dont_like);
            txtCountDoesNotApply = itemView.findViewById(R.id.txt_his_does_not_apply);

            ActionsContainer = itemView.findViewById(R.id.phis_actions_container);
            icoStatus = itemView.findViewById(R.id.phis_status_icon);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is read from the list at click time, so it matches the holder's
                    // current position rather than the position it was first bound to.
                    rel_history_forms formHistory = formsList.get(getAdapterPosition());
                    Intent f = new Intent(context, PFormActivity.class);
                    // The form screen receives the car id, driver id, date and form id under these
                    // four keys.
                    f.putExtra("car", formHistory.getCar_id());
                    f.putExtra("driver", formHistory.getDriver_id());
                    f.putExtra("form_date", formHistory.getOpe_date());
                    f.putExtra("ope_id", formHistory.getOpe_id());
                    // NEW_TASK lets startActivity work even when the context is not an Activity.
                    f.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(f);

                    // Any row with a set status, true or false, shows the form_closed message as
                    // the form opens; only rows with a null status open without it.
                    if(formHistory.getOpe_status() != null)
                    Toast.makeText(context, R.string.form_closed, Toast.LENGTH_SHORT).show();
                }
            });


        }
    }
}
