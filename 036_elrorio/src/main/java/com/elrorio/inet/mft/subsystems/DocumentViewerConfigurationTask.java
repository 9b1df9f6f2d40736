package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.DocumentViewerConfigurationChangedEvent;

class DocumentViewerConfigurationTask implements Runnable {

    final FailoverManager manager;
    final DocumentViewerConfigurationChangedEvent event;

    DocumentViewerConfigurationTask(FailoverManager manager, DocumentViewerConfigurationChangedEvent event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            manager.logDebugEvent(event);
            manager.managementService.setDocumentViewerConfiguration(event.getConfiguration());
            manager.fireSynchronizationEvents();
        } catch (Exception e) {
            manager.handleManagerError(e);
        }
    }
}
