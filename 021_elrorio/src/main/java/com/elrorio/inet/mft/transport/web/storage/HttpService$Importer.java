package com.elrorio.inet.mft.transport.web.storage;

import com.elrorio.inet.mft.management.descriptors.AutoLogoutTimeout;

import java.util.Map;

public interface HttpService$Importer {
    public boolean getHttpAllowed();

    public boolean getHttpsAllowed();

    public String getRedirectionUrl();

    public boolean getShowLoginInfo();

    public boolean getShowAccountLink();

    public boolean getShowButtonsShortcuts();

    public long getConnectionTimeout();

    public Map getLanguages();

    public Map getIcons();

    public AutoLogoutTimeout getAutoLogoutTimeout();

    boolean getShowTransferType();
}
