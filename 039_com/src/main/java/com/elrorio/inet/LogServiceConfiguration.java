package com.elrorio.inet;

import com.elrorio.util.IntVersioned;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

/**
 * {@link LogRecord} storage configuration.
 */
@SourceMarker
public class LogServiceConfiguration implements IntVersioned {

    private LogType type;
    private FileLogRecordRepositoryConfiguration fileRepositoryConfiguration;
    private DatabaseLogRecordRepositoryConfiguration databaseRepositoryConfiguration;
    private int version;

    public LogServiceConfiguration(LogType type, FileLogRecordRepositoryConfiguration fileRepositoryConfiguration, DatabaseLogRecordRepositoryConfiguration databaseRepositoryConfiguration, int version) {
        Parameters.assertNotNull(type);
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
        Parameters.assertNotNull(type);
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

    public void setMaxFileSize(Long maxSizeBytes) {
        adjustFileRepositoryConfiguration();
        fileRepositoryConfiguration.setMaxFileSizeBytes(maxSizeBytes);
    }

    public void setDbDriverClass(String dbDriverClass) {
        adjustDatabaseRepositoryConfiguration();
    }

    public void setDbUrl(String dbUrl) {
        adjustDatabaseRepositoryConfiguration();
        databaseRepositoryConfiguration.setUrl(dbUrl);
    }

    public void setDbUsername(String dbUsername) {
        adjustDatabaseRepositoryConfiguration();
        databaseRepositoryConfiguration.setUsername(dbUsername);
    }

    public void setDbPassword(String dbPassword) {
        adjustDatabaseRepositoryConfiguration();
        databaseRepositoryConfiguration.setPassword(dbPassword);
    }

    public void setDbPoolSize(Integer size) {
        adjustDatabaseRepositoryConfiguration();
        databaseRepositoryConfiguration.setConnectionPoolSize(size);
    }

    public void setDbIdleConnectionTtl(Long ttlMilliseconds) {
        adjustDatabaseRepositoryConfiguration();
        databaseRepositoryConfiguration.setConnectionIdleTimeMillis(ttlMilliseconds);
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String toString() {
        return labels[2] + type + labels[0] + fileRepositoryConfiguration +
            labels[3] + databaseRepositoryConfiguration +
            labels[1] + version +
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

    private static Parameters[] cachedParameters;

    public static void setCachedParameters(Parameters[] cachedParameters) {
        LogServiceConfiguration.cachedParameters = cachedParameters;
    }

    public static Parameters[] getCachedParameters() {
        return cachedParameters;
    }

    private static final String[] labels;

    // Decodes the string table at class load, from two encoded blocks.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        setCachedParameters(new Parameters[1]);
        char partLength = '\u001e';
        int seed = 44;
        boolean secondBlock = false;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 119;
                        break;
                    case 1:
                        key = 30;
                        break;
                    case 2:
                        key = 77;
                        break;
                    case 3:
                        key = 11;
                        break;
                    case 4:
                        key = 67;
                        break;
                    case 5:
                        key = 119;
                        break;
                    default:
                        key = 88;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) < encodedLength) {
                partLength = encoded.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            partLength = '\u001e';
            offset = -1;
            seed = 98;
            secondBlock = true;
        }
        labels = decoded;
    }
}
