package com.elrorio.inet;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

/**
 * Describes a proxy.
 *
 */
@ApplicationMarker
public class ProxyDescriptor
{

    private String host;

    private int port;

    private String username;

    private String password;

    public ProxyDescriptor(String host, int port, String username, String password)
    {
        Parameters.assertNotNull(host);
        this.host = host;
        this.port = port;
        this.username = (username != null) ? username : "";
        this.password = (password != null) ? password : "";
    }

    public ProxyDescriptor()
    {
        this("", 0, "", "");
    }

    /**
     * Copy constructor
     * @param descriptor <code>ProxyDescriptor</code> to copy
     */
    public ProxyDescriptor(ProxyDescriptor descriptor)
    {
        this(descriptor.host, descriptor.port, descriptor.username, descriptor.password);
    }

    /**
     * Gets proxy host
     * @return proxy host
     */
    public String getHost()
    {
        return host;
    }

    /**
     * Sets new proxy host
     * @param host new proxy host
     */
    public void setHost(String host)
    {
        Parameters.assertNotNull(host);
        this.host = host;
    }

    /**
     * Gets proxy port
     * @return proxy port
     */
    public int getPort()
    {
        return port;
    }

    /**
     * Sets new proxy port
     * @param port new proxy port
     */
    public void setPort(int port)
    {
        this.port = port;
    }

    /**
     * Gets proxy username
     * @return proxy username
     */
    public String getUsername()
    {
        return username;
    }

    /**
     * Sets new proxy username
     * @param username new proxy username
     */
    public void setUsername(String username)
    {
        this.username = (username != null) ? username : "";
    }

    /**
     * Gets proxy password
     * @return proxy password
     */
    public String getPassword()
    {
        return password;
    }

    /**
     * Sets new proxy password
     * @param password new proxy password
     */
    public void setPassword(String password)
    {
        this.password = (password != null) ? password : "";
    }

    @Override
    public String toString()
    {
        return LABELS[0] + host + '\'' + LABELS[3] + port + LABELS[1] + username + '\'' + LABELS[2] + '}';
    }

    //region Initialization
    public static void setInitialized(boolean initialized)
    {
        ProxyDescriptor.initialized = initialized;
    }

    public static boolean isInitialized()
    {
        return initialized;
    }

    public static boolean isUninitialized()
    {
        return !isInitialized();
    }

    private static boolean initialized;
    //endregion
    //region Labels
    private static final String[] LABELS;

    static
    {
        // Labels are stored encoded as length-prefixed segments in two strings, each with its own key
        final String[] code = new String[4];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int segmentLength = '\u0017';
        setInitialized(true);
        int key = 111;
        boolean lastPart = false;
        int index = -1;
        while (true)
        {
            index++;
            code[count++] = decode(encoded.substring(index, index + segmentLength), key);
            index += segmentLength;
            if (index < length)
            {
                segmentLength = encoded.charAt(index);
                continue;
            }
            if (lastPart)
            {
                break;
            }
            encoded = "";
            length = encoded.length();
            segmentLength = '\u0012';
            key = 35;
            index = -1;
            lastPart = true;
        }
        LABELS = code;
    }

    private static String decode(String part, int key)
    {
        char[] chars = part.toCharArray();
        int i = 0;
        do
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 26;
                    break;
                case 1:
                    mask = 47;
                    break;
                case 2:
                    mask = 60;
                    break;
                case 3:
                    mask = 44;
                    break;
                case 4:
                    mask = 44;
                    break;
                case 5:
                    mask = 125;
                    break;
                default:
                    mask = 2;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        }
        while (i < chars.length);
        return new String(chars).intern();
    }
    //endregion

}
