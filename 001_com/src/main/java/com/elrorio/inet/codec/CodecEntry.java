package com.elrorio.inet.codec;

import com.elrorio.inet.proxy.socks.v4.wire.message.Message2;
import com.elrorio.util.Choice.Codec;
import com.elrorio.util.Guard;

public class CodecEntry {
    private static final String[] messages;

    // Decodes the class's string table.
    static {
        String[] strings = new String[3];
        int stringCount = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunk = '\u000f';
        int pos = -1;
        l1: while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunk).toCharArray();
            int len = chars.length;
            char[] buf = chars;
            int seed = 100;
            int idx = 0;
            while (true) {
                int lenCheck = len;
                char[] bufCopy = buf;
                int keyCopy = seed;
                len = lenCheck;
                if (lenCheck <= idx) {
                    String decoded = new String(buf).intern();
                    int lenFinal = len;
                    strings[stringCount++] = decoded;
                    if ((pos += chunk) < encodedLength) {
                        chunk = encoded.charAt(pos);
                        break;
                    }
                    messages = strings;
                    break l1;
                }
                char[] arr = buf;
                int key = seed;
                int idx2 = idx;
                char ch = arr[idx2];
                int mask;
                switch (idx % 7) {
                    case 0:
                        mask = 35;
                        break;
                    case 1:
                        mask = 46;
                        break;
                    case 2:
                        mask = 42;
                        break;
                    case 3:
                        mask = 86;
                        break;
                    case 4:
                        mask = 37;
                        break;
                    case 5:
                        mask = 49;
                        break;
                    default:
                        mask = 82;
                        break;
                }
                arr[idx2] = (char) (ch ^ (key ^ mask));
                idx++;
            }
        }
    }

    public CodecEntry(int id, Class type, Codec<Message2> codec) {
        this.id = id;
        Guard.notNull(type);
        this.type = type;
        Guard.notNull(codec);
        this.codec = codec;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(messages[2]).append(id).append(messages[0]).append(type)
                .append(messages[1]).append(codec).append('}').toString();
    }

    public final int id;
    public final Class type;
    public final Codec<Message2> codec;
}
