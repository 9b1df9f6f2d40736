package com.elrorio.inet;

import com.elrorio.inet.stream.Result;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class ResultEvent2 extends AbstractEvent {
    private Result result;

    public ResultEvent2(EventContext context) {
        super(context);
    }

    public Result getResult() {
        return this.result;
    }

    public void setResult(Result result) {
        Assert.notNull(result);
        this.result = result;
        this.setHandled();
    }

    public ResultEvent2 fire() throws HandleException {
        this.iterateHandlers();
        this.assertHandled();
        return this;
    }

    protected void accept(EventHandler handler) {
        ((CompletionHandler)handler).handle(this);
    }
}
