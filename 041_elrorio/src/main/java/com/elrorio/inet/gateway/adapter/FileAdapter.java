package com.elrorio.inet.gateway.adapter;

import com.elrorio.VerificationException;
import com.elrorio.inet.gateway.operation.SessionState;
import com.elrorio.inet.gateway.operation.StateCodec;
import com.elrorio.inet.gateway.operation.StatefulStream;
import com.elrorio.util.ServiceException;
import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * A file based state persistence adapter
 *
 * <p>Stores the state in the file specified in the constructor, encoded with the {@link StateCodec} specified
 * in the constructor, and reads it back from that file.</p>
 *
 * @see StatefulStream
 */
public class FileAdapter implements StatefulStream {

    private final Path file;
    private final StateCodec codec;

    /**
     * Constructs a new FileAdapter
     *
     * @param file  the path to the file to store to and restore from
     * @param codec the codec used to pass from object to byte array and byte array to object for the purpose of persisting
     */
    public FileAdapter(final Path file, final StateCodec codec) {
        Preconditions.checkNotNull(file);
        this.file = file;
        Preconditions.checkNotNull(codec);
        this.codec = codec;
    }

    /**
     * Deserializes the object from the file
     *
     * @return the object stored in the underlying file
     * @throws ServiceException if the file cannot be read or decoded
     */
    @Override
    public SessionState getState() throws ServiceException {
        try(InputStream stream = Files.newInputStream(file)) {
            return codec.decode(stream);
        } catch (VerificationException e) {
            throw new ServiceException(messages[0], e);
        } catch (IOException e) {
            throw new ServiceException(messages[2], e);
        } catch (Exception e) {
            throw new ServiceException(messages[1], e);
        }
    }

    /**
     * Serializes the object to the underlying file
     *
     * @param state the object to be serialized
     * @throws ServiceException if the state cannot be encoded or written
     */
    @Override
    public void setState(final SessionState state) throws ServiceException {
        try {
            setData(codec.encode(state));
        } catch (Exception e) {
            throw ServiceException.wrap(e);
        }
    }

    /**
     * Stores the byte array to the underlying file
     *
     * @param data the data to be serialized to the file
     * @throws ServiceException if the file cannot be written
     */
    @Override
    public void setData(final byte[] data) throws ServiceException {
        try {
            Files.write(file, data);
        } catch (Exception e) {
            throw ServiceException.wrap(e);
        }
    }

//region Messages...
    private static final String[] messages;

    static {
        String[] decoded = new String[3];
        decodeAll("", 38, 104, decoded, 0);
        messages = decoded;
    }

    // Each chunk after the first is preceded by a character holding its length.
    private static int decodeAll(String encoded, int chunkLength, int key, String[] target, int count) {
        int index = 0;
        while (true) {
            target[count++] = decode(encoded.substring(index, index + chunkLength), key);
            index += chunkLength;
            if (index >= encoded.length()) {
                return count;
            }
            chunkLength = encoded.charAt(index);
            index++;
        }
    }

    // Reverses the XOR encoding of the message strings.
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 49;
                    break;
                case 1:
                    mask = 102;
                    break;
                case 2:
                    mask = 62;
                    break;
                case 3:
                    mask = 45;
                    break;
                case 4:
                    mask = 104;
                    break;
                case 5:
                    mask = 10;
                    break;
                default:
                    mask = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
//endregion
}
