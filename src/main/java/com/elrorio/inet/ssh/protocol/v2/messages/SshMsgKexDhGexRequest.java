package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageConnection;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgKexDhGexRequest extends Message<SshMsgKexDhGexRequest.Handler> {

    public final int min;
    public final int n;
    public final int max;

    public SshMsgKexDhGexRequest(int min, int n, int max) {
        this.min = min;
        this.n = n;
        this.max = max;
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
        String[] strings = SshMsgKexDhGexRequest.strings;
        return builder.append(strings[0]).append(min).append(strings[2]).append(n).append(strings[1]).append(max).append('}').toString();
    }

    public interface Handler extends HandlerBase {
        void handle(SshMsgKexDhGexRequest message, MessageConnection<Message> from);
    }

    private static final String[] strings;

    // Decodes the obfuscated string constants, packed as length-prefixed chunks.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u001b';
        int index = -1;
        while (true) {
            index++;
            decoded[count++] = xorDecode(55, toXorChars(packed.substring(index, index + chunkLength)));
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
            chars[0] ^= 'W';
        }
        return chars;
    }

    private static String xorDecode(int key, final char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 63;
                    break;
                case 1:
                    mask = 26;
                    break;
                case 2:
                    mask = 72;
                    break;
                case 3:
                    mask = 85;
                    break;
                case 4:
                    mask = 25;
                    break;
                case 5:
                    mask = 104;
                    break;
                default:
                    mask = 87;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
