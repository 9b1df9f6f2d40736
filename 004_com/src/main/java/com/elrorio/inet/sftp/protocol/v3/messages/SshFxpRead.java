package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.Preconditions2;

import java.util.Arrays;

public class SshFxpRead extends Message<SshFxpRead.Handler> {

    public final int id;
    public final byte[] handle;
    public final long offset;
    public final int length;
    private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    public SshFxpRead(int id, byte[] handle, long offset, int length) {
        this.id = id;

        Preconditions2.checkNotNull(handle);
        this.handle = handle;

        this.offset = offset;
        this.length = length;
    }

    @Override
    public void accept(Handler handler, Writer2<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return STRINGS[1] +
                id +
                STRINGS[3] + Arrays.toString(handle) +
                STRINGS[0] + offset +
                STRINGS[2] + length +
                '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x14;
        }
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {

        void handle(SshFxpRead read, Writer2<Message> writer);

    }

}
