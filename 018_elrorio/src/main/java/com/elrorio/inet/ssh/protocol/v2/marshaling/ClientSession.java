package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.IdentificationString;

import java.security.PublicKey;
import java.util.Arrays;

public class ClientSession extends Session {

    public PublicKey hostKey;

    private static final String[] strings;

    // decodes the string table
    static {
        String[] decoded = new String[9];
        int count = 0;
        String encoded = "";
        int length = ""
                .length();
        char chunkLength = '\u0017';
        int index = -1;
        outer:
        while (true) {
            int key = 61;
            index++;
            String chunk = encoded.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, toXorChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = encoded.charAt(index);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = encoded.charAt(index);
                            continue outer;
                        }
                        encoded = "";
                        length = ""
                                .length();
                        chunkLength = '\f';
                        index = -1;
                        break;
                }
                key = 52;
                index++;
                chunk = encoded.substring(index, index + chunkLength);
                stage = 0;
            }
        }
    }

    public ClientSession(MessageCodec messageCodec, IdentificationString clientIdentificationString,
                         IdentificationString serverIdentificationString) {
        super(messageCodec, clientIdentificationString, serverIdentificationString);
    }

    @Override
    public String toString() {
        return strings[4] + messageCodec + strings[5] + packetCodec + strings[6] + clientIdentificationString +
                strings[3] + serverIdentificationString + strings[8] + clientKexInitMessage + strings[0] + serverKexInitMessage +
                strings[2] + algorithms + strings[7] + Arrays.toString(sessionId) + strings[1] + hostKey + '}';
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6a;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 26;
                    break;
                case 1:
                    mask = 117;
                    break;
                case 2:
                    mask = 24;
                    break;
                case 3:
                    mask = 64;
                    break;
                case 4:
                    mask = 89;
                    break;
                case 5:
                    mask = 110;
                    break;
                default:
                    mask = 106;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
