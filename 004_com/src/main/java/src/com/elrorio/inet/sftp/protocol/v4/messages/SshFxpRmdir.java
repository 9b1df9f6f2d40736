package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.Preconditions2;

public class SshFxpRmdir extends Message<SshFxpRmdir.Handler> {

    public final int id;
    public final String path;

    public SshFxpRmdir(int id, String path) {
        this.id = id;
        Preconditions2.checkNotNull((Object) path);
        this.path = path;
    }

    @Override
    public void accept(Handler handler, Writer2<Message> responses) {
        handler.handle(this, responses);
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshFxpRmdir message, Writer2<Message> responses);
    }

    @Override
    public String toString() {
        return labels[1] + (this.id) + labels[0] + (this.path) + '\'' + '}';
    }

    // toString labels, decoded once at class initialisation
    private static final String[] labels = {
            decodeLabel(toMaskedChars("")),
            decodeLabel(toMaskedChars(""))
    };

    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x13;
        }
        return chars;
    }

    // XORs each char with a key that cycles every five positions
    private static String decodeLabel(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int xor = 0;
            switch (i % 5) {
                case 0:
                    xor = 46;
                    break;
                case 1:
                    xor = 44;
                    break;
                case 2:
                    xor = 20;
                    break;
                case 3:
                    xor = 27;
                    break;
                default:
                    xor = 19;
            }
            chars[i] = (char) (chars[i] ^ xor);
        }
        return new String(chars).intern();
    }
}
