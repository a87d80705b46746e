/*
 * Binds a list of RemoteCommand items to rows that show the command name, rendered from HTML, and
 * a send button. Commands that need no password are always sendable. Password-protected commands
 * follow the isActive flag fixed at construction, so the fragment builds a new adapter whenever
 * the CDI validation result changes. A tap looks up the row's command string at the holder's
 * current position and hands it, with movil and model, to presenter.sendCommand.
 */
package velrenix.ui.command;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velrenix.R;
import velrenix.data.models.RemoteCommand;

import java.util.List;

public class CommandAdapter extends RecyclerView.Adapter<CommandAdapter.CommandViewHolder> implements Filterable {

    private List<RemoteCommand> commandList;
    private RemoteCommand command;
    private CommandView.Presenter presenter;
    private Context context;
    private String model, movil;
    /**
     * Whether the entered CDI matched. It decides the state of password-protected rows for the
     * whole life of this adapter.
     */
    private boolean isActive;

    CommandAdapter(Context context, List<RemoteCommand> commandList, CommandView.Presenter presenter, String model, String movil, boolean isActive) {
        this.commandList = commandList;
        this.presenter = presenter;
        this.model = model;
        this.movil = movil;
        this.isActive = isActive;
        this.context = context;
    }

    @Override
    public CommandAdapter.CommandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.command_row, parent, false);
        return new CommandViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CommandAdapter.CommandViewHolder holder, int position) {

        command = commandList.get(position);
        Spanned name = Html.fromHtml(command.getName());
        holder.commandName.setText(name);
        // A getPassword value of true marks a command as protected by the CDI.
        holder.needPassword = command.getPassword();

        // Unprotected rows are enabled here, which overrides the disabled state the holder
        // constructor set when isActive is false.
        if (!holder.needPassword){
            holder.command_send.setEnabled(true);
            // Context.getDrawable needs API 21, so on older versions the drawable is set as the
            // background instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.command_send.setImageDrawable(context.getDrawable(R.drawable.command_send_active));
            } else{
                holder.command_send.setBackgroundResource(R.drawable.command_send_active);
            }
        } else {
            // A protected row is enabled only when isActive is true. For example, with isActive
            // false the button is disabled and shows the disabled drawable.
            holder.command_send.setEnabled(isActive);
            holder.command_send.setImageDrawable(context.getDrawable(isActive ? R.drawable.command_send_active : R.drawable.command_send_disabled));
            // Binding any protected command makes the presenter show the CDI entry container.
            presenter.setCdiContainerVisibility(true);
        }
    }

    @Override
    public int getItemCount() {
        return commandList.size();
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Holds one row's views. needPassword defaults to true and is overwritten on every bind.
     */
    class CommandViewHolder extends RecyclerView.ViewHolder {
        TextView commandName;
        ImageButton command_send;
        Boolean needPassword = true;

        CommandViewHolder(final View itemView) {
            super(itemView);

            commandName = (TextView) itemView.findViewById(R.id.command_name);
            command_send = (ImageButton) itemView.findViewById(R.id.command_send);
            // The listener is installed once per holder and reads the position when clicked, so a
            // recycled holder sends the command it currently shows.
            command_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String command = commandList.get(getAdapterPosition()).getCommand();
                    presenter.sendCommand(command, movil, model);
                }
            });

            // Sets the initial state from isActive only. onBindViewHolder then adjusts each row
            // depending on whether its command needs a password.
            if (isActive){
                command_send.setEnabled(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    command_send.setImageDrawable(context.getDrawable(R.drawable.command_send_active));
                } else {
                    command_send.setBackgroundResource(R.drawable.command_send_active);
                }
            } else {
                command_send.setEnabled(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    command_send.setImageDrawable(context.getDrawable(R.drawable.command_send_disabled));
                } else {
                    command_send.setBackgroundResource(R.drawable.command_send_disabled);
                }
            }
        }
    }
}
