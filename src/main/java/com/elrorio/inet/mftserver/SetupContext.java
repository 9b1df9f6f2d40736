package com.elrorio.inet.mftserver;

import com.elrorio.inet.mftserver.operation.database.DatabaseConfiguration;
import com.elrorio.util.ApplicationVersion;

/**
 * Context object passed to setup steps during database setup and migration.
 * <p>
 * It combines stage progression, database access, migration decisions, logging and
 * error reporting needed across all setup stages.
 * </p>
 */
interface SetupContext {

    /**
     * Runs an individual setup step within the current setup workflow.
     *
     * @param step setup step delegate to execute
     */
    void runStage(SetupStep step);

    /**
     * Starts the setup workflow.
     */
    void begin();

    /**
     * Returns the selected database name.
     *
     * @return database name
     */
    String getDatabaseName();

    /**
     * Returns the current database configuration used by setup and migration.
     *
     * @return source database configuration
     */
    DatabaseConfiguration getSourceConfiguration();

    /**
     * Returns the requested target database configuration.
     *
     * @return target database configuration
     */
    DatabaseConfiguration getTargetConfiguration();

    /**
     * Returns the currently detected database version.
     *
     * @return current version
     */
    ApplicationVersion getCurrentVersion();

    /**
     * Enters the update stage.
     */
    void startTransaction();

    /**
     * Enters the table drop stage.
     */
    void startSession();

    /**
     * Enters the table creation stage.
     */
    void startMigration();

    /**
     * Enters the version upgrade stage.
     */
    void startCleanup();

    /**
     * Enters the log service migration stage.
     */
    void startVerification();

    /**
     * Enters the index rebuild stage.
     */
    void startSynchronization();

    /**
     * Determines whether migration should run.
     *
     * @return {@code true} when migration should continue
     * @throws Exception migration detection failure
     */
    boolean shouldMigrate() throws Exception;

    /**
     * Prepares migration after confirmation is accepted.
     */
    void prepareMigration();

    /**
     * Determines whether repair should be attempted.
     *
     * @return {@code true} when repair should continue
     * @throws Exception repair detection failure
     */
    boolean shouldRepair() throws Exception;

    /**
     * Prepares database repair after confirmation is accepted.
     */
    void prepareRepair();

    /**
     * Enters database copy stage.
     */
    void startCopy();

    /**
     * Logs setup or migration messages.
     *
     * @param data messages to log
     */
    void log(String... data);

    /**
     * Reports a setup failure.
     *
     * @param cause failure cause
     */
    void reportError(Throwable cause);

    /**
     * Completes the current setup stage successfully.
     */
    void commit();
}
