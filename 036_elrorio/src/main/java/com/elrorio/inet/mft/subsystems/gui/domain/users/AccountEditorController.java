package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.AccountInfo;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.users.domainadministration.DomainAdministrationController;
import com.elrorio.inet.mft.subsystems.gui.domain.users.domainadministration.DomainAdministrationListener;
import com.elrorio.inet.mft.subsystems.gui.domain.users.domainadministration.DomainAdministrationPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.users.info.AccountInfoController;
import com.elrorio.inet.mft.subsystems.gui.domain.users.info.AccountInfoListener;
import com.elrorio.inet.mft.subsystems.gui.domain.users.info.AccountInfoPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.users.ipaccess.IpAccessController;
import com.elrorio.inet.mft.subsystems.gui.domain.users.ipaccess.IpAccessPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.users.quotas.QuotaPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.users.quotas.UserQuotaEditor;
import com.elrorio.inet.mft.subsystems.gui.domain.users.web.WebSettingsController;
import com.elrorio.inet.mft.subsystems.gui.domain.users.web.WebSettingsPanel;
import com.elrorio.inet.mft.subsystems.gui.operation.AddAccountOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.AddAccountOperationListener;
import com.elrorio.inet.mft.subsystems.gui.vfs.DescriptorListPanel;
import com.elrorio.inet.mft.subsystems.gui.vfs.VirtualFileListController;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.FileSystemPaths;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.ListUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;
import java.util.Collection;

public class AccountEditorController implements AccountEditorDialogListener, SelectionDialogListener, AccountInfoListener, DomainAdministrationListener, AddAccountOperationListener {

    private final AccountEditorDialog tabs;
    private final MissingRootDirectoryMessage errors;
    private final SelectionDialog selectionDialog;
    private final AccountInfoController info;
    private final VirtualFileListController files;
    private final IpAccessController ipAccess;
    private final UserQuotaEditor quotas;
    private final DomainAdministrationController domainAdministration;
    private final WebSettingsController web;
    private final AddAccountOperation operation;

    private AccountEditorListener listener;
    private ManagementService managementService;
    private ServerConfiguration serverConfiguration;
    private String accountName;
    private DomainLists domainLists;
    private Collection<AccountInfo> accounts;

    public static AccountEditorController create(Component owner, ClipboardFieldSupport clipboardFieldSupport) {
        AccountInfoPanel infoPanel = new AccountInfoPanel(clipboardFieldSupport);
        DescriptorListPanel filePanel = new DescriptorListPanel();
        IpAccessPanel ipAccessPanel = new IpAccessPanel();
        QuotaPanel quotaPanel = new QuotaPanel();
        DomainAdministrationPanel domainAdministrationPanel = new DomainAdministrationPanel(clipboardFieldSupport);
        WebSettingsPanel webPanel = new WebSettingsPanel();
        AccountEditorDialog tabs = new AccountEditorDialog(owner, infoPanel, filePanel, quotaPanel, ipAccessPanel, domainAdministrationPanel, webPanel);
        return new AccountEditorController(
                tabs,
                new MissingRootDirectoryMessage(tabs.getComponent()),
                new SelectionDialog(owner),
                AccountInfoController.create(tabs.getComponent(), infoPanel),
                VirtualFileListController.create(tabs.getComponent(), clipboardFieldSupport, filePanel),
                IpAccessController.create(tabs.getComponent(), clipboardFieldSupport, ipAccessPanel),
                new UserQuotaEditor(quotaPanel),
                DomainAdministrationController.create(tabs.getComponent(), domainAdministrationPanel),
                WebSettingsController.create(tabs.getComponent(), webPanel),
                AddAccountOperation.create(tabs.getComponent())
        );
    }

    public AccountEditorController(AccountEditorDialog tabs, MissingRootDirectoryMessage errors, SelectionDialog selectionDialog, AccountInfoController info, VirtualFileListController files, IpAccessController ipAccess, UserQuotaEditor quotas, DomainAdministrationController domainAdministration, WebSettingsController web, AddAccountOperation operation) {
        Preconditions.checkNotNull(tabs);
        this.tabs = tabs;
        Preconditions.checkNotNull(errors);
        this.errors = errors;
        Preconditions.checkNotNull(selectionDialog);
        this.selectionDialog = selectionDialog;
        Preconditions.checkNotNull(info);
        this.info = info;
        Preconditions.checkNotNull(files);
        this.files = files;
        Preconditions.checkNotNull(ipAccess);
        this.ipAccess = ipAccess;
        Preconditions.checkNotNull(quotas);
        this.quotas = quotas;
        Preconditions.checkNotNull(domainAdministration);
        this.domainAdministration = domainAdministration;
        Preconditions.checkNotNull(web);
        this.web = web;
        Preconditions.checkNotNull(operation);
        this.operation = operation;
    }

    public void init(AccountEditorListener listener, ManagementService managementService, ServerConfiguration serverConfiguration, String accountName, DomainLists domainLists, Collection<AccountInfo> accounts) {
        Preconditions.checkNotNull(listener);
        this.listener = listener;
        Preconditions.checkNotNull(managementService);
        this.managementService = managementService;
        Preconditions.checkNotNull(serverConfiguration);
        this.serverConfiguration = serverConfiguration;
        Preconditions.checkNotNull((Object) accountName);
        this.accountName = accountName;
        Preconditions.checkNotNull(domainLists);
        this.domainLists = domainLists;
        Preconditions.checkNotNull(accounts);
        this.accounts = accounts;

        selectionDialog.clearItems();
        selectionDialog.setItems(this.domainLists.getTemplateNames());
        selectionDialog.show(this);
    }

