/*
 * Walks a source tree and mirrors it into a target tree: each subdirectory is created at the same
 * relative path under the target, and each file old enough is copied there, with an existing
 * target file overwritten only when the copy condition accepts the pair. Both callbacks check the
 * shared cancel flag first. A failure on one entry is reported to the listener with the side
 * rather than thrown, so the walk goes on.
 */
package com.elrorio.inet.script;

import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.util.Clock;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.concurrent.atomic.AtomicBoolean;

import static java.nio.file.FileVisitResult.CONTINUE;
import static java.nio.file.FileVisitResult.SKIP_SUBTREE;
import static java.nio.file.FileVisitResult.TERMINATE;

class CopyFileVisitor
    extends SimpleFileVisitor<File> {

    private final File source;
    private final File target;
    private final SynchronizationSide side;
    private final boolean recursive;
    private final File.CopyCondition copyCondition;
    private final Time maxAge;
    /**
     * Once this is set, the next callback returns TERMINATE.
     */
    private final AtomicBoolean cancelled;
    private final SynchronizationListener listener;

    private CopyFileVisitor(File source,
                            File target,
                            SynchronizationSide side,
                            boolean recursive,
                            File.CopyCondition copyCondition,
                            Time maxAge,
                            AtomicBoolean cancelled,
                            SynchronizationListener listener) {
        Parameters.assertNotNull(source);
        this.source = source;
        Parameters.assertNotNull(target);
        this.target = target;
        Parameters.assertNotNull(side);
        this.side = side;
        this.recursive = recursive;
        Parameters.assertNotNull(copyCondition);
        this.copyCondition = copyCondition;
        Parameters.assertNotNull(maxAge);
        this.maxAge = maxAge;
        Parameters.assertNotNull(cancelled);
        this.cancelled = cancelled;
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    @Override
    public FileVisitResult preVisitDirectory(File file,
                                             BasicFileAttributes attributes)
        throws IOException {
        if (cancelled.get()) {
            return TERMINATE;
        }
        // This identity check means the root is always entered, even without recursion, so its
        // direct files are still copied, and the root itself is never created under the target.
        if (file == source) {
            return CONTINUE;
        }
        if (!recursive) {
            return SKIP_SUBTREE;
        }
        File v = target.resolveDirectory(file.relativePath());
        try (File directory = v) {
            try {
                if (!directory.isDirectory()) {
                    directory.createDirectory();
                    listener.onFileStarted(directory, side);
                }
                return CONTINUE;
            } catch (Exception e) {
                listener.onFileStartFailed(v, side, e);
                return SKIP_SUBTREE;
            }
        }
    }

    @Override
    public FileVisitResult visitFile(File file,
                                     BasicFileAttributes attributes)
        throws IOException {
        if (cancelled.get()) {
            return TERMINATE;
        }
        // files modified too recently are left for a later run
        if (file.youngerThan(Clock.now() - maxAge.toMillis())) {
            // With maxAge of 300000 ms and now at 1000000, the cutoff is 700000, and any file that
            // is youngerThan it is skipped.
            return CONTINUE;
        }
        File v = target.resolveFile(file.relativePath());
        try (File f = v) {
            // Existence is read before copying, so the callback chosen below reflects whether a
            // target existed before it was overwritten.
            boolean exists = f.exists();
            try {
                if (exists && !copyCondition.satisfiedBy(file, f)) {
                    return CONTINUE;
                }
                // The count returned by the copy is passed on to the listener.
                long copied = file.copyTo(f);
                if (exists) {
                    listener.onFileMoved(file, f, side, copied);
                } else {
                    listener.onFileCopied(file, f, side, copied);
                }
                return CONTINUE;
            } catch (Exception e) {
                if (exists) {
                    listener.onFileCheckFailed(v, side, e);
                } else {
                    listener.onFileDeleteFailed(v, side, e);
                }
                return CONTINUE;
            }
        }
    }
}
