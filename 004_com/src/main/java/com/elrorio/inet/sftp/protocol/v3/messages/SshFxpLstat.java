package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.Preconditions2;

public class SshFxpLstat extends Message<SshFxpLstat.Handler> {

    public final int id;
    public final String path;

    public SshFxpLstat(int id, String path) {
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
        return strings[0] + id + strings[1] + path + '\'' + '}';
    }

    private static final String[] strings = new String[]{unmask(prepare("")), unmask(prepare(""))};

    private static char[] prepare(String str) {
        char[] charArr = str.toCharArray();
        int i = charArr.length;
        if (i < 2) {
            charArr[0] ^= 127;
        }
        return charArr;
    }

    // XORs each character with a key that repeats every five positions
    private static String unmask(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshFxpLstat sshFxpLstat, Writer2<Message> writer);
    }
}