    @Override
    public void onSelected(SelectionDialog selectionDialog) {
        this.selectionDialog.close();
        AccountTemplate template = domainLists.findAccountTemplate(this.selectionDialog.getSelectedItem());
        info.open(this, managementService, serverConfiguration, accountName, domainLists, template, accounts);
        files.open(serverConfiguration, domainLists, template.getResources());
        ipAccess.open(template.getIpAccessVerifier());
        quotas.applySettings(serverConfiguration, template.getDownloadsQuota(), template.getUploadsQuota(), template.getTransfersQuota(), template.getMaxDownloadsPerSession(), template.getMaxUploadsPerSession());
        domainAdministration.populate(this, domainLists.getTemplateNames(), template.getAdministration());
        web.open(template);
        tabs.reset();
        tabs.show(this);
    }

    @Override
    public void onCancelled(SelectionDialog selectionDialog) {
        this.selectionDialog.close();
        reset();
        listener.onClosed(this);
    }

    @Override
    public void onDetailsLoaded(AccountEditorDialog tabs) {
        info.submit();
    }

    @Override
    public void onCancel(AccountEditorDialog tabs) {
        this.tabs.close();
        reset();
        listener.onClosed(this);
    }

    @Override
    public void onSaveRequested(AccountInfoController infoController) {
        try {
            validate();
            Account account = buildAccount();
            operation.execute(this, managementService, accountName, account);
        } catch (MissingRootDirectoryException e) {
            errors.show();
        }
    }

    @Override
    public void onCancelRequested(AccountInfoController infoController) {

    }

    @Override
    public void onRootPathRequested(DomainAdministrationController accountAdministrationController) {
        for (VirtualFileDescriptor descriptor : files.getDescriptors()) {
            String path = descriptor.getPath();
            if ((FileSystemPaths.getRootPath().equals(path) || FileSystemPaths.getRootAlias().equals(path)) && descriptor instanceof VirtualLocalFileDescriptor) {
                domainAdministration.setMessage(((VirtualLocalFileDescriptor) descriptor).getRealPath());
                return;
            }
        }
    }

    @Override
    public void onAccountAdded(AddAccountOperation operation, Account account) {
        tabs.close();
        reset();
        listener.onAccountCreated(this, new AccountInfo(account));
    }

    @Override
    public void onAddFailed(AddAccountOperation operation) {
    }

    private void reset() {
        files.clear();
        ipAccess.clear();
        quotas.reset();
        domainAdministration.reset();
        managementService = null;
        serverConfiguration = null;
        accountName = null;
        domainLists = null;
        accounts = null;
    }

    private void validate() throws MissingRootDirectoryException {
        if (!hasRealPath(files.getDescriptors())) {
            for (String groupName : info.getGroups()) {
                Group group = domainLists.findGroup(groupName);
                if (group != null && hasRealPath(group.getResources())) {
                    return;
                }
            }
            throw new MissingRootDirectoryException(null);
        }
    }

    private boolean hasRealPath(VirtualFileDescriptor[] descriptors) {
        for (VirtualFileDescriptor descriptor : descriptors) {
            if (FileSystemPaths.isRootPath(descriptor.getPath())) {
                return true;
            }
        }
        return false;
    }

    private Account buildAccount() {
        Account account = new Account(info.getLogin(), info.getFullName(), info.getPassword().toCharArray(), files.getDescriptors(), info.getExpirationDate());
        account.setEmailAddress(info.getEmailAddress());
        account.setCompany(info.getCompany());
        account.setPhone(info.getPhone());
        account.setBindedKeys(info.getBindedKeys());
        account.setGroups(ListUtils.toList(info.getGroups()));
        account.setOwner(info.getOwner());
        account.setEnabled(info.isEnabled());
        account.setSecured(info.isSecured());
        account.setUsePhoneAuthentication(info.isUsePhoneAuthentication());
        account.setEmailFileTransferAllowed(info.isEmailFileTransferAllowed());
        account.setPasswordChangingAllowed(info.isPasswordChangingAllowed());
        account.setIgnorePasswordAgingRules(info.isIgnorePasswordAgingRules());
        account.setIpAccessVerifier(ipAccess.getIpAccessVerifier());
        account.setDownloadsQuota(quotas.getUploadQuota());
        account.setUploadsQuota(quotas.getDownloadQuota());
        account.setTransfersQuota(quotas.getDeleteQuota());
        account.setMaxDownloadsPerSession(quotas.getMaxSessions());
        account.setMaxUploadsPerSession(quotas.getMaxConnections());
        account.setLoginRedirection(web.getLoginRedirection());
        account.setWebPublicKeyAuthenticationAvailable(web.isWebPublicKeyAuthenticationAvailable());
        account.setWebOpenPgpEncryptionAvailable(web.isWebOpenPgpEncryptionAvailable());
        account.setWebQuotasAvailable(web.isWebQuotasAvailable());
        account.setWebContactsAvailable(web.isWebContactsAvailable());
        account.setWebAdHocActivityAvailable(web.isWebAdHocActivityAvailable());
        account.setWebDropZonesAvailable(web.isWebDropZonesAvailable());
        account.setWebAftpProtocolPreferable(web.isWebAftpProtocolPreferable());
        account.setAdministration(domainAdministration.getAdministration());
        return account;
    }
}
