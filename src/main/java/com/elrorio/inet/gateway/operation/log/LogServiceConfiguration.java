package com.elrorio.inet.gateway.operation.log;

import com.elrorio.util.IntVersioned;
import com.elrorio.util.Internal;
import com.elrorio.util.Preconditions;

@Internal
public class LogServiceConfiguration implements IntVersioned {

    private LogType type;
    private FileLogRecordRepositoryConfiguration fileRepositoryConfiguration;
    private DatabaseLogRecordRepositoryConfiguration databaseRepositoryConfiguration;
    private int version;

    public LogServiceConfiguration(LogType type, FileLogRecordRepositoryConfiguration fileRepositoryConfiguration, DatabaseLogRecordRepositoryConfiguration databaseRepositoryConfiguration, int version) {
        Preconditions.checkNotNull(type);
        this.type = type;
        this.fileRepositoryConfiguration = fileRepositoryConfiguration;
        this.databaseRepositoryConfiguration = databaseRepositoryConfiguration;
        this.version = version;
    }

    public LogServiceConfiguration(LogServiceConfiguration other) {
        this(other.type,
                other.fileRepositoryConfiguration != null ? new FileLogRecordRepositoryConfiguration(other.fileRepositoryConfiguration) : null,
                other.databaseRepositoryConfiguration != null ? new DatabaseLogRecordRepositoryConfiguration(other.databaseRepositoryConfiguration) : null,
                other.version);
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

    public void setFileRotationType(FileRotationType rotationType) {
        adjustFileRepositoryConfiguration();
        fileRepositoryConfiguration.setFileRotationType(rotationType);
    }

    public void setMaxFileSize(Long maxFileSize) {
        adjustFileRepositoryConfiguration();
        fileRepositoryConfiguration.setMaxFileSizeBytes(maxFileSize);
    }

    public void setDbDriverClass(String driverClass) {
        adjustDatabaseRepositoryConfiguration();
    }

    public void setDbUrl(String dbUrl) {
        adjustDatabaseRepositoryConfiguration();
        databaseRepositoryConfiguration.setUrl(dbUrl);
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

    public void setDbIdleConnectionTtl(Long idleConnectionTtlMillis) {
        adjustDatabaseRepositoryConfiguration();
        databaseRepositoryConfiguration.setConnectionIdleTimeMillis(idleConnectionTtlMillis);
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
        return STRINGS[2] + type + STRINGS[1] + fileRepositoryConfiguration + STRINGS[3] + databaseRepositoryConfiguration + STRINGS[0] + version + '}';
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

    private static final String[] STRINGS;

    // Unpacks the encoded string table used by toString.
    static {
        String[] strings = new String[4];
        int count = 0;
        count = unpack(strings, count, "", 10, 115);
        unpack(strings, count, "", 30, 14);
        STRINGS = strings;
    }

    // Each packed segment is preceded by a char holding its length; the first length is given.
    private static int unpack(String[] target, int index, String packed, int firstLength, int key) {
        int length = firstLength;
        int position = -1;
        while (true) {
            position++;
            target[index++] = decode(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
        }
    }

    private static String decode(String value, int key) {
        char[] chars = value.toCharArray();
        int position = 0;
        do {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 106;
                    break;
                case 2:
                    mask = 12;
                    break;
                case 3:
                    mask = 64;
                    break;
                case 4:
                    mask = 16;
                    break;
                case 5:
                    mask = 43;
                    break;
                default:
                    mask = 105;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
            position++;
        } while (position < chars.length);
        return new String(chars).intern();
    }

    private static String tag = null;
    public static void setTag(String t) {
        tag = t;
    }
    public static String getTag() {
        return tag;
    }
}
