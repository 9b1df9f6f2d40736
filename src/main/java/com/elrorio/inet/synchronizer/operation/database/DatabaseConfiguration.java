package com.elrorio.inet.synchronizer.operation.database;

import com.elrorio.util.ManagedComponent;
import com.elrorio.util.Preconditions;

@ManagedComponent
public class DatabaseConfiguration {

    private String url;
    private String username;
    private String password;
    private int connectionPoolSize;
    private long idleConnectionTtlMillis;
    private static final String[] STRINGS;

    // Decodes the string constants used by this class
    static {
        String[] values = new String[8];
        int index = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\'';
        int key = 126;
        boolean secondPart = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 79;
                        break;
                    case 1:
                        mask = 26;
                        break;
                    case 2:
                        mask = 47;
                        break;
                    case 3:
                        mask = 109;
                        break;
                    case 4:
                        mask = 64;
                        break;
                    case 5:
                        mask = 60;
                        break;
                    default:
                        mask = 86;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            values[index++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u001e';
            position = -1;
            key = 36;
            secondPart = true;
        }
        STRINGS = values;
    }

    public DatabaseConfiguration(String url, String username, String password, int connectionPoolSize, long idleConnectionTtlMillis) {
        Preconditions.requireNonNull((Object) url);
        this.url = url;
        Preconditions.requireNonNull((Object) username);
        this.username = username;
        Preconditions.requireNonNull((Object) password);
        this.password = password;
        Preconditions.checkGreater(connectionPoolSize, 0L, STRINGS[7]);
        this.connectionPoolSize = connectionPoolSize;
        Preconditions.checkGreater(idleConnectionTtlMillis, 0L, STRINGS[2]);
        this.idleConnectionTtlMillis = idleConnectionTtlMillis;
    }

    public DatabaseConfiguration() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        Preconditions.requireNonNull((Object) url);
        this.url = url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        Preconditions.requireNonNull((Object) username);
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        Preconditions.requireNonNull((Object) password);
        this.password = password;
    }

    public int getConnectionPoolSize() {
        return connectionPoolSize;
    }

    public void setConnectionPoolSize(int connectionPoolSize) {
        Preconditions.checkGreater(connectionPoolSize, 0L, STRINGS[3]);
        this.connectionPoolSize = connectionPoolSize;
    }

    public long getIdleConnectionTtlMillis() {
        return idleConnectionTtlMillis;
    }

    public void setIdleConnectionTtlMillis(long idleConnectionTtlMillis) {
        Preconditions.checkGreater(idleConnectionTtlMillis, 0L, STRINGS[6]);
        this.idleConnectionTtlMillis = idleConnectionTtlMillis;
    }

    @Override
    public String toString() {
        return STRINGS[4] + url + '\'' +
                STRINGS[1] + username + '\'' +
                STRINGS[0] + connectionPoolSize +
                STRINGS[5] + idleConnectionTtlMillis +
                '}';
    }
}
