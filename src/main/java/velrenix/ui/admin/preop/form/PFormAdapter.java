/*
 * Lists checklist rows, each showing a category and an item description with three option buttons:
 * like = 1, don't like = 2, does not apply = 3. The chosen value for each item lives in
 * itemsValues, keyed by item ID, where 0 means no choice. A click stores the value, reports it to
 * the presenter and redraws that row's icons. Binding redraws from the same map so recycled
 * holders show the right state. setFilledItems preloads saved answers before the adapter is
 * attached.
 */
package velrenix.ui.admin.preop.form;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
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
import velrenix.ui.admin.preop.models.data_form;
import velrenix.ui.admin.preop.models.info_categories;
import velrenix.ui.admin.preop.models.info_items;
import velrenix.ui.admin.preop.models.rel_categories_items;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PFormAdapter extends RecyclerView.Adapter<PFormAdapter.PFormViewHolder> implements Filterable {

    private Context context;
    private List<rel_categories_items> itemsList;

    /**
     * Maps item ID to its chosen option (0 to 3). Rows sharing an item ID share one entry.
     */
    private Map<Integer, Integer> itemsValues;

    private rel_categories_items currentItem;
    private PFormView.Presenter presenter;


    /**
     * The list is raw; every element must be a rel_categories_items, or the cast below throws
     * ClassCastException.
     */
    PFormAdapter(Context context, List itemsList, PFormView.Presenter presenter) {

        this.itemsList = itemsList;
        this.context = context;
        this.presenter = presenter;

        itemsValues = new TreeMap<>();

        for(Object row : itemsList){

            int ite_id = ((rel_categories_items)row).getItems().getIte_id();
            // Every item starts at 0, so an item missing from this map would fail when
            // drawOptionIcons unboxes its value.
            itemsValues.put(ite_id, 0);
        }
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    @NonNull
    @Override
    public PFormViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.preop_form_row, parent, false);

        return new PFormViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PFormViewHolder holder, int position) {

        currentItem = itemsList.get(position);

        // Only the first linked category is shown, and the row needs at least one.
        info_categories category = currentItem.getCategory().get(0);
        info_items item = currentItem.getItems();

        holder.row_description.setText(item.getDesc());
        holder.row_category.setText(category.getDesc());

        // We draw the option icons of the current row
        View v = holder.currentView;

        // The icons are redrawn on every bind because holders are recycled, and drawOptionIcons
        // resets all three icons before highlighting one.
        drawOptionIcons(v, position);
    }


    public class PFormViewHolder extends RecyclerView.ViewHolder {

        TextView row_category, row_description;
        View currentView;

        private LinearLayout btn_like, btn_dont_like, btn_does_not_apply;


        public PFormViewHolder(View itemView) {

            super(itemView);

            currentView = itemView;

            row_category = currentView.findViewById(R.id.pform_category);
            row_description =currentView.findViewById(R.id.pform_desc);

            btn_like = (LinearLayout) currentView.findViewById(R.id.pform_like);
            btn_dont_like = (LinearLayout) currentView.findViewById(R.id.pform_dont_like);
            btn_does_not_apply = (LinearLayout) currentView.findViewById(R.id.pform_does_not_apply);


            /* EVENTS */

            // Like
            btn_like.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The position is read at click time, not at bind time, because the holder may
                    // have been rebound to another row since.
                    int ite_id = itemsList.get(getAdapterPosition()).getItems().getIte_id();

                    onReactionIcon_Click(v, 1, ite_id, getAdapterPosition());
                }
            });

            // Don't like
            btn_dont_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int ite_id = itemsList.get(getAdapterPosition()).getItems().getIte_id();

                    onReactionIcon_Click(v, 2, ite_id, getAdapterPosition());
                }
            });

            btn_does_not_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int ite_id = itemsList.get(getAdapterPosition()).getItems().getIte_id();

                    onReactionIcon_Click(v, 3, ite_id, getAdapterPosition());
                }
            });

            
        }
    }

    @Override
    public int getItemCount() {

        return itemsList.size();
    }


    void onReactionIcon_Click(View v, int type_icon, int ite_id, int position) {

        // The clicked button must sit two levels below a LinearLayout that contains all three
        // icons and labels, because drawOptionIcons searches inside it.
        LinearLayout optionIcons = (LinearLayout) v.getParent().getParent();

        // The map is updated before the redraw so drawOptionIcons sees the new choice. Clicking
        // the already chosen option still reports it to the presenter.
        itemsValues.put(ite_id, type_icon);

        presenter.newItemFilled(type_icon, ite_id);

        drawOptionIcons(optionIcons, position);
    }


    /**
     * Draws one row in two passes. First it resets every option to its outline drawable, opaque
     * black tint and normal text. Then it looks up the item's value and paints only that option
     * with filled art, colour and bold text.
     */
    void drawOptionIcons(View v, int position) {

        int color = Color.argb(255, 0, 0, 0);
        int fillColor, textColor;

        /* reset diseño iconos */
        // Like
        ImageButton icon_like = v.findViewById(R.id.ic_pform_like);
        // Both branches set the same drawable, so the API level does not change the result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            icon_like.setBackgroundResource(R.drawable.ic_like_thumb_up_hand_drawn_symbol_outline);}
        else{
            icon_like.setBackgroundResource(R.drawable.ic_like_thumb_up_hand_drawn_symbol_outline);}

        TextView txt_like = (TextView) v.findViewById(R.id.txt_pform_like);

        icon_like.setColorFilter(color);
        txt_like.setTextColor(color);
        txt_like.setTypeface(null, Typeface.NORMAL);

        // Don't like
        ImageButton icon_dont_like = (ImageButton) v.findViewById(R.id.ic_pform_dont_like);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            icon_dont_like.setBackgroundResource(R.drawable.ic_dont_like_symbol);}
        else{
            icon_dont_like.setBackgroundResource(R.drawable.ic_dont_like_symbol);}

        TextView txt_dont_like = (TextView) v.findViewById(R.id.txt_pform_dont_like);

        icon_dont_like.setColorFilter(color);
        txt_dont_like.setTextColor(color);
        txt_dont_like.setTypeface(null, Typeface.NORMAL);

        // No aplica
        ImageButton icon_ok = (ImageButton) v.findViewById(R.id.ic_pform_does_not_apply);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            icon_ok.setBackgroundResource(R.drawable.ic_right_button_hand_drawn_outline);}
        else{
            icon_ok.setBackgroundResource(R.drawable.ic_right_button_hand_drawn_outline);}

        TextView txt_ok = (TextView) v.findViewById(R.id.txt_pform_does_not_apply);

        icon_ok.setColorFilter(color);
        txt_ok.setTextColor(color);
        txt_ok.setTypeface(null, Typeface.NORMAL);
        /* fin reset diseño iconos */


        int ite_id = itemsList.get(position).getItems().getIte_id();
        // Unboxing requires the item ID to be present in itemsValues.
        int frm_val = itemsValues.get(ite_id);

        // Ajustamos las opciones marcadas
        if (frm_val > 0) {

            fillColor = 0;
            textColor = 0;

            // Icon and text of the marked option
            ImageButton icon_selected = icon_ok;
            TextView txt_selected = txt_ok;

            switch (frm_val) {

                case 1:
                    // The fill uses alpha 155 of 255, so it is partly see-through, while the text
                    // uses an opaque darker shade of the same hue.
                    fillColor = Color.argb(155, 76,175,80);
                    textColor = Color.argb(255, 53,122,56);

                    icon_selected = (ImageButton) v.findViewById(R.id.ic_pform_like);
                    txt_selected = (TextView) v.findViewById(R.id.txt_pform_like);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        icon_selected.setBackgroundResource(R.drawable.ic_like_thumb_up_hand_drawn_symbol_filled);}
                    else{
                        icon_selected.setBackgroundResource(R.drawable.ic_like_thumb_up_hand_drawn_symbol_filled);}
                    break;

                case 2:
                    fillColor = Color.argb(155, 244,67,54);
                    textColor = Color.argb(255, 170,46,37);

                    icon_selected = (ImageButton) v.findViewById(R.id.ic_pform_dont_like);
                    txt_selected = (TextView) v.findViewById(R.id.txt_pform_dont_like);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        icon_selected.setBackgroundResource(R.drawable.ic_dont_like_symbol_filled);}
                    else{
                        icon_selected.setBackgroundResource(R.drawable.ic_dont_like_symbol_filled);}
                    break;

                case 3:
                    fillColor = Color.argb(155, 63,81,181);
                    textColor = Color.argb(255, 44,56,126);

                    icon_selected  = (ImageButton) v.findViewById(R.id.ic_pform_does_not_apply);
                    txt_selected = (TextView) v.findViewById(R.id.txt_pform_does_not_apply);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        icon_selected.setBackgroundResource(R.drawable.ic_right_button_hand_drawn_filled);}
                    else{
                        icon_selected.setBackgroundResource(R.drawable.ic_right_button_hand_drawn_filled);}

                    break;
            }
            // SRC_IN keeps the drawable's shape and replaces its colour. The background takes the
            // fill colour and the foreground takes the text colour.
            icon_selected.getBackground().setColorFilter(fillColor, PorterDuff.Mode.SRC_IN);
            icon_selected.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
            txt_selected.setTextColor(textColor);
            txt_selected.setTypeface(null, Typeface.BOLD);
        }
    }


    /**
     * Saved values are strings parsed with Integer.valueOf, so "2" becomes 2 and a non-numeric
     * value throws NumberFormatException. PFormFragment calls this before setting the adapter.
     */
    void setFilledItems(List<data_form> filledItem) {

        for (data_form item : filledItem)
            itemsValues.put(item.getIte_id(), Integer.valueOf(item.getFrm_val()));
    }

}
