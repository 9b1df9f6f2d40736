package com.pelvonia.asteria.flowengine2.exvar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pelvonia.asteria.flowengine2.session.FlowSession;
import com.pelvonia.asteria.value.Value;

import java.io.File;

import org.junit.Test;

public class ExternalVariablesRulesTest {

    private static ExternalVariables define(String sessionName, String appName) {
        ExternalVariables vars = new ExternalVariables("shop");
        vars.setFile(new File("shop.xml"));
        vars._getVariablesByType("request").putValue("id", new Value("r"));
        vars._getVariablesByType("session").putValue(sessionName, new Value("s"));
        vars._getVariablesByType("application").putValue(appName, new Value(1L));
        return vars;
    }

    @Test
    public void sessionVariablesComeBeforeApplicationVariables() {
        ExternalVariables vars = define("shared", "shared");
        vars._getVariablesByType("application").putValue("hits", new Value(2L));

        assertSame(vars._getSessionVariables(), vars._getVariablesByName("shared"));
        assertEquals("s", vars.get("shared").strValue());
        assertSame(vars._getApplicationVariables(), vars._getVariablesByName("hits"));
        assertEquals(2L, vars.get("hits").longValue());
        assertNull(vars._getVariablesByName("none"));
        assertNull(vars.get("none"));
    }

    @Test
    public void definitionsDifferWhenAnyListDiffersInNameOrPresence() {
        ExternalVariables vars = define("user", "hits");
        assertTrue(vars.compare(define("user", "hits")));
        assertFalse(vars.compare(define("login", "hits")));
        assertFalse(vars.compare(define("user", "count")));

        ExternalVariables withoutRequest = new ExternalVariables("shop");
        withoutRequest._getVariablesByType("session").putValue("user", new Value("s"));
        withoutRequest._getVariablesByType("application").putValue("hits", new Value(1L));
        assertFalse(vars.compare(withoutRequest));
        assertFalse(withoutRequest.compare(vars));

        ExternalVariables longer = define("user", "hits");
        longer._getVariablesByType("request").putValue("more", new Value("x"));
        assertFalse(vars.compare(longer));
        assertFalse(vars.compare(new ExternalVariables("other")));
    }

    @Test
    public void sessionVariablesAreStoredUnderTheKeyOfTheirDefinitionFile() {
        ExternalVariables vars = define("user", "hits");
        FlowSession session = new FlowSession("s1");
        vars.saveSessionVariables(session);

        String key = ExternalVariables.SESSION_PREFIX + new File("shop.xml").getAbsolutePath() + ")##";
        assertSame(vars._getSessionVariables(), session.get(key));
    }
}
