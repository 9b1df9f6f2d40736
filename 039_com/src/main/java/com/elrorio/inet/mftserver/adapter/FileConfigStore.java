package com.elrorio.inet.mftserver.adapter;

import com.elrorio.errors.DecodingException;
import com.elrorio.inet.mftserver.operation.Config;
import com.elrorio.inet.mftserver.operation.ConfigSerializer;
import com.elrorio.inet.mftserver.operation.ConfigStore;
import com.elrorio.util.WrappedException;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public class FileConfigStore implements ConfigStore {

    private final Path file;
    private final ConfigSerializer serializer;
    private static final String[] STRINGS;

    public FileConfigStore(Path file, ConfigSerializer serializer) {
        Parameters.assertNotNull(file);
        this.file = file;
        Parameters.assertNotNull(serializer);
        this.serializer = serializer;
    }

    @Override
    public Config load() throws WrappedException {
        try (InputStream inputStream = Files.newInputStream(this.file)) {
            return this.serializer.deserialize(inputStream);
        } catch (DecodingException e) {
            throw new WrappedException(STRINGS[2], e);
        } catch (IOException e) {
            throw new WrappedException(STRINGS[1], e);
        } catch (Exception e) {
            throw new WrappedException(STRINGS[0], e);
        }
    }

    @Override
    public void save(Config config) throws WrappedException {
        try {
            byte[] data = this.serializer.serialize(config);
            this.saveBytes(data);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        }
    }

    @Override
    public void saveBytes(byte[] data) throws WrappedException {
        try {
            Files.write(this.file, data);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        }
    }

    // Decodes a sequence of length-prefixed, XOR-masked chunks into the string table.
    private static int decodeStrings(String encoded, int chunkLength, int key, String[] target, int index) {
        int[] mask = {34, 118, 115, 28, 67, 74, 113};
        int position = 0;
        while (true) {
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
            }
            target[index++] = new String(chars).intern();
            position += chunkLength;
            if (position >= encoded.length()) {
                return index;
            }
            chunkLength = encoded.charAt(position);
            position++;
        }
    }

    static {
        String[] strings = new String[3];
        decodeStrings("", 48, 14, strings, 0);
        STRINGS = strings;
    }

}
