package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.Preconditions2;

public class SshFxpData extends Message<SshFxpData.Handler> {

    public final int id;
    public final byte[] data;

    public SshFxpData(int id, byte[] data) {
        this.id = id;
        Preconditions2.checkNotNull(data);
        this.data = data;
    }

    @Override
    public void accept(Handler handler, Writer2<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return strings[0] + id + strings[1] + data.length + '}';
    }

    private static final String[] strings = new String[]{unmask(prepare("")), unmask(prepare(""))};

    private static char[] prepare(String str) {
        char[] charArr = str.toCharArray();
        int i = charArr.length;
        if (i < 2) {
            charArr[0] ^= 52;
        }
        return charArr;
    }

    // XORs each character with a key that repeats every five positions
    private static String unmask(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshFxpData sshFxpData, Writer2<Message> writer);
    }
}
