package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.subsystems.ProcessingPatterns;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.users.domainadministration.AdministrationControllerListener;
import com.elrorio.inet.mft.subsystems.gui.domain.users.domainadministration.DomainAdministrationController;
import com.elrorio.inet.mft.subsystems.gui.domain.users.domainadministration.DomainAdministrationPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.users.info.UserInfoController;
import com.elrorio.inet.mft.subsystems.gui.domain.users.info.UserInfoControllerListener;
import com.elrorio.inet.mft.subsystems.gui.domain.users.info.UserInfoPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.users.ipaccess.IpAccessController;
import com.elrorio.inet.mft.subsystems.gui.domain.users.ipaccess.IpAccessPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.users.quotas.QuotaPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.users.quotas.UserQuotaEditor;
import com.elrorio.inet.mft.subsystems.gui.domain.users.web.WebSettingsController;
import com.elrorio.inet.mft.subsystems.gui.domain.users.web.WebSettingsPanel;
import com.elrorio.inet.mft.subsystems.gui.operation.SaveTemplateOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.SaveTemplateOperationListener;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableAware;
import com.elrorio.inet.mft.subsystems.gui.variable.VariablePicker;
import com.elrorio.inet.mft.subsystems.gui.vfs.DescriptorListPanel;
import com.elrorio.inet.mft.subsystems.gui.vfs.VirtualFileListController;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.FileSystemPaths;
import com.elrorio.inet.vfs.IPAccessVerifier;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.ListUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;
import java.util.Collection;

