package com.elrorio.inet;

import java.util.EventListener;

public interface TransferListener3 extends EventListener {

    public abstract void onStatus(TransferStatusEvent event);

    public abstract void onUpdate(StatusEvent event);

    public abstract void onComplete(StatusEvent2 event);
}
