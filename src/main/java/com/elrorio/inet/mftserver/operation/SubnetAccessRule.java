package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.IPSubNet;

import java.net.InetAddress;

public class SubnetAccessRule extends AbstractAccessRule {

    private final IPSubNet subnet;

    private static final String prefix;

    // Decodes the XOR-masked prefix string.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 31;
                    break;
                case 4:
                    key = 70;
                    break;
                case 5:
                    key = 71;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (53 ^ key));
            index++;
        } while (index < chars.length);
        prefix = new String(chars).intern();
    }

    public SubnetAccessRule(IPAccessRule rule, IPSubNet subnet) {
        super(rule);
        Parameters.assertNotNull(subnet);
        this.subnet = subnet;
    }

    @Override
    public boolean matches(InetAddress peerAddress) {
        return this.subnet.includes(peerAddress);
    }

    @Override
    public String toString() {
        return prefix + this.subnet + '}';
    }


}
