package com.elrorio.inet.gateway.adapter.web.protocol.marshaling;

import com.elrorio.util.Internal;
import com.elrorio.util.Preconditions;

import java.util.Properties;
import java.util.Set;

@Internal
public class Resources {

    private final Properties base;

    public Resources(Properties base) {
        Preconditions.checkNotNull(base);
        this.base = base;
    }

    public Set<String> getKeys() {
        return base.stringPropertyNames();
    }

    public String get(String key) {
        return base.getProperty(key);
    }

    public Properties asProperties() {
        return base;
    }

    @Override
    public String toString() {
        return prefix + base + '}';
    }

    private static final String prefix;

    // Decodes the encoded string constant.
    static {
        char[] chars = "".toCharArray();
        int offset = 0;
        do {
            int key;
            switch (offset % 7) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 64;
                    break;
                case 4:
                    key = 51;
                    break;
                case 5:
                    key = 89;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[offset] ^= 12 ^ key;
            offset++;
        } while (offset < chars.length);
        prefix = new String(chars).intern();
    }

}
