package com.elrorio.inet.util;

import java.util.Vector;
import java.util.zip.CRC32;

public class YEnc implements Codec {
    private YEncHeader header;
    private YEncTrailer trailer;
    private YEncPart part;
    private int maxLineLength = 128;
    private static final String[] STRINGS;

    // decodes the obfuscated string table: length-prefixed segments, XOR-masked per character
    static {
        String[] table = new String[13];
        int count = 0;
        String source = "";
        int sourceLength = source.length();
        int segmentLength = '6';
        int key = 62;
        int position = -1;
        boolean lastSource = false;
        while (true) {
            position++;
            char[] chars = source.substring(position, position + segmentLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 36;
                        break;
                    case 1:
                        mask = 77;
                        break;
                    case 2:
                        mask = 2;
                        break;
                    case 3:
                        mask = 123;
                        break;
                    case 4:
                        mask = 96;
                        break;
                    case 5:
                        mask = 100;
                        break;
                    default:
                        mask = 5;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            table[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < sourceLength) {
                segmentLength = source.charAt(position);
                continue;
            }
            if (lastSource) {
                break;
            }
            source = "";
            sourceLength = source.length();
            segmentLength = 7;
            key = 28;
            position = -1;
            lastSource = true;
        }
        STRINGS = table;
    }

    public YEnc() {
    }

    /**
     * Creates an instance of YEnc codec, using the given max line length when encoding
     *
     * @param maxLineLength Line length for encoding
     */
    public YEnc(int maxLineLength) {
        this.maxLineLength = maxLineLength;
    }

    @Override
    public byte[] decode(char[] data) throws Exception {
        header = null;
        trailer = null;
        part = null;
        byte[] encoded = new byte[data.length];
        int encodedlen = 0;
        char c;

        CRC32 crc32 = new CRC32();
        CRC32 pcrc32 = new CRC32();
        int len = 0;

        Vector all = splitLines(data);
        header = null;
        trailer = null;
        part = null;
        for (int i = 0, n = all.size(); i < n; i++) {
            char[] ba = (char[]) all.get(i);

            if (YEncUtil.isHeader(ba)) {
                header = new YEncHeader();
                header.parseHeader(ba);
                encoded = allocate(header.getSize(), data.length);
            } else if (YEncUtil.isTrailer(ba)) {
                trailer = new YEncTrailer();
                trailer.parseTrailer(ba);
            } else if (YEncUtil.isPart(ba)) {
                part = new YEncPart();
                part.parsePart(ba);
                encoded = allocate(part.getEnd() - part.getBegin() + 1, data.length);
            } else if (header != null && trailer == null) {
                for (int x = 0; x < ba.length; x++) {
                    c = ba[x];
                    if (c == '=') {
                        if (x == ba.length - 1) {
                            throw new Exception(STRINGS[0]);
                        }
                        x++;
                        c = (char) ba[x];
                        c = (char) ((c - 64) % 0xFF);
                    }

                    c = (char) YEncUtil.yDecode(c);
                    if (encodedlen >= encoded.length) {
                        throw new Exception("Decoded data exceeds declared yEnc size");
                    }
                    encoded[encodedlen++] = (byte) c;

                    crc32.update(c);
                    pcrc32.update(c);
                    len++;
                }
            }
        }

        if (trailer != null && trailer.getCRC() != 0xffffffff && trailer.getCRC() != crc32.getValue()) {
            throw new Exception(STRINGS[8]);
        }
        if (trailer != null && trailer.getPCRC() != 0xFFFFFFFF && trailer.getPCRC() != pcrc32.getValue()) {
            throw new Exception(STRINGS[2]);
        }
        if (header == null) {
            throw new Exception(STRINGS[4]);
        }
        if (trailer == null) {
            ;
        }

        return encoded;
    }

    @Override
    public char[] encode(byte[] data) {
        return encode(data,
                STRINGS[11]);
    }

    public char[] encode(byte[] data, String fileName) {
        int length = 0;
        CRC32 crc32 = new CRC32();

        if (fileName == null || fileName.length() == 0) {
            fileName = STRINGS[6];
        }

        StringBuffer encodedData = new StringBuffer();

        encodedData.append(STRINGS[7] + maxLineLength + STRINGS[9] + data.length + STRINGS[3] + fileName + STRINGS[5]);

        for (int i = 0; i < data.length; i++) {
            char c1;
            crc32.update(data[i]);

            c1 = (char) data[i];
            c1 = YEncUtil.yEncode(c1);
            if (YEncUtil.yShouldEscape(c1, length, maxLineLength)) {
                encodedData.append("");
                encodedData.append(YEncUtil.yEscape(c1));
                length++;
            } else {
                encodedData.append(c1);
            }

            length++;

            if (length >= maxLineLength) {
                encodedData.append(STRINGS[1]);
                length = 0;
            }
        }

        encodedData.append(STRINGS[1]);
        encodedData.append(STRINGS[10]
                + data.length + STRINGS[12] + Long.toHexString(crc32.getValue()));

        char[] encodedChars = new char[encodedData.length()];
        encodedData.getChars(0, encodedData.length(), encodedChars, 0);

        return encodedChars;
    }

    private static byte[] allocate(long size, int limit) throws Exception {
        if (size < 0 || size > Integer.MAX_VALUE) {
            throw new Exception("Invalid yEnc size: " + size);
        }
        return new byte[(int) Math.min(size, (long) limit)];
    }

    private Vector splitLines(char[] input) {
        int line = 0;
        char[] newline = new char[1024];
        Vector v = new Vector();
        for (int i = 0; i < input.length; i++) {
            if (input[i] != 13) {
                if (input[i] == 10) {
                    char[] ln = new char[line];
                    for (int x = 0; x < line; x++) {
                        ln[x] = newline[x];
                    }
                    v.add(ln);
                    line = 0;
                } else if (line < 1024) {
                    newline[line++] = input[i];
                } else {
                    // buffer full: the whole buffer becomes a line and the current character is dropped
                    v.add(newline);
                    newline = new char[1024];
                    line = 0;
                }
            }
        }
        return v;
    }

    public int getMaxLineLength() {
        return maxLineLength;
    }

    public void setMaxLineLength(int maxLineLength) {
        this.maxLineLength = maxLineLength;
    }

    public long getBegin() {
        return part.getBegin();
    }

    public long getEnd() {
        return part.getEnd();
    }

    public long getLineLength() {
        return header.getLines();
    }

    public String getFileName() {
        return header.getFileName();
    }

    public long getSize() {
        return header.getSize();
    }
}
