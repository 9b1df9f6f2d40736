package com.elrorio.inet.mft;

import com.elrorio.inet.PayloadMessage;
import com.elrorio.inet.TransferMessage;
import com.elrorio.inet.mft.operation.FileMessageOperation;
import com.elrorio.inet.mft.operation.Operation;
import com.elrorio.inet.mft.operation.PayloadMessageOperation;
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

class FormatConverter {

    private static final String label;
    public final Class type;
    public final String extension;
    public final PathMatcher matcher;
    public final DataCodec<PayloadMessage> codec;
    private static final String[] strings;

    // Decodes the class's constant strings.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0006';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 52;
                        break;
                    case 1:
                        mask = 120;
                        break;
                    case 2:
                        mask = 57;
                        break;
                    case 3:
                        mask = 114;
                        break;
                    case 4:
                        mask = 49;
                        break;
                    case 5:
                        mask = 67;
                        break;
                    default:
                        mask = 26;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (78 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        strings = decoded;
        label = strings[1];
    }

    private FormatConverter(Class type, String extension, DataCodec<PayloadMessage> codec) {
        this.type = type;
        this.extension = extension;
        this.matcher = FileSystems.getDefault().getPathMatcher(strings[0] + this.extension);
        this.codec = codec;
    }

    public boolean accepts(Path file) {
        return matcher.matches(file.getFileName());
    }

    public Operation createOperation(String sessionId, Path encrypted) throws IOException {

        PayloadMessage payload = readAndDelete(encrypted);

        if (payload instanceof TransferMessage) {

            Path decrypted = convertedPath(encrypted);

            return new FileMessageOperation((TransferMessage) payload, decrypted);
        }

        return new PayloadMessageOperation(sessionId, payload);
    }

    public Path writeTempFile(PayloadMessage payload, Path directory) throws IOException {

        Path file = directory.resolve(UUID.randomUUID().toString() + extension);

        try (OutputStream stream = Files.newOutputStream(file)) {
            codec.write(payload, stream);
        }

        return file;
    }

    public void storeConverted(TransferMessage message, Path file, Path directory) throws IOException {

        Path target = convertedPath(writeTempFile(message, directory));

        Files.move(file, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    private Path convertedPath(Path encryptedMessage) {

        String fileName = encryptedMessage.toFile().getName();
        int idx = fileName.lastIndexOf('.');

        return encryptedMessage.getParent().resolve(fileName.substring(0, idx) + strings[2]);
    }

    private PayloadMessage readAndDelete(Path file) throws IOException {
        try {
            try (InputStream stream = Files.newInputStream(file)) {
                return codec.read(stream);
            }
        } finally {
            Files.deleteIfExists(file);
        }
    }
}
