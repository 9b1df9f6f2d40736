package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.security.access.TimeAccessRule;
import com.elrorio.util.Assert;

import java.util.Collections;
import java.util.List;

public class TimeAccessServiceDescriptor implements ServiceDescriptor {

    private List<? extends TimeAccessRule> rules;
    private boolean enabled;
    private static final String string = decode(toXorChars(""));

    public TimeAccessServiceDescriptor() {
        this(Collections.emptyList());
    }

    public TimeAccessServiceDescriptor(List<? extends TimeAccessRule> rules) {
        setRules(rules);
    }

    public List<? extends TimeAccessRule> getRules() {
        return rules;
    }

    public void setRules(List<? extends TimeAccessRule> rules) {
        Assert.notNull(rules);
        this.rules = rules;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return string;
    }

    private static char[] toXorChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char)(charArray[0] ^ 43);
        }
        return charArray;
    }

    private static String decode(char[] charArray) {
        for (int i = 0, length = charArray.length; i < length; i++) {
            charArray[i] = (char)(charArray[i] ^ (i % 5 == 0 ? 45 : i % 5 == 1 ? 82 : i % 5 == 2 ? 82 : i % 5 == 3 ? 18 : 43));
        }
        return new String(charArray).intern();
    }
}
