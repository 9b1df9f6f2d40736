package com.elrorio.util.console;

import com.elrorio.util.FtpEventListener;
import com.elrorio.util.TokenIterator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Represents a set of command line rules.
 */
public class RuleSet {

    private final Map<Rule, String> results;

    /**
     * Constructs a <code>RuleSet</code>.
     *
     * @param rules Command line rules.
     */
    public RuleSet(Rule... rules) {
        String[] table = AbstractRule.getTable();
        results = new HashMap<>();
        for (int i = 0; i < rules.length; i++) {
            Rule rule = rules[i];
            results.put(rule, null);
            if (table == null) {
                break;
            }
        }
    }

    /**
     * Constructs a <code>RuleSet</code>.
     *
     * @param rules Command line rules.
     */
    public RuleSet(Collection<Rule> rules) {
        this(rules.toArray(new Rule[rules.size()]));
    }


    /**
     * Runs a set of tokens against the iterator of rules.
     *
     * @param tokens Set of tokens to evaluate.
     */
    public void evaluate(String[] tokens) {
        FtpEventListener.requireNonNull(tokens);
        applyAll(tokens);
    }


    /**
     * Returns all rules registered with this rule set.
     *
     * @return All registered rules.
     */
    public Rule[] getRules() {
        Collection keys = results.keySet();
        return (Rule[]) keys.toArray(new Rule[keys.size()]);
    }


    /**
     * Returns the result of the given rule, once it has applied the set of
     * tokens, or <code>null</code> if the rule has not been applied yet or its
     * match is optional and was omitted.
     *
     * @param rule Registered rule within this set.
     * @return Result of the rule's evaluation or <code>null</code> if the
     *         rule has not been applied yet or its match was omitted and is optional.
     */
    public String getResult(Rule rule) {
        return results.get(rule);
    }

    /**
     * Helper to confirm whether or not this ruleset produced a result for
     * the specified rule.
     *
     * @param rule Rule whose result is being checked
     * @return true if a result for this rule was produced by the evaluation
     * of the ruleset, false otherwise.
     */
    public boolean hasResult(Rule rule) {
        return getResult(rule) != null;
    }


    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        String[] table = AbstractRule.getTable();
        Rule[] rules = getRules();
        Arrays.sort(rules);
        for (int i = 0; i < rules.length; i++) {
            if (i > 0) {
                buffer.append(' ');
            }
            buffer.append(rules[i]);
            if (table == null) {
                break;
            }
        }
        String text = buffer.toString();
        if (FtpEventListener.getState() != null) {
            AbstractRule.setTable(new String[5]);
        }
        return text;
    }


    private void applyAll(String[] tokens) {
        TokenIterator it = tokenize(tokens);
        String[] table = AbstractRule.getTable();
        Iterator i = results.keySet().iterator();
        while (i.hasNext()) {
            Rule rule = (Rule) i.next();
            String result = rule.match(it);
            results.put(rule, result);
            if (table == null) {
                break;
            }
        }
    }

    private TokenIterator<Token> tokenize(String[] tokens) {
        String[] table;
        List list = new ArrayList<>();
        table = AbstractRule.getTable();
        String[] strings = tokens;
        int k = strings.length;
        for (int j = 0; j < k; j++) {
            String text = strings[j];
            list.add(new Token(text));
            if (table == null) {
                break;
            }
        }
        return new TokenIterator<>(list);
    }
}
