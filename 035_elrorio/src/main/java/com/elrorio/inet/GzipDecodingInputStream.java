package com.elrorio.inet;

import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;

public class GzipDecodingInputStream extends DecodingInputStream {

    public GzipDecodingInputStream(InputStream in) throws IOException {
        this(in, 512, true);
    }

    public GzipDecodingInputStream(InputStream in, int bufferSize, boolean close) throws IOException {
        this(in, new DecompressionState(31), bufferSize, close);
        ownsDecoder = true;
    }

    public GzipDecodingInputStream(InputStream in, DecompressionState decoder, int bufferSize, boolean close)
            throws IOException {
        super(in, decoder, bufferSize, close);
    }

    public long getStartTime() {
        return decoder.state.getHeader().getStartTime();
    }

    public int getCount() {
        return decoder.state.getHeader().getCount();
    }

    public String getName() {
        return decoder.state.getHeader().getName();
    }

    public String getComment() {
        return decoder.state.getHeader().getComment();
    }

    public long getSize() throws GzipException
    {
        // only available once the decoder has reached mode 12
        if ( decoder.state.mode != 12 ) {
            throw new GzipException(ERRORS[2]);
        }
        return decoder.state.getHeader().getSize();
    }

    @Override
    public void finish() throws IOException {
        byte[] needsnone = new byte[0];
        decoder.setOutput(needsnone, 0, 0);
        decoder.setInput(needsnone, 0, 0, false);

        // the fixed part of the header must be read completely
        byte[] header = new byte[10];
        int count = readFully(header);
        if (count != 10) {
            if (count > 0) {
                decoder.setInput(header, 0, count, false);
                decoder.inputOffset = 0;
                decoder.inputAvailable = count;
            }
            throw new IOException(ERRORS[0]);
        }
        decoder.setInput(header, 0, count, false);

        // feed the rest one byte at a time while the decoder asks for more
        byte[] left = new byte[1];
        do {
            if ( decoder.inputAvailable <= 0) {
                int tot = in.read(left);
                if ( tot <= 0) throw new IOException(ERRORS[1]);
                decoder.setInput(left, 0, 1, true);
            }
            if ( decoder.decode(0) != 0) {
                int r = 2048 - ((DecompressionState) decoder).inputBuffer.length;
                if ( r > 0) {
                    byte[] b = new byte[r];
                    int read = readFully(b);
                    if ( read > 0) {
                        decoder.inputAvailable += decoder.inputOffset;
                        decoder.inputOffset = 0;
                        decoder.setInput(b, 0, read, true);
                    }
                }
                decoder.inputAvailable += decoder.inputOffset;
                decoder.inputOffset = 0;
                throw new IOException(decoder.message);
            }
        } while (decoder.state.needsMoreInput());
    }

    private int readFully(byte[] b)
    {
        int initial = b.length;
        Preconditions[] hooks = HookRegistry.getHooks();
        int off = 0;
        outer:
        while ( true ) {
            int l = -1;
            try {
                l = in.read(b, off, b.length - off);
            } catch ( IOException e ) {
                // read errors are ignored here
            }
            int result = l;
            do {
                if (result != -1) {
                    off += l;
                    if (off < initial) continue outer;
                }
                result = off;
            } while (hooks != null);
            return result;
        }
    }

    // decode the stored message strings
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\b';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 115;
                        break;
                    case 1:
                        mask = 53;
                        break;
                    case 2:
                        mask = 14;
                        break;
                    case 3:
                        mask = 91;
                        break;
                    case 4:
                        mask = 110;
                        break;
                    case 5:
                        mask = 29;
                        break;
                    default:
                        mask = 102;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (47 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        ERRORS = decoded;
    }

    private static final String[] ERRORS;
}
