package com.pelvonia.asteria.flowengine2.exvar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvonia.asteria.value.Value;

import org.junit.Test;

public class ExternalVariablesUtilTest {

    private static ExternalVariables vars(String name, String type, String... names) {
        ExternalVariables vars = new ExternalVariables(name);
        for (String n : names) {
            vars._getVariablesByType(type).putValue(n, new Value("x"));
        }
        return vars;
    }

    @Test
    public void theProjectMayUseOnlyNamesTheDefinitionFileHas() {
        ExternalVariables origin = vars("shop", "request", "id", "user");
        origin._getVariablesByType("constants").putValue("rate", new Value(1L));

        assertTrue(ExternalVariablesUtil.isExecutable(origin, vars("shop", "request", "user")));
        assertTrue(ExternalVariablesUtil.isExecutable(origin, vars("shop", "session")));
        assertFalse(ExternalVariablesUtil.isExecutable(origin, vars("shop", "request", "user", "extra")));
        assertFalse(ExternalVariablesUtil.isExecutable(origin, vars("other", "request", "user")));
        assertFalse(ExternalVariablesUtil.isExecutable(origin, vars("shop", "session", "id")));
        assertFalse(ExternalVariablesUtil.isExecutable(origin, vars("shop", "application", "rate")));
        assertTrue(ExternalVariablesUtil.isExecutable(origin, vars("shop", "constants", "rate")));
    }
}
