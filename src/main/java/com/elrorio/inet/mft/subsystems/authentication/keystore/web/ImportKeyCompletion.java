package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;

class ImportKeyCompletion implements ResultCallback<KeyPairRequest> {

    final KeystoreMessageHandler messageHandler;

    ImportKeyCompletion(KeystoreMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public void complete(KeyPairRequest request, ViewHelper viewHelper, ResponseResult responseResult) {
        viewHelper.clearPrivateKeyData();
        messageHandler.generateKeyPair(request, viewHelper, responseResult);
    }

}
