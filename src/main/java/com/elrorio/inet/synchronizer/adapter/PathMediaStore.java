package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.format.FormatException;
import com.elrorio.inet.synchronizer.operation.FileEntry;
import com.elrorio.inet.synchronizer.operation.FileEntryCodec;
import com.elrorio.inet.synchronizer.operation.MediaStore;
import com.elrorio.util.Checks;
import com.elrorio.util.OperationException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public class PathMediaStore implements MediaStore {

    private final Path file;

    private final FileEntryCodec codec;

    private static final String[] messages;

    // decodes the packed message strings
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '=';
        int position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(packed.substring(position, position + chunkLength), 50);
            position += chunkLength;
            if (position >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        messages = decoded;
    }

    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 101;
                    break;
                case 1:
                    mask = 96;
                    break;
                case 2:
                    mask = 78;
                    break;
                case 3:
                    mask = 90;
                    break;
                case 4:
                    mask = 107;
                    break;
                case 5:
                    mask = 7;
                    break;
                default:
                    mask = 77;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public PathMediaStore(Path file, FileEntryCodec codec) {
        Checks.notNull(file);
        this.file = file;
        Checks.notNull(codec);
        this.codec = codec;
    }

    @Override
    public FileEntry read() throws OperationException {
        try (InputStream input = Files.newInputStream(file)) {
            return codec.decode(input);
        } catch (FormatException e) {
            throw new OperationException(messages[2], e);
        } catch (IOException e) {
            throw new OperationException(messages[0], e);
        } catch (Exception e) {
            throw new OperationException(messages[1], e);
        }
    }

    @Override
    public void write(FileEntry entry) throws OperationException {
        try {
            writeBytes(codec.encode(entry));
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public void writeBytes(byte[] content) throws OperationException {
        try {
            Files.write(file, content);
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

}
