package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.AddressMask;
import com.elrorio.util.Parameters;

import java.net.InetAddress;

public class HostAccessRule extends AbstractAccessRule {

    public final AddressMask hostMatcher;

    private static final String prefix;

    // Decodes the XOR-masked prefix string.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 96;
                    break;
                case 4:
                    key = 67;
                    break;
                case 5:
                    key = 21;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (11 ^ key));
            index++;
        } while (index < chars.length);
        prefix = new String(chars).intern();
    }

    public HostAccessRule(IPAccessRule rule, AddressMask hostMatcher) {
        super(rule);
        Parameters.assertNotNull(hostMatcher);
        this.hostMatcher = hostMatcher;
    }

    @Override
    public boolean matches(InetAddress peerAddress) {
        return this.hostMatcher.matches(peerAddress.getHostAddress());
    }

    @Override
    public String toString() {
        AbstractAccessRule.getCache();
        String text = prefix + this.hostMatcher + '}';

        if (Parameters.getFlags() != null) {
            AbstractAccessRule.setCache(new Parameters[3]);
        }
        return text;
    }


}
