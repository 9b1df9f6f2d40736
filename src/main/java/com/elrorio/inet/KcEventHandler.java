package com.elrorio.inet;

public interface KcEventHandler
    extends ListenerMarker {

    
    void handle(StringPairRequest message);
}
