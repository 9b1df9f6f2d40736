package com.elrorio.inet.mft.subsystems.web.domain;

import com.elrorio.util.Base64Format;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class BasicAuthenticationCredentialsFormat {
    private static final String[] STRINGS;

    static {
        // Decodes the packed string constants
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '\b';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 26;
                        break;
                    case 1:
                        mask = 108;
                        break;
                    case 2:
                        mask = 40;
                        break;
                    case 3:
                        mask = 85;
                        break;
                    case 4:
                        mask = 106;
                        break;
                    case 5:
                        mask = 100;
                        break;
                    default:
                        mask = 56;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (53 ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        STRINGS = strings;
    }

    public static String format(AuthenticationCredentials credentials) throws IOException {
        String credentialsSource = String.format(STRINGS[0], credentials.getUsername(),
                                                 credentials.getDomain(),
                                                 credentials.getPassword());
        return String.format(STRINGS[1], Base64Format.formatData(credentialsSource.getBytes(StandardCharsets.US_ASCII)));
    }

    public static AuthenticationCredentials parse(String encodedCredentialsHeader) throws IOException {
        Scanner headerScanner = new Scanner(encodedCredentialsHeader).useDelimiter(" ");
        headerScanner.next();
        byte[] decodedData = Base64Format.parseData(headerScanner.next());

        Scanner decodedScanner = new Scanner(new String(decodedData, StandardCharsets.US_ASCII)).
                useDelimiter("");
        String username = decodedScanner.next();
        String domain = decodedScanner.skip("").useDelimiter("").next();
        String password = decodedScanner.skip("").nextLine();
        return new AuthenticationCredentials(domain, username, password);
    }

    private BasicAuthenticationCredentialsFormat() {
        // empty
    }
}
