package com.elrorio.inet.mft.subsystems.gui.domain.users.web;

import com.elrorio.inet.mft.subsystems.gui.domain.users.info.RedirectionType;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.util.Preconditions;

import java.awt.Component;

public class TemplateWebController {

    private final WebSettingsPanel panel;

    public static TemplateWebController create(Component parent, WebSettingsPanel webSettingsPanel) {
        return new TemplateWebController(webSettingsPanel);
    }

    public TemplateWebController(WebSettingsPanel webSettingsPanel) {
        Preconditions.checkNotNull(webSettingsPanel);
        panel = webSettingsPanel;
    }

    public void load(AccountTemplate template) {
        panel.reset();
        panel.setRedirectionTypes(RedirectionType.values());
        panel.setLoginRedirection(template.getLoginRedirection());

        panel.setPublicKeyAuthenticationAvailable(template.isWebPublicKeyAuthenticationAvailable());

        panel.setWebOpenPgpEncryptionAvailable(template.isWebOpenPgpEncryptionAvailable());
        panel.setWebQuotasAvailable(template.isWebQuotasAvailable());
        panel.setWebContactsAvailable(template.isWebContactsAvailable());
        panel.setWebAdHocActivityAvailable(template.isWebAdHocActivityAvailable());
        panel.setWebDropZonesAvailable(template.isWebDropZonesAvailable());

        panel.setWebAftpProtocolPreferable(template.isWebAftpProtocolPreferable());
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
