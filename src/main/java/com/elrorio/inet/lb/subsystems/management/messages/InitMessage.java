package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;

public class InitMessage implements ManagementMessage<InitMessage.Handler> {

    private static final String initLabel = decodeChars(stringToChars(""));
    private int supportedVersion;

    public InitMessage(int supportedVersion) {
        this.supportedVersion = supportedVersion;
    }

    public InitMessage() { this(0); }

    public void accept(Handler handler, AdministeredMessageConnection connection) {
        handler.handle(this, connection);
    }

    public int getSupportedVersion() {
        return supportedVersion;
    }

    public void setSupportedVersion(int supportedVersion) {
        this.supportedVersion = supportedVersion;
    }

    @Override
    public String toString() {
        return initLabel + supportedVersion + '}';
    }

    public interface Handler extends MessageHandler {

        public void handle(InitMessage message, AdministeredMessageConnection connection);

    }


    private static char[] stringToChars(String s){
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= '\r';
        }
        return c;
    }

    // XORs each char with a five-value repeating key
    private static String decodeChars(char[] c){
        for (int i = 0, l = c.length; i < l; i++) {
            c[i] ^= (i % 5 == 0) ? '=' : (i % 5 == 1) ? '\n' : (i % 5 == 2) ? 'p' : (i % 5 == 3) ? '\022' : '\r';
        }
        return new String(c).intern();
    }

}
