package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.Preconditions2;

import java.util.Arrays;

public class SshFxpReaddir extends Message<SshFxpReaddir.Handler> {

    public final int id;
    public final byte[] handle;
    private static final String[] STRINGS = {decode(toChars("")), decode(toChars(""))};

    public SshFxpReaddir(int id, byte[] handle) {
        this.id = id;

        Preconditions2.checkNotNull(handle);
        this.handle = handle;
    }

    @Override
    public void accept(Handler handler, Writer2<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return STRINGS[0] +
                id +
                STRINGS[1] + Arrays.toString(handle) +
                '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x58;
        }
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {

        void handle(SshFxpReaddir readdir, Writer2<Message> writer);

    }

}
