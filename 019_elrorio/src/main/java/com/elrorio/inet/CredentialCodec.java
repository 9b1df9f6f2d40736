package com.elrorio.inet;

import com.elrorio.util.Base64Format;

import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class CredentialCodec {

    private CredentialCodec() {
    }

    public static String encodeCredentials(String userName, String password) {
        String data = Base64Format.formatData(String.format(messageFormats[3], userName, password).getBytes(StandardCharsets.UTF_8));
        return String.format(messageFormats[0], data);
    }

    public static String encodeCredentials(Credentials credentials) {
        return encodeCredentials(credentials.userName, credentials.password);
    }

    public static Credentials parseCredentials(String value) throws Exception {
        Scanner scanner = new Scanner(value).useDelimiter(" ");

        if (!messageFormats[2].equals(scanner.next())) {
            throw new Exception(messageFormats[1]);
        }

        String base64String = scanner.skip(" ").nextLine();
        String credentialString = new String(Base64Format.parseData(base64String), StandardCharsets.UTF_8);
        Scanner credentialScanner = new Scanner(credentialString).useDelimiter("");
        String userName = credentialScanner.next();
        String password = credentialScanner.skip("").nextLine();

        return new Credentials(userName, password);
    }
    private static final String[] messageFormats;

    // Decodes the string table: two encoded blocks, each split into length-prefixed parts.
    static {
        String encoded = "";
        int mixerA = encoded.length();
        int index1 = -1, index2 = 0;
        String[] result = new String[4];
        char mixer = 8;
        int key = 76;
        int stage = -1;
        decode:
        while (true) {
            String part = encoded.substring(++index1, index1 + mixer);
            char[] arr = part.toCharArray();
            int len = arr.length;
            int b = 0;
            do {
                arr[b] = (char) (arr[b] ^ (key ^ new char[]{51, 9, 77, 76, 113, 84, 80}[b % 7]));
                b++;
            } while (b < len);
            String strPart = new String(arr).intern();
            switch (stage) {
                case 0:
                    result[index2++] = strPart;
                    index1 += mixer;
                    if (index1 < mixerA) {
                        mixer = encoded.charAt(index1);
                        break;
                    }
                    messageFormats = result;
                    break decode;
                default:
                    result[index2++] = strPart;
                    index1 += mixer;
                    if (index1 < mixerA) {
                        mixer = encoded.charAt(index1);
                    } else {
                        encoded = "";
                        mixerA = encoded.length();
                        index1 = -1;
                        mixer = 5;
                        key = 124;
                        stage = 0;
                    }
                    break;
            }
        }
    }
}
