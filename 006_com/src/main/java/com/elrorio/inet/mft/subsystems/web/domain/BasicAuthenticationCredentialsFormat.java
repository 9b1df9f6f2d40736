package com.elrorio.inet.mft.subsystems.web.domain;

import com.elrorio.util.Base64Format;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class BasicAuthenticationCredentialsFormat {

    private static final String[] formats;

    public static String format(AuthenticationCredentials credentials) throws IOException {
        String userName = String.format(formats[0], credentials.getUsername(), credentials.getDomain(), credentials.getPassword());
        String base64UserName = Base64Format.formatData(userName.getBytes(StandardCharsets.US_ASCII));
        return String.format(formats[1], base64UserName);
    }

    public static AuthenticationCredentials parse(String value) throws IOException {
        Scanner scanner = new Scanner(value).useDelimiter(" ");
        // skip the first token
        scanner.next();
        String base64UserName = scanner.next();

        String decodedUserName = new String(Base64Format.parseData(base64UserName), StandardCharsets.US_ASCII);
        scanner = new Scanner(decodedUserName).useDelimiter("");
        String username = scanner.next();
        String domain = scanner.skip("").useDelimiter("").next();
        String password = scanner.skip("").nextLine();

        return new AuthenticationCredentials(domain, username, password);
    }

    private BasicAuthenticationCredentialsFormat() {}

    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\b';
        int offset = -1;
        // the data holds XOR-encoded chunks, each following chunk prefixed by its length
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 1;
                        break;
                    case 1:
                        mask = 7;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    case 4:
                        mask = 105;
                        break;
                    case 5:
                        mask = 120;
                        break;
                    default:
                        mask = 53;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (44 ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(offset);
        }
        formats = decoded;
    }
}
