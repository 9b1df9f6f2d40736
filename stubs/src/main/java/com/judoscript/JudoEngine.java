/*
 * Stand-in for the JudoScript engine, which no package registry serves. It is a whole scripting
 * language, so it is not rebuilt here: the workflow's JudoScriptAction hands it the path of the script
 * it wrote, and the stand-in refuses it, so the action ends with an error as it does without the engine.
 */
package com.judoscript;

import java.util.Map;

public class JudoEngine {

    public void runScript(String scriptPath, String[] arguments, Map<String, Object> variables) throws Exception {
        throw new UnsupportedOperationException("no JudoScript engine here to run " + scriptPath);
    }
}
