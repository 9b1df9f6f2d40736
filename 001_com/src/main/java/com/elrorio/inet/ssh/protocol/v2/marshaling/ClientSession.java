package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.IdentificationString;

import java.security.PublicKey;
import java.util.Arrays;

public class ClientSession extends Session {

    private static final String[] labels;
    public PublicKey hostKey;

    public ClientSession(MessageCodec codec, IdentificationString clientIdentificationString, IdentificationString serverIdentificationString) {
        super(codec, clientIdentificationString, serverIdentificationString);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(labels[6])
                .append(messageCodec)
                .append(labels[5])
                .append(packetCodec)
                .append(labels[7])
                .append(clientIdentificationString)
                .append(labels[3])
                .append(serverIdentificationString)
                .append(labels[4])
                .append(clientKexInitMessage)
                .append(labels[8])
                .append(serverKexInitMessage)
                .append(labels[2])
                .append(algorithms)
                .append(labels[0])
                .append(Arrays.toString(sessionId))
                .append(labels[1])
                .append(hostKey)
                .append('}')
         .toString();
    }

    static {
        String[] stringTable = new String[9];
        int k = 0;
        String tmp = "";
        int n = tmp.length();
        char c = '\f';
        int j = -1;
        int key = 37;
        boolean lastPart = false;

        // decodes the label table from two encoded parts, each with its own key
        while (true) {
            j++;
            String token = tmp.substring(j, j + c);
            char[] chars = token.toCharArray();
            int length = chars.length;
            for (int i1 = 0; i1 < length; i1++) {
                int mask;
                switch (i1 % 7) {
                    case 0:
                        mask = 127;
                        break;
                    case 1:
                        mask = 'e';
                        break;
                    case 2:
                        mask = '(';
                        break;
                    case 3:
                        mask = '\u0018';
                        break;
                    case 4:
                        mask = '#';
                        break;
                    case 5:
                        mask = '\u000e';
                        break;
                    default:
                        mask = 'i';
                        break;
                }
                chars[i1] = (char) (chars[i1] ^ (key ^ mask));
            }

            String decodedToken = new String(chars).intern();
            stringTable[k++] = decodedToken;
            j += c;
            if (j < n) {
                c = tmp.charAt(j);
                continue;
            }
            if (lastPart) {
                break;
            }
            tmp = "";
            n = tmp.length();
            c = 29;
            j = -1;
            key = 105;
            lastPart = true;
        }
        labels = stringTable;
    }
}
