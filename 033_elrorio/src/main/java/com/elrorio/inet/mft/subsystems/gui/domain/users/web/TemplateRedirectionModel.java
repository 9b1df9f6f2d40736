package com.elrorio.inet.mft.subsystems.gui.domain.users.web;

import com.elrorio.inet.mft.subsystems.gui.domain.users.info.RedirectionType;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.util.Debug;

import java.awt.Component;

public class TemplateRedirectionModel {

    private final WebRedirectionView view;

    public static TemplateRedirectionModel create(Component c, WebRedirectionView view) {
        return new TemplateRedirectionModel(view);
    }

    public TemplateRedirectionModel(WebRedirectionView view) {
        Debug.checkNotNull(view);
        this.view = view;
    }

    public void applyTemplate(AccountTemplate accountTemplate) {
        view.clear();
        view.setRedirectionTypes(RedirectionType.values());
        view.setLoginRedirection(accountTemplate.getLoginRedirection());
        view.setPublicKeyAuthEnabled(accountTemplate.isWebPublicKeyAuthenticationAvailable());
        view.setOpenPgpEnabled(accountTemplate.isWebOpenPgpEncryptionAvailable());
        view.setQuotasEnabled(accountTemplate.isWebQuotasAvailable());
        view.setContactsEnabled(accountTemplate.isWebContactsAvailable());
        view.setAdHocEnabled(accountTemplate.isWebAdHocActivityAvailable());
        view.setDropZonesEnabled(accountTemplate.isWebDropZonesAvailable());
        view.setAftpPreferred(accountTemplate.isWebAftpProtocolPreferable());
    }

    public void reset() {
        view.clear();
    }

    public LoginRedirection getLoginRedirection() {
        return view.getLoginRedirection();
    }

    public boolean isPublicKeyAuthEnabled() {
        return view.isPublicKeyAuthEnabled();
    }

    public boolean isOpenPgpEnabled() {
        return view.isOpenPgpEnabled();
    }

    public boolean isQuotasEnabled() {
        return view.isQuotasEnabled();
    }

    public boolean isContactsEnabled() {
        return view.isContactsEnabled();
    }

    public boolean isAdHocEnabled() {
        return view.isAdHocEnabled();
    }

    public boolean isDropZonesEnabled() {
        return view.isDropZonesEnabled();
    }

    public boolean isAftpPreferred() {
        return view.isAftpPreferred();
    }
}
