/*
 * Matches addresses against a parsed IPSubNet, for rules whose mask is CIDR text, and renders
 * itself as PREFIX, the subnet's text and a closing brace. Matching is handed entirely to
 * IPSubNet.includes, so address-family handling follows that class.
 */
package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.IPSubNet;

import java.net.InetAddress;

public class SubNetMatcher extends RuleMatcher {

    /**
     * Set once from the parsed CIDR mask and never null after construction.
     */
    private final IPSubNet subNet;
    private static final String PREFIX;

    // the prefix is stored XOR-masked and unmasked once at class load
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 21;
                    break;
                case 1:
                    mask = 63;
                    break;
                case 2:
                    mask = 45;
                    break;
                case 3:
                    mask = 25;
                    break;
                case 4:
                    mask = 94;
                    break;
                case 5:
                    mask = 89;
                    break;
                default:
                    mask = 112;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (124 ^ mask));
            index++;
        } while (index < chars.length);
        PREFIX = new String(chars).intern();
    }

    /**
     * The rule goes to RuleMatcher without a check, and only the subnet is asserted non-null.
     */
    public SubNetMatcher(IPAccessRule rule, IPSubNet subNet) {
        super(rule);
        Parameters.assertNotNull(subNet);
        this.subNet = subNet;
    }

    @Override
    public boolean matches(InetAddress address) {
        return subNet.includes(address);
    }

    @Override
    public String toString() {
        // Unlike HostMatcher.toString, this reads no shared filter state.
        return PREFIX + subNet + '}';
    }

}
