package com.elrorio.inet;

import java.util.EventListener;

public interface MessageListener2 extends EventListener {

    void handleConnectEvent(NamedVisitable namedVisitable);

    void handleSessionEvent(NamedValue2 namedValue2);

    void handleDataEvent(DataEvent dataEvent);

    void handleErrorEvent(KeyValuePair keyValuePair);

    void handleTimeoutEvent(NamedValue3 namedValue3);

    void handleCloseEvent(NamedValue namedValue);

    void handleHeartbeatEvent(NamedReference namedReference);

    void handleStatusEvent(TransferEvent2 transferEvent2);

    void handleProgressEvent(FileEntry fileEntry);

    void handleShutdownEvent(TransferStatusEvent transferStatusEvent);

    void handleReadEvent(TransferEvent transferEvent);

    void handleIdleEvent(TaggedObject taggedObject);

    void handleUpdateEvent(NamedVisitableNode namedVisitableNode);

    void handleExitEvent(NamedNode namedNode);
}
