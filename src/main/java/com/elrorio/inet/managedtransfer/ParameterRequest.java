package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.HashMap;
import java.util.Map;

public class ParameterRequest implements Request<ParameterRequestHandler> {

    private final String name;

    private final String value;

    private Map<String, Integer> parameters;

    public ParameterRequest(String name, String value) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(value);
        this.value = value;
        this.parameters = new HashMap<String, Integer>();
    }

    public boolean accept(ParameterRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public Map<String, Integer> getParameters() {
        return parameters;
    }

    public void putParameters(Map<String, Integer> vars) {
        parameters.putAll(vars);
    }
}
