package com.elrorio.inet.gateway.operation.log;

import com.elrorio.util.Internal;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Time;

@Internal
public class LogServiceConfiguration implements IntVersioned {

    private LogType type;
    private FileLogRecordRepositoryConfiguration fileRepositoryConfiguration;
    private DatabaseLogRecordRepositoryConfiguration databaseRepositoryConfiguration;
    private int version;
    private static final String[] STRINGS;

    // Decodes the string table used by toString.
    static {
        String[] strings = new String[4];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        setEnabled(true);
        char chunkLength = '\u001e';
        int key = 84;
        boolean lastPart = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 14;
                        break;
                    case 1:
                        mask = 55;
                        break;
                    case 2:
                        mask = 109;
                        break;
                    case 3:
                        mask = 12;
                        break;
                    case 4:
                        mask = 111;
                        break;
                    case 5:
                        mask = 38;
                        break;
                    default:
                        mask = 84;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u001e';
            key = 81;
            lastPart = true;
            position = -1;
        }
        STRINGS = strings;
    }

    public LogServiceConfiguration(LogType type,
                                   FileLogRecordRepositoryConfiguration fileRepositoryConfiguration,
                                   DatabaseLogRecordRepositoryConfiguration databaseRepositoryConfiguration,
                                   int version) {
        Preconditions.checkNotNull(type);

        this.type = type;
        this.fileRepositoryConfiguration = fileRepositoryConfiguration;
        this.databaseRepositoryConfiguration = databaseRepositoryConfiguration;
        this.version = version;
    }

    public LogServiceConfiguration(LogServiceConfiguration configuration) {
        this(configuration.type,
                configuration.fileRepositoryConfiguration != null ? new FileLogRecordRepositoryConfiguration(configuration.fileRepositoryConfiguration) : null,
                configuration.databaseRepositoryConfiguration != null ? new DatabaseLogRecordRepositoryConfiguration(configuration.databaseRepositoryConfiguration) : null,
                configuration.version);
    }

    public LogServiceConfiguration() {
    }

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

    public void setLogDirectory(String logDirectory) {
        adjustFileRepositoryConfiguration();

        fileRepositoryConfiguration.setLogDirectory(logDirectory);
    }

    public void setFileRotationType(FileRotationType type) {
        adjustFileRepositoryConfiguration();

        fileRepositoryConfiguration.setFileRotationType(type);
    }

    public void setMaxFileSize(Long maxFileSize) {
        adjustFileRepositoryConfiguration();

        fileRepositoryConfiguration.setMaxFileSizeBytes(maxFileSize);
    }

    public void setDbDriverClass(String driverClass) {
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

    public void setDbIdleConnectionTtl(Long idleConnectionTtl) {
        adjustDatabaseRepositoryConfiguration();

        databaseRepositoryConfiguration.setConnectionIdleTimeMillis(idleConnectionTtl);
    }

    @Override
    public int getVersion() {
        return this.version;
    }

    @Override
    public void setVersion(int version) {
        this.version = version;
    }

    public Time recordExpirationPeriod() {
        return type == LogType.DATABASE && databaseRepositoryConfiguration.getRecordExpirationPeriodMillis() != null
                ? Time.millis(databaseRepositoryConfiguration.getRecordExpirationPeriodMillis())
                : null;
    }

    @Override
    public String toString() {
        String[] strings = STRINGS;
        return new StringBuilder()
                .append(strings[0])
                .append(type)
                .append(strings[2])
                .append(fileRepositoryConfiguration)
                .append(strings[1])
                .append(databaseRepositoryConfiguration)
                .append(strings[3])
                .append(version)
                .append('}')
                .toString();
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

    private static boolean enabled;
    public static void setEnabled(boolean enabled) {
        LogServiceConfiguration.enabled = enabled;
    }
    public static boolean isEnabled() {
        return LogServiceConfiguration.enabled;
    }
    public static boolean isDisabled() {
        return !isEnabled();
    }
}
