package com.elrorio.inet.script;

import com.elrorio.inet.synchronizer.domain.File;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.nio.file.DirectoryStream;
import java.nio.file.FileVisitResult;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import static java.nio.file.FileVisitResult.CONTINUE;
import static java.nio.file.FileVisitResult.SKIP_SUBTREE;
import static java.nio.file.FileVisitResult.TERMINATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DeleteFileVisitorTest {

    private final FakeFile source = new FakeFile("", true);
    private final Set<String> onTarget = new HashSet<>();
    private final FakeFile target = new FakeFile("", true) {
        @Override
        public File resolveFile(String path) throws IOException {
            if (path.equals("unreadable")) {
                throw new IOException("denied");
            }
            return new FakeFile(path, onTarget.contains(path));
        }
    };
    private final AtomicBoolean cancelled = new AtomicBoolean();
    private final List<String> events = new ArrayList<>();
    private final SynchronizationListener listener = (SynchronizationListener) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[]{SynchronizationListener.class},
            (proxy, method, args) -> events.add(method.getName() + " " + ((FakeFile) args[0]).relativePath()));

    private DeleteFileVisitor visitor;

    @Before
    public void setUp() throws Exception {
        visitor = newVisitor(false);
    }

    private DeleteFileVisitor newVisitor(boolean recursive) throws Exception {
        // The class offers no factory; its constructor is private.
        Constructor<DeleteFileVisitor> constructor = DeleteFileVisitor.class.getDeclaredConstructor(File.class,
                File.class, SynchronizationSide.class, boolean.class, AtomicBoolean.class, SynchronizationListener.class);
        constructor.setAccessible(true);
        return constructor.newInstance(source, target, SynchronizationSide.B, recursive, cancelled, listener);
    }

    /** A source file is deleted, and the deletion reported, only when the target has no file at its path. */
    @Test
    public void deletesOnlyFilesMissingOnTarget() throws IOException {
        onTarget.add("kept.txt");
        FakeFile kept = new FakeFile("kept.txt", true);
        FakeFile stale = new FakeFile("stale.txt", true);

        assertEquals(CONTINUE, visitor.visitFile(kept, null));
        assertEquals(CONTINUE, visitor.visitFile(stale, null));

        assertFalse(kept.deleted);
        assertTrue(stale.deleted);
        assertEquals(Arrays.asList("onFileDeleted stale.txt"), events);
    }

    /** A failure to look a file up on the target is reported and the walk goes on without deleting it. */
    @Test
    public void lookupFailureIsReportedAndWalkContinues() throws IOException {
        FakeFile unreadable = new FakeFile("unreadable", true);

        assertEquals(CONTINUE, visitor.visitFile(unreadable, null));

        assertFalse(unreadable.deleted);
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).matches("on\\w+Failed unreadable"));
    }

    /** The root is entered and never deleted, while without recursion its subdirectories are skipped. */
    @Test
    public void rootIsKeptAndSubdirectoriesSkippedWithoutRecursion() throws IOException {
        assertEquals(CONTINUE, visitor.preVisitDirectory(source, null));
        assertEquals(SKIP_SUBTREE, visitor.preVisitDirectory(new FakeFile("sub", true), null));
        assertEquals(CONTINUE, visitor.postVisitDirectory(source, null));

        assertFalse(source.deleted);
        assertTrue(events.isEmpty());
    }

    /** With recursion a subdirectory is entered, and after its contents deleted only when the target lacks it. */
    @Test
    public void recursionDeletesOnlyDirectoriesMissingOnTarget() throws Exception {
        visitor = newVisitor(true);
        onTarget.add("kept");
        FakeFile kept = new FakeFile("kept", true);
        FakeFile stale = new FakeFile("stale", true);

        assertEquals(CONTINUE, visitor.preVisitDirectory(stale, null));
        assertEquals(CONTINUE, visitor.postVisitDirectory(kept, null));
        assertEquals(CONTINUE, visitor.postVisitDirectory(stale, null));

        assertFalse(kept.deleted);
        assertTrue(stale.deleted);
    }

    /** Once cancelled, every callback ends the walk and nothing is deleted. */
    @Test
    public void cancellationTerminatesTheWalk() throws IOException {
        cancelled.set(true);
        FakeFile stale = new FakeFile("stale.txt", true);

        assertEquals(TERMINATE, visitor.preVisitDirectory(source, null));
        assertEquals(TERMINATE, visitor.visitFile(stale, null));
        assertEquals(TERMINATE, visitor.postVisitDirectory(new FakeFile("sub", true), null));

        assertFalse(stale.deleted);
        assertTrue(events.isEmpty());
    }

    /** A file of the walk: exists or not, records its deletion, supports nothing else. */
    private static class FakeFile extends File {

        private final String relativePath;
        boolean deleted;

        FakeFile(String relativePath, boolean exists) {
            super(exists ? Attributes.attributesFor(Type.REGULAR, 0L, 0L) : Attributes.NULL);
            this.relativePath = relativePath;
        }

        @Override public String relativePath() { return relativePath; }
        @Override public void delete() { deleted = true; }
        @Override public void close() { }
        @Override public File resolveFile(String path) throws IOException { throw new UnsupportedOperationException(); }
        @Override public String path() { throw new UnsupportedOperationException(); }
        @Override public String name() { throw new UnsupportedOperationException(); }
        @Override public boolean supportsResume() { throw new UnsupportedOperationException(); }
        @Override public File relativeResolveFile(String path) { throw new UnsupportedOperationException(); }
        @Override public File parent() { throw new UnsupportedOperationException(); }
        @Override public void createDirectory() { throw new UnsupportedOperationException(); }
        @Override public File rename(String name) { throw new UnsupportedOperationException(); }
        @Override public InputStream inputStream() { throw new UnsupportedOperationException(); }
        @Override protected DirectoryStream<File> directoryStream() { throw new UnsupportedOperationException(); }
        @Override protected InputStream sectionInputStream(long offset, long length) { throw new UnsupportedOperationException(); }
        @Override protected OutputStream outputStream(long offset, long length, boolean append, FileTime time) { throw new UnsupportedOperationException(); }
        @Override protected void updateLastModifiedTime(FileTime time) { throw new UnsupportedOperationException(); }
        @Override protected boolean supports(Checksum checksum) { throw new UnsupportedOperationException(); }
        @Override protected boolean supportsSectional(Checksum checksum) { throw new UnsupportedOperationException(); }
        @Override protected byte[] checksum(Checksum checksum) { throw new UnsupportedOperationException(); }
        @Override protected byte[] sectionalChecksum(Checksum checksum, long length) { throw new UnsupportedOperationException(); }
        @Override protected byte[] sectionChecksum(Checksum checksum, long offset, long length) { throw new UnsupportedOperationException(); }
    }
}
