package com.elrorio.inet.mft;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

@ApplicationMarker public class AS2MessageRepositoryConfiguration {

    private String url;
    private String username;
    private String password;
    private int poolSize;
    private long connectionTtlMillis;

    public AS2MessageRepositoryConfiguration(String url, String username, String password, int poolSize, long connectionTtlMillis) {
        Parameters.assertNotNull(url);
        this.url = url;
        this.username = username;
        this.password = password;
        this.poolSize = poolSize;
        this.connectionTtlMillis = connectionTtlMillis;
    }

    public AS2MessageRepositoryConfiguration(AS2MessageRepositoryConfiguration configuration) {
        this(configuration.url, configuration.username, configuration.password, configuration.poolSize, configuration.connectionTtlMillis);
    }

    public AS2MessageRepositoryConfiguration() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        Parameters.assertNotNull(url);
        this.url = url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getPoolSize() {
        return poolSize;
    }

    public void setPoolSize(int poolSize) {
        this.poolSize = poolSize;
    }

    public long getConnectionTtlMillis() {
        return connectionTtlMillis;
    }

    public void setConnectionTtlMillis(long connectionTtlMillis) {
        this.connectionTtlMillis = connectionTtlMillis;
    }

    @Override public String toString() {
        return new StringBuilder()
          .append(lookupStrings[4]).append(url)
          .append('\'')
          .append(lookupStrings[3]).append(username)
          .append('\'')
          .append(lookupStrings[1]).append(password)
          .append('\'')
          .append(lookupStrings[2]).append(poolSize)
          .append(lookupStrings[0]).append(connectionTtlMillis)
          .append('}').toString();
    }

    private static final String[] lookupStrings;

    // Decodes the string table: each segment is XOR-masked and the character after a segment gives the next segment's length.
    static {
        String[] strings = new String[5];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\u0016';
        int index = -1;
        int key = 2;
        boolean lastBlock = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + segmentLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 7;
                        break;
                    case 1:
                        mask = 2;
                        break;
                    case 2:
                        mask = 10;
                        break;
                    case 3:
                        mask = 6;
                        break;
                    case 4:
                        mask = 27;
                        break;
                    case 5:
                        mask = 95;
                        break;
                    default:
                        mask = 41;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
            } while (++position < chars.length);
            strings[count++] = new String(chars).intern();
            if ((index += segmentLength) < dataLength) {
                segmentLength = data.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = '\f';
            index = -1;
            key = 80;
            lastBlock = true;
        }
        lookupStrings = strings;
    }
}
