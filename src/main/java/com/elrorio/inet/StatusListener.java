package com.elrorio.inet;

import java.util.EventListener;

public interface StatusListener extends EventListener {
    
    public void onEvent(TextEvent statusEvent);

    public void onEvent(LabeledEvent labeledEvent);

    public void onEvent(TransferEvent4 progressEvent);
}
