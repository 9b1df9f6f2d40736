package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Service descriptor class for upload limit service.
 */
@ApplicationMarker
public class UploadLimitServiceDescriptor extends ServiceDescriptor {

    private Set<FileOperationRule> rules;
    private boolean enabled;

    private static final String[] STRINGS;

    static {
        String[] strings = new String[2];
        decode("", 10, 123, strings);
        STRINGS = strings;
    }

    // decodes the length-prefixed segments of an encoded string table
    private static void decode(String data, int length, int key, String[] target) {
        int[] mask = {20, 36, 14, 74, 100, 18, 19};
        int index = 0;
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return;
            }
            length = data.charAt(position);
            position++;
        }
    }

    public UploadLimitServiceDescriptor(boolean enabled, int version, FileOperationRule... rules) {
        this.rules = CollectionUtil.linkedHashSetOf(rules);
        this.enabled = enabled;
        this.version = version;
    }

    public UploadLimitServiceDescriptor() {
        this(false, 0);
    }

    public UploadLimitServiceDescriptor(UploadLimitServiceDescriptor other) {
        this(other.enabled, other.version, other.rules.toArray(new FileOperationRule[other.rules.size()]));
    }
    
    public Set<FileOperationRule> getRules() {
        return rules;
    }

    public void setRules(Set<FileOperationRule> rules) {
        Assert.notNull(rules);

        this.rules = rules;
    }

    @Deprecated
    public void setPatterns(List<String> patterns) {
        Set<FileOperationRule> rules = new HashSet<FileOperationRule>();

        for (String pattern : patterns)
            rules.add(fromPattern(pattern));

        setRules(rules);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public Configuration copy() {
        FileOperationRule[] rules = this.rules.toArray(new FileOperationRule[this.rules.size()]);
        return new UploadLimitServiceDescriptor(enabled, version, rules);
    }

    @Override
    public String toString() {
        return STRINGS[1] + rules +
                STRINGS[0] + enabled +
                '}';
    }

    private FileOperationRule fromPattern(String pattern) {
        return new RegularExpressionFileOperationRule("",
                true,
                pattern,
                FileOperationRule.Scope.File);
    }

}
