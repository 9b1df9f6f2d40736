package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.util.ApplicationMarker;

import java.util.Arrays;

/**
 * Extension listing the public key algorithms accepted for user authentication.
 */
@ApplicationMarker
public class ServerSignatureAlgorithmsExtension implements Extension {

    public final String[] publicKeyAlgorithmsAccepted;
    private static final String PREFIX;

    static {
        PREFIX = decode("");
    }

    public ServerSignatureAlgorithmsExtension(String... publicKeyAlgorithmsAccepted) {
        super();
        this.publicKeyAlgorithmsAccepted = publicKeyAlgorithmsAccepted;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        return builder.append(PREFIX)
                .append(Arrays.toString(publicKeyAlgorithmsAccepted))
                .append('}')
                .toString();
    }

    // String constants are stored XOR-masked; this restores one of them.
    private static String decode(String segment) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 123;
                    break;
                case 1:
                    mask = 5;
                    break;
                case 2:
                    mask = 25;
                    break;
                case 3:
                    mask = 33;
                    break;
                case 4:
                    mask = 8;
                    break;
                case 5:
                    mask = 98;
                    break;
                default:
                    mask = 110;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (108 ^ mask));
        } while (++index < chars.length);
        return new String(chars).intern();
    }
}
