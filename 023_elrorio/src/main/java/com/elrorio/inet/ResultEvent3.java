package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class ResultEvent3 extends AbstractEvent {

    private Response result;

    public ResultEvent3(EventContext context) {
        super(context);
    }

    public Response getResult() {
        return result;
    }

    public void setResult(Response result) {
        Assert.notNull(result);

        this.result = result;
        setHandled();
    }

    public ResultEvent3 fire() throws HandleException {
        iterateHandlers();
        assertHandled();

        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ResultEventHandler5) handler).handleResult(this);
    }
}
