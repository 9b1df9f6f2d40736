package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;

public class CodecRegistration {

    public final int id;
    public final Class type;
    public final DataCodec<Message3> codec;
    private static final String[] labels;
    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u000f';
        int position = -1;
        // length-prefixed segments, each XOR-encoded with a position-dependent key
        while (true) {
            position++;
            char[] cs = packed.substring(position, position + segmentLength).toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 95;
                        break;
                    case 1:
                        key = 5;
                        break;
                    case 2:
                        key = 3;
                        break;
                    case 3:
                        key = 102;
                        break;
                    case 4:
                        key = 8;
                        break;
                    case 5:
                        key = 9;
                        break;
                    default:
                        key = 50;
                        break;
                }
                cs[i] = (char) (cs[i] ^ (108 ^ key));
                i++;
            } while (i < cs.length);
            decoded[index++] = new String(cs).intern();
            position += segmentLength;
            if (position >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(position);
        }
        labels = decoded;
    }

    public CodecRegistration(int n, Class class_, DataCodec<Message3> dataCodec) {
        this.id = n;
        Parameters.assertNotNull(class_);
        this.type = class_;
        Parameters.assertNotNull(dataCodec);
        this.codec = dataCodec;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(labels[1]);
        stringBuilder.append(this.id);
        stringBuilder.append(labels[0]);
        stringBuilder.append(this.type);
        stringBuilder.append(labels[2]);
        stringBuilder.append(this.codec);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
