package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.database.StringSetStore;
import com.elrorio.util.DefaultWrappedException;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.WrappedException;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.FileSource;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Set;

public class StringSetFile implements StringSetStore {

    private final DataFile<Set<String>> store;
    private static final String[] messages;

    // decodes the message table
    static {
        String[] decoded = new String[2];
        int index = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '#';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            boolean decodeNext = chars.length <= 1;
            while (true) {
                if (decodeNext) {
                    int mask;
                    switch (position % 7) {
                        case 0:
                            mask = 58;
                            break;
                        case 1:
                            mask = 53;
                            break;
                        case 2:
                            mask = 2;
                            break;
                        case 3:
                            mask = 102;
                            break;
                        case 4:
                            mask = 82;
                            break;
                        case 5:
                            mask = 88;
                            break;
                        default:
                            mask = 123;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ (126 ^ mask));
                    position++;
                    decodeNext = false;
                    continue;
                }
                if (chars.length <= position) {
                    break;
                }
                decodeNext = true;
            }
            decoded[index++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        messages = decoded;
    }

    public StringSetFile(Path file) {
        this.store = new ComponentFile<>(new FileSource(file), new LineSetCodec());
    }

    @Override
    public String[] list() throws WrappedException {
        try {
            Set<String> data = store.read();
            return data.toArray(new String[data.size()]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        }
    }

    @Override
    public void add(String value) throws WrappedException {
        try {
            Set<String> data = store.read();
            if (!data.add(value)) {
                throw new DefaultWrappedException(String.format(messages[1], value));
            }
            store.write(data);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        }
    }

    @Override
    public void remove(String value) throws WrappedException {
        try {
            Set<String> data = store.read();
            if (!data.remove(value)) {
                throw new NotFoundException(String.format(messages[0], value));
            }
            store.write(data);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        }
    }

    @Override
    public void clear() throws WrappedException {
        try {
            store.write(Collections.emptySet());
        } catch (IOException e) {
            throw WrappedException.wrap(e);
        }
    }
}
