package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;
import com.elrorio.util.net.TransportAddress;

public class DeleteProxyServiceMessage implements ManagementMessage<DeleteProxyServiceMessage.Handler> {

    private TransportAddress address;
    private static final String PREFIX = decode(toChars(""));

    public DeleteProxyServiceMessage(TransportAddress address) {
        setAddress(address);
    }

    public DeleteProxyServiceMessage() {
    }

    public TransportAddress getAddress() {
        return address;
    }

    public void setAddress(TransportAddress address) {
        this.address = address;
    }

    public void accept(Handler handler, AdministeredMessageConnection connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        return PREFIX +
                address +
                "";
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x13;
        }
        return chars;
    }

    // Restores a string kept in encoded form.
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 19;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public static interface Handler extends MessageHandler {

        public void handle(DeleteProxyServiceMessage message, AdministeredMessageConnection connection);

    }

}
