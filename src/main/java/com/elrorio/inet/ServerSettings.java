package com.elrorio.inet;

import com.elrorio.util.Preconditions;

/**
 * The <code>ServerSettings</code> is a support object encapsulating
 * necessary information to connect to the specific server and perform
 * basic connection requests.
 * <ul>
 *   <li><b>host</b> - name of the host.</li>
 *   <li><b>port</b> - port number to connect to.</li>
 *   <li><b>username</b> - user name to log onto the host.</li>
 *   <li><b>password</b> - user password.</li>
 * </ul>
 */
public class ServerSettings {

    private String host;
    private int port;
    private String username;
    private String password;

    /**
     * Creates an instance of ServerSettings initializing host, port
     * username and password by specified values.
     *
     * @param host - name of the host.
     * @param port - host port.
     * @param username - the authorized user's name.
     * @param password - the user password.
     */
    public ServerSettings(String host, int port, String username, String password) {
        Preconditions.checkNotNull((Object) host);
        this.host = host;
        this.port = port;
        this.username = ((username != null) ? username : "");
        this.password = ((password != null) ? password : "");
    }

    /**
     * Default ctor. Creates an instance of ServerSettings using default
     * values for host, port, username and password.
     */
    public ServerSettings() {
        this("", 0, "", "");
    }

    /**
     * Returns host name.
     *
     * @return host name.
     */
    public String getHost() {
        return host;
    }

    /**
     * Changes host name for later use.
     *
     * @param host - host name.
     */
    public void setHost(String host) {
        Preconditions.checkNotNull((Object) host);
        this.host = host;
    }

    /**
     * Returns host port.
     *
     * @return host port.
     */
    public int getPort() {
        return port;
    }

    /**
     * Changes host port for later use.
     *
     * @param port - host port.
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Returns name of the user as it is set in the connection
     * specification.
     *
     * @return user name.
     */
    public String getUsername() {
        return username;
    }

    /**
     * Changes the user name to be used in connections.
     *
     * @param username - user name.
     */
    public void setUsername(String username) {
        this.username = ((username != null) ? username : "");
    }

    /**
     * Returns user password as it is set in server connection
     * specification.
     *
     * @return password string.
     */
    public String getPassword() {
        return password;
    }

    /**
     * Changes the password to be used in connections.
     *
     * @param password - user password.
     */
    public void setPassword(String password) {
        this.password = ((password != null) ? password : "");
    }

    /**
     * Returns the string representation of the encapsulated connection
     * specification.
     *
     * @return a string with the serialized object.
     */
    @Override
    public String toString() {
        return strings[2] + host + '\'' + strings[1] + port + strings[3] + username + '\'' + strings[0] + '}';
    }
    public static int instances;
    private static final String[] strings;

    // Decodes the XOR-encoded string table.
    static {
        String[] decoded = new String[4];
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        int next = -1;
        outer: while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            if (length <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 62;
                                break;
                            case 1:
                                key = 10;
                                break;
                            case 2:
                                key = 94;
                                break;
                            case 3:
                                key = 72;
                                break;
                            default:
                                key = 52;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                if ((limit = limit) <= pos) {
                    String value = new String(buffer).intern();
                    int end = limit;
                    switch (current) {
                        case 0:
                            target[slot] = value;
                            target = decoded;
                            slot = 2;
                            encoded = "";
                            next = 1;
                            continue outer;
                        case 1:
                            target[slot] = value;
                            target = decoded;
                            slot = 3;
                            encoded = "";
                            next = 2;
                            continue outer;
                        case 2:
                            target[slot] = value;
                            strings = decoded;
                            break outer;
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            next = 0;
                            continue outer;
                    }
                }
                state = 0;
            }
        }
    }
}
