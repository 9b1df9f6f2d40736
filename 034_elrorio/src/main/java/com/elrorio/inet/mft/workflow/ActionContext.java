package com.elrorio.inet.mft.workflow;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.reflection.IsPublicMethod;
import com.elrorio.util.reflection.MethodFinder;
import com.elrorio.util.reflection.MethodParameterCountEqual;

import java.util.Collection;
import java.util.Map;

public class ActionContext {
    private static final int SET_PREFIX_LENGTH = 3;

    private Class actionClass;
    private Map<String, String> parametersMap;

    public ActionContext() {
        actionClass = null;
        parametersMap = CollectionTools.newMap();
    }

    public ActionContext(AbstractAction action) {
        actionClass = action.getClass();
        parametersMap = CollectionTools.newMap();
        createParametersKeys(action);
    }

    public ActionContext(ActionContext that) {
        actionClass = that.actionClass;
        parametersMap = CollectionTools.copy(that.parametersMap);
    }

    public Class getActionClass() {
        return actionClass;
    }

    public void setActionClass(Class actionClass) {
        Assert.notNull(actionClass);
        this.actionClass = actionClass;
    }

    public Map<String, String> getParametersMap() {
        return parametersMap;
    }

    public void setParametersMap(Map<String, String> parametersMap) {
        this.parametersMap = parametersMap;
    }

    public void setParameter(String key, String value) {
        parametersMap.put(key, value);
    }

    public String getParameter(String key) {
        return parametersMap.get(key);
    }

    public String[] getParameters() {
        Collection<String> keysCollection = parametersMap.keySet();

        return keysCollection.toArray(new String[keysCollection.size()]);
    }

    @Override
    public String toString() {
        return actionClass.getName();
    }

    private void createParametersKeys(AbstractAction action) {
        Algorithms.forEach(MethodFinder.findSetters(
                action.getClass(),
                new IsPublicMethod().and(new MethodParameterCountEqual(1))), new SetterKeyProcedure(this));
    }
}
