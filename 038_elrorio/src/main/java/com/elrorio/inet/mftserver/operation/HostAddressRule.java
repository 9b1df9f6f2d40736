package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Parameters;

import java.net.InetAddress;

public class HostAddressRule extends AddressRule {

    public final com.elrorio.util.AddressFilter hostFilter;

    private static final String[] keywords;

    // decodes the string table
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u000f';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 81;
                        break;
                    case 1:
                        key = 80;
                        break;
                    case 2:
                        key = 39;
                        break;
                    case 3:
                        key = 54;
                        break;
                    case 4:
                        key = 12;
                        break;
                    case 5:
                        key = 111;
                        break;
                    default:
                        key = 70;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (104 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        keywords = decoded;
    }

    public HostAddressRule(IPAccessRule rule, com.elrorio.util.AddressFilter hostFilter) {
        super(rule);

        Parameters.assertNotNull(hostFilter);

        this.hostFilter = hostFilter;
    }

    @Override
    public boolean allows(InetAddress address) {
        return hostFilter.matches(address.getHostAddress());
    }

    @Override
    public boolean isLocalhost() {
        String value = hostFilter.getValue();
        return keywords[1].equals(value) || keywords[0].equals(value);
    }

    @Override
    public String toString() {
        return keywords[2] + hostFilter + '}';
    }
}
