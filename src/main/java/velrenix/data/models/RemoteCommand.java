/*
 * Read-only after Gson parsing; a command without the password key reads false, the same as one
 * marked as needing no CDI.
 */
package velrenix.data.models;

/**
 * One remote command of a device model (Gson). name may hold HTML; password means the CDI is needed.
 */
public class RemoteCommand {
    private String name;
    private String command;
    private boolean password;

    public String getName() { return name; }
    public String getCommand() { return command; }
    public boolean getPassword() { return password; }
}
