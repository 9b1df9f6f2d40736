package com.elrorio.inet.mft;

import com.elrorio.inet.FileMessage;
import com.elrorio.inet.Message2;
import com.elrorio.inet.mft.operation.NamedTarget;
import com.elrorio.inet.mft.operation.Operation;
import com.elrorio.inet.mft.operation.PathTarget;
import com.elrorio.util.io.DataCodec;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

@SuppressWarnings({"PublicField"})
class MessageFormat2 {

    private final static String defaultName;
    private static final String[] strings;

    public final Class type;
    public final String extension;
    public final PathMatcher matcher;
    public final DataCodec<Message2> codec;

    static {
        // decodes the string table
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0006';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 45;
                        break;
                    case 2:
                        mask = 112;
                        break;
                    case 3:
                        mask = 55;
                        break;
                    case 4:
                        mask = 85;
                        break;
                    case 5:
                        mask = 3;
                        break;
                    default:
                        mask = 24;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (12 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            break;
        }
        strings = decoded;
        defaultName = strings[2];
    }

    MessageFormat2(final Class type, final String extension, final DataCodec codec) {
        this.type = type;
        this.extension = extension;
        final FileSystem fileSystem = FileSystems.getDefault();
        this.matcher = fileSystem.getPathMatcher(strings[0] + this.extension);
        this.codec = codec;
    }

    public boolean matches(final Path path) {
        return matcher.matches(path.getFileName());
    }

    public Operation load(final String s, final Path path) throws IOException {
        final Message2 m = readAndDelete(path);
        if (m instanceof FileMessage) {
            final Path contents = toOutputPath(path);
            return new PathTarget((FileMessage) m, contents);
        } else {
            return new NamedTarget(s, m);
        }
    }

    public Path writeToTemp(final Message2 message, final Path folder) throws IOException {
        final Path temp = folder.resolve(UUID.randomUUID().toString() + extension);

        try (final OutputStream output = Files.newOutputStream(temp)) {
            codec.write(message, output);
        }

        return temp;
    }

    public void moveIntoPlace(final FileMessage message, final Path source, final Path folder) throws IOException {
        final Path target = writeToTemp(message, folder);
        Files.move(
            source, toOutputPath(target),
            StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE
        );
    }

    private Path toOutputPath(final Path path) {
        final File file = path.toFile();
        final String name = file.getName();
        final int index = name.lastIndexOf('.');
        final String resultName = name.substring(0, index) + strings[1];
        final Path target = path.getParent().resolve(resultName);
        return target;
    }

    private Message2 readAndDelete(final Path path) throws IOException {
        try {
            try (final InputStream stream = Files.newInputStream(path)) {
                return codec.read(stream);
            }
        } finally {
            Files.deleteIfExists(path);
        }
    }
}
