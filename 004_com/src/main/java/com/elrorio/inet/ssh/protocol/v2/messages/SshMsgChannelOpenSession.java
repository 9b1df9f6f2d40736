package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgChannelOpenSession extends SshMsgChannelOpen<SshMsgChannelOpenSession.Handler> {
    
private static final String[] STRINGS = { decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")) };
 

    public SshMsgChannelOpenSession(int senderChannel, long initialWindowSize, int maxPacketSize) {
        super(senderChannel, initialWindowSize, maxPacketSize);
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
        sb.append(STRINGS[1]  ).append(senderChannel);
        sb.append(STRINGS[0]   ).append(initialWindowSize);
        sb.append(STRINGS[2]   ).append(maxPacketSize);
        sb.append('}');
        return sb.toString();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshMsgChannelOpenSession message, Writer2<Message> out);
    }
 

    // Single-character strings get an extra XOR on their only char before decoding
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 118;
        }

        return chars;
    }

    // Decodes the string table with a repeating five-byte XOR key
    private static String decryptString(char[] chars) {
        int l = chars.length;
        for (int i = 0; i < l; i++) {
            switch (i % 5) {
                case 0: {
                    chars[i] ^= 12;
                    break;
                }
                case 1: {
                    chars[i] ^= 26;
                    break;
                }
                case 2: {
                    chars[i] ^= 41;
                    break;
                }
                case 3: {
                    chars[i] ^= 93;
                    break;
                }
                default: {
                    chars[i] ^= 118;
                    break;
                }
            }

        }

        return new String(chars).intern();
    }
}
