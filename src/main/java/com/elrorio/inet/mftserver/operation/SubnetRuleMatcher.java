package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.IPSubNet;

import java.net.InetAddress;

public class SubnetRuleMatcher extends IpRuleMatcher {

    private static final String label;

    // Decodes the obfuscated label.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 120;
                    break;
                case 1:
                    mask = 101;
                    break;
                case 2:
                    mask = 76;
                    break;
                case 3:
                    mask = 79;
                    break;
                case 4:
                    mask = 13;
                    break;
                case 5:
                    mask = 45;
                    break;
                default:
                    mask = 51;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (94 ^ mask));
            index++;
        } while (index < chars.length);
        label = new String(chars).intern();
    }

    private final IPSubNet subnet;

    public SubnetRuleMatcher(IPAccessRule rule, IPSubNet subnet) {
        super(rule);
        Parameters.assertNotNull(subnet);
        this.subnet = subnet;
    }

    @Override
    public boolean matches(InetAddress inetAddress) {
        return subnet.includes(inetAddress);
    }

    @Override
    public boolean requiresLookup() {
        return false;
    }

    @Override
    public String toString() {
        return label + subnet + '}';
    }
}
