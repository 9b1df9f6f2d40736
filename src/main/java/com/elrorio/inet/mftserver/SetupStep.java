package com.elrorio.inet.mftserver;

/**
 * Strategy interface for stages in the database setup pipeline.
 *
 * <p>Implementations cover steps such as table creation, migration,
 * integrity checks, and abort handling.</p>
 */
public interface SetupStep {

    /**
     * Starts the setup.
     *
     * @param context setup context
     */
    void start(SetupContext context);

    /**
     * Applies the source configuration to the database.
     *
     * @param context setup context
     */
    void applyUpdate(SetupContext context);

    /**
     * Drops existing database tables.
     *
     * @param context setup context
     */
    void dropTables(SetupContext context);

    /**
     * Creates required database tables.
     *
     * @param context setup context
     */
    void createTables(SetupContext context);

    /**
     * Upgrades the database schema when the current version requires it.
     *
     * @param context setup context
     */
    void upgradeVersion(SetupContext context);

    /**
     * Migrates the database-backed log services.
     *
     * @param context setup context
     */
    void migrateLogServices(SetupContext context);

    /**
     * Rebuilds database indexes.
     *
     * @param context setup context
     */
    void rebuildIndexes(SetupContext context);

    /**
     * Checks database integrity when migration is requested.
     *
     * @param context setup context
     */
    void checkIntegrity(SetupContext context);

    /**
     * Performs integrity repair actions when repair is requested.
     *
     * @param context setup context
     */
    void repairIntegrity(SetupContext context);

    /**
     * Copies data into the target database.
     *
     * @param context setup context
     */
    void copyData(SetupContext context);

    /**
     * Logs a report line for each database component.
     *
     * @param context setup context
     */
    void verifyAllTables(SetupContext context);

    /**
     * Aborts the setup.
     *
     * @param context setup context
     */
    void abort(SetupContext context);
}
