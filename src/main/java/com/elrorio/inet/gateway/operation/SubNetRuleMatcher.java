package com.elrorio.inet.gateway.operation;

import com.elrorio.util.Preconditions;
import com.elrorio.util.net.IPSubNet;

import java.net.InetAddress;

public class SubNetRuleMatcher extends IpAccessRuleMatcher {

    private final IPSubNet subNet;
    private static final String label;

    // decodes the obfuscated text constant
    static {
        int[] mask = {49, 95, 42, 42, 55, 39, 104};
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (86 ^ mask[index % 7]));
            index++;
        } while (index < chars.length);
        label = new String(chars).intern();
    }

    public SubNetRuleMatcher(IpAccessRule rule, IPSubNet subNet) {
        super(rule);
        Preconditions.checkNotNull(subNet);
        this.subNet = subNet;
    }

    @Override
    public boolean matches(InetAddress address) {
        return subNet.includes(address);
    }

    @Override
    public String toString() {
        return label + subNet + '}';
    }
}
