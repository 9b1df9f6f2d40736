package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.IPSubNet;

import java.net.InetAddress;

public class IPSubNetMatcher extends IPAccessMatcher {

    private static final String label;

    // Decodes the encoded prefix used by toString().
    static {
        char[] chars = "".toCharArray();
        int[] keys = {117, 105, 54, 67, 78, 81, 72};
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (5 ^ keys[index % 7]));
            index++;
        } while (index < chars.length);
        label = new String(chars).intern();
    }

    private final IPSubNet subnet;

    public IPSubNetMatcher(IPAccessRule rule, IPSubNet subnet) {
        super(rule);
        Parameters.assertNotNull(subnet);
        this.subnet = subnet;
    }

    @Override
    public boolean matches(InetAddress address) {
        return subnet.includes(address);
    }

    @Override
    public String toString() {
        return label + subnet + '}';
    }
}
