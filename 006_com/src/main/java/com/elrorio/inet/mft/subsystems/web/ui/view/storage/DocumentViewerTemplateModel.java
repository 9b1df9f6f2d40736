package com.elrorio.inet.mft.subsystems.web.ui.view.storage;

import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;

public interface DocumentViewerTemplateModel {

  Resources getMessages();

  String getMimeType();

  String getDocumentUri();

  String getSwfUri();

  String getPdfUri();

  String getViewerLicenseKey();

  String getErrorMessage();

  boolean isSuccess();

}
