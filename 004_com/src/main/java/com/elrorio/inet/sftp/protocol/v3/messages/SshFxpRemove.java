package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.Preconditions2;

public class SshFxpRemove extends Message<SshFxpRemove.Handler> {

    public final int id;
    public final String filename;
    private static final String[] STRINGS = {decode(toChars("")), decode(toChars(""))};

    public SshFxpRemove(int id, String filename) {
        this.id = id;

        Preconditions2.checkNotNull((Object) filename);
        this.filename = filename;
    }

    @Override
    public void accept(Handler handler, Writer2<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return STRINGS[1] +
                id +
                STRINGS[0] + filename + '\'' +
                '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x28;
        }
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {

        void handle(SshFxpRemove remove, Writer2<Message> writer);

    }

}
