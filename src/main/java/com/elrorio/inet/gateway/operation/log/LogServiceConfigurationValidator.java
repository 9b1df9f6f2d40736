package com.elrorio.inet.gateway.operation.log;

public class LogServiceConfigurationValidator {

    private static final int MAX_DIRECTORY_LENGTH = 1024;
    private static final int MAX_URL_LENGTH       = 1024;
    private static final int MAX_USERNAME_LENGTH  = 256;
    private static final int MAX_PASSWORD_LENGTH  = 256;

    private static final String FORBIDDEN_DIRECTORY_FRAGMENT;

    // Decodes the encoded directory fragment.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (119 ^ mask(index)));
            index++;
        } while (index < chars.length);
        FORBIDDEN_DIRECTORY_FRAGMENT = new String(chars).intern();
    }

    private LogServiceConfigurationValidator() {}

    public static boolean isValid(LogServiceConfiguration config) {
        return config.getType() == LogType.FILE
               && isValidFileConfiguration(config.getFileRepositoryConfiguration())
               || config.getType() == LogType.DATABASE
                  && isValidDatabaseConfiguration(config.getDatabaseRepositoryConfiguration());
    }

    public static boolean isValidFileConfiguration(FileLogRecordRepositoryConfiguration config) {
        return config.getLogDirectory().length() <= MAX_DIRECTORY_LENGTH
               && !config.getLogDirectory().contains(FORBIDDEN_DIRECTORY_FRAGMENT)
               && (config.getFileRotationType() != FileRotationType.MAX_SIZE || config.getMaxFileSizeBytes() > 0L)
               && config.getMaxFileSizeBytes() >= 0L;
    }

    public static boolean isValidDatabaseConfiguration(DatabaseLogRecordRepositoryConfiguration config) {
        return config.getUrl().length() <= MAX_URL_LENGTH && config.getUsername().length() <= MAX_USERNAME_LENGTH
               && (config.getPassword() == null || config.getPassword().length() <= MAX_PASSWORD_LENGTH)
               && config.getConnectionPoolSize() >= 0 && config.getConnectionIdleTimeMillis() >= 0L;
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 124;
            case 1:
                return 75;
            case 2:
                return 24;
            case 3:
                return 57;
            case 4:
                return 123;
            case 5:
                return 90;
            default:
                return 94;
        }
    }
}
