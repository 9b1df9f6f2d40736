package com.elrorio.inet.mft.workflow;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.UnaryProcedure;
import com.elrorio.util.reflection.IsPublicMethod;
import com.elrorio.util.reflection.MethodFinder;
import com.elrorio.util.reflection.MethodParameterCountEqual;
import com.elrorio.util.reflection.PropertyDescriptor;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;

@SuppressObfuscation
public class ActionContext {
    
    private Class actionClass;
    private Map<String, String> parametersMap;

    public ActionContext() {
        this.actionClass = null;
        this.parametersMap = CollectionTools.newMap();
    }

    public ActionContext(AbstractAction action) {
        this.actionClass = action.getClass();
        this.parametersMap = CollectionTools.newMap();
        
        createParametersKeys(action);
    }

    public ActionContext(ActionContext context) {
        this.actionClass = context.actionClass;
        this.parametersMap = CollectionTools.copy(context.parametersMap);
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
        final Collection<String> parameters = parametersMap.keySet();
        
        return parameters.toArray(new String[parameters.size()]);
    }

    @Override
    public String toString() {
        return actionClass.getName();
    }
    
    private void createParametersKeys(AbstractAction action) {
        Algorithms.forEach(MethodFinder.findSetters(action.getClass(), new IsPublicMethod().and(new MethodParameterCountEqual(1))),
            new Initializer());
    }

    // Registers an empty parameter for each public single-argument setter
    private class Initializer implements UnaryProcedure<Method> {
        public void invoke(Method method) {
            final Class<?> propertyType = method.getParameterTypes()[0];
            
            final PropertyDescriptor property = new PropertyDescriptor(method.getName().substring(SET_PREFIX_LENGTH), propertyType, true);
            
            parametersMap.put(property.getName(), null);
        }
    }
    
    private static final int SET_PREFIX_LENGTH = 3;
    
}
