package com.elrorio.inet.filetransfer;

import com.elrorio.inet.FileMessage;
import com.elrorio.inet.Message;
import com.elrorio.inet.mft.operation.FileTransferResult;
import com.elrorio.inet.mft.operation.MessageResult;
import com.elrorio.inet.mft.operation.WalkResult;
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

    private static final String EXTRA_TEXT;
    private static final String[] strings;
    public final Class type;
    public final String extension;
    public final PathMatcher matcher;
    public final DataCodec<Message> codec;

    FileTypeHandler(Class type, String extension, DataCodec<Message> codec) {
        this.type = type;
        this.extension = extension;
        this.matcher = FileSystems.getDefault().getPathMatcher(strings[2] + this.extension);
        this.codec = codec;
    }

    public boolean matches(Path path) {
        return matcher.matches(path.getFileName());
    }

    public WalkResult load(String site, Path file) throws IOException {
        Message message = read(file);
        if (message instanceof FileMessage) {
            Path opaqueFile = derivePath(file);
            return new FileTransferResult((FileMessage) message, opaqueFile);
        }
        return new MessageResult(site, message);
    }

    public Path write(Message message, Path dir) throws IOException {
        Path file = dir.resolve(UUID.randomUUID().toString() + extension);
        try (OutputStream out = Files.newOutputStream(file)) {
            codec.write(message, out);
        }
        return file;
    }

    public void moveFile(FileMessage message, Path fileFrom, Path dirTo) throws IOException {
        Path targetFile = write(message, dirTo);
        Files.move(fileFrom, derivePath(targetFile), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    private Path derivePath(Path file) {
        String name = file.toFile().getName();
        int dotIndex = name.lastIndexOf(46);
        return file.getParent().resolve(name.substring(0, dotIndex) + strings[0]);
    }

    private Message read(Path file) throws IOException {
        try {
            try (InputStream in = Files.newInputStream(file)) {
                return codec.read(in);
            }
        } finally {
            Files.deleteIfExists(file);
        }
    }

    static {
        // Splits the encoded block of length-prefixed parts and decodes each part.
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int partLength = 4;
        int index = -1;
        while (true) {
            index++;
            decoded[count++] = decode(encoded.substring(index, index + partLength));
            index += partLength;
            if (index >= encoded.length()) {
                break;
            }
            partLength = encoded.charAt(index);
        }
        strings = decoded;
        EXTRA_TEXT = strings[1];
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 116;
                    break;
                case 1:
                    mask = 114;
                    break;
                case 2:
                    mask = 54;
                    break;
                case 3:
                    mask = 23;
                    break;
                case 4:
                    mask = 102;
                    break;
                case 5:
                    mask = 111;
                    break;
                default:
                    mask = 70;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (110 ^ mask));
        }
        return new String(chars).intern();
    }
}
