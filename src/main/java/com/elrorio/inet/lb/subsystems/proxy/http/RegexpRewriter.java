package com.elrorio.inet.lb.subsystems.proxy.http;

import com.elrorio.inet.loadbalancer.RegexpRewriteRule;
import com.elrorio.inet.loadbalancer.RewriteDirection;
import com.elrorio.inet.loadbalancer.VariableSubstitutor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegexpRewriter implements ContentRewriter {
    private final Map<String, RegexpRewriteRule> rules = new HashMap<String, RegexpRewriteRule>();
    private static final String mapPrefix = decodeChars(decodeString(""));

    public RegexpRewriter(List<RegexpRewriteRule> rules) {
        registerRules(rules);
    }

    public String rewriteUrl(String url, List<String> ruleNames, VariableSubstitutor parameters) {
        return applyRules(url, ruleNames, RegexpRewriteRule.Scope.HEADERS, RewriteDirection.CLIENT_SERVER, parameters);
    }

    public String rewriteCookie(String cookie, List<String> ruleNames, VariableSubstitutor parameters) {
        return applyRules(cookie, ruleNames, RegexpRewriteRule.Scope.CONTENT, RewriteDirection.CLIENT_SERVER, parameters);
    }

    public String rewriteRedirect(String redirectUrl, List<String> ruleNames, VariableSubstitutor parameters) {
        return applyRules(redirectUrl, ruleNames, RegexpRewriteRule.Scope.HEADERS, RewriteDirection.SERVER_CLIENT, parameters);
    }

    public String rewriteBody(String content, List<String> ruleNames, VariableSubstitutor parameters) {
        return applyRules(content, ruleNames, RegexpRewriteRule.Scope.CONTENT, RewriteDirection.SERVER_CLIENT, parameters);
    }

    @Override
    public String toString() {
        return mapPrefix + rules + '}';
    }

    public String applyRules(String sourceUrl, List<String> ruleNames, RegexpRewriteRule.Scope scope, RewriteDirection direction, VariableSubstitutor parameters) {
        String result = sourceUrl;

        for (String ruleName : ruleNames)
            result = applyRule(ruleName, scope, direction, result, parameters);

        return result;
    }

    private void registerRules(List<RegexpRewriteRule> rules) {
        for (RegexpRewriteRule rule : rules)
            this.rules.put(rule.getName(), rule);
    }

    private String applyRule(String ruleName, RegexpRewriteRule.Scope scope, RewriteDirection rewriteDirection, String sourceUrl, VariableSubstitutor parameters) {
        RegexpRewriteRule rule = rules.get(ruleName);
        if (rule != null && rule.covers(scope) && rule.covers(rewriteDirection))
            return sourceUrl.replaceAll(parameters.substitute(rule.getFindRegexp()), parameters.substituteLiteral(rule.getReplaceRegexp()));
        return sourceUrl;
    }
    // Decodes the obfuscated string constant.
    private static char[] decodeString(String str){
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 66;
        return chars;
    }
    private static String decodeChars(char[] chars){
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            chars[i] ^= (char)switch (i % 5){
                case 0: yield 47;
                case 1: yield 127;
                case 2: yield 71;
                case 3: yield 59;
                default: yield 66;
            };
        }
        return new String(chars).intern();
    }
}
