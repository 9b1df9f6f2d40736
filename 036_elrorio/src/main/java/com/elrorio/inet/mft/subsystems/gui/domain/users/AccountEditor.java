package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.AccountInfo;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.users.domainadministration.DomainAdministrationController;
import com.elrorio.inet.mft.subsystems.gui.domain.users.domainadministration.DomainAdministrationListener;
import com.elrorio.inet.mft.subsystems.gui.domain.users.domainadministration.DomainAdministrationPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.users.info.UserInfoController;
import com.elrorio.inet.mft.subsystems.gui.domain.users.info.UserInfoListener;
import com.elrorio.inet.mft.subsystems.gui.domain.users.info.UserInfoPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.users.ipaccess.IpAccessController;
import com.elrorio.inet.mft.subsystems.gui.domain.users.ipaccess.IpAccessPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.users.quotas.QuotaPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.users.quotas.UserQuotaEditor;
import com.elrorio.inet.mft.subsystems.gui.domain.users.web.AccountWebController;
import com.elrorio.inet.mft.subsystems.gui.domain.users.web.WebSettingsPanel;
import com.elrorio.inet.mft.subsystems.gui.operation.AccountLoadListener;
import com.elrorio.inet.mft.subsystems.gui.operation.AccountLoadOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.AccountSaveListener;
import com.elrorio.inet.mft.subsystems.gui.operation.AccountSaveOperation;
import com.elrorio.inet.mft.subsystems.gui.vfs.DescriptorListPanel;
import com.elrorio.inet.mft.subsystems.gui.vfs.VirtualFileListController;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileSystemPaths;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.Arguments;
import com.elrorio.util.ArrayConversions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;

