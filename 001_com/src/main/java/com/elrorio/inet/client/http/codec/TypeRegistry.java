package com.elrorio.inet.client.http.codec;

import com.elrorio.inet.client.http.message.AckMessage;
import com.elrorio.inet.client.http.message.DeleteMessage;
import com.elrorio.inet.client.http.message.ErrorMessage;
import com.elrorio.inet.client.http.message.GetMessage;
import com.elrorio.inet.client.http.message.InfoMessage;
import com.elrorio.inet.client.http.message.ListMessage;
import com.elrorio.inet.client.http.message.PutMessage;
import com.elrorio.inet.client.http.message.ResponseMessage;
import com.elrorio.inet.client.http.message.SetMessage;

public class TypeRegistry {

    // Static Fields
    public static final MessageType[] TYPES;

    static {
        // Decodes the packed string constants, first with key 58, then with key 19.
        String[] names = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char partLength = '\u0007';
        int position = -1;
        int key = 58;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 120;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 127;
                        break;
                    case 3:
                        mask = 70;
                        break;
                    case 4:
                        mask = 127;
                        break;
                    case 5:
                        mask = 84;
                        break;
                    default:
                        mask = 22;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            names[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = '\u0004';
            position = -1;
            key = 19;
            lastPart = true;
        }
        TYPES = new MessageType[] {
            new MessageType(names[0], SetMessage.class),
            new MessageType(names[1], GetMessage.class),
            new MessageType(names[2], DeleteMessage.class),
            new MessageType(names[4], ErrorMessage.class),
            new MessageType(names[3], ListMessage.class),
            new MessageType(names[5], PutMessage.class),
            new MessageType(names[7], ResponseMessage.class),
            new MessageType(names[8], InfoMessage.class),
            new MessageType(names[6], AckMessage.class)
        };
    }

    // Static Methods
    public static MessageReader resolve(MessageReader reader) {
        return reader.register(TYPES);
    }

    // Constructors
    private TypeRegistry() {
        // nothing to do
    }

}
