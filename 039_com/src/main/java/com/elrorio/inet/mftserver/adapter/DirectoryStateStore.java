package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.directorymonitor.DirectoryState;
import com.elrorio.inet.mftserver.operation.directorymonitor.DirectoryStateRepository;
import com.elrorio.util.FileUtils;
import com.elrorio.util.HexByteFormatter;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Parameters;
import com.elrorio.util.WrappedException;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.FileSource;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class DirectoryStateStore implements DirectoryStateRepository {

    private static final DataCodec<DirectoryState.Snapshot> snapshotCodec = new SnapshotCodec();

    private final Path rootDir;

    public static DirectoryStateStore createAt(Path rootDir) throws Exception {
        Files.createDirectories(rootDir);
        return new DirectoryStateStore(rootDir);
    }

    public DirectoryStateStore(Path rootDir) {
        Parameters.assertNotNull(rootDir);
        this.rootDir = rootDir;
    }

    @Override
    public DirectoryState getState(String parentName, String name) throws WrappedException {
        try {
            Path path = resolvePath(parentName, name);
            if (Files.notExists(path)) {
                throw new NotFoundException();
            }
            DirectoryState.Snapshot snapshot = new ComponentFile<DirectoryState.Snapshot>(new FileSource(path), snapshotCodec).read();
            snapshot.setName(name);
            return new DirectoryState(snapshot);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        }
    }

    @Override
    public void saveState(String parentName, DirectoryState state) throws WrappedException {
        DirectoryState.Snapshot snapshot = state.snapshot();
        try {
            Path path = resolvePath(parentName, snapshot.getName());
            new ComponentFile<DirectoryState.Snapshot>(new FileSource(path), snapshotCodec).write(snapshot);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        }
    }

    @Override
    public void replaceState(String parentName, DirectoryState state) throws WrappedException {
        DirectoryState.Snapshot snapshot = state.snapshot();
        try {
            Path path = resolvePath(parentName, snapshot.getName());
            new ComponentFile<DirectoryState.Snapshot>(new FileSource(path), snapshotCodec).write(snapshot);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        }
    }

    @Override
    public void renameState(String parentName, String fromName) throws WrappedException {
        try {
            Path oldPath = resolvePath(parentName, fromName);
            Files.deleteIfExists(oldPath);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        }
    }

    @Override
    public void deleteState(String parentName) throws WrappedException {
        FileUtils.deleteRecursively(rootDir.resolve(parentName).toFile(), true);
    }

    @Override
    public void clear() throws WrappedException {
        FileUtils.deleteContents(rootDir.toFile());
    }

    private Path resolvePath(String parentName, String name) throws Exception {
        Path parentDir = rootDir.resolve(parentName);
        Files.createDirectories(parentDir);
        byte[] source = com.elrorio.HashAlgorithm.defaultAlgorithm().hash(name.getBytes(StandardCharsets.UTF_8));
        String encoded = HexByteFormatter.toHex(source, "");
        return parentDir.resolve(encoded);
    }
}
