package com.elrorio.inet;

public class HttpListenerAdapter implements HttpListener {
    @Override
    public void onConnect(ResourceEvent resourceEvent) {
    }

    @Override
    public void onDisconnect(ResourceNoticeEvent resourceNoticeEvent) {
    }

    @Override
    public void onProgress(TransferEvent transferEvent) {
    }
}