public class AccountEditor implements AccountDialogListener,
                                      UserInfoListener,
                                      DomainAdministrationListener,
                                      UserOperationListener,
                                      AccountLoadListener,
                                      AccountSaveListener {

    private final AccountDialog viewHost;
    private final MessageDialog errorReporter;
    private final UserInfoController infoPanel;
    private final VirtualFileListController resourcesPanel;
    private final IpAccessController ipAccessPanel;
    private final UserQuotaEditor quotasPanel;
    private final DomainAdministrationController adminPanel;
    private final AccountWebController webPanel;
    private final UserOperationController passwordController;
    private final AccountLoadOperation loader;
    private final AccountSaveOperation saver;

    private AccountEditorListener listener;
    private ManagementService managementService;
    private ServerConfiguration host;
    private String accountLogin;
    private DomainLists context;
    private Account account;
    private String password;

    public static AccountEditor create(Component parent, ClipboardFieldSupport fieldSupport) {
        boolean modeFlag = UsersPanel.modeFlag;

        UserInfoPanel info = new UserInfoPanel(fieldSupport);
        DescriptorListPanel resources = new DescriptorListPanel();
        IpAccessPanel ipAccess = new IpAccessPanel();
        QuotaPanel quotas = new QuotaPanel();
        DomainAdministrationPanel administration = new DomainAdministrationPanel(fieldSupport);
        WebSettingsPanel web = new WebSettingsPanel();
        AccountDialog viewHost = new AccountDialog(parent, info, resources, quotas, ipAccess, administration, web);

        AccountEditor editor = new AccountEditor(
                viewHost,
                new MessageDialog(viewHost.getDialog()),
                UserInfoController.create(viewHost.getDialog(), info),
                VirtualFileListController.create(viewHost.getDialog(), fieldSupport, resources),
                IpAccessController.create(viewHost.getDialog(), fieldSupport, ipAccess),
                new UserQuotaEditor(quotas),
                DomainAdministrationController.create(viewHost.getDialog(), administration),
                AccountWebController.create(viewHost.getDialog(), web),
                UserOperationController.create(viewHost.getDialog(), fieldSupport),
                AccountLoadOperation.create(parent),
                AccountSaveOperation.create(viewHost.getDialog())
        );
        if (Arguments.state != 0) {
            UsersPanel.modeFlag = !modeFlag;
        }
        return editor;
    }

    public AccountEditor(AccountDialog viewHost,
                         MessageDialog errorReporter,
                         UserInfoController infoPanel,
                         VirtualFileListController fileListController,
                         IpAccessController ipAccessController,
                         UserQuotaEditor quotaEditor,
                         DomainAdministrationController administrationController,
                         AccountWebController webSettingsController,
                         UserOperationController userOperationController,
                         AccountLoadOperation loader,
                         AccountSaveOperation saver) {
        Arguments.checkNotNull(viewHost);
        this.viewHost = viewHost;
        Arguments.checkNotNull(errorReporter);
        this.errorReporter = errorReporter;
        Arguments.checkNotNull(infoPanel);
        this.infoPanel = infoPanel;
        Arguments.checkNotNull(fileListController);
        this.resourcesPanel = fileListController;
        Arguments.checkNotNull(ipAccessController);
        this.ipAccessPanel = ipAccessController;
        Arguments.checkNotNull(quotaEditor);
        this.quotasPanel = quotaEditor;
        Arguments.checkNotNull(administrationController);
        this.adminPanel = administrationController;
        Arguments.checkNotNull(webSettingsController);
        this.webPanel = webSettingsController;
        Arguments.checkNotNull(userOperationController);
        this.passwordController = userOperationController;
        Arguments.checkNotNull(loader);
        this.loader = loader;
        Arguments.checkNotNull(saver);
        this.saver = saver;
    }

    public void init(AccountEditorListener listener,
                     ManagementService managementService,
                     ServerConfiguration host,
                     String login,
                     DomainLists context,
                     String domain) {

        Arguments.checkNotNull(listener);
        this.listener = listener;
        Arguments.checkNotNull(managementService);
        this.managementService = managementService;
        Arguments.checkNotNull(host);
        this.host = host;
        Arguments.checkNotNull((Object) login);
        this.accountLogin = login;
        Arguments.checkNotNull(context);
        this.context = context;

        loader.start(
                this,
                this.managementService,
                this.accountLogin,
                domain
        );
    }

    @Override
    public void onOpened(AccountDialog view) {
        passwordController.start(this, managementService, accountLogin, account.getLogin());
    }

    @Override
    public void onClosed(AccountDialog view) {
        infoPanel.close();
    }

    @Override
    public void onCancelled(AccountDialog view) {
        viewHost.close();
        reset();
        listener.onEditorClosed(this);
    }

    @Override
    public void onPasswordSet(UserOperationController controller, String s) {
        this.password = s;
    }

    @Override
    public void onPasswordCleared(UserOperationController controller) {
    }

    @Override
    public void onSubmit(UserInfoController panel) {
        try {
            verifyAccess();
            Account newAccount = buildAccount();
            saver.start(
                    this,
                    managementService,
                    accountLogin,
                    newAccount
            );
        } catch (NoLocalAccessException e) {
            errorReporter.show();
        }
    }

    @Override
    public void onInfoCancelled(UserInfoController controller) {
    }

    @Override
    public void onHomeDirectorySelected(DomainAdministrationController controller) {
        boolean modeFlag = UsersPanel.modeFlag;
        VirtualFileDescriptor[] resources = resourcesPanel.getDescriptors();

        for (VirtualFileDescriptor resource : resources) {
            String path = resource.getPath();
            if (
                    (FileSystemPaths.rootPath().equals(path) || FileSystemPaths.homePath().equals(path)) &&
                            resource instanceof VirtualLocalFileDescriptor
                    ) {
                adminPanel.setMessage(((VirtualLocalFileDescriptor) resource).getRealPath());
                return;
            }
            if (modeFlag) {
                break;
            }
        }
    }

    @Override
    public void onAccountLoaded(AccountLoadOperation controller, Account account) {
        this.account = account;
        infoPanel.open(
                this,
                host,
                context,
                account
        );
        resourcesPanel.open(
                host,
                context,
                account.getResources()
        );
        ipAccessPanel.setVerifier(account.getIpAccessVerifier());
        quotasPanel.applySettings(
                host,
                account.getDownloadsQuota(),
                account.getUploadsQuota(),
                account.getTransfersQuota(),
                account.getMaxDownloadsPerSession(),
                account.getMaxUploadsPerSession()
        );
        adminPanel.populate(
                this,
                context.getTemplateNames(),
                account.getAdministration()
        );
        webPanel.load(account);

        viewHost.prepare();
        viewHost.setLogin(account.getLogin());
        viewHost.open(this);
    }

    @Override
    public void onLoadCancelled(AccountLoadOperation controller) {
        reset();
        listener.onEditorClosed(this);
    }

    @Override
    public void onAccountSaved(AccountSaveOperation controller, Account account) {
        viewHost.close();
        reset();
        listener.onAccountUpdated(
                this,
                new AccountInfo(account)
        );
    }

    @Override
    public void onSaveCancelled(AccountSaveOperation controller) {
    }

    private void reset() {
        resourcesPanel.clear();
        ipAccessPanel.clear();
        quotasPanel.reset();
        adminPanel.reset();

        managementService = null;
        host = null;
        accountLogin = null;
        context = null;
        account = null;
        password = null;
    }

    private void verifyAccess() throws NoLocalAccessException {
        boolean modeFlag = UsersPanel.modeFlag;
        VirtualFileDescriptor[] descriptors = resourcesPanel.getDescriptors();

        if (hasLocalAccess(descriptors)) {
            return;
        }

        String[] logins = infoPanel.getGroups();


        for (String login : logins) {
            Group group = context.findGroup(login);

            if (group != null && hasLocalAccess(group.getResources())) {
                return;
            }
            if (modeFlag) {
                break;
            }
        }

        throw new NoLocalAccessException(null);
    }

    private boolean hasLocalAccess(VirtualFileDescriptor[] descriptors) {
        boolean modeFlag = UsersPanel.modeFlag;

        for (VirtualFileDescriptor descriptor : descriptors) {
            boolean local = FileSystemPaths.isLocalPath(descriptor.getPath());
            if (modeFlag) {
                return local;
            }
            if (local) {
                return true;
            }
        }

        return false;
    }

    private Account buildAccount() {
        Account newAccount = new Account(account);
        newAccount.setUsername(infoPanel.getUsername());
        if (password != null) {
            newAccount.setPassword(password.toCharArray());
        }
        newAccount.setEmailAddress(infoPanel.getEmailAddress());
        newAccount.setCompany(infoPanel.getCompany());
        newAccount.setPhone(infoPanel.getPhone());
        newAccount.setBindedKeys(infoPanel.getBindedKeys());
        newAccount.setGroups(ArrayConversions.toCollection(infoPanel.getGroups()));
        newAccount.setOwner(infoPanel.getOwner());
        newAccount.setExpirationDate(infoPanel.getExpirationDate());
        newAccount.setEnabled(infoPanel.isEnabled());
        newAccount.setSecured(infoPanel.isSecured());
        newAccount.setUsePhoneAuthentication(infoPanel.isUsePhoneAuthentication());
        newAccount.setEmailFileTransferAllowed(infoPanel.isEmailFileTransferAllowed());
        newAccount.setPasswordChangingAllowed(infoPanel.isPasswordChangingAllowed());
        newAccount.setIgnorePasswordAgingRules(infoPanel.isIgnorePasswordAgingRules());

        newAccount.setResources(resourcesPanel.getDescriptors());

        newAccount.setIpAccessVerifier(ipAccessPanel.getVerifier());

        newAccount.setDownloadsQuota(quotasPanel.getDownloadsQuota());
        newAccount.setUploadsQuota(quotasPanel.getUploadsQuota());
        newAccount.setTransfersQuota(quotasPanel.getTransfersQuota());
        newAccount.setMaxDownloadsPerSession(quotasPanel.getMaxDownloadsPerSession());
        newAccount.setMaxUploadsPerSession(quotasPanel.getMaxUploadsPerSession());

        newAccount.setLoginRedirection(webPanel.getLoginRedirection());

        newAccount.setWebPublicKeyAuthenticationAvailable(webPanel.isWebPublicKeyAuthenticationAvailable());
        newAccount.setWebOpenPgpEncryptionAvailable(webPanel.isWebOpenPgpEncryptionAvailable());
        newAccount.setWebQuotasAvailable(webPanel.isWebQuotasAvailable());
        newAccount.setWebContactsAvailable(webPanel.isWebContactsAvailable());
        newAccount.setWebAdHocActivityAvailable(webPanel.isWebAdHocActivityAvailable());
        newAccount.setWebDropZonesAvailable(webPanel.isWebDropZonesAvailable());
        newAccount.setWebAftpProtocolPreferable(webPanel.isWebAftpProtocolPreferable());

        newAccount.setAdministration(adminPanel.getAdministration());

        return newAccount;
    }
}
