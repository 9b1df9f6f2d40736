package com.elrorio.inet.mft.subsystems.transport.http.gui;

import com.elrorio.inet.mft.management.descriptors.AutoLogoutTimeout;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.TaggedProperties;

public interface HttpConfigurationView {

    TaggedProperties[] getLanguages();

    void setLanguages(TaggedProperties[] properties);

    void addLanguage(TaggedProperties language);

    void setLogo(byte[] logo);

    void showLoadLogoError(Exception e);

    AutoLogoutTimeout getAutoLogoutTimeout();

    void setAutologoutTimeout(AutoLogoutTimeout autoLogoutTimeout);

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

    void setShowTransferType(boolean showTransferType);

    boolean getDocumentViewerEnabled();

    void setDocumentViewerEnabled(boolean documentViewerEnabled);

    boolean getUseFlashUploadComponent();

    void setUseFlashUploadComponent(boolean useFlashUploadComponent);

    boolean getShowSearch();

    void setShowSearch(boolean showSearch);

    boolean getEmailFileTransferEnabled();

    void setEmailFileTransferEnabled(boolean emailFileTransferEnabled);

    public static interface Listener {
        void onStart(HttpConfigurationView view);

        void onChangeLogo(HttpConfigurationView view);

        void onAddLanguage(HttpConfigurationView view);

        void onResetLanguages(HttpConfigurationView view);

        void onShowForms();

        Configuration getConfiguration();

        void discardChanges();

        void applyChanges();
    }
}
