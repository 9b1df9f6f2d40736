package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;

class UploadResultHandler implements FormHandler<KeyUploadRequest> {

    final KeystoreController owner;

    UploadResultHandler(KeystoreController owner) {
        this.owner = owner;
    }

    @Override
    public void handle(KeyUploadRequest request, ViewHelper helper, ResponseResult result) {
        KeystoreController.processUpload(owner, request, helper, result);
    }
}
