package com.elrorio.inet.mft.transport.web.storage;

import com.elrorio.inet.mft.management.descriptors.AutoLogoutTimeout;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.util.TaggedProperties;

import java.util.List;
import java.util.Map;

public interface HttpService$Importer {
	boolean getHttpAllowed();

	boolean getHttpsAllowed();

	String getRedirectionUrl();

	boolean getShowLoginInfo();

	boolean getShowAccountLink();

	boolean getShowButtonsShortcuts();

	long getConnectionTimeout();

	Map<String, TaggedProperties> getLanguages();

	Map<String, byte[]> getIcons();

	AutoLogoutTimeout getAutoLogoutTimeout();

	boolean getShowTransferType();

	boolean getDocumentViewerEnabled();

	List<Form> getUploadForms();
}
