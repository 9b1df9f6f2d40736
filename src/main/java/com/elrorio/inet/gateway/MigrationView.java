package com.elrorio.inet.gateway;

import java.nio.file.Path;

/**
 * Interface of an object that shows migrator information.
 */
interface MigrationView {

    /**
     * Starts the specified {@code MigrationView}.
     *
     * @param listener the {@code MigrationListener}.
     */
    void start(MigrationListener listener);

    /**
     * Logs the start.
     */
    void logStart();

    /**
     * Logs the error.
     *
     * @param error the {@code Throwable} that caused this error.
     */
    void logError(Throwable error);

    /**
     * Logs the success.
     */
    void logSuccess();

    /**
     * Logs application was cancelled.
     */
    void logCancelled();

    /**
     * Logs a warning.
     */
    void logWarning();

    /**
     * Logs application arguments.
     */
    void logArguments(String... args);

    /**
     * Logs the copying of the specified source and target {@code Path}s.
     *
     * @param source the source directory.
     * @param target the target directory.
     */
    void logCopy(Path source, Path target);

    /**
     * Logs the skipped.
     */
    void logSkipped();

    /**
     * Logs the rollback.
     */
    void logRollback();

    /**
     * Logs complete.
     */
    void logComplete();

    /**
     * Logs the migration beginning.
     */
    void logBegin();

    /**
     * Returns source value.
     */
    String getSourceValue();

    /**
     * Returns target value.
     */
    String getTargetValue();
}
