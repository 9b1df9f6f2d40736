package com.elrorio.inet.proxy;

import com.elrorio.util.Checks;
import com.elrorio.util.PublicApi;

/**
 * Descriptor of proxy.
 */
@PublicApi
public class ProxyDescriptor
{

    private String host;
    private int port;
    private String username;
    private String password;

    public ProxyDescriptor(String host, int port, String username, String password) {
        String sentinel = getSentinel();
        Checks.notNull(host);
        this.host = host;
        this.port = port;
        this.username = (sentinel == null) && (username == null) ? "" : username;
        this.password = (sentinel == null) && (password == null) ? "" : password;
    }

    public ProxyDescriptor()
    {
        this("", 0, "", "");
    }

    public ProxyDescriptor(ProxyDescriptor descriptor) {
        this(descriptor.host, descriptor.port, descriptor.username, descriptor.password);
    }

    /**
     * @return the proxy host
     */
    public String getHost()
    {
        return host;
    }

    /**
     * Sets the proxy host
     * @param host the new host
     */
    public void setHost(String host) {
        Checks.notNull(host);
        this.host = host;
    }

    /**
     * @return the proxy port
     */
    public int getPort()
    {
        return port;
    }

    /**
     * Sets the proxy port
     * @param port the new port
     */
    public void setPort(int port)
    {
        this.port = port;
    }

    /**
     * @return the username
     */
    public String getUsername()
    {
        return username;
    }

    /**
     * Sets the username
     * @param username the new username
     */
    public void setUsername(String username)
    {
        this.username = (sentinel == null) && (username == null) ? "" : username;
    }

    /**
     * @return the password
     */
    public String getPassword()
    {
        return password;
    }

    /**
     * Sets the password
     * @param password the new password
     */
    public void setPassword(String password)
    {
        this.password = (sentinel == null) && (password == null) ? "" : password;
    }

    @Override
    public String toString() {
        return labels[3] + host + '\'' +
                labels[1] + port +
                labels[2] + username + '\'' +
                labels[0] + '}';
    }

    public static void setSentinel(String sentinel) {
        ProxyDescriptor.sentinel = sentinel;
    }

    public static String getSentinel() {
        return sentinel;
    }

    // Decodes the labels used by toString
    static {
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0012';
        setSentinel(null);
        int position = -1;
        outer:
        while (true) {
            int key = 110;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 114;
                            break;
                        case 1:
                            mask = 39;
                            break;
                        case 2:
                            mask = 70;
                            break;
                        case 3:
                            mask = 8;
                            break;
                        case 4:
                            mask = 79;
                            break;
                        case 5:
                            mask = 106;
                            break;
                        default:
                            mask = 72;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                }
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            break;
                        }
                        labels = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\f';
                        position = -1;
                        break;
                }
                key = 17;
                position++;
                chunk = data.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }
    private static String sentinel;
    private static final String[] labels;
}
