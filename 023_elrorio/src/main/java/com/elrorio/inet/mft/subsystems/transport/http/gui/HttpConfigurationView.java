package com.elrorio.inet.mft.subsystems.transport.http.gui;

import com.elrorio.inet.mft.management.descriptors.AutoLogoutTimeout;
import com.elrorio.util.CancellationException;
import com.elrorio.util.TaggedProperties;

public interface HttpConfigurationView {

  TaggedProperties[] getLanguages();

  void setLanguages(TaggedProperties[] languages);

  void addLanguage(TaggedProperties language);

  void setLogo(byte[] bytes);

  String selectLogoFile() throws CancellationException;

  void showLoadLogoError(Exception e);

  AutoLogoutTimeout getAutoLogoutTimeout();

  void setAutologoutTimeout(AutoLogoutTimeout autologoutTimeout);

  boolean getShowButtonsShortcuts();

  void setShowButtonsShortcuts(boolean showButtonsShortcuts);

  String getRedirectionUrl();

  void setRedirectionUrl(String redirectionUrl);

  boolean getShowLoginInfo();

  void setShowLoginInfo(boolean showLoginInfo);

  boolean getShowAccountLink();

  void setShowAccountLink(boolean showAccountLink);

  long getConnectionTimeout();

  void setConnectionTimeout(long contimeout);

  boolean getShowTransferType();

  void setShowTransferType(boolean showTransferType);

  boolean getDocumentViewerEnabled();

  void setDocumentViewerEnabled(boolean documentViewerEnabled);

  boolean getShowSearch();

  void setShowSearch(boolean showSearch);
}
