package com.elrorio.inet.mftserver.adapter;

import com.elrorio.Md5Digest;
import com.elrorio.inet.mftserver.operation.DirectoryState;
import com.elrorio.inet.mftserver.operation.DirectoryStateStore;
import com.elrorio.util.FileUtils;
import com.elrorio.util.HexCodec;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Parameters;
import com.elrorio.util.WrappedException;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.FileSource;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class DirectoryStateFileStore implements DirectoryStateStore {

    public static DirectoryStateFileStore open(Path path) throws Exception {
        Files.createDirectories(path);
        return new DirectoryStateFileStore(path);
    }

    private static final DataCodec<DirectoryState.Snapshot> snapshotCodec = new DirectorySnapshotCodec();
    private final Path root;
    private static final String notFoundMessage;

    public DirectoryStateFileStore(Path root) {
        Parameters.assertNotNull(root);
        this.root = root;
    }

    @Override
    public DirectoryState getState(String folder, String name) throws WrappedException {
        try {
            Path path = resolvePath(folder, name);
            if (Files.notExists(path))
                throw new NotFoundException(String.format(notFoundMessage, name));

            DirectoryState.Snapshot snapshot = new ComponentFile<>(new FileSource(path), snapshotCodec).read();
            snapshot.setName(name);

            return new DirectoryState(snapshot);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        }
    }

    @Override
    public void saveState(String folder, DirectoryState state) throws WrappedException {
        DirectoryState.Snapshot snapshot = state.snapshot();
        try {
            Path path = resolvePath(folder, snapshot.getName());
            new ComponentFile<>(new FileSource(path), snapshotCodec).write(snapshot);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        }
    }

    @Override
    public void updateState(String folder, DirectoryState state) throws WrappedException {
        DirectoryState.Snapshot snapshot = state.snapshot();
        try {
            Path path = resolvePath(folder, snapshot.getName());
            new ComponentFile<>(new FileSource(path), snapshotCodec).write(snapshot);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        }
    }

    @Override
    public void removeState(String folder, String name) throws WrappedException {
        try {
            Files.deleteIfExists(resolvePath(folder, name));
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        }
    }

    @Override
    public void deleteState(String path) throws WrappedException {
        FileUtils.delete(root.resolve(path).toFile(), true);
    }

    @Override
    public void clear() throws WrappedException {
        FileUtils.deleteContents(root.toFile());
    }

    private Path resolvePath(String path, String name) throws Exception {
        Path dir = root.resolve(path);
        Files.createDirectories(dir);
        return dir.resolve(HexCodec.toHex(new Md5Digest().digest(name.getBytes(StandardCharsets.UTF_8)), ""));
    }

    static {
        char[] data = "".toCharArray();
        int idx = 0;
        do {
            int mask;
            switch (idx % 7) {
                case 0:
                    mask = 66;
                    break;
                case 1:
                    mask = 1;
                    break;
                case 2:
                    mask = 71;
                    break;
                case 3:
                    mask = 18;
                    break;
                case 4:
                    mask = 106;
                    break;
                case 5:
                    mask = 51;
                    break;
                default:
                    mask = 15;
                    break;
            }
            data[idx] = (char) (data[idx] ^ (125 ^ mask));
            idx++;
        } while (idx < data.length);

        notFoundMessage = (new String(data)).intern();
    }
}
