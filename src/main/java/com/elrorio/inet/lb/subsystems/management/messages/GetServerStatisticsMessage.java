package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;

public class GetServerStatisticsMessage implements ManagementMessage<GetServerStatisticsMessage.Handler> {

    public void accept(Handler handler, AdministeredMessageConnection connection) {
        handler.handle(this, connection);
    }

    private static final String serverStatisticsLabel = decodeChars(stringToChars(""));

    @Override
    public String toString() {
        return serverStatisticsLabel;
    }

    public interface Handler extends MessageHandler {

        void handle(GetServerStatisticsMessage message, AdministeredMessageConnection administeredMessageConnection);

    }


    private static char[] stringToChars(String s){
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 'B';
        }
        return c;
    }

    // XORs each char with a five-value repeating key
    private static String decodeChars(char[] c){
        for (int i = 0, l = c.length; i < l; i++) {
            c[i] ^= (i % 5 == 0) ? '1' : (i % 5 == 1) ? 'o' : (i % 5 == 2) ? 'V' : (i % 5 == 3) ? '\005' : 'B';
        }
        return new String(c).intern();
    }

}
