package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.Preconditions2;

import java.util.Map;

public class SshFxpInit extends Message<SshFxpInit.Handler> {

    public final int version;
    
    public final Map<String, String> extensionData;

    public SshFxpInit(int version, Map<String, String> extensionData) {
        this.version = version;
        Preconditions2.checkNotNull(extensionData);
        this.extensionData = extensionData;
    }

    @Override
    public void accept(Handler handler, Writer2<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return strings[1] + version + strings[0] + extensionData + '}';
    }

    private static final String[] strings = new String[]{unmask(prepare("")), unmask(prepare(""))};

    private static char[] prepare(String str) {
        char[] charArr = str.toCharArray();
        int i = charArr.length;
        if (i < 2) {
            charArr[0] ^= 73;
        }
        return charArr;
    }

    // XORs each character with a key that repeats every five positions
    private static String unmask(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 70;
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
        void handle(SshFxpInit sshFxpInit, Writer2<Message> writer);
    }
}
