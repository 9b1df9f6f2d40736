package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;

class ClearSessionDataHandler implements FormHandler<SessionRequest> {

    final KeystoreController owner;

    ClearSessionDataHandler(KeystoreController owner) {
        this.owner = owner;
    }

    @Override
    public void handle(SessionRequest target, ViewHelper helper, ResponseResult result) {
        helper.clearPrivateKeyData();
        KeystoreController.processSession(owner, target, helper, result);
    }
}
