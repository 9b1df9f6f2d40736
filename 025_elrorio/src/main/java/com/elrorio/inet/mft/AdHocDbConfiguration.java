package com.elrorio.inet.mft;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.io.Serializable;

/**
 * Configuration bean for database used to store ad-hoc data.
 * 
 */
@ApplicationMarker
public class AdHocDbConfiguration implements Serializable {

    private String url;
    private String username;
    private String password;
    private int poolSize;
    private long connectionTtlMillis;

    private static final String[] STRINGS;

    // Decodes the packed string table used by toString().
    static {
        String[] strings = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '\u000b';
        int position = -1;
        int key = 46;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 13;
                        break;
                    case 1:
                        mask = 79;
                        break;
                    case 2:
                        mask = 46;
                        break;
                    case 3:
                        mask = 118;
                        break;
                    case 4:
                        mask = 48;
                        break;
                    case 5:
                        mask = 23;
                        break;
                    default:
                        mask = 19;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\f';
            position = -1;
            key = 94;
            secondPart = true;
        }
        STRINGS = strings;
    }

    /**
     * Creates a configuration with the given settings.
     */
    public AdHocDbConfiguration(String url, String username,
            String password, int poolSize, long connectionTtlMillis) {
        Parameters.assertNotNull(url);
        this.url = url;
        this.username = username;
        this.password = password;
        this.poolSize = poolSize;
        this.connectionTtlMillis = connectionTtlMillis;
    }

    /**
     * Copy constructor.
     */
    public AdHocDbConfiguration(AdHocDbConfiguration adHocDbConfiguration) {
        this(adHocDbConfiguration.url,
                adHocDbConfiguration.username,
                adHocDbConfiguration.password,
                adHocDbConfiguration.poolSize,
                adHocDbConfiguration.connectionTtlMillis);
    }

    public AdHocDbConfiguration() {
    }

    /**
     * Getter
     *
     * @return Database connection URL.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Setter
     *
     * @param url
     *         Database connection URL
     */
    public void setUrl(String url) {
        Parameters.assertNotNull(url);
        this.url = url;
    }

    /**
     * Getter
     *
     * @return Username.
     */
    public String getUsername() {
        return username;
    }

    /**
     * Setter
     *
     * @param username
     *         Database server user.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Getter
     *
     * @return Database password.
     */
    public String getPassword() {
        return password;
    }

    /**
     * Setter
     *
     * @param password
     *         Database password.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Getter.
     *
     * @return Connection pool size.
     */
    public int getPoolSize() {
        return poolSize;
    }

    /**
     * Setter.
     *
     * @param poolSize
     *         Connection pool size.
     */
    public void setPoolSize(int poolSize) {
        this.poolSize = poolSize;
    }

    public long getConnectionTtlMillis() {
        return connectionTtlMillis;
    }

    public void setConnectionTtlMillis(long connectionTtlMillis) {
        this.connectionTtlMillis = connectionTtlMillis;
    }

    /**
     * Returns string representation of database configuration.
     *
     * @return String representation of database configuration.
     */
    @Override
    public String toString() {
        return STRINGS[4] + url + '\'' +
                STRINGS[1] + username + '\'' +
                STRINGS[3] + password + '\'' +
                STRINGS[0] + poolSize +
                STRINGS[2] + connectionTtlMillis +
                '}';
    }
}
