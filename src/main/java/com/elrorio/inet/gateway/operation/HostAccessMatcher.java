package com.elrorio.inet.gateway.operation;

import com.elrorio.util.WildcardPattern;
import com.elrorio.util.Preconditions;

import java.net.InetAddress;

public class HostAccessMatcher extends IpAccessMatcher {

    public final WildcardPattern pattern;
    private static final String PREFIX = decode("");

    // Decodes the text used as the start of toString()
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 103;
                    break;
                case 4:
                    key = 46;
                    break;
                case 5:
                    key = 115;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (73 ^ key));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public HostAccessMatcher(IpAccessRule rule, WildcardPattern pattern) {
        super(rule);
        Preconditions.checkNotNull(pattern);
        this.pattern = pattern;
    }

    @Override
    public boolean matches(InetAddress address) {
        return pattern.matches(address.getHostAddress());
    }

    @Override
    public String toString() {
        return PREFIX +
                pattern +
                '}';
    }
}
