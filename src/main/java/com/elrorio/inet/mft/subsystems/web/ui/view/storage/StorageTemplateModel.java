package com.elrorio.inet.mft.subsystems.web.ui.view.storage;

import com.elrorio.inet.mft.subsystems.web.ui.view.TemplateModel;
import com.elrorio.inet.mft.subsystems.web.ui.view.account.UserTemplateModel;

public interface StorageTemplateModel extends TemplateModel, UserTemplateModel, AdHocTransferTemplateModel,
    DocumentViewerTemplateModel {

  String getCurrentDirectory();

  String setCurrentDirectory(String currentDirectory);

  boolean isNavigateToPath();

  void setNavigateToPath(boolean navigateToPath);

  boolean isFileUploadMetadataRequired();
}
