package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.Collection;

public class AdHocAdviceRequest implements Request<AdHocAdviceRequestHandler> {

    private Collection<AdHocTransferAdvice> advices;

    public Collection<AdHocTransferAdvice> getAdvices() {
        return advices;
    }

    public void setAdvices(Collection<AdHocTransferAdvice> advices) {
        Assert.notNull(advices);
        this.advices = advices;
    }

    @Override
    public boolean accept(AdHocAdviceRequestHandler handler, EventContext context) throws Request.RequestException {
        return handler.handle(this, context);
    }

    @Override
    public void onNotHandled() throws Request.RequestException {
        throw new Request.RequestNotHandledException(this);
    }

}
