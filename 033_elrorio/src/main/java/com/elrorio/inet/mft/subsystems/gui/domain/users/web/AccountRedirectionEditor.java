package com.elrorio.inet.mft.subsystems.gui.domain.users.web;

import com.elrorio.inet.mft.subsystems.gui.domain.users.info.RedirectionType;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.util.Debug;

import java.awt.Component;

public class AccountRedirectionEditor {

    private final WebRedirectionView view;

    public static AccountRedirectionEditor create(Component c, WebRedirectionView view) {
        return new AccountRedirectionEditor(view);
    }

    public AccountRedirectionEditor(WebRedirectionView view) {
        Debug.checkNotNull(view);
        this.view = view;
    }

    public void applyAccount(Account account) {
        boolean flag = WebRedirectionView.state;
        view.clear();
        view.setRedirectionTypes(RedirectionType.values());
        view.setLoginRedirection(account.getLoginRedirection());
        view.setPublicKeyAuthEnabled(account.isWebPublicKeyAuthenticationAvailable());
        view.setOpenPgpEnabled(account.isWebOpenPgpEncryptionAvailable());
        view.setQuotasEnabled(account.isWebQuotasAvailable());
        view.setContactsEnabled(account.isWebContactsAvailable());
        view.setAdHocEnabled(account.isWebAdHocActivityAvailable());
        view.setDropZonesEnabled(account.isWebDropZonesAvailable());
        view.setAftpPreferred(account.isWebAftpProtocolPreferable());
        if (Debug.enabled) WebRedirectionView.state = !flag;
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
