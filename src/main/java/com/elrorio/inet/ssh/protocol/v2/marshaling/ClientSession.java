package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.IdentificationString;

import java.security.PublicKey;
import java.util.Arrays;

public class ClientSession
extends Session {

    private static final String[] labels;
    public PublicKey hostKey;

    public ClientSession(MessageCodec messageCodec, IdentificationString clientIdentification, IdentificationString serverIdentification) {
        super(messageCodec, clientIdentification, serverIdentification);
    }

    @Override
    public String toString() {
        return labels[3] + messageCodec
                + labels[1] + packetCodec
                + labels[6] + clientIdentificationString
                + labels[7] + serverIdentificationString
                + labels[0] + clientKexInitMessage
                + labels[4] + serverKexInitMessage
                + labels[5] + algorithms
                + labels[8] + Arrays.toString(sessionId)
                + labels[2] + hostKey
                + '}';
    }

    static {
        String[] decoded = new String[9];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0017';
        int offset = -1;
        base: while (true) {
            int seed = 83;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int phase = -1;
            while (true) {
                char[] buffer = chunk.toCharArray();
                int bufSize = buffer.length;
                int pos = 0;
                // single-character chunks are decoded before the length check
                boolean decoding = bufSize <= 1;
                while (true) {
                    if (decoding) {
                        int mask;
                        switch (pos % 7) {
                            case 0:
                                mask = 90;
                                break;
                            case 1:
                                mask = 25;
                                break;
                            case 2:
                                mask = 118;
                                break;
                            case 3:
                                mask = 56;
                                break;
                            case 4:
                                mask = 2;
                                break;
                            case 5:
                                mask = 123;
                                break;
                            default:
                                mask = 124;
                                break;
                        }
                        buffer[pos] = (char) (buffer[pos] ^ (seed ^ mask));
                        pos++;
                        decoding = false;
                        continue;
                    }
                    if (bufSize <= pos) {
                        break;
                    }
                    decoding = true;
                }
                String value = new String(buffer).intern();
                switch (phase) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            break;
                        }
                        break base;
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            continue base;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\u001d';
                        offset = -1;
                        break;
                }
                seed = 21;
                offset++;
                chunk = encoded.substring(offset, offset + chunkLength);
                phase = 0;
            }
        }
        labels = decoded;
    }
}
