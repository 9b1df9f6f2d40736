package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.Preconditions2;

public class SshMsgChannelOpenConfirmation extends Message<SshMsgChannelOpenConfirmation.Handler> {

    public final int recipientChannel;
    public final int senderChannel;
    public final long initialWindowSize;
    public final int maxPacketSize;
    
private static final String[] STRINGS = { decryptToString(stringToChars("")), decryptToString(stringToChars("")), decryptToString(stringToChars("")), decryptToString(stringToChars("")), decryptToString(stringToChars("")), decryptToString(stringToChars("")) };
 

    public SshMsgChannelOpenConfirmation(int recipientChannel, int senderChannel, long initialWindowSize, int maxPacketSize) {
        this.recipientChannel = recipientChannel;
        this.senderChannel = senderChannel;
        Preconditions2.checkGreaterOrEqual(initialWindowSize, 0L, STRINGS[4]);
        this.initialWindowSize = initialWindowSize;
        Preconditions2.checkGreater(maxPacketSize, 0L, STRINGS[5]);
        this.maxPacketSize = maxPacketSize;
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(Handler handler, Writer2<Message> out) {
        handler.handle(this, out);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[1]  ).append(recipientChannel);
        sb.append(STRINGS[2]   ).append(senderChannel);
        sb.append(STRINGS[0]   ).append(initialWindowSize);
        sb.append(STRINGS[3]   ).append(maxPacketSize);
        sb.append('}');
        return sb.toString();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshMsgChannelOpenConfirmation message, Writer2<Message> out);
    }
 

    // Single-character strings get an extra XOR on their only char before decoding
    private static char[] stringToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 41;
        }

        return chars;
    }

    // Decodes the string table with a repeating five-byte XOR key
    private static String decryptToString(char[] chars) {
        int l = chars.length;
        for (int i = 0; i < l; i++) {
            switch (i % 5) {
                case 0: {
                    chars[i] ^= 13;
                    break;
                }
                case 1: {
                    chars[i] ^= 60;
                    break;
                }
                case 2: {
                    chars[i] ^= 122;
                    break;
                }
                case 3: {
                    chars[i] ^= 38;
                    break;
                }
                default: {
                    chars[i] ^= 41;
                    break;
                }
            }

        }

        return new String(chars).intern();
    }
}
