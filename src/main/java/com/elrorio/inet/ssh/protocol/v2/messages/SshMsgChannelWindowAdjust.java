package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageConnection;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgChannelWindowAdjust extends Message<SshMsgChannelWindowAdjust.Handler> {

    static {
        String[] res = new String[3];
        int off = 0;
        String ed = "";
        int len = ed.length();
        int lim = 13;
        int dex = -1;
        while (true) {
            dex++;
            res[off++] = decode(79, prepare(ed.substring(dex, dex + lim)));
            if ((dex += lim) >= len) {
                break;
            }
            lim = ed.charAt(dex);
        }
        strings = res;
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshMsgChannelWindowAdjust message, MessageConnection<Message> connection);
    }

    public final int recipientChannel;
    public final long bytesToAdd;

    public SshMsgChannelWindowAdjust(int recipientChannel, long bytesToAdd) {
        this.recipientChannel = recipientChannel;
        Preconditions.requireGreaterOrEqual(bytesToAdd, 0L, strings[1]);
        this.bytesToAdd = bytesToAdd;
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(Handler handler, MessageConnection<Message> connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        return strings[2] + recipientChannel +
                (strings[0]) + bytesToAdd +
                '}';
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x26;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the embedded strings
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 121;
                    break;
                case 1:
                    mask = 34;
                    break;
                case 2:
                    mask = 106;
                    break;
                case 3:
                    mask = 13;
                    break;
                case 4:
                    mask = 82;
                    break;
                case 5:
                    mask = 69;
                    break;
                default:
                    mask = 38;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

private static final String[] strings;
}
