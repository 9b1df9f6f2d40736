package com.elrorio.inet.mftserver;

import com.elrorio.inet.mftserver.operation.database.DatabaseFileSource;
import com.elrorio.util.ApplicationVersion;
import com.elrorio.util.FileResource;
import com.elrorio.util.JdbcUtil;
import com.elrorio.util.Pair;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.FileSource;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;
import java.util.stream.Collectors;

public class FileRepository {

    private ApplicationVersion versionOf(Path path) {
        String version;
        try {
            String fileName = path.getFileName().toString();
            // the version follows the first token of the name without its four-character extension
            version = fileName.substring(0, fileName.length() - 4);
            Scanner scanner = new Scanner(version).useDelimiter("");
            scanner.next();
            version = scanner.next();
            return ApplicationVersion.forData(version);
        }
        catch (Exception e) {
            return null;
        }
    }

    public FileRepository(Path directory) {
        Parameters.assertNotNull(directory);
        this.directory = directory;
    }

    public FileResource openFile(String dbName) {
        String safe = JdbcUtil.safeName(dbName);
        Path file = directory.resolve(String.format(each[0], safe));
        return !Files.exists(file) ? null : new FileResource(new FileSource(file));
    }

    public List<FileResource> listVersions(String dbName, ApplicationVersion version) throws Exception {
        final String safe = JdbcUtil.safeName(dbName);
        final List<Pair<FileResource, ApplicationVersion>> result = new ArrayList<Pair<FileResource, ApplicationVersion>>();
        DirectoryStream.Filter<Path> filter = new DirectoryStream.Filter<Path>() {

            public boolean accept(Path path) throws IOException {
                String fileName = path.getFileName().toString();
                if (!fileName.startsWith(safe + "")) return false;
                if (!fileName.endsWith(each[4])) return false;
                return true;
            }
        };

        try (DirectoryStream<Path> files = Files.newDirectoryStream(directory, filter)) {
            for (Path p : files) {
                ApplicationVersion fileVersion = versionOf(p);
                if (fileVersion != null && fileVersion.compareTo(version) > 0)
                    result.add(Pair.of(new FileResource(new FileSource(p)), fileVersion));
            }
        }

        return result.stream().sorted(Comparator.comparing(p->p.second)).map(p -> p.first).collect(Collectors.toList());
    }

    public FileResource openTemplate(String dbName) {
        String safe = JdbcUtil.safeName(dbName);
        Path file = directory.resolve(String.format(each[1], safe));
        return !Files.exists(file) ? null : new FileResource(new FileSource(file));
    }

    public FileResource openDatabaseFile(String database) {
        String safe = JdbcUtil.safeName(database);
        Path file = directory.resolve(String.format(each[3], safe));
        return !Files.exists(file) ? null : new DatabaseFileSource(new FileSource(file));
    }

    @Override
    public String toString() {
        return each[2] + (Object) directory + '}';
    }

    private final Path directory;

    private static final String[] each;

    // decodes the string table
    static {
        String[] strings = new String[5];
        int i = 0;
        String string = "";
        int length = string.length();
        char x = '\u0006';
        int o = -1;
        int key = 7;
        boolean secondPart = false;
        while (true) {
            o++;
            char[] chars = string.substring(o, o + x).toCharArray();
            int p = 0;
            do {
                int m;
                switch (p % 7) {
                    case 0:
                        m = 106;
                        break;
                    case 1:
                        m = 31;
                        break;
                    case 2:
                        m = 119;
                        break;
                    case 3:
                        m = 118;
                        break;
                    case 4:
                        m = 24;
                        break;
                    case 5:
                        m = 1;
                        break;
                    default:
                        m = 109;
                        break;
                }
                chars[p] = (char) (chars[p] ^ (key ^ m));
                p++;
            } while (p < chars.length);
            strings[i++] = new String(chars).intern();
            if ((o += x) < length) {
                x = string.charAt(o);
                continue;
            }
            if (secondPart) {
                break;
            }
            string = "";
            length = string.length();
            x = '\u0011';
            o = -1;
            key = 41;
            secondPart = true;
        }
        each = strings;
    }

}
