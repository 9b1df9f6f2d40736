package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;

import java.util.Collections;
import java.util.List;

public class UploadLimitServiceDescriptor implements ServiceDescriptor {
    private List<String> patterns;
    private boolean enabled;

    private static final String string = decode(toXorChars(""));

    public UploadLimitServiceDescriptor() {
        this(Collections.emptyList(), false);
    }

    public UploadLimitServiceDescriptor(List<String> patterns, boolean enabled) {
        setPatterns(patterns);
        setEnabled(enabled);
    }

    public List<String> getPatterns() {
        return patterns;
    }

    public void setPatterns(List<String> patterns) {
        Assert.notNull(patterns);
        this.patterns = patterns;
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
            charArray[0] = (char)(charArray[0] ^ 65);
        }
        return charArray;
    }

    private static String decode(char[] charArray) {
        for (int i = 0, length = charArray.length; i < length; i++) {
            charArray[i] = (char)(charArray[i] ^ (i % 5 == 0 ? 11 : i % 5 == 1 ? 126 : i % 5 == 2 ? 100 : i % 5 == 3 ? 19 : 65));
        }
        return new String(charArray).intern();
    }
}
