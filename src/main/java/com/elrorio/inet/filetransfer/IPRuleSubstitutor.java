package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

import java.util.LinkedList;
import java.util.List;

@SuppressObfuscation
public class IPRuleSubstitutor implements IPSubstitutor {

    private List<SubstitutionRule> rules;
    private static final String PREFIX = decode(toChars(""));

    public IPRuleSubstitutor(List<SubstitutionRule> rules) {
        Assert.notNull(rules);

        this.rules = rules;
    }

    public IPRuleSubstitutor() {
        this(new LinkedList<SubstitutionRule>());
    }

    public String substitute(String ip) {
        SubstitutionRule substitutionRule = findRule(ip);
        return substitutionRule != null ? substitutionRule.substitute(ip) : ip;
    }

    public List<SubstitutionRule> getRules() {
        return rules;
    }

    public void setRules(List<SubstitutionRule> rules) {
        Assert.notNull(rules);

        this.rules = rules;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

        IPRuleSubstitutor that = (IPRuleSubstitutor) o;

        if (!rules.equals(that.rules)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return rules.hashCode();
    }

    @Override
    public String toString() {
        return PREFIX + rules +
                '}';
    }

    private SubstitutionRule findRule(String ip) {
        int flag = Registry.loopFlag;
        for (SubstitutionRule rule : rules) {
            if (rule.matches(ip)) {
                return rule;
            }
            // the search ends after the first rule when the registry flag is set
            if (flag != 0) {
                break;
            }
        }
        return null;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x26;
        }
        return chars;
    }

    // decodes the masked string constants
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @SuppressObfuscation
    public static interface SubstitutionRule {

        boolean matches(String ip);

        String substitute(String ip);

    }

    @SuppressObfuscation
    public static class ExactSubstitutionRule implements SubstitutionRule {

        private String ip;
        private String substitution;
        private static final String[] STRINGS = {decode(toChars("")),
                decode(toChars(""))};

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

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if ((o == null) || (getClass() != o.getClass())) {
                return false;
            }

            ExactSubstitutionRule that = (ExactSubstitutionRule) o;

            if (!ip.equals(that.ip)) {
                return false;
            }

            if (!substitution.equals(that.substitution)) {
                return false;
            }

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
            return STRINGS[0] + ip + '\'' +
                    STRINGS[1] + substitution + '\'' +
                    '}';
        }

        private static char[] toChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x71;
            }
            return chars;
        }

        // decodes the masked string constants
        private static String decode(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 11;
                        break;
                    case 1:
                        key = 46;
                        break;
                    case 2:
                        key = 17;
                        break;
                    case 3:
                        key = 121;
                        break;
                    default:
                        key = 113;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }

    }

}
