package com.elrorio.util;

import java.io.IOException;
import java.io.OutputStream;

public class Base64Codec2 {

    protected final byte[] alphabet;
    protected byte padding;

    protected final byte[] reverseLookup;
    private static final String[] errorMessages;

    static {
        // Unmasks the message table: each segment is XOR-ed with a per-source mask and a 7-entry key
        String[] strings = new String[4];
        int stringsCount = 0;
        String source = "";
        int sourceLength = source.length();
        int segmentLength = '4';
        int pos = -1;
        int mask = 57;
        boolean lastSource = false;
        while (true) {
            pos++;
            char[] chars = source.substring(pos, pos + segmentLength).toCharArray();
            int idx = 0;
            do {
                int key;
                switch (idx % 7) {
                    case 0:
                        key = 31;
                        break;
                    case 1:
                        key = 111;
                        break;
                    case 2:
                        key = 46;
                        break;
                    case 3:
                        key = 38;
                        break;
                    case 4:
                        key = 110;
                        break;
                    case 5:
                        key = 92;
                        break;
                    default:
                        key = 111;
                        break;
                }
                chars[idx] = (char) (chars[idx] ^ (mask ^ key));
                idx++;
            } while (idx < chars.length);

            strings[stringsCount++] = new String(chars).intern();
            if ((pos += segmentLength) < sourceLength) {
                segmentLength = source.charAt(pos);
                continue;
            }
            if (lastSource) {
                break;
            }
            source = "";
            sourceLength = source.length();
            segmentLength = '4';
            pos = -1;
            mask = 1;
            lastSource = true;
        }

        errorMessages = strings;
    }

    protected void initReverseLookup() {
        for (int i = 0; i < reverseLookup.length; i++) {
            reverseLookup[i] = -1;
        }

        for (int i = 0; i < alphabet.length; i++) {
            reverseLookup[alphabet[i]] = (byte) i;
        }
    }

    public Base64Codec2() {
        this.alphabet = new byte[]{
                'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J',
                'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
                'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd',
                'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n',
                'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x',
                'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', '+', '/',
        };
        this.padding = '=';
        this.reverseLookup = new byte[128];
        initReverseLookup();
    }

    public int encodeBlock(byte[] data, int srcOff, int length, byte[] target, int targetOffset) throws IOException {
        int srcStart = srcOff;
        int targetStart = targetOffset;
        int chunkEnd = srcOff + length - 2;
        for (; srcOff < chunkEnd; ) {
            int b0 = data[srcOff++];
            int b1 = data[srcOff++] & 0xff;
            int b2 = data[srcOff++] & 0xff;

            target[targetOffset++] = alphabet[(b0 >>> 2) & 0x3F];
            target[targetOffset++] = alphabet[((b0 << 4) | (b1 >>> 4)) & 0x3F];
            target[targetOffset++] = alphabet[((b1 << 2) | (b2 >>> 6)) & 0x3F];
            target[targetOffset++] = alphabet[b2 & 0x3F];
        }

        switch (length - (srcOff - srcStart)) {
            case 1:
                int b0 = data[srcOff++] & 0xff;
                target[targetOffset++] = alphabet[(b0 >>> 2) & 0x3F];
                target[targetOffset++] = alphabet[(b0 << 4) & 0x3F];
                target[targetOffset++] = padding;
                target[targetOffset++] = padding;
                break;
            case 2:
                b0 = data[srcOff++] & 0xff;
                int b1 = data[srcOff++] & 0xff;
                target[targetOffset++] = alphabet[(b0 >>> 2) & 0x3F];
                target[targetOffset++] = alphabet[((b0 << 4) | (b1 >>> 4)) & 0x3F];
                target[targetOffset++] = alphabet[(b1 << 2) & 0x3F];
                target[targetOffset++] = padding;
    default: break;
        }

        return targetOffset - targetStart;
    }

