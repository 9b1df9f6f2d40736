package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;

public class MessageType2 {
    
    public final int typeId;
    public final Class messageClass;
    public final DataCodec<Message3> codec;

    public MessageType2(int theTypeId, Class theMessageClass, DataCodec<Message3> theCodec) {
        super();
        this.typeId = theTypeId;
        Parameters.assertNotNull(theMessageClass);
        this.messageClass = theMessageClass;
        Parameters.assertNotNull(theCodec);
        this.codec = theCodec;
    }

    @Override
    public String toString() {
        return labels[2] + typeId + labels[0] + messageClass + labels[1] + codec + '}';
    }

    private final static String[] labels;

    static {
        // decodes the obfuscated label texts, each prefixed by its length
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u000f';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 95;
                        break;
                    case 1:
                        mask = 57;
                        break;
                    case 2:
                        mask = 121;
                        break;
                    case 3:
                        mask = 103;
                        break;
                    case 4:
                        mask = 48;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 48;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (20 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            break;
        }
        labels = decoded;
    }

}
