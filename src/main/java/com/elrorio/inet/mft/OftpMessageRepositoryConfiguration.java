package com.elrorio.inet.mft;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Preconditions;

@ApplicationMarker
public class OftpMessageRepositoryConfiguration {

    private String url;
    private String username;
    private String password;
    private int poolSize;
    private long connectionTtlMillis;
    private static final String[] TEXTS = {decode(""), decode(""), decode(""), decode(""), decode("")};

    public OftpMessageRepositoryConfiguration(String url, String username, String password, int poolSize, long connectionTtlMillis) {
        Preconditions.checkNotNull((Object) url);

        this.url = url;
        this.username = username;
        this.password = password;
        this.poolSize = poolSize;
        this.connectionTtlMillis = connectionTtlMillis;
    }

    public OftpMessageRepositoryConfiguration() {

    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        Preconditions.checkNotNull((Object) url);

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
        return TEXTS[0] + url + '\'' +
                TEXTS[1] + username + '\'' +
                TEXTS[4] + password + '\'' +
                TEXTS[3] + poolSize +
                TEXTS[2] + connectionTtlMillis +
                '}';
    }

    // String constants are stored XOR-masked and unmasked once at class load
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
