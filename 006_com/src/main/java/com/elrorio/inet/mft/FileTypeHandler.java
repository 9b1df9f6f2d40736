package com.elrorio.inet.mft;

import com.elrorio.inet.HashValue;
import com.elrorio.inet.ProfileMessage;
import com.elrorio.inet.mft.operation.ConfigValue;
import com.elrorio.inet.mft.operation.FileOperation;
import com.elrorio.inet.mft.operation.FileTarget;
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

class FileTypeHandler<T extends HashValue> {

    private static final String[] STRINGS;

    private static final String GLOB_PREFIX;

    public final Class<T>           type;
    public final String             extension;
    public final PathMatcher        matcher;
    public final DataCodec<HashValue> codec;

    FileTypeHandler(Class<T> type, String extension, DataCodec<HashValue> codec) {
        this.type      = type;
        this.extension = extension;
        this.matcher   = FileSystems.getDefault().getPathMatcher(STRINGS[1] + this.extension);
        this.codec     = codec;
    }

    public boolean matches(Path path) {
        return matcher.matches(path.getFileName());
    }

    public FileOperation createOperation(String profileId, Path path) throws IOException {
        HashValue hashValue = readAndDelete(path);

        if (hashValue instanceof ProfileMessage) {
            Path strippedFile = stripExtension(path);
            return new FileTarget((ProfileMessage) hashValue, strippedFile);
        } else {
            return new ConfigValue(profileId, hashValue);
        }
    }

    public Path writeTemporary(HashValue value, Path directory) throws IOException {
        Path path = directory.resolve(UUID.randomUUID().toString() + extension);
        try (OutputStream outputStream = Files.newOutputStream(path)) {
            codec.write(value, outputStream);
        }

        return path;
    }

    public void replaceFile(ProfileMessage value, Path hashedFile, Path directory) throws IOException {
        Path nameFile = writeTemporary(value, directory);
        Path target   = stripExtension(nameFile);

        Files.move(hashedFile, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    private Path stripExtension(Path path) {
        String fileName = path.toFile().getName();

        int iLast = fileName.lastIndexOf('.');
        if (iLast > 0) {
            fileName = fileName.substring(0, iLast);
        }

        return path.getParent().resolve(fileName + STRINGS[2]);
    }

    private HashValue readAndDelete(Path path) throws IOException {
        try (InputStream inputStream = Files.newInputStream(path)) {
            return codec.read(inputStream);
        } finally {
            Files.deleteIfExists(path);
        }
    }

    static {
        // Decodes the string table from its packed chunks.
        String[] strings = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 4;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 102;
                        break;
                    case 1:
                        mask = 6;
                        break;
                    case 2:
                        mask = 75;
                        break;
                    case 3:
                        mask = 22;
                        break;
                    case 4:
                        mask = 51;
                        break;
                    case 5:
                        mask = 95;
                        break;
                    default:
                        mask = 51;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (61 ^ mask));
            }
            strings[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        STRINGS = strings;
        GLOB_PREFIX = STRINGS[0];
    }
}
