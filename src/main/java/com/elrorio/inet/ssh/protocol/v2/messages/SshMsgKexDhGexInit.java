package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageConnection;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.math.BigInteger;

public class SshMsgKexDhGexInit extends Message<SshMsgKexDhGexInit.Handler> {

    public final BigInteger e;

    public SshMsgKexDhGexInit(BigInteger e) {
        Preconditions.requireNonNull(e);
        this.e = e;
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
        return prefix + e + '}';
    }

    public interface Handler extends HandlerBase {
        void handle(SshMsgKexDhGexInit message, MessageConnection<Message> from);
    }

    // Obfuscated string constant, decoded on class load.
    private static final String prefix = xorDecode(84, toXorChars(""));

    private static char[] toXorChars(final String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3a;
        }
        return chars;
    }

    private static String xorDecode(int key, final char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 79;
                    break;
                case 1:
                    mask = 69;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 113;
                    break;
                case 4:
                    mask = 48;
                    break;
                case 5:
                    mask = 110;
                    break;
                default:
                    mask = 58;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
