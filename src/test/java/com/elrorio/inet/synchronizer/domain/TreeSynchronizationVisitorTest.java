package com.elrorio.inet.synchronizer.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TreeSynchronizationVisitorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Path source;
    private Path target;
    private final List<String> events = new ArrayList<>();
    private static String undeletable = "";
    private final FileEventListener listener = (FileEventListener) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[] {FileEventListener.class},
            (proxy, method, args) -> events.add(method.getName() + " " + ((File) args[0]).relativePath()));

    @Before
    public void makeTrees() throws IOException {
        undeletable = "";
        source = folder.newFolder("source").toPath();
        target = folder.newFolder("target").toPath();
        for (String file : new String[] {"kept.txt", "gone.txt", "old/a.txt", "live/b.txt", "live/stale.txt"}) {
            Files.createDirectories(source.resolve(file).getParent());
            Files.write(source.resolve(file), new byte[] {1});
        }
        Files.createDirectories(target.resolve("live"));
        Files.write(target.resolve("kept.txt"), new byte[] {1});
        Files.write(target.resolve("live/b.txt"), new byte[] {1});
    }

    private void walk(FileSelector filter, boolean cancelled) throws IOException {
        DiskFile sourceRoot = new DiskFile(source, "");
        sourceRoot.visitBy(new TreeSynchronizationVisitor(sourceRoot, new DiskFile(target, ""),
                SynchronizationSide.B, filter, new AtomicBoolean(cancelled), listener));
    }

    /** Files and directories of the source tree that the target tree lacks are deleted (contents before their directory) and reported; the rest stays. */
    @Test
    public void deletesWhatTheTargetLacksAndKeepsTheRest() throws IOException {
        walk(FileSelector.ACCEPT_ALL, false);

        assertEquals(sorted("kept.txt", "live", "live/b.txt"), tree(source));
        assertTrue(events.indexOf("onFileDeleted old/a.txt") < events.indexOf("onDirectoryDeleted old"));
        assertEquals(sorted("onDirectoryDeleted old", "onFileDeleted gone.txt", "onFileDeleted live/stale.txt",
                "onFileDeleted old/a.txt"), events.stream().sorted().collect(Collectors.toList()));
    }

    /** A directory the filter rejects is skipped whole, so nothing under it is deleted. */
    @Test
    public void aRejectedDirectoryKeepsItsWholeSubtree() throws IOException {
        walk(file -> !file.name().equals("old"), false);

        assertEquals(sorted("kept.txt", "live", "live/b.txt", "old", "old/a.txt"), tree(source));
    }

    /** A file the filter rejects is kept even though the target tree lacks it. */
    @Test
    public void aRejectedFileIsKept() throws IOException {
        walk(file -> !file.name().equals("gone.txt"), false);

        assertEquals(sorted("gone.txt", "kept.txt", "live", "live/b.txt"), tree(source));
    }

    /** A cancelled synchronization stops the walk before anything is deleted. */
    @Test
    public void aCancelledWalkDeletesNothing() throws IOException {
        walk(FileSelector.ACCEPT_ALL, true);

        assertEquals(7, tree(source).size());
        assertEquals(0, events.size());
    }

    /** A file that can't be deleted is reported as failed and the walk goes on with the other stale entries. */
    @Test
    public void aFailedDeleteIsReportedAndTheWalkGoesOn() throws IOException {
        undeletable = "gone.txt";
        walk(FileSelector.ACCEPT_ALL, false);

        assertEquals(sorted("gone.txt", "kept.txt", "live", "live/b.txt"), tree(source));
        assertTrue(events.contains("onFileVisitFailed gone.txt"));
        assertTrue(events.contains("onDirectoryDeleted old"));
    }

    private List<String> tree(Path root) throws IOException {
        try (Stream<Path> paths = Files.walk(root)) {
            return paths.filter(p -> !p.equals(root))
                    .map(p -> root.relativize(p).toString().replace('\\', '/')).sorted().collect(Collectors.toList());
        }
    }

    private static List<String> sorted(String... names) {
        return Stream.of(names).sorted().collect(Collectors.toList());
    }

    /** A file of a local tree, named by its path relative to the tree's root. */
    private static final class DiskFile extends File {
        private final Path root;
        private final String relative;

        DiskFile(Path root, String relative) {
            super(read(root.resolve(relative)));
            this.root = root;
            this.relative = relative;
        }

        private static Attributes read(Path path) {
            if (!Files.exists(path)) {
                return Attributes.NULL;
            }
            return Attributes.attributesFor(Files.isDirectory(path) ? Type.DIRECTORY : Type.REGULAR, 0L, 0L);
        }

        private Path resolved() {
            return root.resolve(relative);
        }

        @Override public void close() { }
        @Override public String path() { return resolved().toString(); }
        @Override public String relativePath() { return relative; }
        @Override public String name() { return resolved().getFileName().toString(); }
        @Override public boolean supportsResume() { return false; }
        @Override public File resolveFile(String path) { return new DiskFile(root, path); }
        @Override public File relativeResolveFile(String path) { throw new UnsupportedOperationException(); }
        @Override public File parent() { throw new UnsupportedOperationException(); }
        @Override public void createDirectory() { throw new UnsupportedOperationException(); }
        @Override public File rename(String name) { throw new UnsupportedOperationException(); }
        @Override
        public void delete() throws IOException {
            if (relative.equals(undeletable)) {
                throw new IOException("locked");
            }
            Files.delete(resolved());
        }
        @Override public InputStream inputStream() { throw new UnsupportedOperationException(); }

        @Override
        protected DirectoryStream<File> directoryStream() throws IOException {
            List<File> children = new ArrayList<>();
            try (Stream<Path> list = Files.list(resolved())) {
                list.sorted().forEach(p -> children.add(new DiskFile(root,
                        (relative.isEmpty() ? "" : relative + "/") + p.getFileName())));
            }
            return new DirectoryStream<File>() {
                @Override public Iterator<File> iterator() { return children.iterator(); }
                @Override public void close() { }
            };
        }

        @Override protected InputStream sectionInputStream(long offset, long length) { throw new UnsupportedOperationException(); }
        @Override protected OutputStream outputStream(long offset, long length, boolean append, FileTime time) { throw new UnsupportedOperationException(); }
        @Override protected void updateLastModifiedTime(FileTime time) { throw new UnsupportedOperationException(); }
        @Override protected boolean supports(Checksum checksum) { return false; }
        @Override protected boolean supportsSectional(Checksum checksum) { return false; }
        @Override protected byte[] checksum(Checksum checksum) { throw new UnsupportedOperationException(); }
        @Override protected byte[] sectionalChecksum(Checksum checksum, long length) { throw new UnsupportedOperationException(); }
        @Override protected byte[] sectionChecksum(Checksum checksum, long offset, long length) { throw new UnsupportedOperationException(); }
    }
}
