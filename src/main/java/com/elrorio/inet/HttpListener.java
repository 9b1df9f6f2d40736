package com.elrorio.inet;

import java.util.EventListener;

public interface HttpListener extends EventListener {
    public void onConnect(ResourceEvent resourceEvent);

    public void onDisconnect(ResourceNoticeEvent resourceNoticeEvent);

    public void onProgress(TransferEvent transferEvent);
}
