package com.elrorio.inet.mft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class IPRuleSubstitutorTest {

    @Test
    public void replacesAnAddressByTheFirstExactlyMatchingRuleAndKeepsOthers() {
        List<IPRuleSubstitutor.SubstitutionRule> rules = Arrays.<IPRuleSubstitutor.SubstitutionRule>asList(
                new IPRuleSubstitutor.ExactSubstitutionRule("127.0.0.5", "127.0.1.10"),
                new IPRuleSubstitutor.ExactSubstitutionRule("127.0.0.6", "127.0.1.11"),
                new IPRuleSubstitutor.ExactSubstitutionRule("127.0.0.6", "127.0.1.99"));
        IPRuleSubstitutor substitutor = new IPRuleSubstitutor(rules);

        assertEquals("127.0.1.10", substitutor.substitute("127.0.0.5"));
        assertEquals("127.0.1.11", substitutor.substitute("127.0.0.6"));
        assertEquals("127.0.0.50", substitutor.substitute("127.0.0.50"));
        assertEquals("127.0.0.1", new IPRuleSubstitutor().substitute("127.0.0.1"));
    }

    @Test
    public void aCopyHoldsEqualButSeparateRules() {
        IPRuleSubstitutor original = new IPRuleSubstitutor(Arrays.<IPRuleSubstitutor.SubstitutionRule>asList(
                new IPRuleSubstitutor.ExactSubstitutionRule("127.0.0.5", "127.0.1.10"),
                new IPRuleSubstitutor.ExactSubstitutionRule("127.0.0.7", "127.0.1.12")));
        IPRuleSubstitutor copy = (IPRuleSubstitutor) original.copy();

        assertEquals(original, copy);
        assertEquals(2, copy.getRules().size());
        assertNotSame(original.getRules().get(1), copy.getRules().get(1));
        ((IPRuleSubstitutor.ExactSubstitutionRule) copy.getRules().get(1)).setSubstitution("127.0.1.13");
        assertEquals("127.0.1.12", original.substitute("127.0.0.7"));
        assertEquals("127.0.1.13", copy.substitute("127.0.0.7"));
    }
}
