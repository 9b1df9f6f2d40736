package com.elrorio.inet.mft.transport.web.accounts.addressbook;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;

public class DeleteContactMsg extends BaseContactMsg<DeleteContactMsg.Handler> {

    private static final String name = "".intern();

    public DeleteContactMsg(RequestContext aRequestContext, ResponseContext aResponseContext) {
        super(aRequestContext, aResponseContext);
    }

    public String getName() {
        return name;
    }

    public String[] getContactHashes() {
        return requestContext.getParameters("");
    }

    protected void accept(Handler aHandler) {
        aHandler.handle(this);
    }

    protected void validate(Validator aValidator) {
        aValidator.validate(this, responseContext.getResult());
    }

    public static interface Handler extends BaseContactMsg.HandlerBase {

        public void handle(DeleteContactMsg aMessage);
    }
}
