package com.elrorio.inet.messages;

import com.elrorio.Duration;
import com.elrorio.MessageConnection;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SessionInfo extends VisitableMessage<ReplyMessageVisitor> {

    public final String name;

    public final long start;

    public final long end;

    public final Duration mode;

    public final boolean active;

    public final boolean closed;

    private static final String[] labels;

    static {
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\t';
        int index = -1;
        int key = 89;
        boolean lastPart = false;
        // each packed string holds length-prefixed chunks, decoded with that part's key
        while (true) {
            index++;
            decoded[count++] = decodeString(key, decodeChars(packed.substring(index, index + chunkLength)));
            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0016';
            index = -1;
            key = 89;
            lastPart = true;
        }
        labels = decoded;
    }

    public SessionInfo(String name, long start, long end, Duration mode, boolean active, boolean closed) {
        Preconditions.requireNonNull((Object) name);
        this.name = name;
        this.start = start;
        this.end = end;
        Preconditions.requireNonNull(mode);
        this.mode = mode;
        this.active = active;
        this.closed = closed;
    }


    @Override
    public void accept(ReplyMessageVisitor visitor, MessageConnection<GlobalState> connection) {
        visitor.visit(this, connection);
    }


    @Override
    public String toString() {
        int state = GlobalState.getState();
        String text = labels[1] + name + '\'' + labels[0] + start + labels[5] + end + labels[3] + mode + labels[2] + active + labels[4] + closed + '}';
        if (state == 0) {
            Message.setInitialized(Message.isNotInitialized());
        }
        return text;
    }

    private static char[] decodeChars(String res) {
        char[] chars = res.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 7;
        }

        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        char[] decoded = chars;

        for(int i = 0; i < decoded.length; ++i) {
            decoded[i] = (char)(decoded[i] ^ (key ^ (i % 7 == 0 ? 63 : (i %
                    7 == 1 ? 114 : (i % 7 == 2 ? 76 : (i %
                    7 == 3 ? 62 : (i % 7 == 4 ? 17 : (i %
                    7 == 5 ? 51 : 7))))))));
        }

        return (new String(decoded)).intern();
    }
}
