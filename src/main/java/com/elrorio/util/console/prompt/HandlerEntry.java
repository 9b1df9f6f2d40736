package com.elrorio.util.console.prompt;

import com.elrorio.util.FtpEventListener;

/**
 * HandlerRegistry entry.
 */
public class HandlerEntry {
    public final Class<?> type;
    public final Handler handler;
    private static final String[] messages;

    // decodes the message table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\t';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 14;
                        break;
                    case 1:
                        mask = 68;
                        break;
                    case 2:
                        mask = 78;
                        break;
                    case 3:
                        mask = 45;
                        break;
                    case 4:
                        mask = 46;
                        break;
                    case 5:
                        mask = 58;
                        break;
                    default:
                        mask = 52;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (60 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) >= packedLength)
                break;
            partLength = packed.charAt(pos);
        }
        messages = decoded;
    }

    public HandlerEntry(Class<?> type, Handler handler) {
        FtpEventListener.requireNonNull(type);
        this.type = type;
        FtpEventListener.requireNonNull(handler);
        this.handler = handler;
    }

    @Override
    public String toString() {
        StringBuilder append = new StringBuilder().append(messages[1]).append(type);
        return append.append(messages[0]).append(handler).append('}').toString();
    }
}
