package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.IdentificationString;

import java.security.PublicKey;
import java.util.Arrays;

public class ClientSession extends Session {

    private static final String[] strings = {unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars(""))};

    public PublicKey hostKey;

    public ClientSession(MessageCodec messageCodec, IdentificationString clientIdentificationString, IdentificationString serverIdentificationString) {
        super(messageCodec, clientIdentificationString, serverIdentificationString);
    }

    @Override
    public String toString() {
        return strings[8] + messageCodec + strings[2] + packetCodec + strings[4] + clientIdentificationString + strings[0]
            + serverIdentificationString + strings[7] + clientKexInitMessage + strings[1] + serverKexInitMessage + strings[5]
            + algorithms + strings[6] + Arrays.toString(sessionId) + strings[3] + hostKey + '}';
    }

    // Decodes the obfuscated string constants.
    private static char[] scrambleChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '8';
        }
        return chars;
    }

    private static String unscrambleString(char chars[]) {
        for (int n = 0, charslen = chars.length; n < charslen; n++) {
            chars[n] ^= n % 5 == 0 ? (char) 107 : n % 5 == 1 ? (char) 70 : n % 5 == 2 ? (char) 54 : n % 5 == 3 ? (char) 81 : (char) 56;
        }
        return new String(chars).intern();
    }

}
