package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.message;

import com.elrorio.util.IntVersioned;
import com.elrorio.util.Parameters;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ws.rs.core.MultivaluedMap;

public abstract class VersionCodec {

    protected static final Pattern ETAG_PATTERN;
    protected static final String ETAG_FORMAT;

    private static int state;

    private static final String[] headerStrings;

    static {
        headerStrings = decodeStrings();
        ETAG_FORMAT = headerStrings[3];
        ETAG_PATTERN = Pattern.compile(headerStrings[2]);
    }

    protected void setVersionHeader(MultivaluedMap<String, Object> headers, IntVersioned versioned) {
        int code = computeCode();
        try {
            headers.putSingle(headerStrings[0], String.format(headerStrings[4], versioned.getVersion()));
            if (Parameters.getValues() != null) {
                code++;
                setState(code);
            }
        } catch (NumberFormatException e) {
            throw passThrough(e);
        }
    }

    protected Integer getVersionHeader(MultivaluedMap<String, String> headers) {
        String value = headers.getFirst(headerStrings[1]);
        try {
            if (value == null || value.isEmpty()) {
                return null;
            }
        } catch (NumberFormatException e) {
            throw passThrough(e);
        }
        Matcher matcher = ETAG_PATTERN.matcher(value);
        if (!matcher.matches()) {
            return null;
        } else {
            try {
                return Integer.parseInt(matcher.group(1));
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    protected boolean valid(Integer version) {
        try {
            try {
                if (version == null || version <= 0) {
                    return false;
                }
            } catch (NumberFormatException e) {
                throw passThrough(e);
            }
            if (version.compareTo(Integer.MAX_VALUE) > 0) {
                return false;
            }
        } catch (NumberFormatException e) {
            throw passThrough(e);
        }
        try {
            return true;
        } catch (NumberFormatException e) {
            throw passThrough(e);
        }
    }

    // Decodes the string table: chunks are XOR-masked with a key and a 7-entry rotating mask.
    private static String[] decodeStrings() {
        String[] strings = new String[5];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 4;
        setState(62);
        int pos = -1;
        chunks:
        while (true) {
            int key = 63;
            String chunk = data.substring(++pos, pos + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 6;
                            break;
                        case 1:
                            mask = 8;
                            break;
                        case 2:
                            mask = 83;
                            break;
                        case 3:
                            mask = 48;
                            break;
                        case 4:
                            mask = 19;
                            break;
                        case 5:
                            mask = 115;
                            break;
                        default:
                            mask = 123;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                strings[count++] = value;
                pos += chunkLength;
                if (pos < dataLength) {
                    chunkLength = data.charAt(pos);
                    if (mode != 0) {
                        continue chunks;
                    }
                } else if (mode == 0) {
                    return strings;
                } else {
                    data = "";
                    dataLength = "".length();
                    chunkLength = 6;
                    pos = -1;
                }
                key = 85;
                chunk = data.substring(++pos, pos + chunkLength);
                mode = 0;
            }
        }
    }

    public static void setState(int n) {
        state = n;
    }

    public static int getState() {
        return state;
    }

    public static int computeCode() {
        try {
            int i = getState() == 0 ? 92 : 0;
            return i;
        } catch (NumberFormatException e) {
            throw passThrough(e);
        }
    }

    private static NumberFormatException passThrough(NumberFormatException e) {
        return e;
    }
}
