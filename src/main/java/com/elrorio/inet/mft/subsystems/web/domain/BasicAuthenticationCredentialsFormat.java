package com.elrorio.inet.mft.subsystems.web.domain;

import com.elrorio.util.Base64Format;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class BasicAuthenticationCredentialsFormat {

    private static final String[] strings;

    // decodes the format templates
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int chunkLength = '\b';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 114;
                        break;
                    case 1:
                        key = 102;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 58;
                        break;
                    case 4:
                        key = 90;
                        break;
                    case 5:
                        key = 116;
                        break;
                    default:
                        key = 122;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (61 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    public static String format(AuthenticationCredentials credentials) throws IOException {
        String usernameAndPassword = String.format(strings[1], credentials.getUsername(),
                credentials.getDomain(), credentials.getPassword());
        String result = String.format(strings[0],
                Base64Format.formatData(usernameAndPassword.getBytes(StandardCharsets.US_ASCII)));
        if (Parameters.getTag() == null) {
            AuthenticationCredentials.setParameters(new Parameters[2]);
        }
        return result;
    }

    public static AuthenticationCredentials parse(String credentials) throws IOException {
        Scanner scanner = new Scanner(credentials).useDelimiter(" ");
        scanner.next();
        Parameters[] parameters = AuthenticationCredentials.getParameters();
        String base64 = scanner.next();
        String decoded = new String(Base64Format.parseData(base64), StandardCharsets.US_ASCII);
        scanner = new Scanner(decoded).useDelimiter("");
        String username = scanner.next();
        String domain = scanner.skip("").
                useDelimiter("").next();
        String password = scanner.skip("").nextLine();
        AuthenticationCredentials result = new AuthenticationCredentials(domain, username, password);
        if (parameters != null) {
            Parameters.setTag("");
        }
        return result;
    }

    private BasicAuthenticationCredentialsFormat() {
    }
}
