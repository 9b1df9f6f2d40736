package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

import java.util.LinkedList;
import java.util.List;

@SuppressObfuscation
public class IPRuleSubstitutor implements IPSubstitutor {

    private List<SubstitutionRule> rules;

    public IPRuleSubstitutor(List<SubstitutionRule> rules) {
        Assert.notNull(rules);
        this.rules = rules;
    }

    public IPRuleSubstitutor() {
        this(new LinkedList<SubstitutionRule>());
    }

    public String substitute(String ip) {
        SubstitutionRule rule = findRule(ip);
        return rule != null ? rule.substitute(ip) : ip;
    }

    public List<SubstitutionRule> getRules() {
        return rules;
    }

    public void setRules(List<SubstitutionRule> rules) {
        Assert.notNull(rules);
        this.rules = rules;
    }

    public @Override boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        IPRuleSubstitutor that = (IPRuleSubstitutor) o;
        if (!rules.equals(that.rules)) return false;

        return true;
    }

    public @Override int hashCode() {
        return rules.hashCode();
    }

    public @Override String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(prefix).append(rules);
        sb.append('}');
        return sb.toString();
    }

    private SubstitutionRule findRule(String ip) {
        int breakFlag = Registry.breakFlag;

        for (SubstitutionRule rule : rules) {
            if (rule.matches(ip)) {
                return rule;
            }

            if (breakFlag != 0) {
                break;
            }
        }

        return null;
    }

    @SuppressObfuscation
    public interface SubstitutionRule {

        boolean matches(String ip);

        String substitute(String ip);
    }

    @SuppressObfuscation
    public static class ExactSubstitutionRule implements SubstitutionRule {

        private String ip;
        private String substitution;

        public ExactSubstitutionRule(String ip, String substitution) {
            Assert.notNull(ip);
            this.ip = ip;
            Assert.notNull(substitution);
            this.substitution = substitution;
        }

        public ExactSubstitutionRule() {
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

        public @Override boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ExactSubstitutionRule rule = (ExactSubstitutionRule) o;

            if (!ip.equals(rule.ip)) return false;
            if (!substitution.equals(rule.substitution)) return false;

            return true;
        }

        public @Override int hashCode() {
            int result = ip.hashCode();
            result = 31 * result + substitution.hashCode();
            return result;
        }

        public @Override String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append(strings[1]).append(ip).append('\'');
            sb.append(strings[0]).append(substitution).append('\'');
            sb.append('}');
            return sb.toString();
        }

        private static final String[] strings = new String[]{
                decrypt(toKeyChars("")),
                decrypt(toKeyChars(""))
        };

        private static char[] toKeyChars(String chars) {
            char[] key = chars.toCharArray();
            if (key.length < 2) {
                key[0] ^= 0x0023;
            }

            return key;
        }

        // XOR-decodes an obfuscated string constant
        private static String decrypt(char[] data) {
            for (int i = 0, l = data.length; i < l; i++) {

                int key;
                switch (i % 5) {
                    case 0:
                        key = 0x0028;
                        break;
                    case 1:
                        key = 0x005A;
                        break;
                    case 2:
                        key = 0x0058;
                        break;
                    case 3:
                        key = 0x000B;
                        break;
                    default:
                        key = 0x0023;
                        break;
                }

                data[i] = (char) (data[i] ^ key);
            }

            return new String(data).intern();
        }
    }

    private static final String prefix = decrypt(toKeyChars(""));

    private static char[] toKeyChars(String chars) {
        char[] key = chars.toCharArray();
        if (key.length < 2) {
            key[0] ^= 0x0054;
        }

        return key;
    }

    // XOR-decodes an obfuscated string constant
    private static String decrypt(char[] data) {
        for (int i = 0, l = data.length; i < l; i++) {

            int key;
            switch (i % 5) {
                case 0:
                    key = 0x0058;
                    break;
                case 1:
                    key = 0x0045;
                    break;
                case 2:
                    key = 0x002D;
                    break;
                case 3:
                    key = 0x003D;
                    break;
                default:
                    key = 0x0054;
                    break;
            }

            data[i] = (char) (data[i] ^ key);
        }

        return new String(data).intern();
    }
}
