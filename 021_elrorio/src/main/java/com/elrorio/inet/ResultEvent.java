package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class ResultEvent extends AbstractEvent {

    private final long sequence;

    private Result result;

    public ResultEvent(Session connection2, long sequence) {
        super(connection2);
        this.sequence = sequence;
    }

    public long getSequence() {
        return sequence;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        Assert.notNull(result);
        this.result = result;
        setHandled();
    }

    public ResultEvent finish() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ResultHandler)handler).handle(this);
    }

}
