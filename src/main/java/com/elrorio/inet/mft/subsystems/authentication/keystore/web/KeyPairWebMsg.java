package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;

abstract class KeyPairWebMsg<V extends KeyFormValidator<? extends KeyPairWebMsg>> 
extends WebMsg {
    KeyPairWebMsg(RequestContext ctx, ResponseContext result) {
        super(ctx, result);
    }

    public boolean validate(V validation) {
        applyValidation(validation, this.getResult());
        return this.getResult().isSuccess();
    }

    protected abstract void applyValidation(V validator, ResponseResult result);
}
