package com.elrorio.inet.mftserver;

import com.elrorio.inet.mftserver.operation.database.DatabaseConfiguration;
import com.elrorio.util.ApplicationVersion;

interface UpgradeContext2 {

    void setHandler(UpgradeHandler handler);

    void execute();

    String getDatabaseName();

    DatabaseConfiguration getPrimaryConfiguration();

    DatabaseConfiguration getSecondaryConfiguration();

    ApplicationVersion getVersion();

    void beginUpgrade();

    void beginClear();

    void beginCreate();

    void beginVersionCheck();

    void beginMigration();

    void beginVerification();

    boolean isApplicable() throws Exception;

    void prepareForUpgrade();

    boolean shouldUpgrade() throws Exception;

    void prepareDatabase();

    void beginBackup();

    void logMessages(String... messages);

    void handleError(Throwable error);

    void completeStep();
}
