package com.elrorio.inet.mft.subsystems.web.ui.view.storage;

import com.elrorio.inet.mft.subsystems.web.ui.view.account.UserTemplateModel;

public interface AppletTemplateModel extends UserTemplateModel
{
  String getServerHost();

  int getServerPort();

  String getConnectionType();

  String getAftpSecurityMode();

  String getHostname();

  Integer getPort();

  String getAuthenticationToken();

  String getDocumentViewerUri();

  boolean isAutoConnect();

  boolean isPromptClientCertificate();

  String getAppletLicenseKey();
}
