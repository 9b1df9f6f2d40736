package com.elrorio.inet.mft.workflow;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Maps;
import com.elrorio.util.Preconditions;
import com.elrorio.util.ApplicationMarker;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

@ApplicationMarker
public class ActionContext {
    // Encoded string constants, XOR-decoded once when the class is loaded.
    private static final int[] STRING_KEY = {29, 92, 101, 58, 105};
    private static final String[] STRINGS = {decode(""), decode("")};

    private Class actionClass;
    private Map<String, String> parametersMap;

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ STRING_KEY[i % STRING_KEY.length]);
        }
        return new String(chars).intern();
    }

    public ActionContext(Class actionClass, Map<String, String> parametersMap) {
        Preconditions.checkNotNull(actionClass);
    	this.actionClass = actionClass;
        Preconditions.checkNotNull(parametersMap);
        this.parametersMap = parametersMap;
    }

    public ActionContext(Class actionClass) {
        this(actionClass, new HashMap<String, String>());
    }

    public ActionContext() {
        this.actionClass = null;
        this.parametersMap = Maps.newMap();
    }

    public ActionContext(ActionContext actionContext) {
        this(actionContext.actionClass, ArrayUtils.copyOf(actionContext.parametersMap));
    }

    public Class getActionClass() {
        return actionClass;
    }

    public void setActionClass(Class actionClass) {
        Preconditions.checkNotNull(actionClass);
        this.actionClass = actionClass;
    }

    public Map<String, String> getParametersMap() {
        return parametersMap;
    }

    public void setParametersMap(Map<String, String> parametersMap) {
        this.parametersMap = parametersMap;
    }

    public void setParameter(String name, String value) {
        parametersMap.put(name, value);
    }

    public String getParameter(String name) {
        return parametersMap.get(name);
    }

    public String[] getParameters() {
        Collection<String> parameters = parametersMap.keySet();
        return parameters.toArray(new String[parameters.size()]);
    }

    @Override
    public String toString() {
        return STRINGS[0] + actionClass +
                STRINGS[1] + parametersMap +
                '}';
    }
}
