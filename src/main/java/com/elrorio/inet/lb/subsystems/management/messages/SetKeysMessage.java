package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.loadbalancer.Keys;
import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;

public class SetKeysMessage implements ManagementMessage<SetKeysMessage.Handler> {

    private Keys keys;

    public SetKeysMessage(Keys keys) {
        this.keys = keys;
    }

    public SetKeysMessage() {
    }

    public Keys getKeys() {
        return keys;
    }

    public void setKeys(Keys keys) {
        this.keys = keys;
    }

    @Override
    public void accept(Handler handler, AdministeredMessageConnection connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        return label + keys + '}';
    }

    public static interface Handler extends MessageHandler {

        public void handle(SetKeysMessage message, AdministeredMessageConnection connection);
    }

    private static final String label = fromXorChars(toXorChars(""));

    private static char[] toXorChars(String string) {
        char[] x = string.toCharArray();
        if (x.length < 2) {
            x[0] = (char) (((int) x[0]) ^ ((int) '$'));
        }
        return x;
    }

    // Reverses the position-keyed XOR encoding of the label
    private static String fromXorChars(char[] x) {
        int length;
        for (int i = 0; i < (length = x.length); i++) {
            x[i] ^= (char) (i % 5 == 0 ? '\u000e' : i % 5 == 1 ? 'l' : i % 5 == 2 ? '\u0013' : i % 5 == 3 ? '^' : '$');
        }
        return new String(x).intern();
    }
}
