package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.DocumentViewerConfigurationChangedEvent;

class DocumentViewerConfigurationUpdater implements Runnable {

    final DocumentViewerConfigurationChangedEvent event;
    final EmailServiceManager                     owner;

    DocumentViewerConfigurationUpdater(EmailServiceManager owner, DocumentViewerConfigurationChangedEvent event) {
        this.owner = owner;
        this.event = event;
    }

    public void run() {
        try {
            EmailServiceManager.managerOf(owner).setDocumentViewerConfiguration(event.getConfiguration());
        } catch (Exception e) {
            EmailServiceManager.recoverOf(owner, e);
        }
    }

}
