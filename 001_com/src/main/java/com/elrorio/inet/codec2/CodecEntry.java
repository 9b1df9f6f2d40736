package com.elrorio.inet.codec2;

import com.elrorio.inet.proxy.transport.protocol.wire.message.Message;
import com.elrorio.util.Guard;
import com.elrorio.util.choice.Codec;

import java.util.Arrays;

public class CodecEntry {

    public final Class type;
    public final Codec<Message> codec;
    public final Class[] types;
    private static final String[] strings;

    // Decodes the labels used by toString().
    static {
        String[] decoded = new String[3];
        int count = 0;
        String content = "";
        int length = "".length();
        char delim = '\u001b';
        int pos = -1;
        while (true) {
            pos++;
            char[] cs = content.substring(pos, pos + delim).toCharArray();
            for (int offset = 0; offset < cs.length; offset++) {
                int key;
                switch (offset % 7) {
                    case 0:
                        key = 68;
                        break;
                    case 1:
                        key = 74;
                        break;
                    case 2:
                        key = 106;
                        break;
                    case 3:
                        key = 8;
                        break;
                    case 4:
                        key = 81;
                        break;
                    case 5:
                        key = 2;
                        break;
                    default:
                        key = 67;
                        break;
                }
                cs[offset] = (char) (cs[offset] ^ (120 ^ key));
            }
            decoded[count++] = new String(cs).intern();
            pos += delim;
            if (pos >= length) {
                break;
            }
            delim = content.charAt(pos);
        }
        strings = decoded;
    }

    public CodecEntry(Class type, Codec<Message> codec, Class... types) {
        Guard.notNull(type);
        this.type = type;
        Guard.notNull(codec);
        this.codec = codec;
        Guard.notNull(types);
        this.types = types;
    }

    @Override
    public String toString() {
        return strings[0] + type +
                strings[2] + codec +
                strings[1] + Arrays.toString(types) +
                '}';
    }

}