    public int encodedLength(int length) {
        return ((length + 2) / 3) * 4;
    }

    public int decodedLength(int length) {
        return (length / 4) * 3;
    }

    public int encode(byte[] data, int srcOff, int length, OutputStream output) throws IOException {
        if (length < 0) {
            return 0;
        }

        byte[] chunk = new byte[72];
        int bytesWritten = length;

        while (bytesWritten > 0) {
            int chunkSize = Math.min(54, bytesWritten);
            int encodedLength = encodeBlock(data, srcOff, chunkSize, chunk, 0);
            output.write(chunk, 0, encodedLength);
            srcOff += chunkSize;
            bytesWritten -= chunkSize;
        }

        int encodedLength = (length + 2) / 3 * 4;
        return encodedLength;
    }

    private boolean isWhitespace(char c) {
        return c == '\n' || c == '\r' || c == '\t' || c == ' ';
    }

    public int decode(byte[] data, int offset, int length, OutputStream output) throws IOException {
        byte[] buffer = new byte[54];
        int bufferLength = 0;
        int decoded = 0;

        int endOffset = offset + length;

        for (endOffset = endOffset; endOffset > offset && isWhitespace((char) data[endOffset - 1]); endOffset--)
            ;

        if (endOffset == offset) {
            return 0;
        }

        // Find where the last four significant characters start
        int quadCount = 0;
        int lastQuadStart = endOffset;
        while (lastQuadStart > offset) {
            if (quadCount == 4) {
                break;
            }
            if (!isWhitespace((char) data[lastQuadStart - 1])) {
                quadCount++;
            }
            lastQuadStart--;
        }

        int dataPos = skipWhitespace(data, offset, lastQuadStart);

        while (dataPos < lastQuadStart) {
            int byte0 = reverseLookup[data[dataPos++]];
            dataPos = skipWhitespace(data, dataPos, lastQuadStart);

            int byte1 = reverseLookup[data[dataPos++]];
            dataPos = skipWhitespace(data, dataPos, lastQuadStart);

            int byte2 = reverseLookup[data[dataPos++]];
            dataPos = skipWhitespace(data, dataPos, lastQuadStart);

            int byte3 = reverseLookup[data[dataPos++]];

            if ((byte0 | byte1 | byte2 | byte3) < 0) {
                throw new IOException(errorMessages[1]);
            }

            buffer[bufferLength++] = (byte) ((byte0 << 2) | (byte1 >> 4));
            buffer[bufferLength++] = (byte) ((byte1 << 4) | (byte2 >> 2));
            buffer[bufferLength++] = (byte) ((byte2 << 6) | byte3);

            if (bufferLength == buffer.length) {
                output.write(buffer);
                bufferLength = 0;
            }

            decoded += 3;
            dataPos = skipWhitespace(data, dataPos, lastQuadStart);
        }

        if (bufferLength > 0) {
            output.write(buffer, 0, bufferLength);
        }

        int pos0 = skipWhitespace(data, dataPos, endOffset);
        int pos1 = skipWhitespace(data, pos0 + 1, endOffset);
        int pos2 = skipWhitespace(data, pos1 + 1, endOffset);
        int pos3 = skipWhitespace(data, pos2 + 1, endOffset);

        int finalDecoded = decodeQuad(output, (char) data[pos0], (char) data[pos1], (char) data[pos2], (char) data[pos3]);

        return decoded + finalDecoded;
    }

    private int skipWhitespace(byte[] data, int start, int end) {
        int pos = start;
        while (pos < end && isWhitespace((char) data[pos])) {
            pos++;
        }
        return pos;
    }

