/*
 * Matches a client address against a HostPattern built from a rule's address text, for rules whose
 * mask does not parse as a CIDR subnet. Matching compares the address's numeric text form, and
 * toString renders the pattern between PREFIX and a closing brace.
 */
package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.HostPattern;
import com.elrorio.util.Parameters;

import java.net.InetAddress;

public class HostMatcher extends RuleMatcher {

    /**
     * Public, so the pattern can be read directly, and never null after construction.
     */
    public final HostPattern hostMatcher;
    private static final String PREFIX;

    // the prefix is stored XOR-masked and unmasked once at class load
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 41;
                    break;
                case 1:
                    mask = 71;
                    break;
                case 2:
                    mask = 40;
                    break;
                case 3:
                    mask = 124;
                    break;
                case 4:
                    mask = 12;
                    break;
                case 5:
                    mask = 40;
                    break;
                default:
                    mask = 87;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (109 ^ mask));
            index++;
        } while (index < chars.length);
        PREFIX = new String(chars).intern();
    }

    /**
     * The rule goes to RuleMatcher without a check, and only the pattern is asserted non-null.
     */
    public HostMatcher(IPAccessRule rule, HostPattern hostMatcher) {
        super(rule);
        Parameters.assertNotNull(hostMatcher);
        this.hostMatcher = hostMatcher;
    }

    @Override
    public boolean matches(InetAddress address) {
        // getHostAddress gives the literal IP text without a name lookup, so patterns are matched
        // against numeric forms, not host names.
        return hostMatcher.matches(address.getHostAddress());
    }

    @Override
    public String toString() {
        int next = IpAccessFilter.nextState();
        String text = PREFIX + hostMatcher + '}';
        // advances the shared filter state when flags are present
        if (Parameters.getFlags() != null) {
            next++;
            IpAccessFilter.setState(next);
        }
        return text;
    }

}
