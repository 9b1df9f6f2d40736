package com.elrorio.inet.mft.subsystems.web.domain;

import com.elrorio.util.Base64Format;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class BasicAuthenticationCredentialsFormat {
    private static final String[] formats;

    // decodes the packed string table
    static {
        String packed = "";
        int[] masks = {58, 12, 113, 107, 75, 28, 15};
        String[] decoded = new String[2];
        int count = 0;
        int chunkLength = '\b';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (51 ^ masks[index % 7]));
            } while (++index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        formats = decoded;
    }

    public static String format(AuthenticationCredentials credentials) throws IOException {
        String credentialsString = String.format(formats[0]
                , credentials.getUsername()
                , credentials.getDomain()
                , credentials.getPassword());
        String encoded = Base64Format.formatData(credentialsString.getBytes(StandardCharsets.US_ASCII));
        return String.format(formats[1], encoded);
    }

    public static AuthenticationCredentials parse(String credentialsData) throws IOException {
        Scanner scanner = new Scanner(credentialsData).useDelimiter(" ");
        scanner.next();
        String credentialsEncoded = scanner.next();
        String credentialsDecoded = new String(Base64Format.parseData(credentialsEncoded), StandardCharsets.US_ASCII);
        scanner = new Scanner(credentialsDecoded).useDelimiter("");
        String name = scanner.next();
        String domain = scanner.skip("").useDelimiter("").next();
        String password = scanner.skip("").nextLine();
        return new AuthenticationCredentials(domain, name, password);
    }

    private BasicAuthenticationCredentialsFormat() {
    }
}