    public int decodeString(String str, OutputStream output) throws IOException {
        byte[] buffer = new byte[54];
        int bufferLength = 0;
        int decoded = 0;

        int endOffset = str.length();
        for (endOffset = endOffset; endOffset > 0 && isWhitespace(str.charAt(endOffset - 1)); endOffset--)
            ;

        if (endOffset == 0) {
            return 0;
        }

        // Find where the last four significant characters start
        int quadCount = 0;
        int lastQuadStart = endOffset;
        while (lastQuadStart > 0) {
            if (quadCount == 4) {
                break;
            }
            if (!isWhitespace(str.charAt(lastQuadStart - 1))) {
                quadCount++;
            }
            lastQuadStart--;
        }

        int dataPos = skipWhitespace(str, 0, lastQuadStart);

        while (dataPos < lastQuadStart) {
            int byte0 = reverseLookup[str.charAt(dataPos++)];
            dataPos = skipWhitespace(str, dataPos, lastQuadStart);

            int byte1 = reverseLookup[str.charAt(dataPos++)];
            dataPos = skipWhitespace(str, dataPos, lastQuadStart);

            int byte2 = reverseLookup[str.charAt(dataPos++)];
            dataPos = skipWhitespace(str, dataPos, lastQuadStart);

            int byte3 = reverseLookup[str.charAt(dataPos++)];

            if ((byte0 | byte1 | byte2 | byte3) < 0) {
                throw new IOException(errorMessages[3]);
            }

            buffer[bufferLength++] = (byte) ((byte0 << 2) | (byte1 >> 4));
            buffer[bufferLength++] = (byte) ((byte1 << 4) | (byte2 >> 2));
            buffer[bufferLength++] = (byte) ((byte2 << 6) | byte3);

            decoded += 3;
            if (bufferLength == buffer.length) {
                output.write(buffer);
                bufferLength = 0;
            }

            dataPos = skipWhitespace(str, dataPos, lastQuadStart);
        }

        if (bufferLength > 0) {
            output.write(buffer, 0, bufferLength);
        }

        int pos0 = skipWhitespace(str, dataPos, endOffset);
        int pos1 = skipWhitespace(str, pos0 + 1, endOffset);
        int pos2 = skipWhitespace(str, pos1 + 1, endOffset);
        int pos3 = skipWhitespace(str, pos2 + 1, endOffset);

        int finalDecoded = decodeQuad(output, str.charAt(pos0), str.charAt(pos1), str.charAt(pos2), str.charAt(pos3));

        return decoded + finalDecoded;
    }

    private int decodeQuad(OutputStream output, char char0, char char1, char char2, char char3) throws IOException {
        if (char2 == padding) {
            if (char3 != padding) {
                throw new IOException(errorMessages[2]);
            }

            byte byte0 = reverseLookup[char0];
            byte byte1 = reverseLookup[char1];

            if ((byte0 | byte1) < 0) {
                throw new IOException(errorMessages[0]);
            }

            output.write((byte0 << 2) | (byte1 >> 4));
            return 1;
        } else if (char3 == padding) {
            byte byte0 = reverseLookup[char0];
            byte byte1 = reverseLookup[char1];
            byte byte2 = reverseLookup[char2];

            if ((byte0 | byte1 | byte2) < 0) {
                throw new IOException(errorMessages[0]);
            }

            output.write((byte0 << 2) | (byte1 >> 4));
            output.write((byte1 << 4) | (byte2 >> 2));
            return 2;
        }

        byte byte0 = reverseLookup[char0];
        byte byte1 = reverseLookup[char1];
        byte byte2 = reverseLookup[char2];
        byte byte3 = reverseLookup[char3];

        if ((byte0 | byte1 | byte2 | byte3) < 0) {
            throw new IOException(errorMessages[0]);
        }

        output.write((byte0 << 2) | (byte1 >> 4));
        output.write((byte1 << 4) | (byte2 >> 2));
        output.write((byte2 << 6) | byte3);

        return 3;
    }

    private int skipWhitespace(String str, int start, int end) {
        int pos = start;
        while (pos < end && isWhitespace(str.charAt(pos))) {
            pos++;
        }
        return pos;
    }
}
