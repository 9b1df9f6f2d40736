package com.elrorio.inet;

import com.elrorio.util.Preconditions;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.LinkedHashMap;
import java.util.Map;

public class ExtensionsMessage extends BaseMessage<MessageHandlerR> {

    public final int kind;
    public final Map<String, String> extensions;
    private static final String[] strings;

    static {
        // The string pool is split into length-prefixed segments, each XOR-masked per position
        int[] key = {64, 119, 112, 117, 76, 51, 39};
        String[] decoded = new String[2];
        int count = 0;
        String pool = "";
        int poolLength = pool.length();
        int segmentLength = 16;
        int position = -1;
        while (true) {
            position++;
            char[] chars = pool.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                chars[index] ^= (char) (74 ^ key[index % 7]);
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= poolLength) {
                break;
            }
            segmentLength = pool.charAt(position);
        }
        strings = decoded;
    }

    public ExtensionsMessage(int kind, Map<String, String> extensions) {
        this.kind = kind;
        Preconditions.checkNotNull(extensions);
        this.extensions = extensions;
    }

    public ExtensionsMessage(int kind) {
        this(kind, new LinkedHashMap());
    }

    @Override
    public void accept(MessageHandlerR handler, MessageConnection<BaseMessage> connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        return strings[1] + kind + strings[0] + extensions + '}';
    }
}
