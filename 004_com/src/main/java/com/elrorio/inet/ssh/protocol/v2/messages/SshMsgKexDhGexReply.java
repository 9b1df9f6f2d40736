package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.Preconditions2;
import com.elrorio.HexFormatter;

import java.math.BigInteger;
import java.security.PublicKey;

public class SshMsgKexDhGexReply extends Message<SshMsgKexDhGexReply.Handler> {

    public final PublicKey hostKey;
    public final BigInteger f;
    public final Signature signature;
    
    public byte[] hostKeyBlob;
    
    public SshMsgKexDhGexReply(PublicKey hostKey, BigInteger f, Signature signature) {
        Preconditions2.checkNotNull(hostKey);
        this.hostKey = hostKey;
        Preconditions2.checkNotNull(f);
        this.f = f;
        Preconditions2.checkNotNull(signature);
        this.signature = signature;
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(Handler handler, Writer2<Message> responseWriter) {
        handler.handle(this, responseWriter);
    }

    public interface Handler extends HandlerBase {
        void handle(SshMsgKexDhGexReply message, Writer2<Message> responseWriter);
    }

    @Override
    public String toString() {
        return strings[2] + hostKey + strings[3] + f + strings[0] + signature + strings[1] + HexFormatter.toHex(hostKeyBlob) + '}';
    }

    // Encoded string constants used by toString, decoded on class load
    private static final String[] strings = new String[] {unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars(""))};

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ '\003');
        }
        return chars;
    }

    private static String unscramble(char[] chars) {
        for (int i = 0, len = chars.length - 1; i <= len; ++i) {
            switch (i % 5) {
                default: chars[i] = (char)(chars[i] ^ '\003'); break;
                case 0: chars[i] = (char)(chars[i] ^ '~'); break;
                case 1: chars[i] = (char)(chars[i] ^ '!'); break;
                case 2: chars[i] = (char)(chars[i] ^ 'x'); break;
                case 3: chars[i] = (char)(chars[i] ^ '['); break;
            }
        }
        return new String(chars).intern();
    }
}
