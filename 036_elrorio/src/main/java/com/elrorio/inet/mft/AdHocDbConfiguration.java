package com.elrorio.inet.mft;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Preconditions;

@ApplicationMarker
public class AdHocDbConfiguration {

    private String url;
    private String username;
    private String password;
    private int poolSize;
    private long connectionTtlMillis;
    
    public AdHocDbConfiguration(String url, String username, String password, int poolSize, long connectionTtlMillis) {
        Preconditions.checkNotNull(url);
        this.url = url;
        this.username = username;
        this.password = password;
        this.poolSize = poolSize;
        this.connectionTtlMillis = connectionTtlMillis;
    }

    public AdHocDbConfiguration() {}

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        Preconditions.checkNotNull(url);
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
        return toStringLabels[0] + url + '\'' + toStringLabels[3] + username + '\'' + toStringLabels[2] + password
                + '\'' + toStringLabels[1] + poolSize + toStringLabels[4] + connectionTtlMillis + '}';
    }

    private static final String[] toStringLabels;
    // XOR-decodes the toString labels
    static {
        String[] encoded = { "", "", "", "", "" };
        toStringLabels = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] bytes = encoded[index].toCharArray();
            for (int offset = 0; offset < bytes.length; offset++) {
                char data = bytes[offset];
                int gen;
                switch (offset % 5) {
                    case 0:
                        gen = 119;
                        break;
                    case 1:
                        gen = 12;
                        break;
                    case 2:
                        gen = 125;
                        break;
                    case 3:
                        gen = 42;
                        break;
                    default:
                        gen = 42;
                        break;
                }
                bytes[offset] = (char) (data ^ gen);
            }
            toStringLabels[index] = new String(bytes).intern();
        }
    }
}
