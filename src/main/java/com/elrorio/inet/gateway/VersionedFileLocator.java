package com.elrorio.inet.gateway;

import com.elrorio.util.ApplicationVersion;
import com.elrorio.util.Pair;
import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;
import java.util.stream.Collectors;

public class VersionedFileLocator implements PathLocator {

    private final Path basePath;
    private static final String[] STRINGS;

    // Decodes the encoded string table
    static {
        String[] decoded = new String[3];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = '\u001f';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + partLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 89;
                        break;
                    case 1:
                        key = 107;
                        break;
                    case 2:
                        key = 14;
                        break;
                    case 3:
                        key = 49;
                        break;
                    case 4:
                        key = 47;
                        break;
                    case 5:
                        key = 90;
                        break;
                    default:
                        key = 70;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (18 ^ key));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) >= dataLength)
                break;
            partLength = data.charAt(offset);
        }
        STRINGS = decoded;
    }

    public VersionedFileLocator(Path basePath) {
        Preconditions.checkNotNull(basePath);
        this.basePath = basePath;
    }

    @Override
    public Path findPath(String key) {
        String keyLetter = extractVersionPart(key);
        Path config = basePath.resolve(String.format(STRINGS[2], keyLetter));
        return Files.exists(config) ? config : null;
    }

    @Override
    public List<Path> findPaths(String baseKey, ApplicationVersion versionLimit) throws Exception {
        String keyPart = extractVersionPart(baseKey);

        List<Pair<Path, ApplicationVersion>> paths = new ArrayList<>();
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(basePath, p -> matchesFile(keyPart, p))) {
            for (Path path : stream) {
                ApplicationVersion version = parseVersion(path);
                if (version != null && version.compareTo(versionLimit) > 0)
                    paths.add(Pair.of(path, version));
            }
        }

        return paths.stream()
                .sorted(Comparator.comparing(VersionedFileLocator::versionOf))
                .map(VersionedFileLocator::pathOf)
                .collect(Collectors.toList());
    }

    @Override
    public String toString() {
        return STRINGS[0] + basePath +
                '}';
    }


    private String extractVersionPart(String key) {
        Scanner scan = new Scanner(key).useDelimiter("");
        scan.next();

        return scan.next();
    }

    private ApplicationVersion parseVersion(Path path) {
        try {
            String name = path.getFileName().toString();
            name = name.substring(0, name.length() - 4);
            Scanner scan = new Scanner(name).useDelimiter("");
            scan.next();
            String number = scan.next();
            return ApplicationVersion.forData(number);
        }
        catch (Exception ignore) { return null; }
    }

    private static Path pathOf(Pair<Path, ApplicationVersion> p) {
        return p.first;
    }

    private static ApplicationVersion versionOf(Pair<Path, ApplicationVersion> p) {
        return p.second;
    }

    private static boolean matchesFile(String matchPart, Path path) throws IOException {
        String name = path.getFileName().toString();
        if (!name.startsWith(matchPart + ""))
            return false;
        if (!name.endsWith(STRINGS[1]))
            return false;

        return true;
    }

}
