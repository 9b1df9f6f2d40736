package com.elrorio.inet.mft.subsystems.web.ui.view.storage;

import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mftserver.operation.ManagedFileGroup;

public interface DocumentViewerTemplateModel {

    Resources getMessages();
    String getMimeType();
    String getDocumentUri();
    String getSwfUri();
    String getPdfUri();
    String getFlexPaperLicenseKey();
    void setDocument(ManagedFileGroup document);
}
