package com.elrorio.inet.mft;

import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

import java.io.Serializable;

@SourceMarker
public class AdHocDbConfiguration implements Serializable {

    private String url;
    private String username;
    private String password;
    private int poolSize;
    private long connectionTtlMillis;

    public AdHocDbConfiguration(String url, String username, String password, int poolSize, long connectionTtlMillis) {
        Parameters.assertNotNull(url);
        this.url = url;
        this.username = username;
        this.password = password;
        this.poolSize = poolSize;
        this.connectionTtlMillis = connectionTtlMillis;
    }

    public AdHocDbConfiguration(AdHocDbConfiguration adHocDbConfiguration) {
        this(adHocDbConfiguration.url,
                adHocDbConfiguration.username,
                adHocDbConfiguration.password,
                adHocDbConfiguration.poolSize,
                adHocDbConfiguration.connectionTtlMillis);
    }

    public AdHocDbConfiguration() {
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

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(toStringLabels[0]).append(url).append('\'').append(toStringLabels[2]).
        append(username).append('\'').append(toStringLabels[3]).append(password).
        append('\'').append(toStringLabels[1]). append(poolSize).append(toStringLabels[4]).
        append(connectionTtlMillis).append('}');
        return builder.toString();
    }

    private static final String[] toStringLabels;

    static {
        String[] labels = new String[5];
        int count = decodeLabels("", '\u001b', 38, labels, 0);
        decodeLabels("", '\f', 82, labels, count);
        toStringLabels = labels;
    }

    // Decodes a run of length-prefixed chunks; the first chunk's length is passed in.
    private static int decodeLabels(String encoded, char firstLength, int key, String[] labels, int count) {
        int length = encoded.length();
        char chunkLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 108;
                        break;
                    case 1:
                        mask = 108;
                        break;
                    case 2:
                        mask = 20;
                        break;
                    case 3:
                        mask = 121;
                        break;
                    case 4:
                        mask = 30;
                        break;
                    case 5:
                        mask = 10;
                        break;
                    default:
                        mask = 112;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            labels[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= length) {
                return count;
            }
            chunkLength = encoded.charAt(position);
        }
    }
}
