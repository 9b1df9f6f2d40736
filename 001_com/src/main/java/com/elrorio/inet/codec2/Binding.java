package com.elrorio.inet.codec2;

import com.elrorio.inet.proxy.transport.protocol.wire.message.Message;
import com.elrorio.util.Guard;
import com.elrorio.util.choice.Codec;

public class Binding {

    public final int tag;
    public final Class type;
    public final Codec<Message> codec;
    private static final String[] strings;

    // Decodes the labels used by toString().
    static {
        String[] decoded = new String[3];
        int count = 0;
        String content = "";
        int length = "".length();
        char delim = '\u000f';
        int pos = -1;
        while (true) {
            pos++;
            char[] cs = content.substring(pos, pos + delim).toCharArray();
            for (int offset = 0; offset < cs.length; offset++) {
                int key;
                switch (offset % 7) {
                    case 0:
                        key = 53;
                        break;
                    case 1:
                        key = 46;
                        break;
                    case 2:
                        key = 31;
                        break;
                    case 3:
                        key = 68;
                        break;
                    case 4:
                        key = 112;
                        break;
                    case 5:
                        key = 122;
                        break;
                    default:
                        key = 73;
                        break;
                }
                cs[offset] = (char) (cs[offset] ^ (85 ^ key));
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

    public Binding(int tag, Class type, Codec<Message> codec) {
        this.tag = tag;
        Guard.notNull(type);
        this.type = type;
        Guard.notNull(codec);
        this.codec = codec;
    }

    @Override
    public String toString() {
        return strings[1] + tag + strings[0] + type + strings[2] + codec + '}';
    }

}
