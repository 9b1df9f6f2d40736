package com.elrorio.inet;

import com.elrorio.util.Preconditions;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.Arrays;
import java.util.List;

public class ListMessage extends MessageHandler3<RequestVisitor> {

    public final String sessionName;
    public final String code;
    public final List<Extension2> entries;

    public ListMessage(String sessionName, String code, List<Extension2> entries) {
        Preconditions.checkNotNull((Object) sessionName);
        this.sessionName = sessionName;
        Preconditions.checkNotNull((Object) code);
        this.code = code;
        Preconditions.checkNotNull(entries);
        this.entries = entries;
    }

    public ListMessage(String sessionName, SenderDescComparator protocol, List<Extension2> entries) {
        this(sessionName, protocol.code, entries);
    }

    public ListMessage(String sessionName, SenderDescComparator protocol, Extension2... entries) {
        this(sessionName, protocol, Arrays.asList(entries));
    }

    @Override
    public void dispatch(RequestVisitor visitor, MessageConnection<MessageHandler3> m) {
        visitor.visit(this, m);
    }

    @Override
    public String toString() {
        int count = MessageHandler3.count;
        String text = strings[2] + sessionName + '\'' + strings[0] + code + '\'' + strings[1] + entries + '}';
        if (Preconditions.flag != 0) {
            count++;
            MessageHandler3.count = count;
        }
        return text;
    }
    private static final String[] strings;

    // Decodes the XOR-encoded string table.
    static {
        String[] decoded = new String[3];
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        int next = -1;
        outer: while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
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
                                key = 79;
                                break;
                            case 1:
                                key = 4;
                                break;
                            case 2:
                                key = 75;
                                break;
                            case 3:
                                key = 85;
                                break;
                            default:
                                key = 86;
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
                    switch (current) {
                        case 0:
                            target[slot] = value;
                            target = decoded;
                            slot = 2;
                            encoded = "";
                            next = 1;
                            continue outer;
                        case 1:
                            target[slot] = value;
                            strings = decoded;
                            break outer;
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            next = 0;
                            continue outer;
                    }
                }
                state = 0;
            }
        }
    }
}
