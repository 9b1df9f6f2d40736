package com.elrorio.inet;

import com.elrorio.util.Preconditions;
import com.elrorio.util.net.connection.MessageConnection;

public class NameRequest extends MessageBase<ListDirectoryRequestHandler> {

    private static final int[] STRING_KEY = {33, 23, 56, 51, 85};
    private static final String TEXT = decode("");

    public final String name;

    public NameRequest(String name) {
        Preconditions.checkNotNull((Object) name);
        this.name = name;
    }

    @Override
    public void accept(ListDirectoryRequestHandler handler, MessageConnection<Message3> connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        return TEXT + name + '\'' + '}';
    }

    // XOR-decodes an obfuscated literal with a five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ STRING_KEY[index % 5]);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
