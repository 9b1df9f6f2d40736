package com.elrorio.inet.mftserver.operation.database;

import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

@SourceMarker
public class DatabaseConfiguration {
    private String url;
    private String username;
    private String password;
    private int connectionPoolSize;
    private long idleConnectionTtlMillis;
    private Long synchronizationPeriodMillis;
    private static String label;
    private static final String[] labels;
    static {
        // Decodes the packed string constants; each chunk is prefixed by its length
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u001f';
        int offset = -1;
        setCurrentLabel("");
        int key = 79;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 109;
                        break;
                    case 1:
                        mask = 76;
                        break;
                    case 2:
                        mask = 16;
                        break;
                    case 3:
                        mask = 17;
                        break;
                    case 4:
                        mask = 30;
                        break;
                    case 5:
                        mask = 122;
                        break;
                    default:
                        mask = 111;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            // The remaining constants are packed separately under another key
            packed = "";
            packedLength = "".length();
            chunkLength = '\f';
            offset = -1;
            key = 100;
            secondPart = true;
        }
        labels = decoded;
    }

    public DatabaseConfiguration(String url, String username, String password,
                                 int connectionPoolSize, long idleConnectionTtlMillis, Long synchronizationPeriodMillis) {

        super();

        Parameters.assertNotNull(url);
        this.url = url;
        Parameters.assertNotNull(username);
        this.username = username;
        Parameters.assertNotNull(password);
        this.password = password;
        Parameters.assertGreater(connectionPoolSize, 0L, labels[0x0]);
        this.connectionPoolSize = connectionPoolSize;
        Parameters.assertGreater(idleConnectionTtlMillis, 0L, labels[0x9]);
        this.idleConnectionTtlMillis = idleConnectionTtlMillis;
        this.synchronizationPeriodMillis = synchronizationPeriodMillis;
    }

    public DatabaseConfiguration() {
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
        Parameters.assertNotNull(username);
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        Parameters.assertNotNull(password);
        this.password = password;
    }

    public int getConnectionPoolSize() {
        return connectionPoolSize;
    }

    public void setConnectionPoolSize(int connectionPoolSize) {
        Parameters.assertGreater(connectionPoolSize, 0L, labels[0x6]);
        this.connectionPoolSize = connectionPoolSize;
    }

    public long getIdleConnectionTtlMillis() {
        return idleConnectionTtlMillis;
    }

    public void setIdleConnectionTtlMillis(long idleConnectionTtlMillis) {
        Parameters.assertGreater(idleConnectionTtlMillis, 0L, labels[0x7]);
        this.idleConnectionTtlMillis = idleConnectionTtlMillis;
    }

    public Long getSynchronizationPeriodMillis() {
        return synchronizationPeriodMillis;
    }

    public void setSynchronizationPeriodMillis(Long synchronizationPeriodMillis) {
        this.synchronizationPeriodMillis = synchronizationPeriodMillis;
    }

    public boolean sameConfiguration(DatabaseConfiguration that) {
        if (this.connectionPoolSize != that.connectionPoolSize)
            return false;
        if (this.idleConnectionTtlMillis != that.idleConnectionTtlMillis)
            return false;
        if (!this.url.equals(that.url))
            return false;
        if (!this.username.equals(that.username))
            return false;
        if (!this.password.equals(that.password))
            return false;

        return true;
    }

    public boolean sameDatabase(DatabaseConfiguration that) {
        return this.url.equals(that.url);
    }

    public boolean sameSynchronizationPeriod(DatabaseConfiguration that) {
        return this.synchronizationPeriodMillis != null ?
                this.synchronizationPeriodMillis.equals(that.synchronizationPeriodMillis) :
                that.synchronizationPeriodMillis == null;
    }

    @Override
    public String toString() {
        String currentLabel = getCurrentLabel();
        String result = labels[0x4] + url + '\'' + labels[0x8] + username + '\'' + labels[0x2] + password + '\'' + labels[0x3] + connectionPoolSize + labels[0x5] + idleConnectionTtlMillis + labels[0x1] + synchronizationPeriodMillis + '}';
        if (currentLabel == null) {
            Parameters.setFlags(new int[4]);
        }
        return result;
    }

    public static void setCurrentLabel(String label) {

        DatabaseConfiguration.label = label;
    }

    public static String getCurrentLabel() {

        return label;
    }

}
