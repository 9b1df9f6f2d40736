/*
 * Names an action class and maps its parameter names to string values. Built from an action, it
 * seeds one key per single-argument setter with a null value. The copy constructor and
 * getParametersMap copy the map, so a copy changes independently of its source.
 */
package com.elrorio.inet.mft.workflow;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.MethodFinder;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ActionContext {
    /**
     * Length of "set", stripped from setter names to form parameter names.
     */
    private static final int SET_PREFIX_LENGTH = 3;

    private Class actionClass;
    private Map parametersMap;

    public ActionContext() {
        this.actionClass = null;
        this.parametersMap = new HashMap();
    }

    public ActionContext(AbstractAction action) {
        this.actionClass = action.getClass();
        this.parametersMap = new HashMap();
        createParametersKeys(action);
    }

    public ActionContext(ActionContext actionContext) {
        this.actionClass = actionContext.actionClass;
        this.parametersMap = new HashMap(actionContext.parametersMap);
    }

    public Class getActionClass() {
        return actionClass;
    }

    public void setActionClass(Class actionClass) {
        Assert.notNull(actionClass);
        this.actionClass = actionClass;
    }

    /**
     * Returns a copy, so changes by the caller do not reach this context.
     */
    public Map getParametersMap() {
        return new HashMap(parametersMap);
    }

    /**
     * Replaces the contents but keeps this context's own map instance.
     */
    public void setParametersMap(Map parametersMap) {
        this.parametersMap.clear();
        this.parametersMap.putAll(parametersMap);
    }

    public void setParameter(String key, String value) {
        parametersMap.put(key, value);
    }

    public String getParameter(String key) {
        return (String) parametersMap.get(key);
    }

    /**
     * Key order follows the HashMap and is not the order the parameters were set.
     */
    public String[] getParameters() {
        Collection keys = parametersMap.keySet();
        return (String[]) keys.toArray(new String[keys.size()]);
    }

    public String toString() {
        return actionClass.getName();
    }

    private void createParametersKeys(AbstractAction action) {
        Method[] setMethods = MethodFinder.findSetters(action.getClass(), null);
        for (int i = 0; i < setMethods.length; i++) {
            Method m = setMethods[i];
            // Only setters with exactly one argument become parameters.
            if (m.getParameterTypes().length == 1) {
                // "setTimeout" gives the key "Timeout" with its capital kept; setters sharing a
                // name but differing in argument type collapse into one key.
                String parameterName = m.getName().substring(SET_PREFIX_LENGTH);
                parametersMap.put(parameterName, null);
            }
        }
    }
}
