/*
 * Walks a source tree and looks up each entry's relative path under the target root, removing the
 * source entry when that counterpart is missing. Every deletion or failure is reported to the
 * FileEventListener, tagged with side. The filter limits which entries are considered, and the
 * shared cancelled flag stops the walk. Directories are handled in postVisitDirectory, after their
 * contents.
 */
package com.elrorio.inet.synchronizer.domain;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.concurrent.atomic.AtomicBoolean;

// Deletes files and directories under the source tree that no longer exist under the target tree.
public class TreeSynchronizationVisitor extends SimpleFileVisitor<File> {

    private final File sourceRoot;
    private final File targetRoot;
    private final SynchronizationSide side;
    private final FileSelector filter;
    /**
     * Checked at the start of each callback; once set, the next callback returns TERMINATE, while
     * a deletion already under way finishes.
     */
    private final AtomicBoolean cancelled;
    private final FileEventListener listener;

    public TreeSynchronizationVisitor(final File sourceRoot, final File targetRoot,
                                      final SynchronizationSide side, final FileSelector filter,
                                      final AtomicBoolean cancelled, final FileEventListener listener) {
        Parameters.assertNotNull(sourceRoot);
        this.sourceRoot = sourceRoot;

        Parameters.assertNotNull(targetRoot);
        this.targetRoot = targetRoot;

        Parameters.assertNotNull(side);
        this.side = side;

        Parameters.assertNotNull(filter);
        this.filter = filter;

        Parameters.assertNotNull(cancelled);
        this.cancelled = cancelled;

        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    @Override
    public FileVisitResult preVisitDirectory(File fromFile, BasicFileAttributes attrs) throws IOException {
        if (cancelled.get()) {
            return FileVisitResult.TERMINATE;
        }
        // The root is matched by reference, not equals, so it bypasses the filter only when the
        // walk starts from this same sourceRoot object.
        if (fromFile == sourceRoot) {
            return FileVisitResult.CONTINUE;
        }
        // A rejected directory is skipped with its whole subtree, so nothing beneath it is
        // deleted.
        if (!filter.accept(fromFile)) {
            return FileVisitResult.SKIP_SUBTREE;
        }
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult visitFile(File fromFile, BasicFileAttributes attrs) throws IOException {
        if (cancelled.get()) {
            return FileVisitResult.TERMINATE;
        }
        // Rejected files stay in place, and the walk continues with their siblings.
        if (!filter.accept(fromFile)) {
            return FileVisitResult.CONTINUE;
        }
        // Any exception from resolving, checking, deleting or onFileDeleted goes to
        // onFileVisitFailed and the walk goes on; toFile is closed either way.
        try (File toFile = targetRoot.resolveFile(fromFile.relativePath())) {
            if (!toFile.exists()) {
                fromFile.delete();
                listener.onFileDeleted(fromFile, side);
            }
        } catch (Exception e) {
            listener.onFileVisitFailed(fromFile, side, e);
        }
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult postVisitDirectory(File fromFile, IOException exc) throws IOException {
        if (cancelled.get()) {
            return FileVisitResult.TERMINATE;
        }
        // The root itself is never compared or deleted.
        if (fromFile == sourceRoot) {
            return FileVisitResult.CONTINUE;
        }
        try (File toFile = targetRoot.resolveDirectory(fromFile.relativePath())) {
            if (!toFile.exists()) {
                fromFile.delete();
                listener.onDirectoryDeleted(fromFile, side);
            }
        } catch (Exception e) {
            listener.onDirectoryDeleteFailed(fromFile, side, e);
        }
        return FileVisitResult.CONTINUE;
    }
}
