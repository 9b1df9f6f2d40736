package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.PgpKeystoreChangedEvent;

class PgpKeystoreChangedTask implements Runnable {
    final PgpKeystoreChangedEvent event;
    final DocumentViewerSubsystem subsystem;

    PgpKeystoreChangedTask(DocumentViewerSubsystem subsystem, PgpKeystoreChangedEvent event) {
        this.subsystem = subsystem;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            DocumentViewerSubsystem.access$100(subsystem, event);
            subsystem.reload();
            subsystem.refresh();
        } catch (Exception e) {
            DocumentViewerSubsystem.access$400(subsystem, e);
        }
    }

}
