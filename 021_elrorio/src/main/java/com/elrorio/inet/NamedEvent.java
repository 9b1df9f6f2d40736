package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.messages.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * Event whose name is the given text.
 */
public final class NamedEvent extends Message {

    private final String text;

    /**
     * Creates a new NamedEvent with the given connection.
     * @param connection the connection
     * @param text the text, also used as the name
     */
    public NamedEvent(Session connection, String text) {
        super(connection);
        Assert.notNull(text);
        this.text = text;
    }

    /**
     * Returns the text for this event.
     * @return the text
     */
    public String getText() {
        return text;
    }

    @Override
    public String getName() {
        return text;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    protected void accept(EventHandler listener) {
        ((NamedEventListener)listener).onNamedEvent(this);
    }
}
