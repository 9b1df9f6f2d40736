package com.elrorio.inet.mft.subsystems.web.ui.view.storage;

import com.elrorio.inet.mft.subsystems.web.ui.view.TemplateModel;

public interface DocumentViewerTemplateModel
    extends TemplateModel
{
    
    String getMimeType();
    
    String getDocumentUri();
    
    String getSwfUri();
    
    String getPdfUri();
    
    String getFlexPaperLicenseKey();
    
}
