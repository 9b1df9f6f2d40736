package com.elrorio.inet;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

class ChunkedInputStream extends FilterInputStream {

    private DataInputStream dataIn;
    private byte[] oneByte = new byte[1];

    private int chunkRemaining = 0;
    private Vector trailerNames = null;
    private Vector trailerValues = null;
    private int bytesRead;

    ChunkedInputStream(InputStream in) {
        super(new DataInputStream(in));
        dataIn = (DataInputStream)this.in;
        bytesRead = 0;
    }

    public int read() throws IOException {
        if (read(oneByte, 0, 1) == -1) {
            return -1;
        } else {
            return oneByte[0] & 0xFF;
        }
    }

    public int read(byte[] b, int off, int len) throws IOException {
        if (chunkRemaining == 0) {
            readChunkHeader();
            if (chunkRemaining == 0) {
                return -1;
            }
        }

        int maxRead = Math.min(chunkRemaining, len);
        int bytesRead = dataIn.read(b, off, maxRead);
        if (bytesRead != -1) {
            chunkRemaining -= bytesRead;
        }
        return bytesRead;
    }

    private void readChunkHeader() throws IOException {
        String line = readLine();
        while ((line.length() == 0))  {
            line = readLine();
        }
        line = line.trim();
        try {
            chunkRemaining = Integer.parseInt(line, 16);
        } catch (NumberFormatException e) {
            throw new IOException(messages[1]);
        }

        bytesRead += chunkRemaining;

        if (chunkRemaining == 0) {
            readTrailers();
        }
    }

    private void readTrailers() throws IOException {
        trailerNames = new Vector();
        trailerValues = new Vector();

        String line = null;

        for (; ;) {
            line = readLine();
            if ((line.length() == 0))  {
                break;
            }
            int colonIndex = line.indexOf(58);
            if ((colonIndex != -1))  {
                String key = line.substring(0, colonIndex).toLowerCase(Locale.ENGLISH).trim();
                String value = line.substring(colonIndex + 1).trim();
                trailerNames.addElement(key.toLowerCase(Locale.ENGLISH));
                trailerValues.addElement(value);
            }
        }
    }

    public String getTrailer(String key) {
        String value = null;

            if ((!(hasTrailers())))  {
                return null;
            }
            int index = trailerNames.indexOf(key.toLowerCase(Locale.ENGLISH));
            if ((index == -1))  {
                return null;
            }
            value = (String)trailerValues.elementAt(index);

        return value;
    }

    public Enumeration getTrailerNames() {
        if ((!(hasTrailers())))  {
            return null;
        }
        return trailerNames.elements();
    }

    public int getBytesRead() {
        if ((!(hasTrailers())))  {
            return -1;
        }
        return bytesRead;
    }

    public boolean hasTrailers() {
        return trailerNames != null;
    }

    private static final String lineEnd;

    private String readLine() throws IOException {
        StringBuffer sb = new StringBuffer();
        int lePos = 0;
        while (lePos != lineEnd.length()) {
            int readValue = dataIn.read();
            if (readValue == -1) break;
            char curChar = (char)readValue;
            if (curChar == lineEnd.charAt(lePos)) {
                lePos++;
            } else {
                if (lePos > 0) {
                    String skip = lineEnd.substring(0, lePos);
                    lePos = 0;
                    sb.append(skip);
                }
                sb.append(curChar);
            }
        }
        return sb.toString();
    }
    private static final String[] messages;

    // Decodes the string table of this class.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0002';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            // a chunk of at most one character is decoded before its length is checked
            boolean decodeNext = chars.length <= 1;
            while (decodeNext || position < chars.length) {
                int mask;
                switch (position % 7) {
                    case 0: {
                        mask = 17;
                        break;
                    }
                    case 1: {
                        mask = 75;
                        break;
                    }
                    case 2: {
                        mask = 106;
                        break;
                    }
                    case 3: {
                        mask = 42;
                        break;
                    }
                    case 4: {
                        mask = 127;
                        break;
                    }
                    case 5: {
                        mask = 32;
                        break;
                    }
                    default: {
                        mask = 93;
                        break;
                    }
                }
                chars[position] = (char) (chars[position] ^ (88 ^ mask));
                position++;
                decodeNext = false;
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
            } else {
                break;
            }
        }
        messages = decoded;
        lineEnd = new String(messages[0]);
    }
}
