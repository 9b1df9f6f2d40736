package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.HashMap;
import java.util.Map;

public class ParameterMapRequest implements Request<ParameterMapRequestHandler> {

    private final String name;
    private final String value;
    private Map<String, Integer> values;

    public ParameterMapRequest(String name, String value) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(value);
        this.value = value;
        this.values = new HashMap<String, Integer>();
    }

    public boolean accept(ParameterMapRequestHandler handler, EventContext context) throws Request.RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws Request.RequestException {
        throw new Request.RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public Map<String, Integer> getValues() {
        return values;
    }

    public void addValues(Map<String, Integer> values) {
        this.values.putAll(values);
    }
}
