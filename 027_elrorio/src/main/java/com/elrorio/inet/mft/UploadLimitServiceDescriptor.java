package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;

import java.util.Collections;
import java.util.List;

public class UploadLimitServiceDescriptor implements ServiceDescriptor {
    private List<String> patterns;
    private boolean enabled;
    private static final String summary = decodeString(toKeyChars(""));

    public UploadLimitServiceDescriptor() {
        this(Collections.<String>emptyList(), false);
    }

    public UploadLimitServiceDescriptor(List<String> patterns, boolean enabled) {
        this.setPatterns(patterns);
        this.setEnabled(enabled);
    }

    public List<String> getPatterns() {
        return this.patterns;
    }

    public void setPatterns(List<String> patterns) {
        Assert.notNull(patterns);
        this.patterns = patterns;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return summary;
    }

    private static char[] toKeyChars(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 41;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string literal with a five-value rotating key
    private static String decodeString(char[] chars) {
        char[] decoded = chars;
        int length = chars.length;

        for(int i = 0; length > i; ++i) {
            decoded[i] = (char)(decoded[i] ^ (i % 5 != 0?(i % 5 != 1?(i % 5 != 2?(i % 5 != 3?41:44):83):3):30));
            length = decoded.length;
        }

        return (new String(decoded)).intern();
    }
}
