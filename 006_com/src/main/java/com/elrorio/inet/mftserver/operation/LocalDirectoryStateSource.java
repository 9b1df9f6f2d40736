package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.LocalFiles;
import com.elrorio.util.Parameters;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Retrieves {@link DirectoryState.Entry directory entries} from a directory identified by a specific pathname.
 * <p>
 * Example for a full scan:
 * <pre> {@code
 *      DirectoryListing listing = new LocalDirectoryStateSource("/tmp", true);
 *      DirectoryState.Entry[] entries = listing.listEntries();
 *  }
 * </pre>
 * Example for a single entry:
 * <pre> {@code
 *      DirectoryListing listing = new LocalDirectoryStateSource("/tmp", true);
 *      DirectoryState.Entry entry = listing.getEntry("/tmp/file.dat");
 *  }
 * </pre>
 */
public class LocalDirectoryStateSource implements DirectoryListing {

    private final Path root;
    private final boolean recursive;

    /**
     * Creates an instance of this type.
     *
     * @param dirname name of the accessible directory.
     * @param recursive recursive flag; does full search of the directory if set to {@code true}.
     */
    public LocalDirectoryStateSource(String dirname, boolean recursive) {
        Parameters.assertNotNull(dirname);

        this.root = Paths.get(dirname);
        this.recursive = recursive;
    }

    @Override
    public DirectoryState.Entry[] listEntries() throws Exception {
        List<Path> files = LocalFiles.list(root, recursive);
        List<DirectoryState.Entry> result = new ArrayList<>(files.size());
        String stopMarker = DirectoryState.Entry.stopMarker();
        for (Path path : files) {
            DirectoryState.Entry entry = DirectoryState.Entry.entryFor(path);
            // a set marker ends the listing before the entry is added
            if (stopMarker != null)
                break;
            result.add(entry);
        }

        return result.toArray(new DirectoryState.Entry[0]);
    }

    @Override
    public DirectoryState.Entry getEntry(String name) throws Exception {
        Path path = Paths.get(name);
        if(!path.startsWith(root)) throw new IllegalArgumentException(OUTSIDE_ROOT_MESSAGE);

        return DirectoryState.Entry.entryFor(path);
    }

    private static final String OUTSIDE_ROOT_MESSAGE;

    static {
        // Decodes the encoded message text.
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 28;
                    break;
                case 1:
                    mask = 108;
                    break;
                case 2:
                    mask = 62;
                    break;
                case 3:
                    mask = 55;
                    break;
                case 4:
                    mask = 98;
                    break;
                case 5:
                    mask = 81;
                    break;
                default:
                    mask = 114;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (125 ^ mask));
            index++;
        } while (index < chars.length);
        OUTSIDE_ROOT_MESSAGE = new String(chars).intern();
    }
}
