package com.elrorio.util.io.primitive;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

@SourceMarker
public class CommonLineReader implements AutoCloseable {

    private final InputStream in;
    private final int maxLineLength;
    private final ByteArrayOutputStream buffer;

    private int previousChar;

    public static byte[] readLine(CommonLineReader reader) throws IOException {
        byte[] line = reader.readLine();
        if (line == null) throw new EOFException();
        return line;
    }

    public static String readLine(CommonLineReader reader, Charset charset) throws IOException {
        String line = reader.readLine(charset);
        if (line == null) throw new EOFException();
        return line;
    }

    public CommonLineReader(InputStream in, int maxLineLength) {
        Parameters.assertNotNull(in);

        this.in = in;
        Parameters.assertGreater(maxLineLength, 0L, decodedStrings[0]);
        this.maxLineLength = maxLineLength;
        this.buffer = new ByteArrayOutputStream();
    }

    public CommonLineReader(InputStream in) {
        this(in, Integer.MAX_VALUE);
    }

    public byte[] readLine() throws IOException {
        int[] flags = ByteCodec.getFlags();
        buffer.reset();
        int n;
        while (-1 != (n = in.read())) {
            if (CR == n) {
                previousChar = n;
                return makeLine();
            } else if (LF == n && CR == previousChar) {
                previousChar = n;
                if (flags != null) {
                    return makeLine();
                }
                continue;
            } else if (LF == n) {
                previousChar = n;
                return makeLine();
            } else {
                buffer.write(n);
            }
            if (buffer.position() >= maxLineLength) {
                return makeLine();
            }
        }
        if (buffer.isEmpty()) {
            return null;
        }
        return makeLine();
    }

    public int readLine(byte[] readBuffer) throws IOException {
        int[] flags = ByteCodec.getFlags();
        int n;
        int copied = 0;
        while (-1 != (n = in.read())) {
            int current = n;
            while (true) {
                if (CR == current) {
                    previousChar = n;
                    return copied;
                } else if (LF == n && CR == previousChar) {
                    previousChar = n;
                    if (flags != null) {
                        return copied;
                    }
                } else if (LF == n) {
                    previousChar = n;
                    return copied;
                } else {
                    readBuffer[copied++] = (byte) n;
                }
                if (copied < readBuffer.length) {
                    break;
                }
                current = copied;
                if (flags == null) {
                    return current;
                }
            }
        }
        return copied != 0 ? copied : -1;
    }

    public String readLine(Charset charset) throws IOException {
        int[] flags = ByteCodec.getFlags();
        buffer.reset();
        int n;
        while (-1 != (n = in.read())) {
            if (CR == n) {
                previousChar = n;
                return makeLine(charset);
            } else if (LF == n && CR == previousChar) {
                previousChar = n;
                if (flags != null) {
                    return makeLine(charset);
                }
                continue;
            } else if (LF == n) {
                previousChar = n;
                return makeLine(charset);
            } else {
                buffer.write(n);
            }
            if (buffer.position() >= maxLineLength) {
                return makeLine(charset);
            }
        }
        if (buffer.isEmpty()) {
            return null;
        }
        return makeLine(charset);
    }

    @Override
    public void close() {
        StreamUtils.closeQuietly(in);
        buffer.reset();
    }

    public void consumeLF() throws IOException {
        if (CR != previousChar) {
            return;
        }
        int n = in.read();
        if (LF == n) {
            previousChar = LF;
        }
    }

    @Override
    public String toString() {
        return decodedStrings[1] +
                in +
                decodedStrings[4] +
                maxLineLength +
                decodedStrings[2] +
                buffer +
                decodedStrings[3] +
                previousChar +
                '}';
    }

    private byte[] makeLine() {
        return ArrayUtils.copyRange(buffer.buffer(), 0, buffer.position());
    }

    private String makeLine(Charset charset) {
        return new String(buffer.buffer(), 0, buffer.position(), charset);
    }

    private static final int CR = 0xD;
    private static final int LF = 0xA;
    private static final String[] decodedStrings = createStringTranslator();

    /**
     * Decodes the string constants of this class.
     */
    private static String[] createStringTranslator() {
        String[] strings = new String[5];
        int count = 0;
        String encodedStrings = "";
        int encodedLength = ""
                .length();
        int chunkLength = '\u0014';
        int position = -1;
        int key = 41;
        boolean lastPart = false;

        while (true) {
            char[] chars = encodedStrings.substring(++position, position + chunkLength).toCharArray();

            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 33;
                        break;
                    case 1:
                        mask = 36;
                        break;
                    case 2:
                        mask = 36;
                        break;
                    case 3:
                        mask = 94;
                        break;
                    case 4:
                        mask = 111;
                        break;
                    case 5:
                        mask = 22;
                        break;
                    default:
                        mask = 89;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encodedStrings.charAt(position);
                continue;
            }

            if (lastPart) {
                break;
            }

            encodedStrings = "";
            encodedLength = ""
                    .length();
            chunkLength = '\u000e';
            position = -1;
            key = 5;
            lastPart = true;
        }

        return strings;
    }

}
