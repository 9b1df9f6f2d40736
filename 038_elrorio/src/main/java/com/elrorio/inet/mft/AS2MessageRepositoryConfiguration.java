package com.elrorio.inet.mft;

import com.elrorio.util.ApiMarker;
import com.elrorio.util.Parameters;

/**
 * Connection properties of an AS2 message repository.
 */
@ApiMarker
public class AS2MessageRepositoryConfiguration {

    private String url;
    private String username;
    private String password;
    private int poolSize;
    private long connectionTtlMillis;
    private static final String[] toStringParts;

    // decodes the encoded string table
    static {
        final int[] mask = {9, 30, 64, 91, 31, 86, 79};
        final String[] strings = new String[5];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int chunkLength = 12;
        int key = 86;
        boolean lastPart = false;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < length) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            // the remaining strings come from a second block with another key
            encoded = "";
            length = encoded.length();
            chunkLength = 12;
            key = 103;
            offset = -1;
            lastPart = true;
        }
        toStringParts = strings;
    }

    /**
     * Create a new {@link AS2MessageRepositoryConfiguration}.
     *
     * @param url The repository url.
     * @param username The repository username.
     * @param password The repository password.
     * @param poolSize The repository connection pool size.
     * @param connectionTtlMillis The repository connection time-to-live in milliseconds.
     */
    public AS2MessageRepositoryConfiguration(String url, String username, String password, int poolSize, long connectionTtlMillis) {
        Parameters.assertNotNull(url);
        this.url = url;
        this.username = username;
        this.password = password;
        this.poolSize = poolSize;
        this.connectionTtlMillis = connectionTtlMillis;
    }

    /**
     * Create a new {@link AS2MessageRepositoryConfiguration} from another one.
     *
     * @param configuration The configuration to copy.
     */
    public AS2MessageRepositoryConfiguration(AS2MessageRepositoryConfiguration configuration) {
        this(configuration.url, configuration.username, configuration.password, configuration.poolSize, configuration.connectionTtlMillis);
    }

    /**
     * Empty constructor.
     */
    public AS2MessageRepositoryConfiguration() {}

    /**
     * Get the configured repository url.
     *
     * @return The configured repository url.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Sets the configured repository url.
     *
     * @param url The repository url to set.
     */
    public void setUrl(String url) {
        Parameters.assertNotNull(url);
        this.url = url;
    }

    /**
     * Get the configured repository username.
     *
     * @return The configured repository username.
     */
    public String getUsername() {
        return username;
    }

    /**
     * Sets the configured repository username.
     *
     * @param username The repository username to set.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Get the configured repository password.
     *
     * @return The configured repository password.
     */
    public String getPassword() {
        return password;
    }

    /**
     * Sets the configured repository password.
     *
     * @param password The repository password to set.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Get the configured repository connection pool size.
     *
     * @return The configured repository connection pool size.
     */
    public int getPoolSize() {
        return poolSize;
    }

    /**
     * Sets the configured repository connection pool size.
     *
     * @param poolSize The repository connection pool size to set.
     */
    public void setPoolSize(int poolSize) {
        this.poolSize = poolSize;
    }

    /**
     * Get the configured repository time-to-live in milliseconds.
     *
     * @return The configured repository time-to-live in milliseconds.
     */
    public long getConnectionTtlMillis() {
        return connectionTtlMillis;
    }

    /**
     * Sets the configured repository time-to-live in milliseconds.
     *
     * @param connectionTtlMillis The repository connection time-to-live in milliseconds to set.
     */
    public void setConnectionTtlMillis(long connectionTtlMillis) {
        this.connectionTtlMillis = connectionTtlMillis;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] parts = toStringParts;
        return builder.append(parts[1]).append(url).append('\'')
                .append(parts[0]).append(username).append('\'')
                .append(parts[3]).append(password).append('\'')
                .append(parts[2]).append(poolSize)
                .append(parts[4]).append(connectionTtlMillis)
                .append('}').toString();
    }
}
