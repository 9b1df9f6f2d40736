package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;

public class DeleteClusterMessage implements ManagementMessage<DeleteClusterMessage.Handler> {

    private String clusterName;
    private static final String PREFIX = decode(toChars(""));

    public DeleteClusterMessage(String clusterName) {
        setClusterName(clusterName);
    }

    public DeleteClusterMessage() {
    }

    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    public void accept(Handler handler, AdministeredMessageConnection connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        return PREFIX +
                clusterName + '\'' +
                "";
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6d;
        }
        return chars;
    }

    // Restores a string kept in encoded form.
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public static interface Handler extends MessageHandler {

        public void handle(DeleteClusterMessage message, AdministeredMessageConnection connection);

    }

}
