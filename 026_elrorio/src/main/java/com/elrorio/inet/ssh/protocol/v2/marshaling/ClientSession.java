package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.IdentificationString;

import java.security.PublicKey;
import java.util.Arrays;

public class ClientSession extends Session {

    public PublicKey hostKey;
    private static final String[] strings;

    // Decodes the string constants used by this class; the second part uses its own chunk length and key
    static {
        String[] decoded = new String[9];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0017';
        int offset = -1;
        int key = 20;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 87;
                        break;
                    case 1:
                        mask = 18;
                        break;
                    case 2:
                        mask = 43;
                        break;
                    case 3:
                        mask = 26;
                        break;
                    case 4:
                        mask = 45;
                        break;
                    case 5:
                        mask = 126;
                        break;
                    default:
                        mask = 38;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = ""
                    .length();
            chunkLength = '\u001d';
            offset = -1;
            key = 57;
            lastPart = true;
        }
        strings = decoded;
    }

    public ClientSession(MessageCodec messageCodec, IdentificationString clientIdentificationString, IdentificationString serverIdentificationString) {
        super(messageCodec, clientIdentificationString, serverIdentificationString);
    }

    @Override
    public String toString() {
        return strings[6] +
                messageCodec +
                strings[4] +
                packetCodec +
                strings[7] +
                clientIdentificationString +
                strings[5] +
                serverIdentificationString +
                strings[0] +
                clientKexInitMessage +
                strings[1] +
                serverKexInitMessage +
                strings[2] +
                algorithms +
                strings[8] +
                Arrays.toString(this.sessionId) +
                strings[3] +
                hostKey +
                '}';
    }
}
