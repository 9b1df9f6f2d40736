package com.elrorio.inet.mftserver.adapter;

import static com.elrorio.util.Parameters.assertNotNull;
import static java.nio.file.Files.isDirectory;
import static java.nio.file.Files.newDirectoryStream;
import static java.nio.file.Files.walkFileTree;
import static java.nio.file.Paths.get;

import com.elrorio.util.FileTools;
import com.elrorio.util.WrappedException;

import java.io.File;
import java.nio.file.DirectoryStream;
import java.nio.file.Path;

import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

public class DirectoryLocation implements PathProvider, DirectoryProvider, FileProvider {

    private final String basePath;

    private final String dirName;

    private final String label;

    private final String location;

    public DirectoryLocation(String basePath, String dirName, String label, String location) {
        assertNotNull(basePath);
        this.basePath = basePath;

        assertNotNull(dirName);
        this.dirName = dirName;

        assertNotNull(label);
        this.label = label;

        assertNotNull(location);
        this.location = location;
    }

    public void deleteNamedDirectories() {
        int mode = CodedException.getMode();
        try (DirectoryStream<Path> children = newDirectoryStream(get(basePath))) {
            for (Path child : children) {
                Path namedDirectory = child.resolve(dirName);
                if (mode != 0) {
                    return;
                }
                if (!isDirectory(namedDirectory)) {
                    continue;
                }
                walkFileTree(namedDirectory, new DeletingFileVisitor(this));
                if (mode != 0) {
                    break;
                }
            }
        } catch (Throwable t) {
            // failures are ignored
        }
    }

    public Directory openDirectory(DirectoryNode node) throws FileServiceException {
        try {
            File directory = (File) node.resolve(this);
            FileTools.ensureDirectory(directory);
            return FSDirectory.open(directory);
        } catch (Exception e) {
            throw new FileServiceException(e);
        }
    }

    public void deleteDirectory(DirectoryNode node) throws FileServiceException {
        try {
            File directory = (File) node.resolve(this);
            if (directory.exists()) {
                FileTools.delete(directory, true);
            }
        } catch (Exception e) {
            throw new FileServiceException(e);
        }
    }

    @Override
    public Object resolvePath(NamedRef node) throws Exception {
        try {
            File namedDir = new File(basePath, node.name);
            return new File(namedDir, dirName);
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }

    @Override
    public File resolveFile(LocatedRef node) throws Exception {
        try {
            return buildFile(node.folder, label, node.fileName);
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }

    @Override
    public File resolveLocation(ItemRef node) throws Exception {
        try {
            return buildFile(node.folder, location, node.fileName);
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(messages[0]).append(basePath).append(messages[1]).append(label)
                .append('\'').append(messages[2]).append(location).append('\'').append('}');
        return sb.toString();
    }

    public File buildFile(String folder, String locName, String fileName) {
        return get(basePath, folder, dirName, locName, fileName).toFile();
    }

    private static final String[] messages;

    // Decodes the length-prefixed message chunks of the encoded block.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 27;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 103;
                        break;
                    case 1:
                        mask = 25;
                        break;
                    case 2:
                        mask = 1;
                        break;
                    case 3:
                        mask = 47;
                        break;
                    case 4:
                        mask = 127;
                        break;
                    case 5:
                        mask = 86;
                        break;
                    default:
                        mask = 2;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (102 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            break;
        }
        messages = decoded;
    }
}
