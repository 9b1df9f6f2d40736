package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.IdentificationString;

import java.security.PublicKey;
import java.util.Arrays;

public class ClientSession extends Session {

    public PublicKey hostKey;

    public ClientSession(MessageCodec messageCodec, IdentificationString clientIdentificationString, IdentificationString serverIdentificationString) {
        super(messageCodec, clientIdentificationString, serverIdentificationString);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(labels[3]).append(messageCodec)
                .append(labels[5]).append(packetCodec)
                .append(labels[6]).append(clientIdentificationString)
                .append(labels[8]).append(serverIdentificationString)
                .append(labels[0]).append(clientKexInitMessage)
                .append(labels[4]).append(serverKexInitMessage)
                .append(labels[1]).append(algorithms)
                .append(labels[7]).append(Arrays.toString(sessionId))
                .append(labels[2]).append(hostKey)
                .append('}')
                .toString();
    }

    private static final String[] labels;

    static {
        // Decodes two segments of length-prefixed chunks, each character XORed with the segment key and a 7-entry mask
        String[] decoded = new String[9];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0017';
        int position = -1;
        int key = 66;
        boolean lastSegment = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 45;
                        break;
                    case 1:
                        mask = 5;
                        break;
                    case 2:
                        mask = 33;
                        break;
                    case 3:
                        mask = 20;
                        break;
                    case 4:
                        mask = 5;
                        break;
                    case 5:
                        mask = 108;
                        break;
                    default:
                        mask = 19;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastSegment) {
                break;
            }
            data = "";
            dataLength = ""
                    .length();
            chunkLength = '\f';
            position = -1;
            key = 107;
            lastSegment = true;
        }
        labels = decoded;
    }
}
