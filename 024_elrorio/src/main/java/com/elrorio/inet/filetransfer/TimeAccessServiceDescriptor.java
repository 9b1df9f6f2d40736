package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.security.access.TimeAccessRule;
import com.elrorio.util.Assert;

import java.util.Collections;
import java.util.List;

public class TimeAccessServiceDescriptor implements ServiceDescriptor {

    private List<TimeAccessRule> rules;
    private boolean enabled;
    private static final String text = xorDecode(toXorChars(""));

    public TimeAccessServiceDescriptor() {
        this(Collections.<TimeAccessRule>emptyList());
    }
    
    public TimeAccessServiceDescriptor(List<TimeAccessRule> rules) {
        setRules(rules);
    }
    
    public List<TimeAccessRule> getRules() {
        return rules;
    }

    public void setRules(List<TimeAccessRule> rules) {
        Assert.notNull(rules);
        this.rules = rules;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String toString() {
        return text;
    }

    // Single-character strings get an extra XOR before decoding.
    private static char[] toXorChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if(chars.length < 2) chars[0] ^= 0x68;
        return chars;
    }

    // XORs each character with a five-value rotating key.
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x05;
                    break;
                case 1:
                    chars[i] ^= 0x7a;
                    break;
                case 2:
                    chars[i] ^= 0x56;
                    break;
                case 3:
                    chars[i] ^= 0x39;
                    break;
                default:
                    chars[i] ^= 0x68;
                    break;
            }
        }
        return new String(chars).intern();
    }
}
