/*
 * Walks a directory tree on one synchronization side and removes each file or directory whose
 * relative path has no existing counterpart under the target directory. Files are checked as they
 * are visited, and directories only after their contents. Every removal or failure is reported to
 * the listener, and a failure never stops the walk. A shared cancellation flag, checked first in
 * each callback, ends the walk early.
 */
package com.elrorio.inet.synchronizer.domain;

import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Deletes files and directories under the root directory that no longer exist in the target directory.
 */
public class StaleFileDeletingVisitor extends SimpleFileVisitor<File> {

    private final File rootDirectory;
    private final File targetDirectory;
    private final SynchronizationSide side;
    /**
     * When false, descent is limited to the root itself.
     */
    private final boolean recursive;
    /**
     * Owned by the caller; setting it true makes the next callback terminate the walk.
     */
    private final AtomicBoolean cancelled;
    private final FileSynchronizationListener listener;

    public StaleFileDeletingVisitor(File rootDirectory,
                                    File targetDirectory,
                                    SynchronizationSide side,
                                    boolean recursive,
                                    AtomicBoolean cancelled,
                                    FileSynchronizationListener listener) {
        Preconditions.checkNotNull(rootDirectory);
        this.rootDirectory = rootDirectory;
        Preconditions.checkNotNull(targetDirectory);
        this.targetDirectory = targetDirectory;
        Preconditions.checkNotNull(side);
        this.side = side;
        this.recursive = recursive;
        Preconditions.checkNotNull(cancelled);
        this.cancelled = cancelled;
        Preconditions.checkNotNull(listener);
        this.listener = listener;
    }

    @Override
    public FileVisitResult preVisitDirectory(File dir, BasicFileAttributes attrs) throws IOException {
        if (cancelled.get()) {
            return FileVisitResult.TERMINATE;
        }
        // The root is recognised by reference identity and is always descended into, even when not
        // recursive.
        if (dir == rootDirectory) {
            return FileVisitResult.CONTINUE;
        }
        if (!recursive) {
            return FileVisitResult.SKIP_SUBTREE;
        }
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult visitFile(File file, BasicFileAttributes attrs) throws IOException {
        if (cancelled.get()) {
            return FileVisitResult.TERMINATE;
        }
        // Resolves the file's relative path under the target, so docs/a.txt is deleted here when
        // the target has no docs/a.txt; the resolved handle is closed on exit.
        try (File targetSideFile = targetDirectory.resolveFile(file.relativePath())) {
            if (!targetSideFile.exists()) {
                file.delete();
                // Reported only after delete returns; an exception from resolving, deleting or
                // closing goes to the failure callback instead.
                listener.onFileDeleted(file, side);
            }
            return FileVisitResult.CONTINUE;
        } catch (Exception e) {
            listener.onFileDeleteFailed(file, side, e);
            return FileVisitResult.CONTINUE;
        }
    }

    @Override
    public FileVisitResult postVisitDirectory(File dir, IOException exc) throws IOException {
        if (cancelled.get()) {
            return FileVisitResult.TERMINATE;
        }
        // The root itself is never deleted here.
        if (dir == rootDirectory) {
            return FileVisitResult.CONTINUE;
        }
        try (File targetSideDirectory = targetDirectory.resolveDirectory(dir.relativePath())) {
            if (!targetSideDirectory.exists()) {
                dir.delete();
                listener.onDirectoryDeleted(dir, side);
            }
            return FileVisitResult.CONTINUE;
        } catch (Exception e) {
            // Failures are reported and the walk continues with the next entry.
            listener.onDirectoryDeleteFailed(dir, side, e);
            return FileVisitResult.CONTINUE;
        }
    }
}
