package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.IdentificationString;

import java.security.PublicKey;
import java.util.Arrays;

public class ClientSession extends Session {

    public PublicKey hostKey;
    private static final String[] strings;

    // decodes the obfuscated string table, stored in two parts
    static {
        String[] decoded = new String[9];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        int segmentLength = 12;
        int position = -1;
        int key = 30;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 98;
                        break;
                    case 1:
                        mask = 35;
                        break;
                    case 2:
                        mask = 84;
                        break;
                    case 3:
                        mask = 113;
                        break;
                    case 4:
                        mask = 127;
                        break;
                    case 5:
                        mask = 119;
                        break;
                    default:
                        mask = 6;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = ""
                    .length();
            segmentLength = 14;
            position = -1;
            key = 11;
            lastPart = true;
        }
        strings = decoded;
    }

    public ClientSession(MessageCodec messageCodec, IdentificationString clientIdentificationString, IdentificationString serverIdentificationString) {
        super(messageCodec, clientIdentificationString, serverIdentificationString);
    }

    @Override
    public String toString() {
        return strings[1] + messageCodec +
            strings[7] + packetCodec +
            strings[8] + clientIdentificationString +
            strings[6] + serverIdentificationString +
            strings[2] + clientKexInitMessage +
            strings[5] + serverKexInitMessage +
            strings[4] + algorithms +
            strings[0] + Arrays.toString(sessionId) +
            strings[3] + hostKey +
            '}';
    }
}
