package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;

public class OkMessage implements ManagementMessage<OkMessage.Handler> {

    private static final String okLabel = decodeChars(stringToChars(""));

    public void accept(Handler handler, AdministeredMessageConnection connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        return okLabel;
    }

    public interface Handler extends MessageHandler {

        public void handle(OkMessage message, AdministeredMessageConnection connection);

    }


    private static char[] stringToChars(String s){
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= ']';
        }
        return c;
    }

    // XORs each char with a five-value repeating key
    private static String decodeChars(char[] c){
        for (int i = 0, l = c.length; i < l; i++) {
            c[i] ^= (i % 5 == 0) ? '\'' : (i % 5 == 1) ? '<' : (i % 5 == 2) ? 'c' : (i % 5 == 3) ? '\006' : ']';
        }
        return new String(c).intern();
    }

}
