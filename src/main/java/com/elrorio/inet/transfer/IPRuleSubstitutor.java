package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

import java.util.LinkedList;
import java.util.List;

@SuppressObfuscation
public class IPRuleSubstitutor implements IPSubstitutor {
    private List<IPRuleSubstitutor$SubstitutionRule> rules;

    private static final String prefix = xorDecode(toCharsXor(""));

    public IPRuleSubstitutor(List<IPRuleSubstitutor$SubstitutionRule> rules) {
        Assert.notNull(rules);
        this.rules = rules;
    }

    public IPRuleSubstitutor() {
        this(new LinkedList<>());
    }

    public String substitute(String ip) {
        IPRuleSubstitutor$SubstitutionRule rule = findRule(ip);
        return rule != null ? rule.substitute(ip) : ip;
    }

    public List<IPRuleSubstitutor$SubstitutionRule> getRules() {
        return rules;
    }

    public void setRules(List<IPRuleSubstitutor$SubstitutionRule> rules) {
        Assert.notNull(rules);
        this.rules = rules;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        IPRuleSubstitutor that = (IPRuleSubstitutor) o;

        if (!rules.equals(that.rules)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return rules.hashCode();
    }

    @Override
    public String toString() {
        return prefix + rules + '}';
    }

    private IPRuleSubstitutor$SubstitutionRule findRule(String ip) {
        boolean singlePassFlag = Registry.singlePassFlag;
        for (IPRuleSubstitutor$SubstitutionRule rule : rules) {
            if (rule.matches(ip)) {
                return rule;
            }

            if (singlePassFlag) {
                break;
            }
        }
        return null;
    }

    private static char[] toCharsXor(String message) {
        char[] buffer = message.toCharArray();

        if (buffer.length < 2) {
            buffer[0] ^= 18;
        }

        return buffer;
    }

    private static String xorDecode(char[] buffer) {
        int endMarker = buffer.length;
        for (int i = 0; endMarker > i; i++) {
            buffer[i] ^= switch (i % 5) {
                case 0: yield 75;
                case 1: yield 86;
                case 2: yield 81;
                case 3: yield 54;
                default: yield 18;
            };
        }

        return new String(buffer).intern();
    }
}
