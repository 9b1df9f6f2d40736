package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.IdentificationString;

import java.security.PublicKey;
import java.util.Arrays;

public class ClientSession extends Session {

    private static final String[] labels;

    public PublicKey hostKey;

    static {
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u000e';
        int index = -1;
        int key = 104;
        boolean secondPart = false;
        while (true) {
            char[] chars = packed.substring(++index, index + segmentLength).toCharArray();
            int pos = 0;
            // every character is masked with the part key and a position-dependent value
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 18;
                        break;
                    case 1:
                        mask = 96;
                        break;
                    case 2:
                        mask = 127;
                        break;
                    case 3:
                        mask = 124;
                        break;
                    case 4:
                        mask = 93;
                        break;
                    case 5:
                        mask = 54;
                        break;
                    default:
                        mask = 121;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += segmentLength) < packedLength) {
                segmentLength = packed.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = '\n';
            index = -1;
            key = 16;
            secondPart = true;
        }
        labels = decoded;
    }

    public ClientSession(MessageCodec messageCodec, IdentificationString clientIdString, IdentificationString serverIdString) {
        super(messageCodec, clientIdString, serverIdString);
    }

    @Override
    public String toString() {
        return labels[4] + messageCodec + labels[0] + packetCodec + labels[6] + clientIdentificationString
                + labels[3] + serverIdentificationString + labels[1] + clientKexInitMessage
                + labels[2] + serverKexInitMessage + labels[8] + algorithms + labels[5] + Arrays.toString(sessionId)
                + labels[7] + hostKey + '}';
    }
}
