package com.elrorio.inet;

import com.elrorio.util.Preconditions;
import com.elrorio.util.io.DataCodec;

public class MessageType2 {

    public final int typeId;
    public final Class messageClass;
    public final DataCodec<Message3> codec;

    public MessageType2(int typeId, Class messageClass, DataCodec<Message3> codec) {
        this.typeId = typeId;
        Preconditions.checkNotNull(messageClass);
        this.messageClass = messageClass;
        Preconditions.checkNotNull(codec);
        this.codec = codec;
    }

    @Override
    public String toString() {
        return messages[2] + typeId + messages[0] + messageClass + messages[1] + codec + '}';
    }

    private static final String[] messages;

    // The strings are stored XOR-encoded and decoded once when the class loads.
    static {
        String[] encoded = {"", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 101;
                        break;
                    case 1:
                        key = 77;
                        break;
                    case 2:
                        key = 43;
                        break;
                    case 3:
                        key = 116;
                        break;
                    default:
                        key = 36;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        messages = decoded;
    }

}
