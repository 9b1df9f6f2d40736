package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class TextCommand extends BaseRequest {

    private final byte[] payload;
    private static final String[] strings = {"", "", "", ""};

    public TextCommand(Connection2 connection, byte[] payload) {
        super(connection);
        Assert.notNull(payload);
        this.payload = payload;
    }

    public TextCommand(Connection2 connection, String text) {
        this(connection, StringTools.encode(text, strings[0]));
    }

    public byte[] getPayload() {
        return payload;
    }

    public String getText() {
        return StringTools.decode(payload, strings[0]);
    }

    @Override
    public String getName() {
        return strings[3];
    }

    @Override
    public String getParametersString() {
        return strings[1] + id + strings[2] + getText();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((TextVisitor) handler).visit(this);
    }

}
