package com.elrorio.inet.mft.workflow;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.UnaryProcedure;
import com.elrorio.util.reflection.IsPublicMethod;
import com.elrorio.util.reflection.MethodFinder;
import com.elrorio.util.reflection.MethodParameterCountEqual;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;

@SuppressObfuscation
public class ActionContext
{

    private static final int SET_PREFIX_LENGTH = 3;
    private Class actionClass;
    private Map<String, String> parametersMap;

    public ActionContext()
    {
        actionClass= null;
        parametersMap = CollectionTools.newMap();
    }

    public ActionContext(AbstractAction action)
    {
        actionClass= action.getClass();
        parametersMap = CollectionTools.newMap();
        // create keys for parameters map
        createParametersKeys(action);
    }

    public ActionContext(ActionContext copy)
    {
        actionClass = copy.actionClass;
        parametersMap = CollectionTools.copy(copy.parametersMap);
    }

    public Class getActionClass()
    {
        return actionClass;
    }

    public void setActionClass(Class actionClass)
    {
        Assert.notNull(actionClass);
        this.actionClass = actionClass;
    }

    public Map<String, String> getParametersMap()
    {
        return parametersMap;
    }

    public void setParametersMap(Map<String, String> parametersMap)
    {
        this.parametersMap = parametersMap;
    }

    public void setParameter(String parameterName, String parameterValue)
    {
        parametersMap.put(parameterName, parameterValue);
    }

    public String getParameter(String parameterName)
    {
        return parametersMap.get(parameterName);
    }

    public String[] getParameters()
    {
        Collection parameters = parametersMap.keySet();
        return (String[]) parameters.toArray(new String[parameters.size()]);
    }

    @Override
    public String toString()
    {
        return actionClass != null ? actionClass.getName() : "";
    }

    private void createParametersKeys(AbstractAction action)
    {
        Algorithms.forEach(MethodFinder.findSetters(action.getClass(),
                new IsPublicMethod().and(new MethodParameterCountEqual(1))), new Initializer());
    }

    private class Initializer extends UnaryProcedure<Method>
    {

        @Override
        public void evaluate(Method method)
        {
            String methodName = method.getName();
            String fieldName = methodName.substring(SET_PREFIX_LENGTH);
            parametersMap.put(fieldName, null);
        }
    }
}
