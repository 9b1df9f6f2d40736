package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.util.EventContext;
import com.elrorio.util.service.ManagedService;

public interface DocumentViewerService extends ManagedService<EventContext> {

    DocumentViewerConfiguration getConfiguration();

    void setConfiguration(DocumentViewerConfiguration configuration);

    void saveConfiguration(DocumentViewerConfiguration configuration) throws OperationException2;

}
