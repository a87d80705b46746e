/*
 * Both methods read the property on every call, so setting it at run time redirects the next
 * request. When it is unset or empty, fixed built-in hosts are returned.
 */
package velrenix.data.source.remote;

/**
 * The one setting: the system property "velrenix.server" (e.g. "http://127.0.0.1:PORT/") points the
 * fleet API and the command host at one other server. Unset, the original hosts are used.
 */
public class ServerConfig {

    /** Fleet API host, ending with "/". */
    public static String apiHost() {
        String server = System.getProperty("velrenix.server");
        if (server == null || server.isEmpty()) return "https://api.fleet.example:3006/";
        // Adds a missing slash so that paths such as "auth/login" can be appended; "X" and "X/"
        // both give "X/".
        return server.endsWith("/") ? server : server + "/";
    }

    /** Command host, without a trailing "/". */
    public static String commandsHost() {
        String server = System.getProperty("velrenix.server");
        if (server == null || server.isEmpty()) return "https://web.fleet-commands.example";
        // Strips one trailing slash because the command paths begin with "/"; "X/" gives "X".
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }
}
