package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;

public abstract class SshMsgChannelRequest<H extends Message.HandlerBase> extends Message<H> {

    public final int recipientChannel;
    public final boolean wantReply;
    public static boolean channelRequestFlag = false;
    
private static final String[] STRINGS = { decryptToString(stringToChars("")), decryptToString(stringToChars("")) };
 

    public SshMsgChannelRequest(int recipientChannel, boolean wantReply) {
        this.recipientChannel = recipientChannel;
        this.wantReply = wantReply;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[0]  ).append(recipientChannel);
        sb.append(STRINGS[1]   ).append(wantReply);
        sb.append('}');
        return sb.toString();
    }

    // Single-character strings get an extra XOR on their only char before decoding
    private static char[] stringToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 17;
        }

        return chars;
    }

    // Decodes the string table with a repeating five-byte XOR key
    private static String decryptToString(char[] chars) {
        int l = chars.length;
        for (int i = 0; i < l; i++) {
            switch (i % 5) {
                case 0: {
                    chars[i] ^= 24;
                    break;
                }
                case 1: {
                    chars[i] ^= 93;
                    break;
                }
                case 2: {
                    chars[i] ^= 116;
                    break;
                }
                case 3: {
                    chars[i] ^= 53;
                    break;
                }
                default: {
                    chars[i] ^= 17;
                    break;
                }
            }

        }

        return new String(chars).intern();
    }
}
