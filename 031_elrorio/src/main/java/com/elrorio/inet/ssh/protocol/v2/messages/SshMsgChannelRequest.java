package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;

public abstract class SshMsgChannelRequest<H extends Message.HandlerBase> extends Message<H> {

    public final int recipientChannel;
    public final boolean wantReply;
    public static int requestCounter;

    public SshMsgChannelRequest(int recipientChannel, boolean wantReply) {
        this.recipientChannel = recipientChannel;
        this.wantReply = wantReply;
    }

    @Override
    public String toString() {
        return toStringLabels[1] + recipientChannel + toStringLabels[0] + wantReply + '}';
    }

    // Labels used by toString, stored XOR-encoded
    private static final String[] toStringLabels = {decode(prepare("")),
            decode(prepare(""))};

    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x6e;
        }
        return cs;
    }

    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 110;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
