package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.Preconditions2;

public class SshFxpRename extends Message<SshFxpRename.Handler> {

    public final int id;
    public final String oldPath;
    public final String newPath;
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    public SshFxpRename(int id, String oldPath, String newPath) {
        this.id = id;

        Preconditions2.checkNotNull((Object) oldPath);
        this.oldPath = oldPath;

        Preconditions2.checkNotNull((Object) newPath);
        this.newPath = newPath;
    }

    @Override
    public void accept(Handler handler, Writer2<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return STRINGS[2] +
                id +
                STRINGS[1] + oldPath + '\'' +
                STRINGS[0] + newPath + '\'' +
                '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x21;
        }
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {

        void handle(SshFxpRename rename, Writer2<Message> writer);

    }

}
