package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.Arrays;
import java.util.Collection;

public class AdHocTransferAdviceRequest implements Request<AdHocTransferAdviceRequestHandler> {

    private final Collection<AdHocTransferAdvice> advices;

    public AdHocTransferAdviceRequest(AdHocTransferAdvice... advices) {
        Assert.notNull(advices);
        this.advices = Arrays.asList(advices);
    }

    public Collection<AdHocTransferAdvice> getAdvices() {
        return advices;
    }

    public boolean accept(AdHocTransferAdviceRequestHandler handler, EventContext context) throws RequestException {
        return handler.handle(this, context);
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
	}
}
