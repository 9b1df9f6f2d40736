package com.elrorio.inet.mft;

import com.elrorio.inet.FileMessage;
import com.elrorio.inet.Message;
import com.elrorio.inet.mft.operation.FileOperation;
import com.elrorio.inet.mft.operation.MessageOperation;
import com.elrorio.inet.mft.operation.Operation;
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

class MessageFileCodec {

    private static final String[] strings;
    private static final String text;

    static {
        String[] decoded = new String[3];
        unpack("", '\u0004', 3, decoded, 0);
        strings = decoded;
        text = strings[2];
    }

    public final Class type;
    public final String extension;
    public final PathMatcher matcher;
    public final DataCodec<Message> codec;

    MessageFileCodec(Class type, String extension, DataCodec<Message> codec) {
        this.type = type;
        this.extension = extension;
        this.matcher = FileSystems.getDefault().getPathMatcher(strings[1] + this.extension);
        this.codec = codec;
    }

    public boolean matches(Path file) {
        return matcher.matches(file.getFileName());
    }

    public Operation toOperation(String partner, Path file) throws IOException {
        Message message = readAndDelete(file);
        if (message instanceof FileMessage) {
            Path outFile = replaceExtension(file);
            return new FileOperation((FileMessage) message, outFile);
        } else {
            return new MessageOperation(partner, message);
        }
    }

    public Path writeToDirectory(Message message, Path dir) throws IOException {
        Path tempFile = dir.resolve(UUID.randomUUID().toString() + extension);
        try (OutputStream out = Files.newOutputStream(tempFile)) {
            codec.write(message, out);
        }
        return tempFile;
    }

    public void moveFile(FileMessage message, Path inFile, Path dir) throws IOException {
        Path tempFile = writeToDirectory(message, dir);
        Path outputFile = replaceExtension(tempFile);
        Files.move(inFile, outputFile, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    private Path replaceExtension(Path file) {
        String name = file.toFile().getName();
        int dot = name.lastIndexOf('.');
        return file.getParent().resolve(name.substring(0, dot) + strings[0]);
    }

    private Message readAndDelete(Path inFile) throws IOException {
        try {
            try (InputStream inputStream = Files.newInputStream(inFile)) {
                return codec.read(inputStream);
            }
        } finally {
            Files.deleteIfExists(inFile);
        }
    }

    // Splits a block into segments, each followed by the length of the next one, and decodes them
    private static int unpack(String packed, int firstLength, int key, String[] out, int count) {
        int segmentLength = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            out[count++] = decode(packed.substring(pos, pos + segmentLength), key);
            pos += segmentLength;
            if (pos >= packed.length()) {
                return count;
            }
            segmentLength = packed.charAt(pos);
        }
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int pos = 0;
        do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 46;
                    break;
                case 1:
                    mask = 1;
                    break;
                case 2:
                    mask = 94;
                    break;
                case 3:
                    mask = 12;
                    break;
                case 4:
                    mask = 9;
                    break;
                case 5:
                    mask = 19;
                    break;
                default:
                    mask = 122;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            pos++;
        } while (pos < chars.length);
        return new String(chars).intern();
    }

}
