package com.elrorio.inet.filetransfer;

import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.Parameters;

import java.io.Serializable;

/**
 * A class that provides a convenient way of configuring a database
 * data source.
 */
@ComponentAnnotation
public class AdHocDbConfiguration implements Serializable {
    private String url;
    private String username;
    private String password;
    private int poolSize;
    private long connectionTtlMillis;
    private static final String[] configLabels;

    // Decodes the labels used by toString() from two packed, length-prefixed blocks.
    static {
        String[] labels = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = '\u0016';
        int key = 118;
        int offset = -1;
        boolean secondBlock = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 53;
                        break;
                    case 1:
                        mask = 13;
                        break;
                    case 2:
                        mask = 47;
                        break;
                    case 3:
                        mask = 11;
                        break;
                    case 4:
                        mask = 77;
                        break;
                    case 5:
                        mask = 107;
                        break;
                    default:
                        mask = 11;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            labels[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\f';
            key = 43;
            offset = -1;
            secondBlock = true;
        }
        configLabels = labels;
    }

    public AdHocDbConfiguration(String url, String username, String password, int poolSize, long connectionTtlMillis) {
        Parameters.assertNotNull(url);
        this.url = url;
        this.username = username;
        this.password = password;
        this.poolSize = poolSize;
        this.connectionTtlMillis = connectionTtlMillis;
    }

    public AdHocDbConfiguration(AdHocDbConfiguration configuration) {
        this(configuration.url, configuration.username, configuration.password, configuration.poolSize, configuration.connectionTtlMillis);
    }

    public AdHocDbConfiguration() {}

    /**
     * Returns url to database.
     * @return url to database.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Sets url to database.
     * @param url url to database.
     */
    public void setUrl(String url) {
        Parameters.assertNotNull(url);
        this.url = url;
    }

    /**
     * Returns username used to connect to database.
     * @return username used to connect to database.
     */
    public String getUsername() {
        return username;
    }

    /**
     * Sets username used to connect to database.
     * @param username username used to connect to database.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns password that is used to connect to database.
     * @return password that is used to connect to database.
     */
    public String getPassword() {
        return password;
    }

    /**
     * Sets password that is used to connect to database.
     * @param password password that is used to connect to database.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns connections pool size.
     * @return connections pool size.
     */
    public int getPoolSize() {
        return poolSize;
    }

    /**
     * Sets connections pool size.
     * @param poolSize connections pool size.
     */
    public void setPoolSize(int poolSize) {
        this.poolSize = poolSize;
    }

    /**
     * Returns time-to-live for database connections.
     * @return time-to-live for database connections.
     */
    public long getConnectionTtlMillis() {
        return connectionTtlMillis;
    }

    /**
     * Sets time-to-live for database connections.
     * @param connectionTtlMillis time-to-live for database connections.
     */
    public void setConnectionTtlMillis(long connectionTtlMillis) {
        this.connectionTtlMillis = connectionTtlMillis;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(configLabels[4]).append(url).append('\'')
                .append(configLabels[3]).append(username).append('\'')
                .append(configLabels[1]).append(password).append('\'')
                .append(configLabels[2]).append(poolSize)
                .append(configLabels[0]).append(connectionTtlMillis)
                .append('}').toString();
    }
}
