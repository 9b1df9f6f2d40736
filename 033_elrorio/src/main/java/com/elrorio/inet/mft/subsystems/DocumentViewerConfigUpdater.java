package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.DocumentViewerConfigurationChangedEvent;

class DocumentViewerConfigUpdater implements Runnable {

    final DocumentViewerConfigurationChangedEvent event;
    final DocumentViewerSubsystem subsystem;

    DocumentViewerConfigUpdater(DocumentViewerSubsystem subsystem, DocumentViewerConfigurationChangedEvent event) {
        this.subsystem = subsystem;
        this.event = event;
    }

    public void run() {
        try {
            subsystem.checkEvent(event);
            subsystem.viewer.setDocumentViewerConfiguration(event.getConfiguration());
            subsystem.reload();
        } catch (Exception e) {
            subsystem.handleFailure(e);
        }
    }
}
