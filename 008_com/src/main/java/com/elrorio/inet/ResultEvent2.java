/*
 * An event that carries a non-null PacketResult from a connection to its registered handlers.
 */
package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class ResultEvent2 extends Event2 {

    private final PacketResult result;

    public ResultEvent2(ConnectionContext connection, PacketResult result) {
        super(connection);
        Assert.notNull(result);
        this.result = result;
    }

    public PacketResult getResult() {
        return result;
    }

    @Override
    public void setHandled() {
        super.setHandled();
    }

    /**
     * Runs the handlers, then asserts that the event was handled, which can raise HandleException.
     * It returns this so the caller can read getResult directly.
     */
    public ResultEvent2 dispatch() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    /**
     * Every handler reached here must be a PacketListener, or the cast fails with
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((PacketListener) handler).handle(this);
    }
}
