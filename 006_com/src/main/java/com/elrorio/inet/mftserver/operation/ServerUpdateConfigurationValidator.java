package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Schedule;

public class ServerUpdateConfigurationValidator {
    public static boolean isValid(ServerUpdateServiceConfiguration configuration) {
        return hasSchedule(configuration.getSchedule()) && hasBackupDatabaseConfiguration(configuration.getBackupDatabaseConfiguration());
    }

    public static boolean hasSchedule(Schedule schedule) {
        return schedule != null;
    }

    public static boolean hasBackupDatabaseConfiguration(ServerUpdateServiceConfiguration.BackupDatabaseConfiguration backupDatabaseConfiguration) {
        return backupDatabaseConfiguration != null;
    }

    private ServerUpdateConfigurationValidator() {}
}
