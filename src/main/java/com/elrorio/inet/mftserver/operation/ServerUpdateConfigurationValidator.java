package com.elrorio.inet.mftserver.operation;

public class ServerUpdateConfigurationValidator {

    public static boolean isValid(ServerUpdateServiceConfiguration configuration) {
        return isScheduleValid(configuration.getSchedule()) &&
               isBackupDatabaseConfigurationValid(configuration.getBackupDatabaseConfiguration());

    }

    public static boolean isScheduleValid(ServerUpdateServiceConfiguration.Schedule schedule) {
        return schedule != null;
    }

    public static boolean isBackupDatabaseConfigurationValid(ServerUpdateServiceConfiguration.BackupDatabaseConfiguration configuration) {
        return configuration != null;
    }

    private ServerUpdateConfigurationValidator() {
    }
}
