package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.Preconditions2;

public class SshFxpStat extends Message<SshFxpStat.Handler> {

    public final int id;
    public final String path;
    public final FileAttributeFlags flags;

    public SshFxpStat(int id, String path, FileAttributeFlags flags) {
        this.id = id;
        Preconditions2.checkNotNull((Object) path);
        this.path = path;
        Preconditions2.checkNotNull(flags);
        this.flags = flags;
    }

    @Override
    public void accept(Handler handler, Writer2<Message> responses) {
        handler.handle(this, responses);
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshFxpStat message, Writer2<Message> responses);
    }

    @Override
    public String toString() {
        return labels[2] + (this.id) + labels[1] + (this.path) + '\'' + labels[0] + (this.flags) + '}';
    }

    // toString labels, decoded once at class initialisation
    private static final String[] labels = {
            decodeLabel(toMaskedChars("")),
            decodeLabel(toMaskedChars("")),
            decodeLabel(toMaskedChars(""))
    };

    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x28;
        }
        return chars;
    }

    // XORs each char with a key that cycles every five positions
    private static String decodeLabel(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int xor = 0;
            switch (i % 5) {
                case 0:
                    xor = 45;
                    break;
                case 1:
                    xor = 74;
                    break;
                case 2:
                    xor = 77;
                    break;
                case 3:
                    xor = 74;
                    break;
                default:
                    xor = 40;
            }
            chars[i] = (char) (chars[i] ^ xor);
        }
        return new String(chars).intern();
    }
}
