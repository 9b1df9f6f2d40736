package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;

class ErrorResultHandler implements FormHandler<ErrorRequest> {

    final KeystoreController owner;

    ErrorResultHandler(KeystoreController owner) {
        this.owner = owner;
    }

    @Override
    public void handle(ErrorRequest target, ViewHelper helper, ResponseResult result) {
        KeystoreController.processError(owner, target, result);
    }
}
