/*
 * Holds the account templates for a domain and serves as both importer and exporter for the
 * account template service. With no arguments it starts from a single template named "Default".
 * That template has one root entry, "/", mapped to a per-domain, per-user local directory, and it
 * has sending files by email and changing passwords turned on.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.misc.AccountTemplateService;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;

public class AccountTemplateServiceDescriptor implements ServiceDescriptor,
        AccountTemplateService.Importer,
        AccountTemplateService.Exporter
{
    /**
     * Shared constant built once when the class loads. It is a separate instance from the
     * templates the no-arg constructor creates.
     */
    public static final AccountTemplate DEFAULT_TEMPLATE = createDefaultTemplate();

    private static AccountTemplate createDefaultTemplate() {
        // The local path keeps its %installdir%, %domain% and %username% placeholders as literal
        // text in this class.
        AccountTemplate defaultTemplate = new AccountTemplate("Default", new VirtualFileDescriptor[] {
            new VirtualLocalFileDescriptor("/", new AccessPermissions(),
                "%installdir%/users/%domain%/%username%", true)
        });
        defaultTemplate.setEnabled(true);
        defaultTemplate.setEmailFileTransferAllowed(true);
        defaultTemplate.setPasswordChangingAllowed(true);
        return defaultTemplate;
    }

    private AccountTemplate[] templates;

    public AccountTemplateServiceDescriptor(AccountTemplate[] templates) {
        setTemplates(templates);
    }

    public AccountTemplateServiceDescriptor() {
        // Calls createDefaultTemplate again rather than using DEFAULT_TEMPLATE. Changes to this
        // descriptor's template therefore cannot alter the shared constant.
        this(new AccountTemplate[]{createDefaultTemplate()});
    }

    public AccountTemplate[] getTemplates() {
        return templates;
    }

    public void setTemplates(AccountTemplate[] templates) {
        // The array is stored as given with no null check, so getTemplates can return null or an
        // array that the caller still shares.
        this.templates = templates;
    }

    public String toString() {
        return "Account Templates";
    }
}
