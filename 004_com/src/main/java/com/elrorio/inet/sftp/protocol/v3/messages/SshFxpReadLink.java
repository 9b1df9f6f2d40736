package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.Preconditions2;

public class SshFxpReadLink extends Message<SshFxpReadLink.Handler> {

    public final int id;
    public final String path;
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars(""))};

    public SshFxpReadLink(int id, String path) {
        this.id = id;

        Preconditions2.checkNotNull((Object) path);
        this.path = path;
    }

    @Override
    public void accept(Handler handler, Writer2<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return STRINGS[1] +
                id +
                STRINGS[0] + path + '\'' +
                '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x49;
        }
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {

        void handle(SshFxpReadLink readLink, Writer2<Message> writer);

    }

}
