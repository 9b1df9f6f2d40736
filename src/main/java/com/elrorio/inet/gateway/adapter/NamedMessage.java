package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.Preconditions;
import com.elrorio.util.net.connection.MessageConnection;

public class NamedMessage extends Message<NamedMessageHandler> {

    public final String name;
    public final String value;

    public NamedMessage(String name, String value) {
        Preconditions.checkNotNull((Object) name);
        this.name = name;
        Preconditions.checkNotNull((Object) value);
        this.value = value;
    }

    @Override
    public void handle(NamedMessageHandler handler, MessageConnection<Message> connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        String[] arr$ = labels;
        return b.append(arr$[1]).append(name).append('\'').append(arr$[0]).append('}').toString();
    }

    private static final String[] labels;

    // Decodes the obfuscated string table.
    static {
        String[] arr = new String[2];
        int i = 0;
        String s = "";
        int length = s.length();
        int l = 18;
        int i1 = -1;
        while (true) {
            i1++;
            char[] chars = s.substring(i1, i1 + l).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 32;
                        break;
                    case 1:
                        mask = 112;
                        break;
                    case 2:
                        mask = 82;
                        break;
                    case 3:
                        mask = 48;
                        break;
                    case 4:
                        mask = 48;
                        break;
                    case 5:
                        mask = 101;
                        break;
                    default:
                        mask = 11;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (13 ^ mask));
                position++;
            } while (position < chars.length);
            arr[i++] = new String(chars).intern();
            if ((i1 += l) < length) {
                l = s.charAt(i1);
                continue;
            }
            labels = arr;
            break;
        }
    }
}
