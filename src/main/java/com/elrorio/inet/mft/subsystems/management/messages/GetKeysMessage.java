package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;

public class GetKeysMessage implements Message<GetKeysMessage.Handler> {

    // <editor-fold defaultstate="collapsed" desc="Constants">
    private static final String text = decode(toChars(""));

    // </editor-fold>

    public GetKeysMessage() {
    }

    public void accept(Handler acceptor, ManagementConnection mc) {
        acceptor.handle(this, mc);
    }

    public String toString() {
        return text;
    }

    public static interface Handler extends Message.HandlerBase {

        void handle(GetKeysMessage message, ManagementConnection mc);

    }
// <editor-fold defaultstate="collapsed" desc="Utility methods">

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ (char) '\021');
        return chars;
    }

    // XORs each char with a repeating five-value key
    private static String decode(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    // </editor-fold>
}
