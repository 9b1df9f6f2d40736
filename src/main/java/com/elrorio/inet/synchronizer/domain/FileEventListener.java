/*
 * Receives the outcome of each file and directory step of a synchronization, tagged with the
 * SynchronizationSide it happened on. TreeSynchronizationVisitor reports deletions and their
 * failures through onFileDeleted, onFileVisitFailed, onDirectoryDeleted and
 * onDirectoryDeleteFailed. The transfer callbacks also carry the target file and the number of
 * bytes.
 */
package com.elrorio.inet.synchronizer.domain;

public interface FileEventListener {

    void onFileStarted(File sourceFile, SynchronizationSide side);

    void onFileFailed(File sourceFile, SynchronizationSide side, Throwable throwable);

    void onDirectoryDeleted(File sourceFile, SynchronizationSide side);

    void onDirectoryDeleteFailed(File sourceFile, SynchronizationSide side, Throwable throwable);

    void onFileTransferred(File targetFile, File sourceFile, SynchronizationSide side, long bytesSize);

    void onFileDeleteFailed(File sourceFile, SynchronizationSide side, Throwable throwable);

    void onDirectoryTransferred(File targetFile, File sourceFile, SynchronizationSide side, long bytesSize);

    void onTransferFailed(File targetFile, SynchronizationSide side, Throwable throwable);

    void onFileDeleted(File sourceFile, SynchronizationSide side);

    void onFileVisitFailed(File sourceFile, SynchronizationSide side, Throwable throwable);
}
