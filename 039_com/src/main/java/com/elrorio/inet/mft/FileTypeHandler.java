package com.elrorio.inet.mft;

import com.elrorio.inet.Message2;
import com.elrorio.inet.DetailedMessage;
import com.elrorio.inet.mft.operation.FileOperation;
import com.elrorio.inet.mft.operation.MessageOperation;
import com.elrorio.inet.mft.operation.StoredOperation;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

class FileTypeHandler {

    private static final String defaultName;

    public final Class type;
    public final String extension;
    public final PathMatcher matcher;
    public final DataCodec<Message2> codec;

    private static final String[] decodedStrings;

    static {
        String[] strings = new String[3];
        int count = 0;
        String data = "";
        int length = 6;
        int index = -1;
        // Each chunk's length is given by the character preceding it
        while (true) {
            index++;
            strings[count++] = decode(data.substring(index, index + length));
            if ((index += length) >= data.length()) {
                break;
            }
            length = data.charAt(index);
        }
        decodedStrings = strings;
        defaultName = decodedStrings[1];
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 12;
                    break;
                case 1:
                    mask = 77;
                    break;
                case 2:
                    mask = 53;
                    break;
                case 3:
                    mask = 92;
                    break;
                case 4:
                    mask = 127;
                    break;
                case 5:
                    mask = 107;
                    break;
                default:
                    mask = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (50 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    FileTypeHandler(Class type, String extension, DataCodec<Message2> codec) {
        this.type = type;
        this.extension = extension;
        this.matcher = FileSystems.getDefault().getPathMatcher(decodedStrings[0] + this.extension);
        this.codec = codec;
    }

    public boolean accepts(Path path) {
        return matcher.matches(path.getFileName());
    }

    public StoredOperation createOperation(String name, Path path) throws IOException {

        Message2 message = readMessage(path);

        if (message instanceof DetailedMessage) {

            Path source = replaceExtension(path);

            return new FileOperation((DetailedMessage) message, source);
        } else {
            return new MessageOperation(name, message);
        }
    }

    public Path writeToDirectory(Message2 message, Path directory) throws IOException {

        Path path = directory.resolve(UUID.randomUUID().toString() + extension);

        try (OutputStream os = Files.newOutputStream(path)) {
            codec.write(message, os);
        }

        return path;
    }

    public void importFile(DetailedMessage message, Path path, Path destination) throws IOException {
        Path notifyPath = writeToDirectory(message, destination);
        Files.move(path, replaceExtension(notifyPath), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    private Path replaceExtension(Path path) {

        String filename = path.toFile().getName();
        int dot = filename.lastIndexOf('.');

        return path.getParent().resolve(filename.substring(0, dot) + decodedStrings[2]);
    }

    private Message2 readMessage(Path path) throws IOException {

        try {
            try (InputStream is = Files.newInputStream(path)) {
                return codec.read(is);
            }
        } finally {
            Files.deleteIfExists(path);
        }
    }
}
