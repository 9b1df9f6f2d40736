package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.Preconditions2;

import java.util.LinkedHashMap;
import java.util.Map;

public class SshFxpVersion extends Message<SshFxpVersion.Handler> {

    public final int version;
    public final Map<String, String> extensionData;

    public SshFxpVersion(int version, Map<String, String> extensionData) {
        this.version = version;
        Preconditions2.checkNotNull(extensionData);
        this.extensionData = extensionData;
    }

    public SshFxpVersion(int version) {
        this(version, new LinkedHashMap<>());
    }

    @Override
    public void accept(Handler handler, Writer2<Message> responses) {
        handler.handle(this, responses);
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshFxpVersion message, Writer2<Message> responses);
    }

    @Override
    public String toString() {
        return labels[1] + (this.version) + labels[0] + (this.extensionData) + '}';
    }

    // toString labels, decoded once at class initialisation
    private static final String[] labels = {
            decodeLabel(toMaskedChars("")),
            decodeLabel(toMaskedChars(""))
    };

    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x74;
        }
        return chars;
    }

    // XORs each char with a key that cycles every five positions
    private static String decodeLabel(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int xor = 0;
            switch (i % 5) {
                case 0:
                    xor = 100;
                    break;
                case 1:
                    xor = 122;
                    break;
                case 2:
                    xor = 33;
                    break;
                case 3:
                    xor = 123;
                    break;
                default:
                    xor = 116;
            }
            chars[i] = (char) (chars[i] ^ xor);
        }
        return new String(chars).intern();
    }
}
