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
            .append(labels[6]).append(messageCodec)
            .append(labels[0]).append(packetCodec)
            .append(labels[5]).append(clientIdentificationString)
            .append(labels[4]).append(serverIdentificationString)
            .append(labels[8]).append(clientKexInitMessage)
            .append(labels[2]).append(serverKexInitMessage)
            .append(labels[7]).append(algorithms)
            .append(labels[1]).append(Arrays.toString(sessionId))
            .append(labels[3]).append(hostKey)
            .append('}')
            .toString();
    }

    private static final String[] labels;

    // Decodes the label table used by toString().
    static {
        String[] decoded = new String[9];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 14;
        int position = -1;
        decoding:
        while (true) {
            int key = 124;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 114;
                            break;
                        case 1:
                            mask = 31;
                            break;
                        case 2:
                            mask = 115;
                            break;
                        case 3:
                            mask = 100;
                            break;
                        case 4:
                            mask = 66;
                            break;
                        case 5:
                            mask = 114;
                            break;
                        default:
                            mask = 70;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                }
                String value = new String(chars).intern();
                switch (mode) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        break decoding;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue decoding;
                        }
                        encoded = "";
                        encodedLength = encoded.length();
                        chunkLength = 13;
                        position = -1;
                        break;
                }
                key = 88;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                mode = 0;
            }
        }
        labels = decoded;
    }
}
