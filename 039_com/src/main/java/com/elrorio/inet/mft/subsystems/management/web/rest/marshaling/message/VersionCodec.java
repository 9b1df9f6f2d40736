package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.message;

import com.elrorio.util.IntVersioned;
import com.elrorio.util.Parameters;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ws.rs.core.MultivaluedMap;

public abstract class VersionCodec {

    protected static final Pattern ETAG_PATTERN;
    protected static final String ETAG_FORMAT;
    private static Parameters[] parameters;
    private static final String[] strings;

    static {
        String[] decoded = new String[5];
        int count = 0;
        setParameters(null);

        // Strings are kept encoded as two blocks of length-prefixed chunks, each block with its own key
        String data = "";
        int dataLength = "".length();
        int chunkLength = 8;
        int offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(data.substring(offset, offset + chunkLength), 10);
            offset += chunkLength;
            if (offset >= dataLength) {
                break;
            }
            chunkLength = data.charAt(offset);
        }

        data = "";
        dataLength = "".length();
        chunkLength = 4;
        offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(data.substring(offset, offset + chunkLength), 57);
            offset += chunkLength;
            if (offset >= dataLength) {
                break;
            }
            chunkLength = data.charAt(offset);
        }

        strings = decoded;
        ETAG_FORMAT = strings[4];
        ETAG_PATTERN = Pattern.compile(strings[1]);
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 96;
                    break;
                case 1:
                    mask = 49;
                    break;
                case 2:
                    mask = 10;
                    break;
                case 3:
                    mask = 84;
                    break;
                case 4:
                    mask = 61;
                    break;
                case 5:
                    mask = 58;
                    break;
                default:
                    mask = 61;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    protected void setVersionHeader(MultivaluedMap<String, Object> headers, IntVersioned versioned) {
        headers.putSingle(strings[3], String.format(strings[2], versioned.getVersion()));
    }

    protected Integer getVersionHeader(MultivaluedMap<String, String> requestHeaders) {
        try {
            String header = requestHeaders.getFirst(strings[0]);
            if (header == null || header.isEmpty()) {
                return null;
            }

            Matcher matcher = ETAG_PATTERN.matcher(header);
            return matcher.matches() ? Integer.parseInt(matcher.group(1)) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    protected boolean valid(Integer version) {
        return version != null && version > 0 && version.compareTo(Integer.MAX_VALUE) <= 0;
    }

    public static void setParameters(Parameters[] parameters) {
        VersionCodec.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }
}
