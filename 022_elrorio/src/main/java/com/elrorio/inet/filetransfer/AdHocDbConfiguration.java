package com.elrorio.inet.filetransfer;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.io.Serializable;

@ApplicationMarker
public class AdHocDbConfiguration implements Serializable {
    private String url;
    private String username;
    private String password;
    private int poolSize;
    private long connectionTtlMillis;
    private static final String[] TO_STRING_DATA;

    // The toString() labels are kept encoded as length-prefixed segments in two parts,
    // each part XOR-masked with its own key.
    static {
        String[] parts = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\f';
        int offset = -1;
        int key = 124;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 13;
                        break;
                    case 1:
                        mask = 72;
                        break;
                    case 2:
                        mask = 19;
                        break;
                    case 3:
                        mask = 85;
                        break;
                    case 4:
                        mask = 90;
                        break;
                    case 5:
                        mask = 64;
                        break;
                    default:
                        mask = 50;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            parts[count++] = new String(chars).intern();
            if ((offset += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\u000b';
            offset = -1;
            key = 102;
            secondPart = true;
        }
        TO_STRING_DATA = parts;
    }

    public AdHocDbConfiguration(String url, String username, String password, int poolSize, long connectionTtlMillis) {
        Parameters.assertNotNull(url);
        this.url = url;
        this.username = username;
        this.password = password;
        this.poolSize = poolSize;
        this.connectionTtlMillis = connectionTtlMillis;
    }

    public AdHocDbConfiguration(AdHocDbConfiguration original) {
        this(original.url, original.username, original.password, original.poolSize, original.connectionTtlMillis);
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
        String[] toStringData = TO_STRING_DATA;
        builder.append(toStringData[ 4 ]).append(url).append('\'').
                append(toStringData[ 0 ]).append(username).append('\'').
                append(toStringData[ 1 ]).append(password).append('\'').
                append(toStringData[ 3 ]).append(poolSize).append(toStringData[ 2 ]).
                append(connectionTtlMillis).append('}');
        return builder.toString();
    }
}
