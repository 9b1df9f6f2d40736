package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.security.access.TimeAccessRule;
import com.elrorio.util.Assert;

import java.util.Collections;
import java.util.List;

/**
 * Descriptor of time access service.
 */
public class TimeAccessServiceDescriptor implements ServiceDescriptor {

    private List<TimeAccessRule> rules;
    private boolean enabled;
    private static final String DESCRIPTION = decode(prepare(""));

    public TimeAccessServiceDescriptor() {
        this(Collections.emptyList());
    }

    public TimeAccessServiceDescriptor(List<TimeAccessRule> list) {
        setRules(list);
    }

    public List<TimeAccessRule> getRules() {
        return rules;
    }

    public void setRules(List<TimeAccessRule> list) {
        Assert.notNull(list);
        this.rules = list;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return DESCRIPTION;
    }

    // Turns an encoded literal into chars, flipping a lone char with the extra key.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5f;
        }
        return chars;
    }

    // XORs the chars with a repeating five-value key and interns the result.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
