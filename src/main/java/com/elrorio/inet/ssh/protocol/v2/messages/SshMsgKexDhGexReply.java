package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.HexCodec;
import com.elrorio.MessageConnection;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.math.BigInteger;
import java.security.PublicKey;

public class SshMsgKexDhGexReply extends Message<SshMsgKexDhGexReply.Handler> {

    public final PublicKey hostKey;
    public final BigInteger f;
    public final Signature signature;
    public byte[] hostKeyBlob;

    public SshMsgKexDhGexReply(PublicKey hostKey, BigInteger f, Signature signature) {
        Preconditions.requireNonNull(hostKey);
        this.hostKey = hostKey;
        Preconditions.requireNonNull(f);
        this.f = f;
        Preconditions.requireNonNull(signature);
        this.signature = signature;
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
        String[] strings = SshMsgKexDhGexReply.strings;
        return builder.append(strings[2]).append(hostKey).append(strings[3]).append(f).append(strings[1]).append(signature).append(strings[0])
                .append(HexCodec.toHex(hostKeyBlob)).append('}').toString();
    }

    public interface Handler extends HandlerBase {
        void handle(SshMsgKexDhGexReply message, MessageConnection<Message> from);
    }

    private static final String[] strings;

    // Decodes the obfuscated string constants from two packed sources, each with its own key.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u000e';
        int index = -1;
        while (true) {
            index++;
            decoded[count++] = xorDecode(119, toXorChars(packed.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        packed = "";
        length = "".length();
        chunkLength = '\u001d';
        index = -1;
        while (true) {
            index++;
            decoded[count++] = xorDecode(27, toXorChars(packed.substring(index, index + chunkLength)));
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
            chars[0] ^= 76;
        }
        return chars;
    }

    private static String xorDecode(int key, final char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 107;
                    break;
                case 1:
                    mask = 39;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 16;
                    break;
                case 4:
                    mask = 101;
                    break;
                case 5:
                    mask = 69;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
