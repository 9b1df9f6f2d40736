package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.Preconditions2;

public class SshFxpSetStat extends Message<SshFxpSetStat.Handler> {

    public final int id;
    public final String path;
    public final FileAttributes attributes;
    private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    public SshFxpSetStat(int id, String path, FileAttributes attributes) {
        this.id = id;

        Preconditions2.checkNotNull((Object) path);
        this.path = path;

        Preconditions2.checkNotNull(attributes);
        this.attributes = attributes;
    }

    @Override
    public void accept(Handler handler, Writer2<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return STRINGS[2] +
                id +
                STRINGS[0] + path + '\'' +
                STRINGS[1] + attributes +
                '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x12;
        }
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {

        void handle(SshFxpSetStat setStat, Writer2<Message> writer);

    }

}
