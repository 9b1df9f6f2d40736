package com.elrorio.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Data codec formed by combining {{@link DataReader}} and  {{@link DataWriter}}
 *
 * <p>Prior to calling read/write existence of these components are checked and
 * exception is thrown if not available
 */
public class ComponentCodec<T>
        implements DataCodec<T> {

    private final DataReader<T> reader;
    private final DataWriter<T> writer;

    public ComponentCodec(DataReader<T> reader, DataWriter<T> writer) {
        this.reader = reader;
        this.writer = writer;
    }

    @Override
    public void write(T data, OutputStream out) throws IOException {
        if(writer == null) throw new IOException(strings[3]);
        writer.write(data, out);
    }

    @Override
    public T read(InputStream in) throws IOException {
        if(reader == null) throw new IOException(strings[2]);
        return reader.read(in);
    }

    @Override
    public String toString() {
        return ""
                + strings[1] + reader + strings[0] + writer
                + '}';
    }

    private static final String[] strings;

    // Decodes the class's encoded string constants
    static {
        String[] decoded = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\t';
        int position = -1;
        outer: while (true) {
            int key = 17;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                char[] target = chars;
                int currentKey = key;
                int checkEnd;
                if (charCount <= 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }
                while (true) {
                    if (checkEnd != 0) {
                        if (charCount <= charIndex) {
                            String value = new String(target).intern();
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '\u0016';
                                    position = -1;
                                    break;
                            }
                            key = 115;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int xorKey = currentKey;
                    char[] source = target;
                    int sourceIndex = charIndex;
                    while (true) {
                        char[] destination = source;
                        int destinationIndex = sourceIndex;
                        int keyValue = xorKey;
                        char original = source[sourceIndex];
                        int salt;
                        switch (charIndex % 7) {
                            case 0:
                                salt = 88;
                                break;
                            case 1:
                                salt = 78;
                                break;
                            case 2:
                                salt = 10;
                                break;
                            case 3:
                                salt = 102;
                                break;
                            case 4:
                                salt = 122;
                                break;
                            case 5:
                                salt = 29;
                                break;
                            default:
                                salt = 79;
                                break;
                        }
                        destination[destinationIndex] = (char) (original ^ (keyValue ^ salt));
                        charIndex++;
                        if (currentKey != 0) {
                            checkEnd = 1;
                            break;
                        }
                        xorKey = currentKey;
                        source = target;
                        sourceIndex = currentKey;
                    }
                }
            }
        }
    }
}
