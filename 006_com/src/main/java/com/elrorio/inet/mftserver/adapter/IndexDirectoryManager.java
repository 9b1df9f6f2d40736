package com.elrorio.inet.mftserver.adapter;

import com.elrorio.zip.ArchiveException;
import com.elrorio.util.FileUtils;
import com.elrorio.util.Parameters;

import java.io.File;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

public class IndexDirectoryManager implements IndexRootVisitor, PrimaryIndexVisitor, FallbackIndexVisitor {

    private final String rootPath;
    private final String indexName;
    private final String primaryPath;
    private final String fallbackPath;
    private static final String[] STRINGS;

    // decodes the string constants used by toString()
    static {
        String[] strings = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0015';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 5;
                        break;
                    case 1:
                        mask = 101;
                        break;
                    case 2:
                        mask = 70;
                        break;
                    case 3:
                        mask = 98;
                        break;
                    case 4:
                        mask = 70;
                        break;
                    case 5:
                        mask = 112;
                        break;
                    default:
                        mask = 77;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (10 ^ mask));
            }
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        STRINGS = strings;
    }

    public IndexDirectoryManager(String rootPath, String indexName, String primaryPath, String fallbackPath) {
        Parameters.assertNotNull(rootPath);
        this.rootPath = rootPath;

        Parameters.assertNotNull(indexName);
        this.indexName = indexName;

        Parameters.assertNotNull(primaryPath);
        this.primaryPath = primaryPath;

        Parameters.assertNotNull(fallbackPath);
        this.fallbackPath = fallbackPath;
    }

    public void clearIndexDirectories() {
        int flags = RuntimeFlags.current();
        // walks the index folder below every folder of the root; any failure is ignored
        try (DirectoryStream<Path> protocolFolders = Files.newDirectoryStream(Paths.get(rootPath))) {
            for (Path protocolFolder : protocolFolders) {

                Path indexFolder = protocolFolder.resolve(indexName);
                if (flags != 0) {
                    return;
                }
                if (Files.isDirectory(indexFolder)) {
                    Files.walkFileTree(indexFolder, new NamedFileDeleteVisitor(this));
                    if (flags != 0) {
                        break;
                    }
                }

            }
        } catch (Throwable e) {
        }
        
    }

    public Directory openDirectory(MailItem fileObject) throws ConfigurationException {
        try {
            File directory = (File) fileObject.accept(this);
            FileUtils.makeDirectories(directory);
            return FSDirectory.open(directory);
        } catch (Exception e) {
            throw new ConfigurationException(e);
        }
    }

    public void deleteDirectory(MailItem fileObject) throws ConfigurationException {
        try {
            File directory = (File) fileObject.accept(this);
            if (directory.exists()) {
                FileUtils.delete(directory, true);
            }
        } catch (Exception e) {
            throw new ConfigurationException(e);
        }
    }

    @Override
    public Object locateIndexFile(IndexRootReference fileReference) throws Exception {
        try {
            File rootFile = new File(rootPath, fileReference.folder);
            return new File(rootFile, indexName);
        } catch (Exception e) {
            throw new ArchiveException(e);
        }
    }

    @Override
    public File locatePrimaryFile(PrimaryIndexReference fileReference) throws Exception {
        try {
            return buildPath(fileReference.folder, primaryPath, fileReference.index);
        } catch (Exception e) {
            throw new ArchiveException(e);
        }
    }

    @Override
    public File locateFallbackFile(FallbackIndexReference fileReference) throws Exception {
        try {
            return buildPath(fileReference.folder, fallbackPath, fileReference.index);
        } catch (Exception e) {
            throw new ArchiveException(e);
        }
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(STRINGS[2])
                .append(rootPath)
                .append(STRINGS[1])
                .append(primaryPath).append('\'')
                .append(STRINGS[0])
                .append(fallbackPath).append('\'')
                .append('}')
                .toString();
    }

    public File buildPath(String user, String protocol, String index) {
        return Paths.get(rootPath, user, indexName, protocol, index).toFile();
    }

}
