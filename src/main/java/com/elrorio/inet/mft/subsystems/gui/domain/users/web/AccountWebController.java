package com.elrorio.inet.mft.subsystems.gui.domain.users.web;

import com.elrorio.inet.mft.subsystems.gui.domain.users.info.RedirectionType;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.util.Preconditions;

import java.awt.Component;

public class AccountWebController {

    private final WebSettingsPanel panel;

    public static AccountWebController create(Component parent, WebSettingsPanel webSettingsPanel) {
        return new AccountWebController(webSettingsPanel);
    }

    public AccountWebController(WebSettingsPanel webSettingsPanel) {
        Preconditions.checkNotNull(webSettingsPanel);
        panel = webSettingsPanel;
    }

    public void load(Account account) {
        panel.reset();
        panel.setRedirectionTypes(RedirectionType.values());
        panel.setLoginRedirection(account.getLoginRedirection());

        panel.setPublicKeyAuthenticationAvailable(account.isWebPublicKeyAuthenticationAvailable());

        panel.setWebOpenPgpEncryptionAvailable(account.isWebOpenPgpEncryptionAvailable());
        panel.setWebQuotasAvailable(account.isWebQuotasAvailable());
        panel.setWebContactsAvailable(account.isWebContactsAvailable());
        panel.setWebAdHocActivityAvailable(account.isWebAdHocActivityAvailable());
        panel.setWebDropZonesAvailable(account.isWebDropZonesAvailable());

        panel.setWebAftpProtocolPreferable(account.isWebAftpProtocolPreferable());
    }

    public void reset() {
        panel.reset();
    }

    public LoginRedirection getLoginRedirection() {
        return panel.getLoginRedirection();
    }

    public boolean isWebPublicKeyAuthenticationAvailable() {
        return panel.isPublicKeyAuthenticationAvailable();
    }

    public boolean isWebOpenPgpEncryptionAvailable() {
        return panel.isWebOpenPgpEncryptionAvailable();
    }

    public boolean isWebQuotasAvailable() {
        return panel.isWebQuotasAvailable();
    }

    public boolean isWebContactsAvailable() {
        return panel.isWebContactsAvailable();
    }

    public boolean isWebAdHocActivityAvailable() {
        return panel.isWebAdHocActivityAvailable();
    }

    public boolean isWebDropZonesAvailable() {
        return panel.isWebDropZonesAvailable();
    }

    public boolean isWebAftpProtocolPreferable() {
        return panel.isWebAftpProtocolPreferable();
    }

}
