package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class RewriteRuleEntry {

    private String ruleName;
    private boolean enabled;

    public RewriteRuleEntry(String ruleName, boolean enabled) {
        Assert.notNull(ruleName);
        this.ruleName = ruleName;
        this.enabled = enabled;
    }

    public RewriteRuleEntry() {
    }

    public RewriteRuleEntry(RewriteRuleEntry entry) {
        this(entry.ruleName, entry.enabled);
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        Assert.notNull(ruleName);
        this.ruleName = ruleName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public RewriteRuleEntry copy() {
        return new RewriteRuleEntry(this);
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        RewriteRuleEntry that = (RewriteRuleEntry) obj;
        return ruleName.equals(that.ruleName);
    }

    public int hashCode() {
        return ruleName.hashCode();
    }

    public String toString() {
        return
            encodedStrings[1] + ruleName + '\'' +
            encodedStrings[0] + enabled + '}';
    }

    private static final String[] encodedStrings = {
        decodeStrings(toCharsForDecoding("")),
            decodeStrings(toCharsForDecoding(""))
    };

    private static char[] toCharsForDecoding(String str) {
        char[] chrs = str.toCharArray();
        if (chrs.length < 2) {
            chrs[0] ^= 55;
        }
        return chrs;
    }

    private static String decodeStrings(char[] str) {
        for (int i = 0, n = str.length; i < n; i++) str[i] ^= (new int[]{79, 58, 115, 69, 55})[i % 5];
        return new String(str).intern();
    }
}
