package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.sftp.protocol.messages.Message;

/**
 * The SSH_FXP_INIT message, carrying the protocol version number.
 */
public class SshFxpInit extends Message<SshFxpInit.Handler> {

    public final int version;

    // toString text, stored obfuscated and decoded at class initialisation
    private static final String TO_STRING_PREFIX = decode(toChars(""));

    public SshFxpInit(int version) {
        this.version = version;
    }

    @Override
    public void accept(Handler handler, Writer2<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX +
               version +
               '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x73;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Handler that processes this message.
     */
    public interface Handler extends Message.HandlerBase {
        void handle(SshFxpInit message, Writer2<Message> writer);
    }

}
