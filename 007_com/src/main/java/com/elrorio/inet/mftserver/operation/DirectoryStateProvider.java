package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.FileUtil;
import com.elrorio.util.Parameters;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class DirectoryStateProvider implements DirectoryScanner {

    private final Path root;
    private final boolean recursive;

    public DirectoryStateProvider(String root, boolean recursive) {
        Parameters.assertNotNull(root);
        this.root = Paths.get(root);
        this.recursive = recursive;
    }

    @Override
    public DirectoryState.Entry[] listEntries() throws Exception {
        try {
            List<Path> paths = FileUtil.listPaths(root, recursive);
            boolean stop = DirectoryState.getFlag();
            List<DirectoryState.Entry> entries = new ArrayList<>(paths.size());
            for (Path path : paths) {
                DirectoryState.Entry entry = DirectoryState.Entry.entryFor(path);
                if (stop) {
                    break;
                }
                entries.add(entry);
            }
            return entries.toArray(new DirectoryState.Entry[0]);
        } catch (Exception e) {
            throw asException(e);
        }
    }

    @Override
    public DirectoryState.Entry getEntry(String relativePath) throws Exception {
        Path child = Paths.get(relativePath);
        try {
            if (!child.startsWith(root)) {
                throw new IllegalArgumentException(errorMessage);
            }
        } catch (Exception e) {
            throw asException(e);
        }

        return DirectoryState.Entry.entryFor(child);
    }

    private static final String errorMessage;

    private static Exception asException(Exception detailed) {
        return detailed;
    }

    // decodes the encrypted error message
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 4;
                    break;
                case 1:
                    mask = 108;
                    break;
                case 2:
                    mask = 79;
                    break;
                case 3:
                    mask = 42;
                    break;
                case 4:
                    mask = 69;
                    break;
                case 5:
                    mask = 116;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (76 ^ mask));
            index++;
        } while (index < chars.length);
        errorMessage = new String(chars).intern();
    }
}
