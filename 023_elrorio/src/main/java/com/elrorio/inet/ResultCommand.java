package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class ResultCommand extends ContextEvent {

    private final long timeout;
    private Result result;

    public ResultCommand(Session connection, long timeout) {
        super(connection);
        this.timeout = timeout;
    }

    public long getTimeout() {
        return timeout;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        Assert.notNull(result);
        this.result = result;
        setHandled();
    }

    public ResultCommand complete() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ResultCommandHandler) handler).visitResult(this);
    }
}
