package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.util.Repository;
import com.elrorio.util.UtilException;

public interface DocumentViewerConfigurationHolder extends Repository {
    DocumentViewerConfiguration getConfiguration() throws UtilException;

    DocumentViewerConfiguration setConfiguration(DocumentViewerConfiguration configuration) throws UtilException;
}
