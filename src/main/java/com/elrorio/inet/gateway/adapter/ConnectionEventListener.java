package com.elrorio.inet.gateway.adapter;

interface ConnectionEventListener {

    void onReady();

    void onRejected(ErrorCode2 errorCode, String message);
}
