package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.IdentificationString;

import java.security.PublicKey;
import java.util.Arrays;

public class ClientSession extends Session {

    public PublicKey hostKey;

    private static final String[] strings;

    static {
        strings = new String[]{
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode("")
        };
    }

    // строки хранятся зашифрованными XOR с пятибайтовым ключом
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public ClientSession(MessageCodec messageCodec, IdentificationString clientIdentificationString, IdentificationString serverIdentificationString) {
        super(messageCodec, clientIdentificationString, serverIdentificationString);
    }

    @Override
    public String toString() {
        return strings[5] + messageCodec +
                strings[1] + packetCodec +
                strings[0] + clientIdentificationString +
                strings[6] + serverIdentificationString +
                strings[4] + clientKexInitMessage +
                strings[8] + serverKexInitMessage +
                strings[3] + algorithms +
                strings[2] + Arrays.toString(sessionId) +
                strings[7] + hostKey +
                '}';
    }
}
