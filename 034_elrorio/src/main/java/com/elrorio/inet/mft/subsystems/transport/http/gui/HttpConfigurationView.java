package com.elrorio.inet.mft.subsystems.transport.http.gui;

import com.elrorio.inet.mft.management.descriptors.AutoLogoutTimeout;
import com.elrorio.util.CancellationException;
import com.elrorio.util.TaggedProperties;

public interface HttpConfigurationView {

	TaggedProperties[] getLanguages();

	void setLanguages(TaggedProperties[] loadLanguages);

	void addLanguage(TaggedProperties properties);

	void setLogo(byte[] logo);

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
	
	void setConnectionTimeout(long connectionTimeout);
	
	boolean getShowTransferType();
	
	boolean getDocumentViewerEnabled();
	
	void setDocumentViewerEnabled(boolean b);
	
	void setShowTransferType(boolean showTransferType);
}
