package com.elrorio.inet.mft;

import com.elrorio.util.ApiMarker;
import com.elrorio.util.Parameters;

import java.io.Serializable;

@ApiMarker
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

    public AdHocDbConfiguration(AdHocDbConfiguration configuration) {
        this(configuration.url, configuration.username, configuration.password, configuration.poolSize, configuration.connectionTtlMillis);
    }

    public AdHocDbConfiguration() {
    }

    
    // <editor-fold defaultstate="collapsed" desc="Getters/Setters">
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
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="toString">
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(toStringLabels[3]).append(url).append('\'');
        sb.append(toStringLabels[2]).append(username).append('\'');
        sb.append(toStringLabels[1]).append(password).append('\'');
        sb.append(toStringLabels[0]).append(poolSize);
        sb.append(toStringLabels[4]).append(connectionTtlMillis);
        sb.append('}');
        return sb.toString();

    }

    private static final String[] toStringLabels;

    // Decodes the packed labels used by toString.
    static {
        String[] labels = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u000b';
        int position = -1;
        int key = 98;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 8;
                        break;
                    case 2:
                        mask = 40;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 47;
                        break;
                    case 5:
                        mask = 114;
                        break;
                    default:
                        mask = 27;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            labels[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = '\u001b';
            position = -1;
            key = 6;
            secondPart = true;
        }
        toStringLabels = labels;
    }
    // </editor-fold>
}
