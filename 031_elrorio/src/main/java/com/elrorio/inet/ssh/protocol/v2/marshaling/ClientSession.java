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
        return s[2]+ messageCodec + s[5] + packetCodec + s[4] + clientIdentificationString + s[3] +
                serverIdentificationString + s[1] + clientKexInitMessage + s[0] + serverKexInitMessage + s[6] +
                algorithms + s[8] + Arrays.toString(sessionId) + s[7] + hostKey + '}';

    }


    private static final String[] s = {unscramble(seedChars("")),
            unscramble(seedChars("")),
            unscramble(seedChars("")),
            unscramble(seedChars("")),
            unscramble(seedChars("")), unscramble(seedChars("")),
            unscramble(seedChars("")), unscramble(seedChars("")),
            unscramble(seedChars(""))};

    // First step of decoding a string constant: short strings get their first character masked.
    private static char[] seedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x39;
        return chars;
    }

    // Second step of decoding a string constant: XOR with a repeating five-value key.
    private static String unscramble(char[] chars) {
        for (int j = 0, n = chars.length; j < n; ++j) {
            int key;
            switch (j % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[j] ^= key;
        }
        return new String(chars).intern();
    }

}
