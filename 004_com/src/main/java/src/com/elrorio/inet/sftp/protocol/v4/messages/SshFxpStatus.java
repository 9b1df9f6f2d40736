package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.Preconditions2;

public class SshFxpStatus extends Message<SshFxpStatus.Handler> {

    public final int id;
    public final int code;
    public final String message;
    public final String languageTag;

    public SshFxpStatus(int id, int code, String message, String languageTag) {
        this.id = id;
        this.code = code;
        Preconditions2.checkNotNull((Object) message);
        this.message = message;
        Preconditions2.checkNotNull((Object) languageTag);
        this.languageTag = languageTag;
    }

    public SshFxpStatus(int id, StatusCode code, String message, String languageTag) {
        this(id, code.code, message, languageTag);
    }

    @Override
    public void accept(Handler handler, Writer2<Message> responses) {
        handler.handle(this, responses);
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshFxpStatus message, Writer2<Message> responses);
    }

    @Override
    public String toString() {
        return labels[3] + (this.id) + labels[2] + (this.code) + labels[0] + (this.message) + '\'' + labels[1] + (this.languageTag) + '\'' + '}';
    }

    // toString labels, decoded once at class initialisation
    private static final String[] labels = {
            decodeLabel(toMaskedChars("")),
            decodeLabel(toMaskedChars("")),
            decodeLabel(toMaskedChars("")),
            decodeLabel(toMaskedChars(""))
    };

    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x14;
        }
        return chars;
    }

    // XORs each char with a key that cycles every five positions
    private static String decodeLabel(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int xor = 0;
            switch (i % 5) {
                case 0:
                    xor = 5;
                    break;
                case 1:
                    xor = 10;
                    break;
                case 2:
                    xor = 71;
                    break;
                case 3:
                    xor = 104;
                    break;
                default:
                    xor = 20;
            }
            chars[i] = (char) (chars[i] ^ xor);
        }
        return new String(chars).intern();
    }
}
