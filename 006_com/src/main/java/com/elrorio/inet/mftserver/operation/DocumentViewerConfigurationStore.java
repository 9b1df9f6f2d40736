package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.util.Store;
import com.elrorio.util.WrappedException;

public interface DocumentViewerConfigurationStore extends Store {

    DocumentViewerConfiguration getConfiguration() throws WrappedException;

    DocumentViewerConfiguration updateConfiguration(DocumentViewerConfiguration configuration) throws WrappedException;

}
