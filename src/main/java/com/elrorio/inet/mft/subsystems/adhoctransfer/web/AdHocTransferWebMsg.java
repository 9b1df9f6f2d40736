package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

abstract class AdHocTransferWebMsg<H extends AdHocWebMsgHandler> extends WebMsg {

    protected AdHocTransferWebMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        dispatchToHandler((H) eventHandler);
    }

    protected abstract void dispatchToHandler(H handler);

    protected abstract void dispatchToHelper(AdHocTransferValidator visitor);

}
