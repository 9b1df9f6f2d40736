package com.elrorio.inet.mft;

import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

import java.util.LinkedList;
import java.util.List;

@SourceMarker
public class IPRuleSubstitutor implements IPSubstitutor {

    public IPRuleSubstitutor(List<SubstitutionRule> rules) {

        Parameters.assertNotNull(rules);

        this.rules = rules;

    }

    public IPRuleSubstitutor() { this(new LinkedList<SubstitutionRule>()); }

    public String substitute(String ip) {

        SubstitutionRule rule = ruleFor(ip);

        return rule != null ? rule.substitute(ip) : ip;

    }

    public List<SubstitutionRule> getRules() {

        return rules;

    }

    public void setRules(List<SubstitutionRule> rules) {

        Parameters.assertNotNull(rules);

        this.rules = rules;

    }

    public IPSubstitutor copy() {

        List<SubstitutionRule> copies = new LinkedList<SubstitutionRule>();

        int[] flags = Function.getFlags();

        for (SubstitutionRule rule : rules) {

            ExactSubstitutionRule exactRule = (ExactSubstitutionRule) rule;

            ExactSubstitutionRule copy = new ExactSubstitutionRule(exactRule.ip, exactRule.substitution);

            copies.add(copy);

            if (flags == null) { break; }

        }

        return new IPRuleSubstitutor(copies);

    }

    public boolean equals(Object object) {

        if (this == object) { return true; }
        if (object == null || getClass() != object.getClass()) { return false; }

        IPRuleSubstitutor that = (IPRuleSubstitutor) object;

        if (!rules.equals(that.rules)) { return false; }

        return true;

    }

    public int hashCode() {

        return rules.hashCode();

    }

    public String toString() {

        return prefix + rules + '}';

    }

    private SubstitutionRule ruleFor(String ip) {

        int[] flags = Function.getFlags();

        for (SubstitutionRule rule : rules) {

            if (rule.matches(ip)) { return rule; }

            if (flags == null) { break; }

        }

        return null;

    }

    private List<SubstitutionRule> rules;

    private static final String prefix;


    // decodes the obfuscated prefix
    static {

        char[] chars = "".toCharArray();

        for (int i = 0, length = chars.length; i < length; i++) {

            chars[i] ^= (char) (75 ^ (i % 7 == 0? 13 : i % 7 == 1? 80 : i % 7 == 2? 98 : i % 7 == 3? 30 : i % 7 == 4? 34 : i % 7 == 5? 123 : 49));

        }

        prefix = new String(chars).intern();

    }


    @SourceMarker
    public interface SubstitutionRule {

        boolean matches(String ip);

        String substitute(String ip);

    }


    @SourceMarker
    public static class ExactSubstitutionRule implements SubstitutionRule {

        public ExactSubstitutionRule(String ip, String substitution) {

            Parameters.assertNotNull(ip);

            this.ip = ip;

            Parameters.assertNotNull(substitution);

            this.substitution = substitution;

        }

        public ExactSubstitutionRule() { this("", ""); }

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

            Parameters.assertNotNull(ip);

            this.ip = ip;

        }

        public String getSubstitution() {

            return substitution;

        }

        public void setSubstitution(String substitution) {

            Parameters.assertNotNull(substitution);

            this.substitution = substitution;

        }

        public boolean equals(Object object) {

            if (this == object) { return true; }
            if (object == null || getClass() != object.getClass()) { return false; }

            ExactSubstitutionRule that = (ExactSubstitutionRule) object;

            if (!ip.equals(that.ip)) { return false; }
            if (!substitution.equals(that.substitution)) { return false; }

            return true;

        }

        public int hashCode() {

            return 31 * ip.hashCode() + substitution.hashCode();

        }

        public String toString() {

            return new StringBuilder().append(labels[0]).append(ip).append('\'').append(labels[1]).append(substitution).append('\'').append('}').toString();

        }

        private String ip;
        private String substitution;

        private static final String[] labels;


        // decodes the obfuscated labels; each segment's length precedes it in the input
        static {

            String[] output = new String[2];

            int count = 0;

            String input = "";

            for (int length = input.length(), segmentLength = 23, offset = -1; ++offset < length; ) {

                char[] chars = input.substring(offset, offset + segmentLength).toCharArray();

                for (int i = 0, charsLength = chars.length; i < charsLength; i++) {

                    chars[i] ^= (char) (52 ^ (i % 7 == 0? 20 : i % 7 == 1? 100 : i % 7 == 2? 95 : i % 7 == 3? 84 : i % 7 == 4? 5 : i % 7 == 5? 70 : 55));

                }

                output[count++] = new String(chars).intern();

                if ((offset += segmentLength) < length) { segmentLength = input.charAt(offset); }

            }

            labels = output;

        }


    }

    
}
