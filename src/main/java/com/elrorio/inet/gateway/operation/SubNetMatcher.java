package com.elrorio.inet.gateway.operation;

import com.elrorio.util.Preconditions;
import com.elrorio.util.net.IPSubNet;

import java.net.InetAddress;

public class SubNetMatcher extends IpAccessMatcher {

    private final IPSubNet subNet;
    private static final String PREFIX = decode("");

    // Decodes the text used as the start of toString()
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 24;
                    break;
                case 4:
                    key = 78;
                    break;
                case 5:
                    key = 110;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (28 ^ key));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public SubNetMatcher(IpAccessRule rule, IPSubNet subNet) {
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
        return PREFIX +
                subNet +
                '}';
    }
}
