package com.elrorio.inet.gateway.operation.log;

public class LogServiceConfigurationValidator {

    private static final int MAX_LOG_DIRECTORY_LENGTH = 1024;

    private static final int MAX_URL_LENGTH = 1024;
    private static final int MAX_USERNAME_LENGTH = 256;
    private static final int MAX_PASSWORD_LENGTH = 256;

    public static boolean isValid(LogServiceConfiguration configuration) {
        return (configuration.getType() == LogType.FILE && isValidFileConfiguration(configuration.getFileRepositoryConfiguration())) ||
                (configuration.getType() == LogType.DATABASE && isValidDatabaseConfiguration(configuration.getDatabaseRepositoryConfiguration()));
    }

    public static boolean isValidFileConfiguration(FileLogRecordRepositoryConfiguration fileRepositoryConfiguration) {
        return fileRepositoryConfiguration.getLogDirectory().length() <= MAX_LOG_DIRECTORY_LENGTH &&
                (fileRepositoryConfiguration.getFileRotationType() != FileRotationType.MAX_SIZE || fileRepositoryConfiguration.getMaxFileSizeBytes() > 0) &&
                fileRepositoryConfiguration.getMaxFileSizeBytes() >= 0;
    }

    public static boolean isValidDatabaseConfiguration(DatabaseLogRecordRepositoryConfiguration databaseConfiguration) {
        return databaseConfiguration.getUrl().length() <= MAX_URL_LENGTH &&
                databaseConfiguration.getUsername().length() <= MAX_USERNAME_LENGTH &&
                (databaseConfiguration.getPassword() == null || databaseConfiguration.getPassword().length() <= MAX_PASSWORD_LENGTH) &&
                databaseConfiguration.getConnectionPoolSize() >= 0 &&
                databaseConfiguration.getConnectionIdleTimeMillis() >= 0;
    }

    private LogServiceConfigurationValidator() {
        super();
    }

}
