package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.Arrays;
import java.util.Collection;

/**
 * Request carrying ad hoc transfer advices.
 */
public class AdviceRequest implements Request<AdviceRequestHandler> {

    private final Collection<AdHocTransferAdvice> advices;

    public AdviceRequest(AdHocTransferAdvice... advices) {
        Assert.notNull(advices);
        this.advices = Arrays.asList(advices);
    }

    public Collection<AdHocTransferAdvice> getAdvices() {
        return advices;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean accept(AdviceRequestHandler handler, EventContext context) throws RequestException {
        return handler.handle(this, context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
