package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public class FlagMessage extends Message2<MessageVisitor> {

    public final boolean flag;

    public FlagMessage(boolean flag) {
        this.flag = flag;
    }

    @Override
    public void accept(MessageVisitor visitor, MessageConnection<Message2> m) {
        visitor.visit(this, m);
    }

    @Override
    public String toString() {
        return strings + flag + '}';
    }
    private static final String strings;

    // Decodes the XOR-encoded string.
    static {
        char[] chars = ""
                .toCharArray();
        int length = chars.length;
        int pos = 0;
        int limit = length;
        char[] buffer = chars;
        int state;
        if (length <= 1) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state == 0) {
                char[] work = buffer;
                int at = pos;
                while (true) {
                    char ch = work[at];
                    int key;
                    switch (pos % 5) {
                        case 0:
                            key = 117;
                            break;
                        case 1:
                            key = 95;
                            break;
                        case 2:
                            key = 23;
                            break;
                        case 3:
                            key = 105;
                            break;
                        default:
                            key = 65;
                            break;
                    }
                    work[at] = (char) (ch ^ key);
                    pos++;
                    if ((limit = limit) != 0) {
                        break;
                    }
                    work = buffer;
                    at = limit;
                }
                state = 1;
                continue;
            }
            if ((limit = limit) <= pos) {
                String value = new String(buffer).intern();
                int end = limit;
                strings = value;
                break;
            }
            state = 0;
        }
    }
}
