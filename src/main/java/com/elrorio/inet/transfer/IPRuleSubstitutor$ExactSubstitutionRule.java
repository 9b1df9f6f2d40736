package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class IPRuleSubstitutor$ExactSubstitutionRule implements IPRuleSubstitutor$SubstitutionRule {
    private String ip;
    private String substitution;

    private static final String[] labels = {xorDecode(toCharsXor("")), xorDecode(toCharsXor(""))};

    public IPRuleSubstitutor$ExactSubstitutionRule(String ip, String substitution) {
        Assert.notNull(ip);
        this.ip = ip;
        Assert.notNull(substitution);
        this.substitution = substitution;
    }

    public IPRuleSubstitutor$ExactSubstitutionRule() {
        this("", "");
    }

    public boolean matches(String ip) {
        return this.ip.equals(ip);
    }

    public String substitute(String ip) {
        return substitution;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        Assert.notNull(ip);
        this.ip = ip;
    }

    public String getSubstitution() {
        return substitution;
    }

    public void setSubstitution(String substitution) {
        Assert.notNull(substitution);
        this.substitution = substitution;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        IPRuleSubstitutor$ExactSubstitutionRule that = (IPRuleSubstitutor$ExactSubstitutionRule) o;

        if (!ip.equals(that.ip)) return false;
        if (!substitution.equals(that.substitution)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = ip.hashCode();
        result = 31 * result + substitution.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return labels[1] + ip + '\'' +
               labels[0] + substitution + '\'' + '}';
    }

    private static char[] toCharsXor(String message) {
        char[] buffer = message.toCharArray();

        if (buffer.length < 2) {
            buffer[0] ^= 73;
        }

        return buffer;
    }

    private static String xorDecode(char[] buffer) {
        int endMarker = buffer.length;
        for (int i = 0; endMarker > i; i++) {
            buffer[i] ^= switch (i % 5) {
                case 0: yield 96;
                case 1: yield 11;
                case 2: yield 122;
                case 3: yield 86;
                default: yield 73;
            };
        }

        return new String(buffer).intern();
    }
}
