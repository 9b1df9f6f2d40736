package com.elrorio.inet.gateway.operation.log;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Preconditions;

@ApplicationMarker
public class LogServiceConfiguration implements IntVersioned {

    private LogType type;
    private FileLogRecordRepositoryConfiguration fileRepositoryConfiguration;
    private DatabaseLogRecordRepositoryConfiguration databaseRepositoryConfiguration;

    private int version;

    // Shared state read by the guard checks of this package.
    private static int flowState;
    private static final String[] STRINGS;

    // Decodes the text table used by toString.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u001e';
        setFlowState(122);
        int key = 55;
        boolean secondPart = false;
        int offset = 0;
        while (true) {
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 77;
                        break;
                    case 2:
                        mask = 81;
                        break;
                    case 3:
                        mask = 75;
                        break;
                    case 4:
                        mask = 95;
                        break;
                    case 5:
                        mask = 57;
                        break;
                    default:
                        mask = 35;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < length) {
                chunkLength = encoded.charAt(offset);
                offset++;
            } else if (!secondPart) {
                encoded = "";
                length = encoded.length();
                chunkLength = '\u001e';
                key = 70;
                secondPart = true;
                offset = 0;
            } else {
                break;
            }
        }
        STRINGS = decoded;
    }

    public LogServiceConfiguration(LogType type, FileLogRecordRepositoryConfiguration fileRepositoryConfiguration, DatabaseLogRecordRepositoryConfiguration databaseRepositoryConfiguration, int version) {
        Preconditions.checkNotNull(type);
        this.type = type;
        this.fileRepositoryConfiguration = fileRepositoryConfiguration;
        this.databaseRepositoryConfiguration = databaseRepositoryConfiguration;
        this.version = version;
    }

    public LogServiceConfiguration(LogServiceConfiguration configuration) {
        this(
            configuration.type,
            configuration.fileRepositoryConfiguration != null ? new FileLogRecordRepositoryConfiguration(configuration.fileRepositoryConfiguration) : null,
            configuration.databaseRepositoryConfiguration != null ? new DatabaseLogRecordRepositoryConfiguration(configuration.databaseRepositoryConfiguration) : null,
            configuration.version
        );
    }

    public LogServiceConfiguration() {}

    public LogType getType() {
        return type;
    }

    public void setType(LogType type) {
        Preconditions.checkNotNull(type);
        this.type = type;
    }

    public FileLogRecordRepositoryConfiguration getFileRepositoryConfiguration() {
        return fileRepositoryConfiguration;
    }

    public void setFileRepositoryConfiguration(FileLogRecordRepositoryConfiguration fileRepositoryConfiguration) {
        this.fileRepositoryConfiguration = fileRepositoryConfiguration;
    }

    public DatabaseLogRecordRepositoryConfiguration getDatabaseRepositoryConfiguration() {
        return databaseRepositoryConfiguration;
    }

    public void setDatabaseRepositoryConfiguration(DatabaseLogRecordRepositoryConfiguration databaseRepositoryConfiguration) {
        this.databaseRepositoryConfiguration = databaseRepositoryConfiguration;
    }

    /* File properties accessors */
    public void setLogDirectory(String logDirectory) {
        adjustFileRepositoryConfiguration();
        fileRepositoryConfiguration.setLogDirectory(logDirectory);
    }

    public void setFileRotationType(FileRotationType fileRotationType) {
        adjustFileRepositoryConfiguration();
        fileRepositoryConfiguration.setFileRotationType(fileRotationType);
    }

    public void setMaxFileSize(Long maxFileSize) {
        adjustFileRepositoryConfiguration();
        fileRepositoryConfiguration.setMaxFileSizeBytes(maxFileSize);
    }

    /* Database properties accessors */
    public void setDbDriverClass(String driverClass) {
        // The driver class itself is not stored.
        adjustDatabaseRepositoryConfiguration();
    }

    public void setDbUrl(String url) {
        adjustDatabaseRepositoryConfiguration();
        databaseRepositoryConfiguration.setUrl(url);
    }

    public void setDbUsername(String username) {
        adjustDatabaseRepositoryConfiguration();
        databaseRepositoryConfiguration.setUsername(username);
    }

    public void setDbPassword(String password) {
        adjustDatabaseRepositoryConfiguration();
        databaseRepositoryConfiguration.setPassword(password);
    }

    public void setDbPoolSize(Integer poolSize) {
        adjustDatabaseRepositoryConfiguration();
        databaseRepositoryConfiguration.setConnectionPoolSize(poolSize);
    }

    public void setDbIdleConnectionTtl(Long ttlMillis) {
        adjustDatabaseRepositoryConfiguration();
        databaseRepositoryConfiguration.setConnectionIdleTimeMillis(ttlMillis);
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return STRINGS[0] +
                type +
                STRINGS[2] + fileRepositoryConfiguration +
                STRINGS[1] + databaseRepositoryConfiguration +
                STRINGS[3] + version +
                '}';
    }

    private void adjustFileRepositoryConfiguration() {
        if (fileRepositoryConfiguration == null) {
            fileRepositoryConfiguration = new FileLogRecordRepositoryConfiguration();
        }
    }

    private void adjustDatabaseRepositoryConfiguration() {
        if (databaseRepositoryConfiguration == null) {
            databaseRepositoryConfiguration = new DatabaseLogRecordRepositoryConfiguration();
        }
    }

    public static void setFlowState(int flowState) {
        LogServiceConfiguration.flowState = flowState;
    }

    public static int getFlowState() {
        return flowState;
    }

    public static int flowGuard() {
        if (getFlowState() == 0) {
            return 91;
        }
        return 0;
    }
}
