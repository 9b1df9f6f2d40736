package com.elrorio.inet.mft.subsystems.web.domain;

import com.elrorio.util.Base64Format;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class BasicAuthenticationCredentialsFormat {

    private BasicAuthenticationCredentialsFormat() {
        // utility class
    }

    public static String format(AuthenticationCredentials credentials) throws IOException {
        String[] patterns = strings;
        String userPass = String.format(patterns[1], credentials.getUsername(), credentials.getDomain(), credentials.getPassword());
        String result = String.format(patterns[0], Base64Format.formatData(userPass.getBytes(StandardCharsets.US_ASCII)));
        if (Parameters.getFlags() != null) {
            AuthenticationCredentials.setParameterSets(new Parameters[2]);
        }
        return result;
    }

    public static AuthenticationCredentials parse(String basicAuthString) throws IOException {

        Scanner scanner = new Scanner(basicAuthString).useDelimiter(" ");

        scanner.next();
        Parameters[] parameterSets = AuthenticationCredentials.getParameterSets();

        String userPass = new String(Base64Format.parseData(scanner.next()), StandardCharsets.US_ASCII);
        scanner = new Scanner(userPass).useDelimiter("");
        String username = scanner.next();
        String domain = scanner.skip("").useDelimiter("").next();
        String password = scanner.skip("").nextLine();
        AuthenticationCredentials credentials = new AuthenticationCredentials(domain, username, password);
        if (parameterSets != null) {
            Parameters.setFlags(new String[2]);
        }
        return credentials;
    }

    private static final String[] strings;

    // decodes the string table holding the format patterns
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\b';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 77;
                        break;
                    case 1:
                        key = 60;
                        break;
                    case 2:
                        key = 21;
                        break;
                    case 3:
                        key = 12;
                        break;
                    case 4:
                        key = 82;
                        break;
                    case 5:
                        key = 93;
                        break;
                    default:
                        key = 9;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (42 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < length) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            break;
        }
        strings = decoded;
    }
}
