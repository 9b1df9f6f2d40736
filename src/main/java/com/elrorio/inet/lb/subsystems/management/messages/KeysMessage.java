package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.loadbalancer.Keys;
import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;

public class KeysMessage implements ManagementMessage<KeysMessage.Handler> {

    private static final String keysLabel = decodeChars(stringToChars(""));
    private Keys keys;

    public KeysMessage(Keys keys) {
        this.keys = keys;
    }

    public KeysMessage() {}

    public Keys getKeys() {
        return keys;
    }

    public void setKeys(Keys keys) {
        this.keys = keys;
    }

    public void accept(Handler handler, AdministeredMessageConnection connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        return keysLabel + keys + '}';
    }

    public interface Handler extends MessageHandler {

        public void handle(KeysMessage message, AdministeredMessageConnection connection);

    }


    private static char[] stringToChars(String s){
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= '6';
        }
        return c;
    }

    // XORs each char with a five-value repeating key
    private static String decodeChars(char[] c){
        for (int i = 0, l = c.length; i < l; i++) {
            c[i] ^= (i % 5 == 0) ? '\026' : (i % 5 == 1) ? '\177' : (i % 5 == 2) ? '2' : (i % 5 == 3) ? '\013' : '6';
        }
        return new String(c).intern();
    }

}
