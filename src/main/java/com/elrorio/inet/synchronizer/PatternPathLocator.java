package com.elrorio.inet.synchronizer;

import com.elrorio.util.ApplicationVersion;
import com.elrorio.util.Pair;
import com.elrorio.util.Preconditions;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;
import java.util.stream.Collectors;

public class PatternPathLocator implements PathLocator {

    private final Path root;

    public PatternPathLocator(Path root) {
        Preconditions.requireNonNull(root);
        this.root = root;
    }

    @Override
    public Path locate(String id) {

        String numericId = extractId(id);
        Path path = root.resolve(String.format(strings[0], numericId));
        return Files.exists(path) ? path : null;
    }

    @Override
    public List<Path> listVersions(final String id, final ApplicationVersion version) throws Exception {

        final String numericId = extractId(id);
        List<Pair<Path, ApplicationVersion>> locations = new ArrayList<>();
        DirectoryStream.Filter<Path> filter = path -> {

            String projectNumber = path.getFileName().toString();
            if (!projectNumber.startsWith(numericId + "")) {
                return false;
            }
            if (!projectNumber.endsWith(strings[2])) {
                return false;
            }
            return true;
        };
        try (DirectoryStream<Path> directoryStream = Files.newDirectoryStream(root, filter)) {
            for (Path path : directoryStream) {
                ApplicationVersion v = parseVersion(path);
                if (v != null && v.compareTo(version) > 0) {
                    locations.add(Pair.of(path, v));
                }
            }
        }
        return locations
                .stream()
                .sorted(Comparator.comparing(v -> v.second))
                .map(p -> p.first)
                .collect(Collectors.toList());
    }

    @Override
    public String toString() {
        return strings[1] + root + '}';
    }

    private String extractId(String entityId) {
        Scanner scanner = new Scanner(entityId).useDelimiter("");
        scanner.next();
        return scanner.next();
    }

    private ApplicationVersion parseVersion(Path path) {
        try {
            final String fileName = path.getFileName().toString();
            String versionPart = fileName.substring(0, fileName.length() - 4);
            Scanner scanner = new Scanner(versionPart).useDelimiter("");
            scanner.next();
            return ApplicationVersion.forData(scanner.next());
        } catch (final Exception e) {
            return null;
        }
    }

    private static final String[] strings;

    // Decodes the file name pattern, the file suffix and the toString() prefix: one encoded block of length-prefixed chunks.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0006';
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 72;
                        break;
                    case 1:
                        mask = 15;
                        break;
                    case 2:
                        mask = 116;
                        break;
                    case 3:
                        mask = 6;
                        break;
                    case 4:
                        mask = 81;
                        break;
                    case 5:
                        mask = 64;
                        break;
                    default:
                        mask = 102;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (66 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            strings = decoded;
            break;
        }
    }

}
