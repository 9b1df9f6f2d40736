package com.elrorio.util.io;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

@ApplicationMarker
public class CommonLineReader implements AutoCloseable {

    private static final int CR = 0x0D; // unicode code point for carriage return
    private static final int LF = 0x0A; // unicode code point for line feed

    private final InputStream in;
    private final int maxLineLength;
    private final ByteArrayOutputStream buffer;
    private int previousChar;

    private static final String[] strings;

    // Decodes the class's encoded string constants
    static {
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\t';
        int position = -1;
        outer: while (true) {
            int key = 3;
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
                                    chunkLength = '\u0010';
                                    position = -1;
                                    break;
                            }
                            key = 89;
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
                                salt = 66;
                                break;
                            case 1:
                                salt = 33;
                                break;
                            case 2:
                                salt = 93;
                                break;
                            case 3:
                                salt = 78;
                                break;
                            case 4:
                                salt = 126;
                                break;
                            case 5:
                                salt = 86;
                                break;
                            default:
                                salt = 36;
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

    public static byte[] readLine(CommonLineReader reader) throws IOException {
        byte[] line = reader.readLine();
        if(line == null) throw new EOFException();
        return line;
    }

    public static String readLine(CommonLineReader reader, Charset charset) throws IOException {
        String line = reader.readLine(charset);
        if(line == null) throw new EOFException();
        return line;
    }

    public CommonLineReader(InputStream in, int maxLineLength) {
        Parameters.assertNotNull(in);
        this.in = in;
        Parameters.assertGreater(maxLineLength, 0L, strings[4]);
        this.maxLineLength = maxLineLength;
        this.buffer = new ByteArrayOutputStream();
    }

    public CommonLineReader(InputStream in) {
        this(in, Integer.MAX_VALUE);
    }

    public byte[] readLine() throws IOException {
        buffer.clear();
        int b;
        while((b = in.read()) != -1) {
            if(b == CR) {
                previousChar = b;
                return makeLine();
            }
            if(b == LF && previousChar == CR) {
                previousChar = b;
            } else if(b == LF) {
                previousChar = b;
                return makeLine();
            } else {
                previousChar = b;
                buffer.write(b);
            }
            if(buffer.getCount() >= maxLineLength) return makeLine();
        }
        return buffer.isEmpty() ? null : makeLine();
    }

    public int readLine(byte[] bytes) throws IOException {
        int index = 0;
        int b;
        while((b = in.read()) != -1) {
            if(b == CR) {
                previousChar = b;
                return index;
            }
            if(b == LF && previousChar == CR) {
                previousChar = b;
            } else if(b == LF) {
                previousChar = b;
                return index;
            } else {
                previousChar = b;
                bytes[index++] = (byte) b;
            }
            if(index >= bytes.length) return index;
        }
        return index != 0 ? index : -1;
    }

    public String readLine(Charset charset) throws IOException {
        buffer.clear();
        int b;
        while((b = in.read()) != -1) {
            if(b == CR) {
                previousChar = b;
                return makeLine(charset);
            }
            if(b == LF && previousChar == CR) {
                previousChar = b;
            } else if(b == LF) {
                previousChar = b;
                return makeLine(charset);
            } else {
                previousChar = b;
                buffer.write(b);
            }
            if(buffer.getCount() >= maxLineLength) return makeLine(charset);
        }
        return buffer.isEmpty() ? null : makeLine(charset);
    }

    @Override
    public void close() {
        StreamUtils.closeQuietly(in);
        buffer.clear();
    }

    public void consumeLF() throws IOException {
        if(previousChar != CR) return;
        int b = in.read();
        if(b == LF) previousChar = LF;
    }

    @Override
    public String toString() {
        return strings[2] + in
                + strings[3] + maxLineLength
                + strings[0] + buffer
                + strings[1] + previousChar
                + '}';
    }

    //<editor-fold desc="Private methods">
    private byte[] makeLine() {
        return ArrayUtils.copyRange(buffer.getBuffer(), 0, buffer.getCount());
    }

    private String makeLine(Charset charset) {
        return new String(buffer.getBuffer(), 0, buffer.getCount(), charset);
    }
    //</editor-fold>
}
