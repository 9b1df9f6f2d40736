package com.elrorio.inet.mft;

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
    private static final String[] STRINGS;

    static {
        // Decodes the packed string table used by toString()
        String[] strings = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = '\f';
        int index = -1;
        int key = 49;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 102;
                        break;
                    case 1:
                        mask = 16;
                        break;
                    case 2:
                        mask = 127;
                        break;
                    case 3:
                        mask = 18;
                        break;
                    case 4:
                        mask = 119;
                        break;
                    case 5:
                        mask = 97;
                        break;
                    default:
                        mask = 65;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
            }
            strings[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < packedLength) {
                chunkLength = packed.charAt(index);
            } else if (lastPart) {
                break;
            } else {
                packed = "";
                packedLength = "".length();
                chunkLength = '\u001b';
                index = -1;
                key = 106;
                lastPart = true;
            }
        }
        STRINGS = strings;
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
        this(
            configuration.url, configuration.username, configuration.password, configuration.poolSize, configuration.connectionTtlMillis
        );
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
        return STRINGS[2]
            + url
            + '\''
            + STRINGS[0]
            + username
            + '\''
            + STRINGS[3]
            + poolSize
            + STRINGS[1]
            + connectionTtlMillis
            + '}';
    }
}
