package com.elrorio.inet;

import java.util.EventListener;

public interface TransferListener2 extends EventListener {
    void onData(StatusEvent event);

    void onProgress(MessageEvent event);

    void onError(ProgressEvent2 event);
}
