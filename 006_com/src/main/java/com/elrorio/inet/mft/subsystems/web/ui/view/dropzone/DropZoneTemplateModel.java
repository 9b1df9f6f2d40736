package com.elrorio.inet.mft.subsystems.web.ui.view.dropzone;

import com.elrorio.inet.mft.subsystems.web.ui.view.TemplateModel;

public interface DropZoneTemplateModel extends TemplateModel {

  String getDropZoneId();

  boolean isFileUploadMetadataRequired();

  boolean isFileTransferTypeControlAllowed();

  long getConnectionTimeout();

  long getPingPongTimeout();

  String getPingTokenName();

  String getPingTokenValue();

}
