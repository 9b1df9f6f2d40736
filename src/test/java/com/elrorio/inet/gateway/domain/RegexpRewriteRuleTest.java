package com.elrorio.inet.gateway.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RegexpRewriteRuleTest {

    private static RegexpRewriteRule rule(String find, String replace, RegexpRewriteRule.ReplaceScope scope) {
        RegexpRewriteRule rule = new RegexpRewriteRule();
        rule.setFindRegexp(find);
        rule.setReplaceRegexp(replace);
        rule.setReplaceScope(scope);
        return rule;
    }

    @Test
    public void replacesTheChosenMatchesWithTheVariablesExpanded() {
        Variable host = new Variable(Variable.Type.HOST, "gw.example.com");
        Variable port = new Variable(Variable.Type.PORT, 8443);
        String page = "<a href=\"http://app:8080/a\">a</a><a href=\"http://app:8080/b\">b</a>";

        RegexpRewriteRule all = rule("http://app:8080", "https://%HOST%:%PORT%", RegexpRewriteRule.ReplaceScope.ALL_ENTRIES);
        assertEquals("<a href=\"https://gw.example.com:8443/a\">a</a><a href=\"https://gw.example.com:8443/b\">b</a>",
                all.apply(page, new Variable[] {host, port}));

        RegexpRewriteRule first = rule("app:(\\d+)", "$1", RegexpRewriteRule.ReplaceScope.FIRST_ENTRY);
        assertEquals("x 1 app:2 app:3", first.apply("x app:1 app:2 app:3", new Variable[0]));
        RegexpRewriteRule last = rule("app:(\\d+)", "$1", RegexpRewriteRule.ReplaceScope.LAST_ENTRY);
        assertEquals("x app:1 app:2 3", last.apply("x app:1 app:2 app:3", new Variable[0]));
        assertEquals("none here", last.apply("none here", new Variable[0]));
    }

    @Test
    public void aHeadersAndContentRuleCoversBothPartsInItsOwnDirectionOnly() {
        RegexpRewriteRule rule = new RegexpRewriteRule();
        rule.setScope(RegexpRewriteRule.Scope.HEADERS_AND_CONTENT);
        assertTrue(rule.covers(RegexpRewriteRule.Scope.HEADERS, RegexpRewriteRule.Direction.SERVER_CLIENT));
        assertTrue(rule.covers(RegexpRewriteRule.Scope.CONTENT, RegexpRewriteRule.Direction.SERVER_CLIENT));
        assertFalse(rule.covers(RegexpRewriteRule.Scope.REQUEST_URI, RegexpRewriteRule.Direction.SERVER_CLIENT));
        assertFalse(rule.covers(RegexpRewriteRule.Scope.CONTENT, RegexpRewriteRule.Direction.CLIENT_SERVER));
    }
}
