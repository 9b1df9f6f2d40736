package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;

public class StartAllServicesMessage implements ManagementMessage<StartAllServicesMessage.Handler> {

    @Override
    public void accept(Handler handler, AdministeredMessageConnection connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        return label;
    }

    public static interface Handler extends MessageHandler {

        public void handle(StartAllServicesMessage message, AdministeredMessageConnection connection);
    }

    private static final String label = fromXorChars(toXorChars(""));

    private static char[] toXorChars(String string) {
        char[] x = string.toCharArray();
        if (x.length < 2) {
            x[0] = (char) (((int) x[0]) ^ ((int) 'q'));
        }
        return x;
    }

    // Reverses the position-keyed XOR encoding of the label
    private static String fromXorChars(char[] x) {
        int length;
        for (int i = 0; i < (length = x.length); i++) {
            x[i] ^= (char) (i % 5 == 0 ? 'J' : i % 5 == 1 ? '\n' : i % 5 == 2 ? '*' : i % 5 == 3 ? '9' : 'q');
        }
        return new String(x).intern();
    }
}