public class UserEditorPresenter implements UserDialogListener, UserInfoControllerListener, AdministrationControllerListener,
        VariableAware, SaveTemplateOperationListener {

    private final UserDialog workflow;
    private final UserInfoController infoForm;
    private final VirtualFileListController vfsForm;
    private final IpAccessController ipAccessForm;
    private final UserQuotaEditor quotasForm;
    private final DomainAdministrationController administrationForm;
    private final WebSettingsController webForm;
    private final VariablePicker variableForm;
    private final SaveTemplateOperation saveOperation;

    private UserEditorPresenterListener completionListener;
    private ManagementService managementService;
    private String accountName;

    public static UserEditorPresenter create(Component parentComponent, ClipboardFieldSupport clipboardFieldSupport) {
        UserInfoPanel infoModel = new UserInfoPanel(clipboardFieldSupport);
        DescriptorListPanel vfsForm = new DescriptorListPanel();
        IpAccessPanel ipAccessForm = new IpAccessPanel();
        QuotaPanel quotasForm = new QuotaPanel();
        DomainAdministrationPanel administrationModel = new DomainAdministrationPanel(clipboardFieldSupport);
        WebSettingsPanel webForm = new WebSettingsPanel();
        UserDialog workflow = new UserDialog(parentComponent, infoModel, vfsForm, quotasForm, ipAccessForm, administrationModel, webForm);

        return new UserEditorPresenter(
                workflow,
                UserInfoController.create(workflow.getDialog(), infoModel),
                VirtualFileListController.create(workflow.getDialog(), clipboardFieldSupport, vfsForm),
                IpAccessController.create(workflow.getDialog(), clipboardFieldSupport, ipAccessForm),
                new UserQuotaEditor(quotasForm),
                DomainAdministrationController.create(workflow.getDialog(), administrationModel),
                WebSettingsController.create(workflow.getDialog(), webForm),
                VariablePicker.create(workflow.getDialog()),
                SaveTemplateOperation.create(workflow.getDialog())
                );

    }

    public UserEditorPresenter(UserDialog workflow, UserInfoController infoForm, VirtualFileListController vfsForm, IpAccessController ipAccessForm, UserQuotaEditor quotasForm, DomainAdministrationController administrationForm, WebSettingsController webForm, VariablePicker variableForm, SaveTemplateOperation saveOperation) {
        Preconditions.checkNotNull(workflow);
        this.workflow = workflow;

        Preconditions.checkNotNull(infoForm);
        this.infoForm = infoForm;

        Preconditions.checkNotNull(vfsForm);
        this.vfsForm = vfsForm;

        Preconditions.checkNotNull(ipAccessForm);
        this.ipAccessForm = ipAccessForm;

        Preconditions.checkNotNull(quotasForm);
        this.quotasForm = quotasForm;

        Preconditions.checkNotNull(administrationForm);
        this.administrationForm = administrationForm;

        Preconditions.checkNotNull(webForm);
        this.webForm = webForm;

        Preconditions.checkNotNull(variableForm);
        this.variableForm = variableForm;

        Preconditions.checkNotNull(saveOperation);
        this.saveOperation = saveOperation;
    }

    public void open(UserEditorPresenterListener completionListener, ManagementService managementService, ServerConfiguration configuration, String accountName, DomainLists domainLists, Collection<AccountTemplate> templates) {
        Preconditions.checkNotNull(completionListener);
        this.completionListener = completionListener;

        Preconditions.checkNotNull(managementService);
        this.managementService = managementService;

        Preconditions.checkNotNull((Object) accountName);
        this.accountName = accountName;

        infoForm.init(this, configuration, domainLists, templates);
        vfsForm.open(configuration, domainLists, new VirtualLocalFileDescriptor(defaultDescriptor));
        ipAccessForm.setIpAccessVerifier((IPAccessVerifier) null);
        quotasForm.applySettings(configuration, null, null, null, null, null);
        administrationForm.populate(this, domainLists.getTemplateNames(), null);
        webForm.init();

        workflow.selectFirstTab();
        workflow.show(this);
    }

    @Override
    public void onLoaded(UserDialog workflow) {
        variableForm.show(this, variableNames);
    }

    @Override
    public void onCancel(UserDialog workflow) {
        infoForm.submit();
    }

    @Override
    public void onFinish(UserDialog workflow) {
        this.workflow.close();
        reset();
        completionListener.onClosed(this);
    }

    @Override
    public void onSave(UserInfoController infoForm) {
        AccountTemplate template = buildTemplate();
        saveOperation.start(this, managementService, accountName, template);
    }

    @Override
    public void onInfoCleared(UserInfoController infoForm) {
    }

    @Override
    public void onFolderSelected(DomainAdministrationController sender) {
        for (VirtualFileDescriptor fileDescriptor : vfsForm.getDescriptors()) {
            String path = fileDescriptor.getPath();
            if ((FileSystemPaths.getRootDirectory().equals(path) || FileSystemPaths.getAlternativeRootDirectory().equals(path)) && fileDescriptor instanceof VirtualLocalFileDescriptor) {
                administrationForm.setMessage(((VirtualLocalFileDescriptor) fileDescriptor).getRealPath());
                return;
            }
        }
    }

    @Override
    public void onVariableSelected(VariablePicker sender, String variable) {
        workflow.setStatus(ProcessingPatterns.asString(variable));
    }

    @Override
    public void onVariableDismissed(VariablePicker sender) {
    }

    @Override
    public void onSaved(SaveTemplateOperation saveOperation, AccountTemplate template) {
        workflow.close();
        reset();
        completionListener.onTemplateSaved(this, template);
    }

    @Override
    public void onOperationCancelled(SaveTemplateOperation saveOperation) {

    }

    private void reset() {
        infoForm.clear();
        vfsForm.clear();
        ipAccessForm.clear();
        quotasForm.reset();
        administrationForm.reset();
        managementService = null;
        accountName = null;
    }

    private AccountTemplate buildTemplate() {
        AccountTemplate templates = new AccountTemplate(infoForm.getTemplateName(), vfsForm.getDescriptors());
        templates.setUsername(infoForm.getUsername());
        templates.setEmailAddress(infoForm.getEmailAddress());
        templates.setCompany(infoForm.getCompany());
        templates.setPhone(infoForm.getPhone());
        templates.setBindedKeys(infoForm.getBindedKeys());
        templates.setGroups(ListUtils.toList(infoForm.getGroups()));
        templates.setOwner(infoForm.getOwner());
        templates.setExpirationDate(infoForm.getExpirationDate());
        templates.setEnabled(infoForm.isEnabled());
        templates.setSecured(infoForm.isSecured());
        templates.setUsePhoneAuthentication(infoForm.isUsePhoneAuthentication());
        templates.setEmailFileTransferAllowed(infoForm.isEmailFileTransferAllowed());
        templates.setPasswordChangingAllowed(infoForm.isPasswordChangingAllowed());
        templates.setIgnorePasswordAgingRules(infoForm.isIgnorePasswordAgingRules());
        templates.setIpAccessVerifier(ipAccessForm.getIpAccessVerifier());
        templates.setDownloadsQuota(quotasForm.getDownloadsQuota());
        templates.setUploadsQuota(quotasForm.getUploadsQuota());
        templates.setTransfersQuota(quotasForm.getTransfersQuota());
        templates.setMaxDownloadsPerSession(quotasForm.getMaxDownloadsPerSession());
        templates.setMaxUploadsPerSession(quotasForm.getMaxUploadsPerSession());
        templates.setLoginRedirection(webForm.getLoginRedirection());
        templates.setWebPublicKeyAuthenticationAvailable(webForm.isWebPublicKeyAuthenticationAvailable());
        templates.setWebOpenPgpEncryptionAvailable(webForm.isWebOpenPgpEncryptionAvailable());
        templates.setWebQuotasAvailable(webForm.isWebQuotasAvailable());
        templates.setWebContactsAvailable(webForm.isWebContactsAvailable());
        templates.setWebAdHocActivityAvailable(webForm.isWebAdHocActivityAvailable());
        templates.setWebDropZonesAvailable(webForm.isWebDropZonesAvailable());
        templates.setWebAftpProtocolPreferable(webForm.isWebAftpProtocolPreferable());
        templates.setAdministration(administrationForm.getAdministration());

        return templates;
    }

    private static final String rootPath = decode(toChars(""));

    private static final String[] variableNames;

    private static final VirtualLocalFileDescriptor defaultDescriptor;

    static {
        String[] names = new String[4];
        names[0] = decode(toChars(""));
        names[1] = decode(toChars(""));
        names[2] = decode(toChars(""));
        names[3] = decode(toChars(""));
        variableNames = names;
        defaultDescriptor = new VirtualLocalFileDescriptor(FileSystemPaths.getRootDirectory(), new AccessPermissions(), rootPath, true);
    }

    // Single-character literals get an extra XOR; an empty literal keeps the loop spinning.
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        while (chars.length < 2) {
            if (chars.length != 0) {
                chars[0] ^= 0xf;
                return chars;
            }
        }
        return chars;
    }

    // XOR-decodes an obfuscated string literal with a five-value key.
    private static String decode(char[] chars) {
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
