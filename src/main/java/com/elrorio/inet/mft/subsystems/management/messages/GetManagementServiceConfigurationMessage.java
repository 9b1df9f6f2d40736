package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;

public class GetManagementServiceConfigurationMessage implements Message<GetManagementServiceConfigurationMessage.Handler> {


    // <editor-fold defaultstate="collapsed" desc="Constants">
    private static final String text = decode(toChars(""));

    // </editor-fold>

    public GetManagementServiceConfigurationMessage() {
    }

    public void accept(Handler acceptor, ManagementConnection mc) {
        acceptor.handle(this, mc);
    }

    public String toString() {
        return text;
    }

    public static interface Handler extends Message.HandlerBase {

        void handle(GetManagementServiceConfigurationMessage message, ManagementConnection mc);

    }
// <editor-fold defaultstate="collapsed" desc="Utility methods">

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ (char) '\034');
        return chars;
    }

    // XORs each char with a repeating five-value key
    private static String decode(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    // </editor-fold>
}
