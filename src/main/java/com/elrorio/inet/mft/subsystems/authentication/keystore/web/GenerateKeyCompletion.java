package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;

class GenerateKeyCompletion implements ResultCallback<KeyEntryRequest> {

    final KeystoreMessageHandler messageHandler;

    GenerateKeyCompletion(KeystoreMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public void complete(KeyEntryRequest request, ViewHelper viewHelper, ResponseResult responseResult) {
        viewHelper.clearPrivateKeyData();
        messageHandler.importSecretKeyRing(request, viewHelper, responseResult);
    }

}
