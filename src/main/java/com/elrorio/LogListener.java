package com.elrorio;

import java.util.EventListener;

public interface LogListener extends EventListener {
    void onKeyValue(KeyValuePair pair);

    void onTransfer(TransferEvent event);

    void onFile(FileEvent event);

    void onText(TextEvent event);

    void onElapsedTime(ElapsedTimeEvent event);

    void onResponseCode(ResponseCodeEvent event);
}
