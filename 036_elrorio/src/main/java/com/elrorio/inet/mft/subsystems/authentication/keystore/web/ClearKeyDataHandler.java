package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;

class ClearKeyDataHandler implements FormHandler<KeyDataRequest> {

    final KeystoreController owner;

    ClearKeyDataHandler(KeystoreController owner) {
        this.owner = owner;
    }

    @Override
    public void handle(KeyDataRequest target, ViewHelper helper, ResponseResult result) {
        helper.clearPrivateKeyData();
        KeystoreController.processKeyData(owner, target, helper, result);
    }
}
