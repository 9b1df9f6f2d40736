package com.elrorio.inet;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.OutputStream;

public class ChunkedCodec {
    private static final int FLAG_FINAL = 128;
    private static final int FLAG_CHUNKED = 64;
    private static final int CHUNK_LIMIT = 63;
    private static final int BLOCK_LIMIT = 63;
    private static final int SEGMENT_LIMIT = 63;

    private ChunkedCodec() {
    }

    public static int payloadSize(int totalSize) {
        return totalSize - 1 - chunkCount(totalSize);
    }

    public static void writeChunks(byte[] data, byte[] delimiter, OutputStream out) throws IOException {
        String zone = EncodingUtil.getZone();
        ByteArrayInputStream in = new ByteArrayInputStream(data);

        int i;
        while((i = in.read()) != -1) {
            int chunkLen = i & 63;
            if (isChunked(i)) {
                int fill = ByteCodec.readValue(in) & 255;
                writeRepeated(fill, chunkLen, out);
                if (zone == null) {
                    out.write(StreamUtils.readFully(new byte[chunkLen], in));
                }
            } else {
                out.write(StreamUtils.readFully(new byte[chunkLen], in));
            }

            try {
                if (isFinal(i) && delimiter != null) {
                    out.write(delimiter);
                }
            } catch (IOException e) {
                throw rethrow(e);
            }

            if (zone == null) {
                break;
            }
        }

    }

    public static void writeFrame(byte[] data, int offset, int length, boolean finalFrame, OutputStream out) throws IOException {
        int chunkCount = chunkCount(length);
        String zone = EncodingUtil.getZone();
        int i = 0;
        int loopLimit = chunkCount - 1;

        try {
            // every chunk but the last is written whole behind a 63 header
            while (true) {
                if (i < loopLimit) {
                    out.write(63);
                    out.write(data, offset, 63);
                    offset += 63;
                    length -= 63;
                    ++i;
                    if (zone == null) {
                        break;
                    }
                    continue;
                }
                i = length;
                break;
            }

            if (finalFrame) {
                i |= 128;
            }

            out.write(i);
            if (length > 0) {
                out.write(data, offset, length);
            }

        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    private static int chunkCount(int totalSize) {
        return totalSize / 63 + (totalSize % 63 > 0 ? 1 : 0);
    }

    private static boolean isChunked(int b) {
        return (b & 64) == 64;
    }

    private static boolean isFinal(int b) {
        return (b & 128) == 128;
    }

    private static void writeRepeated(int value, int len, OutputStream out) throws IOException {
        String zone = EncodingUtil.getZone();

        for(int i = 0; i < len; ++i) {
            out.write(value);
            if (zone == null) {
                break;
            }
        }

    }

    private static IOException rethrow(IOException e) {
        return e;
    }
}
