package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventHandler;

public interface AuditEventListener extends EventHandler {
    void onAuditEvent(AuditEvent event);
}
