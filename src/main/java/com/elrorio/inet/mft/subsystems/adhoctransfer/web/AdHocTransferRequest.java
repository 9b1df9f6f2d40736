package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

abstract class AdHocTransferRequest<H extends AdHocEventHandler> extends WebMsg
{
    protected AdHocTransferRequest(RequestContext context, ResponseContext response)
    {
        super(context, response);
    }

    protected void accept(EventHandler eventHandler)
    {
        dispatchHandler((H) eventHandler);
    }

    protected abstract void dispatchResult(ViewValidator validator);

    protected abstract void dispatchHandler(H handler);
}
