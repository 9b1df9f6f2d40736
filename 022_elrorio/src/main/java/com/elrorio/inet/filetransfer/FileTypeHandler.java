package com.elrorio.inet.filetransfer;

import com.elrorio.inet.DetailedMessage;
import com.elrorio.inet.Message2;
import com.elrorio.inet.mft.operation.OperationResult;
import com.elrorio.inet.mft.operation.ReceivedFileOperation;
import com.elrorio.inet.mft.operation.ReceivedMessageOperation;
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

    private static final String label;
    public final Class handledClass;
    public final String extension;
    public final PathMatcher matcher;
    public final DataCodec<Message2> codec;

    private static final String[] strings;

    private FileTypeHandler(Class handledClass, String extension, DataCodec<Message2> codec) {
        this.handledClass = handledClass;
        this.extension = extension;
        this.matcher = FileSystems.getDefault().getPathMatcher(strings[0] + this.extension);
        this.codec = codec;
    }

    public boolean matches(Path message) {
        return matcher.matches(message.getFileName());
    }

    public OperationResult toOperation(String certificateId, Path messagePath) throws IOException {
        Message2 message = read(messagePath);
        return message instanceof DetailedMessage ?
                new ReceivedFileOperation((DetailedMessage)message, replaceExtension(messagePath)) :
                new ReceivedMessageOperation(certificateId, message);
    }

    public Path writeTo(Message2 message, Path directory) throws IOException {
        Path messagePath = directory.resolve(UUID.randomUUID().toString() + extension);
        try (OutputStream outputStream = Files.newOutputStream(messagePath)) {
            codec.write(message, outputStream);
        }
        return messagePath;
    }

    public void complete(DetailedMessage message, Path file, Path directory) throws IOException {
        Path messagePath = replaceExtension(writeTo(message, directory));
        Files.move(file, messagePath, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    private Path replaceExtension(Path messagePath) {
        String filename = messagePath.toFile().getName();
        int i = filename.lastIndexOf('.');
        return messagePath.getParent().resolve(filename.substring(0, i) + strings[2]);
    }

    private Message2 read(Path message) throws IOException {
        try (InputStream input = Files.newInputStream(message)) {
            return codec.read(input);
        } finally {
            Files.deleteIfExists(message);
        }
    }

    // Decodes the packed string constants; each character is XOR-ed with a key and a seven-entry mask.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0006';
        int key = 79;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 16;
                        break;
                    case 1:
                        mask = 126;
                        break;
                    case 2:
                        mask = 2;
                        break;
                    case 3:
                        mask = 62;
                        break;
                    case 4:
                        mask = 8;
                        break;
                    case 5:
                        mask = 114;
                        break;
                    default:
                        mask = 10;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            break;
        }
        strings = decoded;
        label = FileTypeHandler.strings[1];
    }

    FileTypeHandler(final Class clazz, final String s, final DataCodec dataCodec, final AccessTag accessTag) {
        this(clazz, s, dataCodec);
    }
}
