package com.elrorio.inet;

import com.elrorio.inet.message.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class ValueCommand extends Message {

    private final String value;

    private static final String[] strings = {"", ""};

    public ValueCommand(Connection2 connection, String value) {
        super(connection);
        Assert.isValidString(value);
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + value;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ListVisitor) handler).visit(this);
    }
}
