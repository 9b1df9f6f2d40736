package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;

public class GetWebServiceConfigurationMessage implements ManagementMessage<GetWebServiceConfigurationMessage.Handler> {

    private static final String webServiceConfigurationLabel = decodeChars(stringToChars(""));

    public void accept(Handler handler, AdministeredMessageConnection connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        return webServiceConfigurationLabel;
    }

    public interface Handler extends MessageHandler {

        public void handle(GetWebServiceConfigurationMessage message, AdministeredMessageConnection connection);

    }


    private static char[] stringToChars(String s){
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 'I';
        }
        return c;
    }

    // XORs each char with a five-value repeating key
    private static String decodeChars(char[] c){
        for (int i = 0, l = c.length; i < l; i++) {
            c[i] ^= (i % 5 == 0) ? 'V' : (i % 5 == 1) ? '\013' : (i % 5 == 2) ? '5' : (i % 5 == 3) ? 'H' : 'I';
        }
        return new String(c).intern();
    }

}
