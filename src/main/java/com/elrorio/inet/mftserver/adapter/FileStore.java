package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.ApplicationVersion;
import com.elrorio.util.Pair;
import com.elrorio.util.Parameters;
import com.elrorio.util.SqlScriptRunner;
import com.elrorio.util.StringSupport;
import com.elrorio.util.io.FileSource;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;
import java.util.stream.Collectors;

public class FileStore {

    private final Path directory;
    private static final String[] strings;

    public FileStore(Path directory) {
        Parameters.assertNotNull(directory);
        this.directory = directory;
    }

    public SqlScriptRunner findFile(String type) {
        type = StringSupport.normalize(type);

        Path file = directory.resolve(String.format(strings[1], type));
        if (Files.exists(file))
            return new SqlScriptRunner(new FileSource(file));

        return null;
    }

    public List<SqlScriptRunner> listNewerFiles(String type, ApplicationVersion version) throws Exception {
        String prefix = StringSupport.normalize(type);

        List<Pair<SqlScriptRunner, ApplicationVersion>> files = new ArrayList<>();
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(directory, p -> {
            String fn = p.getFileName().toString();

            if (!fn.startsWith(prefix + "")) return false;
            if (!fn.endsWith(strings[0])) return false;
            return true;
        })) {
            for (Path file : stream) {
                ApplicationVersion v = readVersion(file);
                if (v != null && v.compareTo(version) > 0)
                    files.add(Pair.of(new SqlScriptRunner(new FileSource(file)), v));
            }
        }

        return files.stream().sorted(Comparator.comparing(pair -> pair.second)).map(pair -> pair.first).collect(Collectors.toList());
    }

    public SqlScriptRunner findPackage(String type) {
        type = StringSupport.normalize(type);

        Path file = directory.resolve(String.format(strings[4], type));
        if (Files.exists(file))
            return new SqlScriptRunner(new FileSource(file));

        return null;
    }

    public SqlScriptRunner findConfig(String type) {
        type = StringSupport.normalize(type);

        Path file = directory.resolve(String.format(strings[2], type));
        if (Files.exists(file))
            return new IgnorableErrorDataSource(new FileSource(file));

        return null;
    }

    @Override
    public String toString() {
        return strings[3] + directory + '}';
    }

    private ApplicationVersion readVersion(Path file) {
        try {
            String name = file.getFileName().toString();
            name = name.substring(0, name.length() - 4);
            Scanner sc = new Scanner(name).useDelimiter("");
            sc.next();
            // the second token holds the version
            return ApplicationVersion.forData(sc.next());
        } catch (Exception e) {
            return null;
        }
    }

    static {
        String[] decoded = new String[5];
        int counter = 0;

        String constant = "";
        int length = "".length();
        char item = '\u0004';
        int position = -1;
        int key = 11;
        boolean lastPart = false;

        while (true) {
            position++;
            char[] data = constant.substring(position, position + item).toCharArray();
            int idx = 0;
            do {
                int mask;
                switch (idx % 7) {
                    case 0:
                        mask = 56;
                        break;
                    case 1:
                        mask = 104;
                        break;
                    case 2:
                        mask = 110;
                        break;
                    case 3:
                        mask = 74;
                        break;
                    case 4:
                        mask = 31;
                        break;
                    case 5:
                        mask = 45;
                        break;
                    default:
                        mask = 12;
                        break;
                }
                data[idx] = (char) (data[idx] ^ (key ^ mask));
                idx++;
            } while (idx < data.length);

            decoded[counter++] = new String(data).intern();
            if ((position += item) < length) {
                item = constant.charAt(position);
                continue;
            }
            if (lastPart)
                break;

            // the second block of encoded strings uses its own key
            constant = "";
            length = "".length();
            item = '\u0017';
            position = -1;
            key = 19;
            lastPart = true;
        }

        strings = decoded;
    }
}
