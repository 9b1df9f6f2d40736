package com.elrorio.inet.gateway.operation.log;

public class LogServiceConfigurationValidator {
    private static final int MAX_PATH_LENGTH = 1024;
    private static final int MAX_URL_LENGTH = 1024;
    private static final int MAX_USERNAME_LENGTH = 256;
    private static final int MAX_PASSWORD_LENGTH = 256;

    private LogServiceConfigurationValidator() {
    }

    public static boolean isValid(LogServiceConfiguration configuration) {
        return (configuration.getType() == LogType.FILE && isValidFileRepository(configuration.getFileRepositoryConfiguration())) ||
                (configuration.getType() == LogType.DATABASE && isValidDatabaseRepository(configuration.getDatabaseRepositoryConfiguration()));
    }

    public static boolean isValidFileRepository(FileLogRecordRepositoryConfiguration configuration) {
        return configuration.getLogDirectory().length() <= MAX_PATH_LENGTH &&
                (configuration.getFileRotationType() != FileRotationType.MAX_SIZE || configuration.getMaxFileSizeBytes() > 0) &&
                configuration.getMaxFileSizeBytes() >= 0;
    }

    public static boolean isValidDatabaseRepository(DatabaseLogRecordRepositoryConfiguration configuration) {
        return configuration.getUrl().length() <= MAX_URL_LENGTH &&
                configuration.getUsername().length() <= MAX_USERNAME_LENGTH &&
                (configuration.getPassword() == null || configuration.getPassword().length() <= MAX_PASSWORD_LENGTH)
                && configuration.getConnectionPoolSize() >= 0 &&
                configuration.getConnectionIdleTimeMillis() >= 0;
    }
}
