package com.elrorio.inet;

import com.elrorio.util.Parameters;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Date;

public class ResponseInfo {

    public final String name;
    public final int port;
    public final String host;
    public final Date timestamp;
    public final Long sequence;
    public final String category;
    public final String label;
    public final String address;
    public final String[] addresses;
    public final String[] aliases;
    public final Integer statusCode;
    public final Long size;
    public final String[] tags;
    public final String[] flags;
    public final String[] options;
    public final String message;
    public final InputStream body;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[17];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 17;
        int key = 66;
        int pos = -1;
        boolean lastPart = false;
        while (true) {
            pos++;
            strings[count++] = decode(data.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos < dataLength) {
                // each following chunk is prefixed with its length
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 13;
            key = 63;
            pos = -1;
            lastPart = true;
        }
        STRINGS = strings;
    }

    // Decodes one chunk of the string table.
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 84;
                    break;
                case 1:
                    mask = 86;
                    break;
                case 2:
                    mask = 65;
                    break;
                case 3:
                    mask = 97;
                    break;
                case 4:
                    mask = 109;
                    break;
                case 5:
                    mask = 51;
                    break;
                default:
                    mask = 66;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public ResponseInfo(String name, int port, String host, Date timestamp, Long sequence, String category, String label, String address, String[] addresses, String[] aliases, Integer statusCode, Long size, String[] tags, String[] flags, String[] options, String message, InputStream body) {
        Parameters.assertNotNull(name);
        this.name = name;
        this.port = port;
        Parameters.assertNotNull(host);
        this.host = host;
        this.timestamp = timestamp;
        this.sequence = sequence;
        this.category = category;
        this.label = label;
        Parameters.assertNotNull(address);
        this.address = address;
        Parameters.assertNotNull(addresses);
        this.addresses = addresses;
        this.aliases = aliases;
        this.statusCode = statusCode;
        this.size = size;
        this.tags = tags;
        this.flags = flags;
        this.options = options;
        this.message = message;
        Parameters.assertNotNull(body);
        this.body = body;
    }

    @Override
    public String toString() {
        return STRINGS[8] + name + '\'' + STRINGS[15] + port + STRINGS[1] + host + '\'' + STRINGS[5] + timestamp + STRINGS[10] + sequence + STRINGS[6] + category + '\'' + STRINGS[16] + label + '\'' + STRINGS[13] + address + '\'' + STRINGS[14] + Arrays.toString(addresses) + STRINGS[9] + Arrays.toString(aliases) + STRINGS[0] + statusCode + STRINGS[4] + size + STRINGS[2] + Arrays.toString(tags) + STRINGS[12] + Arrays.toString(flags) + STRINGS[7] + Arrays.toString(options) + STRINGS[11] + message + '\'' + STRINGS[3] + body + '}';
    }
}
