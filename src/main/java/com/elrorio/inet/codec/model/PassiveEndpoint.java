package com.elrorio.inet.codec.model;

import com.elrorio.inet.sftp.protocol.messages.Message;

import java.net.Inet4Address;

public class PassiveEndpoint extends Endpoint {

    private static final String[] STRINGS;

    // Decodes the masked string table.
    static {
        String[] encoded = {"", "", ""};
        STRINGS = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int mask;
                switch (k % 5) {
                    case 0:
                        mask = 34;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 106;
                        break;
                    case 3:
                        mask = 23;
                        break;
                    default:
                        mask = 9;
                        break;
                }
                chars[k] = (char) (chars[k] ^ mask);
            }
            STRINGS[n] = new String(chars).intern();
        }
    }

    public PassiveEndpoint(int port, Inet4Address address, String name) {
        super(port, address, name);
    }

    @Override
    public String toString() {
        int counter = Peer.counter;
        String text = STRINGS[1] + port + STRINGS[0] + address + STRINGS[2] + name + '\'' + '}';
        if (Message.flag) {
            counter++;
            Peer.counter = counter;
        }
        return text;
    }
}
