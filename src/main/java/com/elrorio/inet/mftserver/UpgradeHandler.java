package com.elrorio.inet.mftserver;

public interface UpgradeHandler {

    void start(UpgradeContext2 context);

    void upgradeDatabase(UpgradeContext2 context);

    void clearData(UpgradeContext2 context);

    void createTables(UpgradeContext2 context);

    void upgradeVersion(UpgradeContext2 context);

    void migrateLogServices(UpgradeContext2 context);

    void dropTables(UpgradeContext2 context);

    void resetState(UpgradeContext2 context);

    void ensureCurrent(UpgradeContext2 context);

    void migrateSchemas(UpgradeContext2 context);

    void verifyTables(UpgradeContext2 context);

    void abort(UpgradeContext2 context);
}
