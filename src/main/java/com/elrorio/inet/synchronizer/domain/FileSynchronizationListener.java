/*
 * Callbacks reporting each directory create or delete and each file copy, update or delete on one
 * synchronization side, in success and failure variants.
 */
package com.elrorio.inet.synchronizer.domain;

public interface FileSynchronizationListener {
    void onDirectoryCreated(File directory, SynchronizationSide side);

    void onDirectoryCreateFailed(File directory, SynchronizationSide side, Throwable error);

    void onDirectoryDeleted(File directory, SynchronizationSide side);

    void onDirectoryDeleteFailed(File directory, SynchronizationSide side, Throwable error);

    /**
     * Successes for copy and update carry source, target and a length; failures carry one file and
     * the error.
     */
    void onFileCopied(File source, File target, SynchronizationSide side, long length);

    void onFileUpdated(File source, File target, SynchronizationSide side, long length);

    void onFileCopyFailed(File file, SynchronizationSide side, Throwable error);

    void onFileUpdateFailed(File file, SynchronizationSide side, Throwable error);

    void onFileDeleted(File file, SynchronizationSide side);

    void onFileDeleteFailed(File file, SynchronizationSide side, Throwable error);
}
