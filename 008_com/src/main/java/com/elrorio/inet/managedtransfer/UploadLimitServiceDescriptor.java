package com.elrorio.inet.managedtransfer;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressObfuscation
public class UploadLimitServiceDescriptor implements ServiceDescriptor {

    private Set<FileOperationRule> rules;
    private boolean enabled;

    public UploadLimitServiceDescriptor() {
        this(Collections.<FileOperationRule>emptySet(), false);
    }

    public UploadLimitServiceDescriptor(Set<FileOperationRule> rules, boolean enabled) {
        setRules(rules);
        setEnabled(enabled);
    }

    public Set<FileOperationRule> getRules() {
        return rules;
    }

    public void setRules(Set<FileOperationRule> rules) {
        Assert.notNull(rules);
        this.rules = rules;
    }

    public void setPatterns(List<String> patterns) {
        int abortFlag = Registry.abortFlag;
        Set<FileOperationRule> rules = new HashSet<FileOperationRule>();
        for (String pattern : patterns) {
            rules.add(fromPattern(pattern));
            if (abortFlag != 0) {
                break;
            }
        }
        setRules(rules);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return strings[1] + rules + strings[0] + enabled + '}';
    }

    private FileOperationRule fromPattern(String pattern) {
        return new RegularExpressionFileOperationRule(pattern, FileOperationRule.Scope.File);
    }

    private static final String[] strings;

    static {
        strings = new String[2];
        UploadLimitServiceDescriptor.strings[0] = decrypt(prepareKey(""));
        UploadLimitServiceDescriptor.strings[1] = decrypt(prepareKey(""));
    }

    private static char[] prepareKey(String key) {
        char[] result = key.toCharArray();
        if (result.length < 2) {
            result[0] ^= 79;
        }
        return result;
    }

    // Decodes an obfuscated string literal with a repeating XOR key.
    private static String decrypt(char[] cipher) {
        char[] result = cipher;
        int n = result.length;
        for (int i = 0; i < n; ++i) {
            int xorValue = 0;
            switch (i % 5) {
                case 0: {
                    xorValue = 74;
                    break;
                }
                case 1: {
                    xorValue = 87;
                    break;
                }
                case 2: {
                    xorValue = 41;
                    break;
                }
                case 3: {
                    xorValue = 80;
                    break;
                }
                default: {
                    xorValue = 79;
                    break;
                }
            }
            result[i] ^= (char)xorValue;
        }
        return new String(result).intern();
    }

}
