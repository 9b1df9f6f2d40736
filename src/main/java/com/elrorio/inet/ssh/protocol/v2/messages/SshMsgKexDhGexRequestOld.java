package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageConnection;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgKexDhGexRequestOld extends Message<SshMsgKexDhGexRequestOld.Handler> {

    public final int n;

    public SshMsgKexDhGexRequestOld(int n) {
        this.n = n;
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(Handler handler, MessageConnection<Message> from) {
        handler.handle(this, from);
    }

    @Override
    public String toString() {
        return prefix + n + '}';
    }

    public interface Handler extends HandlerBase {
        void handle(SshMsgKexDhGexRequestOld message, MessageConnection<Message> from);
    }

    // Obfuscated string constant, decoded on class load.
    private static final String prefix = xorDecode(9, toXorChars(""));

    private static char[] toXorChars(final String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x10;
        }
        return chars;
    }

    private static String xorDecode(int key, final char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 59;
                    break;
                case 1:
                    mask = 29;
                    break;
                case 2:
                    mask = 121;
                    break;
                case 3:
                    mask = 110;
                    break;
                case 4:
                    mask = 35;
                    break;
                case 5:
                    mask = 10;
                    break;
                default:
                    mask = 16;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
