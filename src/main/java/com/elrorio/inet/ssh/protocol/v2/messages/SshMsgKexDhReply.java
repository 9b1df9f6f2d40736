package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.HexCodec;
import com.elrorio.MessageConnection;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.math.BigInteger;
import java.security.PublicKey;

public class SshMsgKexDhReply extends Message<SshMsgKexDhReply.Handler> {

    public final PublicKey hostKey;
    public final BigInteger f;
    public final Signature signature;
    public byte[] hostKeyBlob;

    public SshMsgKexDhReply(PublicKey hostKey, BigInteger f, Signature signature) {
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
        String[] strings = SshMsgKexDhReply.strings;
        return builder.append(strings[0]).append(hostKey).append(strings[1]).append(f).append(strings[2]).append(signature).append(strings[3])
                .append(HexCodec.toHex(hostKeyBlob)).append('}').toString();
    }

    public interface Handler extends HandlerBase {
        void handle(SshMsgKexDhReply message, MessageConnection<Message> from);
    }

    private static final String[] strings;

    // Decodes the obfuscated string constants from two packed sources, each with its own key.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u001a';
        int index = -1;
        while (true) {
            index++;
            decoded[count++] = xorDecode(124, toXorChars(packed.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        packed = "";
        length = "".length();
        chunkLength = '\f';
        index = -1;
        while (true) {
            index++;
            decoded[count++] = xorDecode(122, toXorChars(packed.substring(index, index + chunkLength)));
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
            chars[0] ^= 4;
        }
        return chars;
    }

    private static String xorDecode(int key, final char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 46;
                    break;
                case 1:
                    mask = 56;
                    break;
                case 2:
                    mask = 117;
                    break;
                case 3:
                    mask = 9;
                    break;
                case 4:
                    mask = 123;
                    break;
                case 5:
                    mask = 105;
                    break;
                default:
                    mask = 4;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
