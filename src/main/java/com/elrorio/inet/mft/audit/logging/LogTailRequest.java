/*
 * A domain request that carries a non-negative line count and collects a String answer from its
 * handlers. A handler reads getLinesCount and replies with setData, which stores the text and
 * marks the request handled. fire runs the handlers and then asserts that one of them answered, so
 * callers can read getData straight after fire.
 */
package com.elrorio.inet.mft.audit.logging;

import com.elrorio.inet.mft.common.AbstractDomainRequest;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public final class LogTailRequest extends AbstractDomainRequest {

    private final int linesCount;
    private String data;

    public LogTailRequest(Domain domain, int linesCount) {
        super(domain);

        // Zero is accepted; any negative count fails this assertion with the message "bad count"
        // before the request exists.
        Assert.greaterOrEqual(linesCount, 0L, "bad count");
        this.linesCount = linesCount;
    }

    public int getLinesCount() {
        return linesCount;
    }

    public String getData() {
        return data;
    }

    /**
     * Null data is refused, so after a successful fire getData is non-null; before any handler
     * answers it is still null.
     */
    public void setData(String data) {
        Assert.notNull(data);
        this.data = data;
        setHandled();
    }

    public LogTailRequest fire() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    /**
     * A handler that does not implement the nested Handler interface makes this cast throw
     * ClassCastException.
     */
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }

    public interface Handler extends EventHandler {

        public void handle(LogTailRequest request);
    }
}
