package com.elrorio.inet.mft;

import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

/**
 * MFT AS2 MessageRepository configuration.
 */
@SourceMarker
public class AS2MessageRepositoryConfiguration {
    private String url;
    private String username;
    private String password;
    private int poolSize;
    private long connectionTtlMillis;
    private static final String[] strings;
    static {
        String[] decoded = new String[5];
        int count = 0;
        // each pool holds length-prefixed chunks, every char masked with the pool key and a 7-step pattern
        String[] pools = {"", ""};
        int[] firstLengths = {11, 12};
        int[] keys = {70, 21};
        int[] pattern = {2, 81, 89, 103, 32, 2, 39};
        for (int pool = 0; pool < pools.length; pool++) {
            String source = pools[pool];
            int chunkLength = firstLengths[pool];
            int position = 0;
            while (true) {
                char[] chars = source.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (keys[pool] ^ pattern[index % 7]));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                position += chunkLength;
                if (position >= source.length()) {
                    break;
                }
                chunkLength = source.charAt(position);
                position++;
            }
        }
        strings = decoded;
    }


    /**
     * Constructs instance with the specified URL, username, password,
     * connection pool size and connection TTL.
     * @param url       message repository url
     * @param username  message repository username
     * @param password  message repository password
     * @param poolSize  message repository connection pool size
     * @param connectionTtlMillis   message repository connection TTL, in milliseconds.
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
     * COpy constructor.
     * @param configuration  origin configuration
     */
    public AS2MessageRepositoryConfiguration(AS2MessageRepositoryConfiguration configuration) {
        this(configuration.url, configuration.username, configuration.password, configuration.poolSize, configuration.connectionTtlMillis);
    }

    /**
     * Constructs instance.
     */
    public AS2MessageRepositoryConfiguration() {}

    /**
     * Returns message repository url.
     * @return message repository url
     */
    public String getUrl() {
        return url;
    }

    /**
     * Sets message repository url.
     * @param url   message repository url
     */
    public void setUrl(String url) {
        Parameters.assertNotNull(url);

        this.url = url;
    }

    /**
     * Returns message repository username.
     * @return message repository username
     */
    public String getUsername() {
        return username;
    }

    /**
     * Sets message repository username.
     * @param username  message repository username
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns message repository password.
     * @return message repository password
     */
    public String getPassword() {
        return password;
    }

    /**
     * Sets message repository password.
     * @param password  message repository password
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns message repository connection pool size.
     * @return message repository connection pool size
     */
    public int getPoolSize() {
        return poolSize;
    }

    /**
     * Sets message repository connection pool size.
     * @param poolSize      message repository connection pool size
     */
    public void setPoolSize(int poolSize) {
        this.poolSize = poolSize;
    }

    /**
     * Returns message repository connection TTL, in milliseconds
     * @return  message repository connection TTL, in milliseconds
     */
    public long getConnectionTtlMillis() {
        return connectionTtlMillis;
    }

    /**
     * Sets message repository connection TTL, in milliseconds.
     * @param connectionTtlMillis  message repository connection TTL, in milliseconds
     */
    public void setConnectionTtlMillis(long connectionTtlMillis) {
        this.connectionTtlMillis = connectionTtlMillis;
    }

    @Override
    public String toString() {
        return strings[1] + url + '\'' +
                strings[2] + username + '\'' +
                strings[3] + password + '\'' +
                strings[0] + poolSize +
                strings[4] + connectionTtlMillis +
                '}';
    }
}
