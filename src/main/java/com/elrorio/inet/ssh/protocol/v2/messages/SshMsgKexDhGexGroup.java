package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageConnection;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.math.BigInteger;

public class SshMsgKexDhGexGroup extends Message<SshMsgKexDhGexGroup.Handler> {

    public final BigInteger p;
    public final BigInteger g;

    public SshMsgKexDhGexGroup(BigInteger p, BigInteger g) {
        Preconditions.requireNonNull(p);
        this.p = p;
        Preconditions.requireNonNull(g);
        this.g = g;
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
        StringBuilder builder = new StringBuilder();
        String[] strings = SshMsgKexDhGexGroup.strings;
        return builder.append(strings[0]).append(p).append(strings[1]).append(g).append('}').toString();
    }

    public interface Handler extends HandlerBase {
        void handle(SshMsgKexDhGexGroup message, MessageConnection<Message> from);
    }

    private static final String[] strings;

    // Decodes the obfuscated string constants, packed as length-prefixed chunks.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0017';
        int index = -1;
        while (true) {
            index++;
            decoded[count++] = xorDecode(91, toXorChars(packed.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        strings = decoded;
    }

    private static char[] toXorChars(final String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 6;
        }
        return chars;
    }

    private static String xorDecode(int key, final char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 8;
                    break;
                case 1:
                    mask = 32;
                    break;
                case 2:
                    mask = 11;
                    break;
                case 3:
                    mask = 41;
                    break;
                case 4:
                    mask = 91;
                    break;
                case 5:
                    mask = 124;
                    break;
                default:
                    mask = 6;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
