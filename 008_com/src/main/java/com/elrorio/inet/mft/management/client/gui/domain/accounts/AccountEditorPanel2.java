package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.WizardStepPanel;
import com.elrorio.inet.mft.subsystems.gui.parts.access.MaskDialogs;
import com.elrorio.inet.mft.subsystems.gui.parts.access.MaskEditDialog;
import com.elrorio.inet.mft.subsystems.gui.parts.access.MaskListController;
import com.elrorio.inet.mft.subsystems.gui.parts.access.MaskListView;
import com.elrorio.inet.mft.subsystems.gui.vfs.ResourceBrowser;
import com.elrorio.inet.mft.subsystems.gui.vfs.VfsFileListPanel;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Company;
import com.elrorio.inet.vfs.DirectoryRedirection;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.inet.vfs.IPAccessVerifier;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.inet.vfs.ManagementRedirection;
import com.elrorio.inet.vfs.Phone;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.inet.vfs.VirtualPaths;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.StringTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.LabelField;
import com.elrorio.util.gui.elements.SelectableList;
import com.elrorio.util.gui.elements.SelectableListListener;
import com.elrorio.util.gui.tools.BoxController;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.VerificationException;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings({"PMD.ExcessiveImports", "PMD.TooManyMethods"})
final class AccountEditorPanel2 extends WizardStepPanel {
    private static final String dateFormat;
    private static final int BYTES_PER_MEGABYTE = 1048576;
    private static final Map<String, LoginRedirection> LOGIN_REDIRECTIONS;

    private final JLabel templateLabel = new JLabel();
    private final JComboBox templateCombo;
    private final JLabel usernameLabel;
    private final JTextField usernameField;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel confirmPasswordLabel;
    private final JPasswordField confirmPasswordField;
    private final JCheckBox ownerCheckBox;
    private final JComboBox ownerCombo;
    private final JCheckBox expirationCheckBox;
    private final JSpinner expirationSpinner;
    private final JLabel groupsLabel;
    private final SelectableList<String> groupsList;
    private final JLabel keysLabel;
    private final SelectableList<String> keysList;
    private final JLabel redirectionLabel;
    private final JComboBox redirectionCombo;
    private final JCheckBox enabledCheckBox;
    private final JCheckBox securedCheckBox;
    private final JCheckBox passwordChangeCheckBox;
    private final JCheckBox emailTransferCheckBox;
    private final JCheckBox phoneAuthCheckBox;
    private final JCheckBox ignoreAgingCheckBox;
    private final JLabel emailLabel;
    private final JTextField emailField;
    private final JLabel companyLabel;
    private final JTextField companyField;
    private final JLabel phoneLabel;
    private final JTextField phoneCodeField;
    private final JTextField phoneNumberField;
    private final JLabel phoneExtensionLabel;
    private final JTextField phoneExtensionField;
    private final VfsFileListPanel resourceModel;
    private final ResourceBrowser resourceBrowser;
    private final JCheckBox uploadsQuotaCheckBox;
    private final IntegerSpinner uploadsQuotaMbSpinner;
    private final JLabel uploadsQuotaLabel;
    private final IntegerSpinner uploadsQuotaDaysSpinner;
    private final JLabel uploadsPeriodLabel;
    private final JCheckBox downloadsQuotaCheckBox;
    private final IntegerSpinner downloadsQuotaMbSpinner;
    private final JLabel downloadsQuotaLabel;
    private final IntegerSpinner downloadsQuotaDaysSpinner;
    private final JLabel downloadsPeriodLabel;
    private final JCheckBox transfersQuotaCheckBox;
    private final IntegerSpinner transfersQuotaMbSpinner;
    private final JLabel transfersQuotaLabel;
    private final IntegerSpinner transfersQuotaDaysSpinner;
    private final JLabel transfersPeriodLabel;
    private final JLabel maxUploadsLabel;
    private final LabelField maxUploadsLabelField;
    private final JLabel maxDownloadsLabel;
    private final LabelField maxDownloadsLabelField;
    private final JLabel maxTransfersLabel;
    private final LabelField maxTransfersLabelField;
    private final JCheckBox maxUploadsCheckBox;
    private final IntegerSpinner maxUploadsSpinner;
    private final JCheckBox maxDownloadsCheckBox;
    private final IntegerSpinner maxDownloadsSpinner;
    private final JCheckBox administrationCheckBox;
    private final JCheckBox manageNonOwnedCheckBox;
    private final JCheckBox maxOwnedCheckBox;
    private final IntegerSpinner maxOwnedSpinner;
    private final JCheckBox groupAssignmentCheckBox;
    private final JCheckBox resourceMappingCheckBox;
    private final JCheckBox restrictDirCheckBox;
    private final JTextField restrictDirField;
    private final JCheckBox shareQuotasCheckBox;
    private final JCheckBox phoneAuthAdminCheckBox;
    private final JCheckBox urlBrandingCheckBox;
    private final JCheckBox maxUrlBrandingsCheckBox;
    private final IntegerSpinner maxUrlBrandingsSpinner;
    private final JCheckBox dropZoneCheckBox;
    private final JCheckBox maxDropZonesCheckBox;
    private final IntegerSpinner maxDropZonesSpinner;
    private final JCheckBox publicContactCheckBox;
    private final JCheckBox pgpKeyCheckBox;
    private final JButton browseButton;
    private final MaskListView accessModel;
    private final MaskListController accessController;
    private final JTabbedPane tabbedPane;
    private static final String[] resourceStrings;

    static {
        String[] strings = new String[80];
        dateFormat = decode(prepare(""));
        strings[0] = decode(prepare(""));
        strings[1] = decode(prepare(""));
        strings[2] = decode(prepare(""));
        strings[3] = decode(prepare(""));
        strings[4] = decode(prepare(""));
        strings[5] = decode(prepare(""));
        strings[6] = decode(prepare(""));
        strings[7] = decode(prepare(""));
        strings[8] = decode(prepare(""));
        strings[9] = decode(prepare(""));
        strings[10] = decode(prepare(""));
        strings[11] = decode(prepare(""));
        strings[12] = decode(prepare(""));
        strings[13] = decode(prepare(""));
        strings[14] = decode(prepare(""));
        strings[15] = decode(prepare(""));
        strings[16] = decode(prepare(""));
        strings[17] = decode(prepare(""));
        strings[18] = decode(prepare(""));
        strings[19] = decode(prepare(""));
        strings[20] = decode(prepare(""));
        strings[21] = decode(prepare(""));
        strings[22] = decode(prepare(""));
        strings[23] = decode(prepare(""));
        strings[24] = decode(prepare(""));
        strings[25] = decode(prepare(""));
        strings[26] = decode(prepare(""));
        strings[27] = decode(prepare(""));
        strings[28] = decode(prepare(""));
        strings[29] = decode(prepare(""));
        strings[30] = decode(prepare(""));
        strings[31] = decode(prepare(""));
        strings[32] = decode(prepare(""));
        strings[33] = decode(prepare(""));
        strings[34] = decode(prepare(""));
        strings[35] = decode(prepare(""));
        strings[36] = decode(prepare(""));
        strings[37] = decode(prepare(""));
        strings[38] = decode(prepare(""));
        strings[39] = decode(prepare(""));
        strings[40] = decode(prepare(""));
        strings[41] = decode(prepare(""));
        strings[42] = decode(prepare(""));
        strings[43] = decode(prepare(""));
        strings[44] = decode(prepare(""));
        strings[45] = decode(prepare(""));
        strings[46] = decode(prepare(""));
        strings[47] = decode(prepare(""));
        strings[48] = decode(prepare(""));
        strings[49] = decode(prepare(""));
        strings[50] = decode(prepare(""));
        strings[51] = decode(prepare(""));
        strings[52] = decode(prepare(""));
        strings[53] = decode(prepare(""));
        strings[54] = decode(prepare(""));
        strings[55] = decode(prepare(""));
        strings[56] = decode(prepare(""));
        strings[57] = decode(prepare(""));
        strings[58] = decode(prepare(""));
        strings[59] = decode(prepare(""));
        strings[60] = decode(prepare(""));
        strings[61] = decode(prepare(""));
        strings[62] = decode(prepare(""));
        strings[63] = decode(prepare(""));
        strings[64] = decode(prepare(""));
        strings[65] = decode(prepare(""));
        strings[66] = decode(prepare(""));
        strings[67] = decode(prepare(""));
        strings[68] = decode(prepare(""));
        strings[69] = decode(prepare(""));
        strings[70] = decode(prepare(""));
        strings[71] = decode(prepare(""));
        strings[72] = decode(prepare(""));
        strings[73] = decode(prepare(""));
        strings[74] = decode(prepare(""));
        strings[75] = decode(prepare(""));
        strings[76] = decode(prepare(""));
        strings[77] = decode(prepare(""));
        strings[78] = decode(prepare(""));
        strings[79] = decode(prepare(""));
        resourceStrings = strings;
        LOGIN_REDIRECTIONS =
            CollectionTools.map(
                Pair.pair(decode(prepare("")), new DirectoryRedirection()),
                Pair.pair(decode(prepare("")), new ManagementRedirection()));
    }

    @SuppressWarnings("PMD.ExcessiveMethodLength")
    public AccountEditorPanel2(
            EventContext context,
            String account,
            String[] owners,
            String[] groups,
            String[] keys,
            String[] resourceNames,
            AccountTemplate[] templates) throws Throwable {
        super(context, new JPanel());
        templateCombo = new JComboBox(templates);
        templateCombo.addItemListener(new TemplateSelectionListener(this));
        usernameLabel = new JLabel();
        usernameField = new JTextField();
        nameLabel = new JLabel();
        nameField = new JTextField();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        confirmPasswordLabel = new JLabel();
        confirmPasswordField = new JPasswordField();
        ownerCheckBox = new JCheckBox();
        ownerCombo = new JComboBox(owners);
        new EnablingController(ownerCheckBox, new JComponent[] {ownerCombo});

        if (owners.length == 0) {
            ownerCheckBox.setSelected(false);
            ownerCheckBox.setEnabled(false);
            ownerCombo.setEnabled(false);
        }

        expirationCheckBox = new JCheckBox();
        expirationSpinner = new JSpinner(new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_YEAR));
        expirationSpinner.setEditor(new JSpinner.DateEditor(expirationSpinner, dateFormat));
        groupsLabel = new JLabel();
        Arrays.sort(groups);
        groupsList = new SelectableList<String>(groups, false);
        new SelectableListListener(groupsList.asJList());
        keysLabel = new JLabel();
        Arrays.sort(keys);
        keysList = new SelectableList<String>(keys, false);
        new SelectableListListener(keysList.asJList());
        redirectionLabel = new JLabel();
        redirectionCombo = new JComboBox(Algorithms.toArray(LOGIN_REDIRECTIONS.keySet(), String.class));
        enabledCheckBox = new JCheckBox();
        securedCheckBox = new JCheckBox();
        passwordChangeCheckBox = new JCheckBox();
        emailTransferCheckBox = new JCheckBox();
        phoneAuthCheckBox = new JCheckBox();
        ignoreAgingCheckBox = new JCheckBox();
        emailLabel = new JLabel();
        emailField = new JTextField();
        companyLabel = new JLabel();
        companyField = new JTextField();
        phoneLabel = new JLabel();
        phoneCodeField = new JTextField(4);
        phoneNumberField = new JTextField(11);
        phoneExtensionLabel = new JLabel();
        phoneExtensionField = new JTextField(7);
        resourceModel = new VfsFileListPanel();
        resourceBrowser = ResourceBrowser.create(Registry.getFrame(), resourceModel);
        resourceBrowser.initialize(account, new VirtualFileDescriptor[0], resourceNames);
        tabbedPane = new JTabbedPane();
        uploadsQuotaCheckBox = new JCheckBox();
        uploadsQuotaMbSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        uploadsQuotaLabel = new JLabel();
        uploadsQuotaDaysSpinner = new IntegerSpinner(1L, 1000L, 1L);
        uploadsPeriodLabel = new JLabel();
        new EnablingController(uploadsQuotaCheckBox, new JComponent[] {uploadsQuotaMbSpinner, uploadsQuotaDaysSpinner});

        if (!Registry.getServerParameters().isAccountQuotaAllowed()) {
            uploadsQuotaCheckBox.setEnabled(false);
            uploadsQuotaMbSpinner.setEnabled(false);
            uploadsQuotaDaysSpinner.setEnabled(false);
        }

        downloadsQuotaCheckBox = new JCheckBox();
        downloadsQuotaMbSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        downloadsQuotaLabel = new JLabel();
        downloadsQuotaDaysSpinner = new IntegerSpinner(1L, 1000L, 1L);
        downloadsPeriodLabel = new JLabel();
        new EnablingController(downloadsQuotaCheckBox, new JComponent[] {downloadsQuotaMbSpinner, downloadsQuotaDaysSpinner});

        if (!Registry.getServerParameters().isAccountQuotaAllowed()) {
            downloadsQuotaCheckBox.setEnabled(false);
            downloadsQuotaMbSpinner.setEnabled(false);
            downloadsQuotaDaysSpinner.setEnabled(false);
        }

        transfersQuotaCheckBox = new JCheckBox();
        transfersQuotaMbSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        transfersQuotaLabel = new JLabel();
        transfersQuotaDaysSpinner = new IntegerSpinner(1L, 1000L, 1L);
        transfersPeriodLabel = new JLabel();
        new EnablingController(transfersQuotaCheckBox, new JComponent[] {transfersQuotaMbSpinner, transfersQuotaDaysSpinner});

        if (!Registry.getServerParameters().isAccountQuotaAllowed()) {
            transfersQuotaCheckBox.setEnabled(false);
            transfersQuotaMbSpinner.setEnabled(false);
            transfersQuotaDaysSpinner.setEnabled(false);
        }

        new BoxController(new JCheckBox[] {uploadsQuotaCheckBox, downloadsQuotaCheckBox}, new JCheckBox[] {transfersQuotaCheckBox});
        String max = new StringResource(this.context, resourceStrings[0]).toString();
        maxUploadsLabel = new JLabel();
        maxUploadsLabelField = new LabelField(max);
        maxDownloadsLabel = new JLabel();
        maxDownloadsLabelField = new LabelField(max);
        maxTransfersLabel = new JLabel();
        maxTransfersLabelField = new LabelField(max);
        maxUploadsCheckBox = new JCheckBox();
        maxUploadsSpinner = new IntegerSpinner(1L, 1000L, 1L);
        maxDownloadsCheckBox = new JCheckBox();
        maxDownloadsSpinner = new IntegerSpinner(1L, 1000L, 1L);
        administrationCheckBox = new JCheckBox();
        manageNonOwnedCheckBox = new JCheckBox();
        maxOwnedCheckBox = new JCheckBox();
        maxOwnedSpinner = new IntegerSpinner(1L, 1000L, 1L);
        groupAssignmentCheckBox = new JCheckBox();
        resourceMappingCheckBox = new JCheckBox();
        restrictDirCheckBox = new JCheckBox();
        restrictDirField = new JTextField();
        String browseText = new StringResource(this.context, resourceStrings[2]).toString();
        char browseMnemonic = new StringResource(this.context, resourceStrings[1]).toString().charAt(0);
        browseButton = new JButton(new com.elrorio.inet.mft.management.client.gui.common.FileChooserAction(browseText, browseMnemonic, createFileChooser(), restrictDirField));
        shareQuotasCheckBox = new JCheckBox();
        phoneAuthAdminCheckBox = new JCheckBox();
        urlBrandingCheckBox = new JCheckBox();
        maxUrlBrandingsCheckBox = new JCheckBox();
        maxUrlBrandingsSpinner = new IntegerSpinner(1L, 10000L, 1L, 10L);
        dropZoneCheckBox = new JCheckBox();
        maxDropZonesCheckBox = new JCheckBox();
        maxDropZonesSpinner = new IntegerSpinner(1L, 1000L, 1L, 1L);
        publicContactCheckBox = new JCheckBox();
        pgpKeyCheckBox = new JCheckBox();
        accessModel = new MaskListView();
        accessController = new MaskListController(accessModel, new MaskEditDialog(accessModel.getComponent()), new MaskDialogs(accessModel.getComponent()));
        accessController.load(new IPAccessVerifier.NullVerifier());
        initLayout();
        AccountTemplate template = findDefaultTemplate(templates);
        templateCombo.setSelectedItem(template);
        applyTemplate(template);
    }

    public Account buildAccount() {
        Account account = new Account(usernameField.getText(), nameField.getText(), passwordField.getPassword(), resourceBrowser.getResources(), expirationCheckBox.isSelected() ? (Date) expirationSpinner.getValue() : null);
        account.setOwner(ownerCheckBox.isSelected() ? (String) ownerCombo.getSelectedItem() : "");
        account.setGroups(CollectionTools.set((String[]) groupsList.getSelectedElements()));
        account.setBindedKeys(toStringArray(keysList.getSelectedElements()));
        account.setSecured(securedCheckBox.isSelected());
        account.setEnabled(enabledCheckBox.isSelected());
        account.setPasswordChangingAllowed(passwordChangeCheckBox.isSelected());
        account.setEmailFileTransferAllowed(emailTransferCheckBox.isSelected());
        account.setEmailAddress(emailField.getText());
        account.setUsePhoneAuthentication(phoneAuthCheckBox.isSelected());
        account.setIgnorePasswordAgingRules(ignoreAgingCheckBox.isSelected());
        account.setCompany(StringTools.isValidString(companyField.getText()) ? new Company(companyField.getText()) : null);
        account.setPhone(StringTools.isValidString(phoneCodeField.getText()) && StringTools.isValidString(phoneNumberField.getText()) ? new Phone(phoneCodeField.getText(), phoneNumberField.getText(), phoneExtensionField.getText()) : null);
        account.setUploadsQuota(uploadsQuotaCheckBox.isSelected() ? createQuota(uploadsQuotaMbSpinner.getLongValue(), uploadsQuotaDaysSpinner.getLongValue()) : null);
        account.setDownloadsQuota(downloadsQuotaCheckBox.isSelected() ? createQuota(downloadsQuotaMbSpinner.getLongValue(), downloadsQuotaDaysSpinner.getLongValue()) : null);
        account.setTransfersQuota(transfersQuotaCheckBox.isSelected() ? createQuota(transfersQuotaMbSpinner.getLongValue(), transfersQuotaDaysSpinner.getLongValue()) : null);
        account.setMaxUploadsPerSession(maxUploadsCheckBox.isSelected() ? maxUploadsSpinner.getIntValue() : null);
        account.setMaxDownloadsPerSession(maxDownloadsCheckBox.isSelected() ? maxDownloadsSpinner.getIntValue() : null);

        if (administrationCheckBox.isSelected()) {
            account.setAdministration(
                new DomainAdministration(
                    maxOwnedCheckBox.isSelected() ? maxOwnedSpinner.getIntValue() : null,
                    manageNonOwnedCheckBox.isSelected(),
                    groupAssignmentCheckBox.isSelected(),
                    resourceMappingCheckBox.isSelected(),
                    restrictDirCheckBox.isSelected() ? restrictDirField.getText() : null,
                    shareQuotasCheckBox.isSelected(),
                    phoneAuthAdminCheckBox.isSelected(),
                    urlBrandingCheckBox.isSelected(),
                    maxUrlBrandingsCheckBox.isSelected() ? maxUrlBrandingsSpinner.getIntValue() : null,
                    dropZoneCheckBox.isSelected(),
                    maxDropZonesCheckBox.isSelected() ? maxDropZonesSpinner.getIntValue() : null,
                    publicContactCheckBox.isSelected(),
                    pgpKeyCheckBox.isSelected()));
        }

        account.setLoginRedirection(LOGIN_REDIRECTIONS.get(redirectionCombo.getSelectedItem().toString()));
        account.setIpAccessVerifier(accessController.buildVerifier());
        return account;
    }

    public char[] getPassword() {
        return passwordField.getPassword();
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(nameField, resourceStrings[4]);
            ComponentVerifier.isTrue(Arrays.equals(passwordField.getPassword(), confirmPasswordField.getPassword()), passwordField, resourceStrings[3]);
            return true;
        } catch (VerificationException e) {
            new Notification(context, resourceStrings[5], e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    @Override
    public String toString() {
        return new StringResource(context, resourceStrings[79]).toString();
    }

    private Quota createQuota(long mb, long days) {
        return new Quota(mb * BYTES_PER_MEGABYTE, days * 86400000L);
    }

    private AccountTemplate findDefaultTemplate(AccountTemplate[] templates) {
        for (AccountTemplate template : templates) {
            if (template.getName().equalsIgnoreCase(resourceStrings[12])) {
                return template;
            }
        }

        return templates[0];
    }

    private void applyTemplate(AccountTemplate template) {
        usernameField.setText(template.getUsername());

        if (StringTools.isValidString(template.getOwner()) && ownerCombo.getItemCount() > 0) {
            ownerCheckBox.setSelected(true);
            ownerCombo.setSelectedItem(template.getOwner());
        }

        else {
            ownerCheckBox.setSelected(false);
        }

        if (template.getExpirationDate() != null) {
            expirationCheckBox.setSelected(true);
            expirationSpinner.setValue(template.getExpirationDate());
        }

        if (template.getGroupName() != null) {
            groupsList.setSelectedElements(new String[] {template.getGroupName()});
        }

        if (template.getBindedKeys() != null) {
            keysList.setSelectedElements(template.getBindedKeys());
        }

        enabledCheckBox.setSelected(template.isEnabled());
        securedCheckBox.setSelected(template.isSecured());
        passwordChangeCheckBox.setSelected(template.getPasswordChangingAllowed());
        emailTransferCheckBox.setSelected(template.isEmailFileTransferAllowed());
        phoneAuthCheckBox.setSelected(template.isUsePhoneAuthentication());
        ignoreAgingCheckBox.setSelected(template.isIgnorePasswordAgingRules());
        emailField.setText(template.getEmailAddress());
        companyField.setText(template.getCompany() != null ? template.getCompany().getName() : "");
        phoneCodeField.setText(template.getPhone() != null ? template.getPhone().getCode() : "");
        phoneNumberField.setText(template.getPhone() != null ? template.getPhone().getNumber() : "");
        phoneExtensionField.setText(template.getPhone() != null ? template.getPhone().getExtension() : "");
        redirectionCombo.setSelectedItem(redirectionName(template.getLoginRedirection()));
        accessController.load(template.getIpAccessVerifier());
        resourceBrowser.setResources(template.getResources());
        uploadsQuotaCheckBox.setSelected(template.getUploadsQuota() != null);
        uploadsQuotaMbSpinner.setLongValue(template.getUploadsQuota() != null ? template.getUploadsQuota().getBytes() / BYTES_PER_MEGABYTE : 1000L);
        uploadsQuotaDaysSpinner.setLongValue(template.getUploadsQuota() != null ? template.getUploadsQuota().getResetPeriod() / 86400000L : 1L);
        downloadsQuotaCheckBox.setSelected(template.getDownloadsQuota() != null);
        downloadsQuotaMbSpinner.setLongValue(template.getDownloadsQuota() != null ? template.getDownloadsQuota().getBytes() / BYTES_PER_MEGABYTE : 1000L);
        downloadsQuotaDaysSpinner.setLongValue(template.getDownloadsQuota() != null ? template.getDownloadsQuota().getResetPeriod() / 86400000L : 1L);
        transfersQuotaCheckBox.setSelected(template.getTransfersQuota() != null);
        transfersQuotaMbSpinner.setLongValue(template.getTransfersQuota() != null ? template.getTransfersQuota().getBytes() / BYTES_PER_MEGABYTE : 1000L);
        transfersQuotaDaysSpinner.setLongValue(template.getTransfersQuota() != null ? template.getTransfersQuota().getResetPeriod() / 86400000L : 1L);
        maxUploadsCheckBox.setSelected(template.getMaxUploadsPerSession() != null);
        maxUploadsSpinner.setIntValue(template.getMaxUploadsPerSession() != null ? template.getMaxUploadsPerSession().intValue() : 1);
        maxDownloadsCheckBox.setSelected(template.getMaxDownloadsPerSession() != null);
        maxDownloadsSpinner.setIntValue(template.getMaxDownloadsPerSession() != null ? template.getMaxDownloadsPerSession().intValue() : 1);
        DomainAdministration administration = template.getAdministration();

        if (administration != null) {
            administrationCheckBox.setSelected(true);
            manageNonOwnedCheckBox.setSelected(administration.isManageNonOwned());

            if (administration.getMaxOwnedCount() != null) {
                maxOwnedCheckBox.setSelected(true);
                maxOwnedSpinner.setIntValue(administration.getMaxOwnedCount());
            }

            else {
                maxOwnedCheckBox.setSelected(false);
            }

            groupAssignmentCheckBox.setSelected(administration.isAllowGroupAssignment());
            resourceMappingCheckBox.setSelected(administration.isAllowResourceMapping());

            if (administration.getRestrictDir() != null) {
                restrictDirCheckBox.setSelected(true);
                restrictDirField.setText(administration.getRestrictDir());
            }

            else {
                restrictDirCheckBox.setSelected(false);
            }

            shareQuotasCheckBox.setSelected(administration.isShareQuotas());
            phoneAuthAdminCheckBox.setSelected(administration.isAllowSetPhoneAuth());
            urlBrandingCheckBox.setSelected(administration.isAllowUrlBranding());
            maxUrlBrandingsCheckBox.setSelected(administration.getMaxUrlBrandings() != null);
            maxUrlBrandingsSpinner.setIntValue(administration.getMaxUrlBrandings() != null ? administration.getMaxUrlBrandings().intValue() : 1);
            dropZoneCheckBox.setSelected(administration.isAllowDropZone());
            maxDropZonesCheckBox.setSelected(administration.getMaxDropZones() != null);
            maxDropZonesSpinner.setIntValue(administration.getMaxDropZones() != null ? administration.getMaxDropZones().intValue() : 1);
            publicContactCheckBox.setSelected(administration.isAllowManagePublicContact());
            pgpKeyCheckBox.setSelected(administration.isAllowSystemPgpKeyAssignment());
        }

        else {
            administrationCheckBox.setSelected(false);
        }
    }

    private String redirectionName(LoginRedirection loginRedirection) {
        for (String name : LOGIN_REDIRECTIONS.keySet()) {
            if (LOGIN_REDIRECTIONS.get(name).getClass() == loginRedirection.getClass()) {
                return name;
            }
        }

        return null;
    }

    private void applyLocalizedText() {
        templateLabel.setText(new StringResource(context, resourceStrings[56]).toString());
        usernameLabel.setText(new StringResource(context, resourceStrings[41]).toString());
        nameLabel.setText(new StringResource(context, resourceStrings[48]).toString());
        passwordLabel.setText(new StringResource(context, resourceStrings[58]).toString());
        confirmPasswordLabel.setText(new StringResource(context, resourceStrings[66]).toString());
        ownerCheckBox.setText(new StringResource(context, resourceStrings[49]).toString());
        expirationCheckBox.setText(new StringResource(context, resourceStrings[35]).toString());
        groupsLabel.setText(new StringResource(context, resourceStrings[27]).toString());
        keysLabel.setText(new StringResource(context, resourceStrings[45]).toString());
        redirectionLabel.setText(new StringResource(context, resourceStrings[39]).toString());
        enabledCheckBox.setText(new StringResource(context, resourceStrings[31]).toString());
        securedCheckBox.setText(new StringResource(context, resourceStrings[64]).toString());
        passwordChangeCheckBox.setText(new StringResource(context, resourceStrings[29]).toString());
        emailTransferCheckBox.setText(new StringResource(context, resourceStrings[34]).toString());
        phoneAuthCheckBox.setText(new StringResource(context, resourceStrings[44]).toString());
        ignoreAgingCheckBox.setText(new StringResource(context, resourceStrings[32]).toString());
        emailLabel.setText(new StringResource(context, resourceStrings[57]).toString());
        companyLabel.setText(new StringResource(context, resourceStrings[70]).toString());
        phoneLabel.setText(new StringResource(context, resourceStrings[33]).toString());
        phoneExtensionLabel.setText(new StringResource(context, resourceStrings[46]).toString());
        uploadsQuotaCheckBox.setText(new StringResource(context, resourceStrings[37]).toString());
        uploadsQuotaLabel.setText(new StringResource(context, resourceStrings[26]).toString());
        uploadsPeriodLabel.setText(new StringResource(context, resourceStrings[30]).toString());
        downloadsQuotaCheckBox.setText(new StringResource(context, resourceStrings[68]).toString());
        downloadsQuotaLabel.setText(new StringResource(context, resourceStrings[26]).toString());
        downloadsPeriodLabel.setText(new StringResource(context, resourceStrings[30]).toString());
        transfersQuotaCheckBox.setText(new StringResource(context, resourceStrings[60]).toString());
        transfersQuotaLabel.setText(new StringResource(context, resourceStrings[26]).toString());
        transfersPeriodLabel.setText(new StringResource(context, resourceStrings[30]).toString());
        maxUploadsLabel.setText(new StringResource(context, resourceStrings[38]).toString());
        maxDownloadsLabel.setText(new StringResource(context, resourceStrings[43]).toString());
        maxTransfersLabel.setText(new StringResource(context, resourceStrings[59]).toString());
        maxUploadsCheckBox.setText(new StringResource(context, resourceStrings[65]).toString());
        maxDownloadsCheckBox.setText(new StringResource(context, resourceStrings[36]).toString());
        administrationCheckBox.setText(new StringResource(context, resourceStrings[67]).toString());
        manageNonOwnedCheckBox.setText(new StringResource(context, resourceStrings[50]).toString());
        maxOwnedCheckBox.setText(new StringResource(context, resourceStrings[42]).toString());
        groupAssignmentCheckBox.setText(new StringResource(context, resourceStrings[63]).toString());
        resourceMappingCheckBox.setText(new StringResource(context, resourceStrings[62]).toString());
        restrictDirCheckBox.setText(new StringResource(context, resourceStrings[61]).toString());
        shareQuotasCheckBox.setText(new StringResource(context, resourceStrings[28]).toString());
        phoneAuthAdminCheckBox.setText(new StringResource(context, resourceStrings[53]).toString());
        urlBrandingCheckBox.setText(new StringResource(context, resourceStrings[51]).toString());
        maxUrlBrandingsCheckBox.setText(new StringResource(context, resourceStrings[47]).toString());
        dropZoneCheckBox.setText(new StringResource(context, resourceStrings[52]).toString());
        maxDropZonesCheckBox.setText(new StringResource(context, resourceStrings[55]).toString());
        publicContactCheckBox.setText(new StringResource(context, resourceStrings[54]).toString());
        pgpKeyCheckBox.setText(new StringResource(context, resourceStrings[69]).toString());
        WindowTitles.register(toString(), new StringResource(context, resourceStrings[40]).toString());
    }

    private JFileChooser createFileChooser() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(new StringResource(context, resourceStrings[25]).toString());
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return fileChooser;
    }

    private void initLayout() {
        buildTabs();
        bindComponents();
        applyLocalizedText();
    }

    private void bindComponents() {
        Enabler.bind(maxUploadsCheckBox, maxUploadsSpinner);
        Enabler.bind(maxDownloadsCheckBox, maxDownloadsSpinner);
        Registry.getClipboardMenuController().bind(usernameField);
        Registry.getClipboardMenuController().bind(nameField);
        Registry.getClipboardMenuController().bind(emailField);
        Registry.getClipboardMenuController().bind(companyField);
        Registry.getClipboardMenuController().bind(phoneCodeField);
        Registry.getClipboardMenuController().bind(phoneNumberField);
        Registry.getClipboardMenuController().bind(phoneExtensionField);
        Registry.getClipboardMenuController().bind(restrictDirField);
        Registry.getClipboardMenuController().bind(passwordField);
        Registry.getClipboardMenuController().bind(confirmPasswordField);
    }

    private void buildTabs() {
        contentPanel.setLayout(new BorderLayout(0, 0));
        tabbedPane.addTab(new StringResource(context, resourceStrings[7]).toString(), createAccountPanel());
        tabbedPane.addTab(new StringResource(context, resourceStrings[8]).toString(), resourceModel.getComponent());
        tabbedPane.addTab(new StringResource(context, resourceStrings[11]).toString(), createQuotaPanel());
        tabbedPane.addTab(new StringResource(context, resourceStrings[6]).toString(), accessModel.getComponent());
        tabbedPane.addTab(new StringResource(context, resourceStrings[9]).toString(), createAdministrationPanel());
        contentPanel.add(tabbedPane, resourceStrings[10]);
        contentPanel.setBorder(UITools.createRecommendedBorder());
    }

    private JPanel createAccountPanel() {
        new EnablingController(expirationCheckBox, new JComponent[] {expirationSpinner});
        JPanel panel = new JPanel(new MigLayout(resourceStrings[17], resourceStrings[23], resourceStrings[15]));
        panel.add(templateLabel, resourceStrings[18]);
        panel.add(templateCombo, resourceStrings[14]);
        panel.add(usernameLabel, resourceStrings[18]);
        panel.add(usernameField, resourceStrings[24]);
        panel.add(nameLabel, resourceStrings[18]);
        panel.add(nameField, resourceStrings[24]);
        panel.add(passwordLabel, resourceStrings[18]);
        panel.add(passwordField, resourceStrings[19]);
        panel.add(confirmPasswordLabel, resourceStrings[18]);
        panel.add(confirmPasswordField, resourceStrings[19]);
        panel.add(emailLabel, resourceStrings[18]);
        panel.add(emailField, resourceStrings[24]);
        panel.add(companyLabel, resourceStrings[18]);
        panel.add(companyField, resourceStrings[24]);
        panel.add(phoneLabel, resourceStrings[18]);
        panel.add(phoneCodeField, resourceStrings[20]);
        panel.add(phoneNumberField);
        panel.add(phoneExtensionLabel);
        panel.add(phoneExtensionField, resourceStrings[14]);
        panel.add(keysLabel, resourceStrings[21]);
        panel.add(new JScrollPane(keysList.asJList()), resourceStrings[22]);
        panel.add(redirectionLabel, resourceStrings[18]);
        redirectionCombo.setEditable(false);
        panel.add(redirectionCombo, resourceStrings[14]);
        panel.add(ownerCheckBox);
        panel.add(ownerCombo, resourceStrings[14]);
        panel.add(groupsLabel, resourceStrings[21]);
        panel.add(new JScrollPane(groupsList.asJList()), resourceStrings[22]);
        panel.add(expirationCheckBox);
        panel.add(expirationSpinner, resourceStrings[14]);
        panel.add(enabledCheckBox, resourceStrings[24]);
        panel.add(securedCheckBox, resourceStrings[24]);
        panel.add(phoneAuthCheckBox, resourceStrings[24]);
        panel.add(passwordChangeCheckBox, resourceStrings[24]);
        panel.add(emailTransferCheckBox, resourceStrings[24]);
        panel.add(ignoreAgingCheckBox, resourceStrings[24]);
        panel.setBorder(UITools.createRecommendedBorder());
        JPanel wrapped = new JPanel(new BorderLayout(0, 0));
        wrapped.add(new JScrollPane(panel), resourceStrings[10]);
        wrapped.setBorder(UITools.createRecommendedBorder());
        return wrapped;
    }

    private JPanel createQuotaPanel() {
        JPanel panel = new JPanel(new MigLayout(resourceStrings[17], resourceStrings[13], resourceStrings[15]));
        panel.add(uploadsQuotaCheckBox);
        panel.add(uploadsQuotaMbSpinner, resourceStrings[16]);
        panel.add(uploadsQuotaLabel);
        panel.add(uploadsQuotaDaysSpinner);
        panel.add(uploadsPeriodLabel, resourceStrings[14]);
        panel.add(downloadsQuotaCheckBox);
        panel.add(downloadsQuotaMbSpinner, resourceStrings[16]);
        panel.add(downloadsQuotaLabel);
        panel.add(downloadsQuotaDaysSpinner);
        panel.add(downloadsPeriodLabel, resourceStrings[14]);
        panel.add(transfersQuotaCheckBox);
        panel.add(transfersQuotaMbSpinner, resourceStrings[16]);
        panel.add(transfersQuotaLabel);
        panel.add(transfersQuotaDaysSpinner);
        panel.add(transfersPeriodLabel, resourceStrings[14]);
        panel.add(maxUploadsCheckBox);
        panel.add(maxUploadsSpinner, resourceStrings[14]);
        panel.add(maxDownloadsCheckBox);
        panel.add(maxDownloadsSpinner, resourceStrings[14]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel createAdministrationPanel() {
        new EnablingController(maxOwnedCheckBox, new JComponent[] {maxOwnedSpinner});
        new EnablingController(restrictDirCheckBox, new JComponent[] {restrictDirField, browseButton});
        new EnablingController(maxUrlBrandingsCheckBox, new JComponent[] {maxUrlBrandingsSpinner});
        new EnablingController(maxDropZonesCheckBox, new JComponent[] {maxDropZonesSpinner});
        new EnablingController(administrationCheckBox, new JComponent[] {manageNonOwnedCheckBox, maxOwnedCheckBox, groupAssignmentCheckBox, resourceMappingCheckBox, restrictDirCheckBox, shareQuotasCheckBox, phoneAuthAdminCheckBox, urlBrandingCheckBox, maxUrlBrandingsCheckBox, dropZoneCheckBox, maxDropZonesCheckBox, publicContactCheckBox, pgpKeyCheckBox});
        administrationCheckBox.addItemListener(new AdministrationToggleListener(this));
        JPanel panel = new JPanel(new MigLayout(resourceStrings[76], resourceStrings[78], resourceStrings[77]));
        panel.add(administrationCheckBox, resourceStrings[73]);
        panel.add(manageNonOwnedCheckBox);
        panel.add(maxOwnedCheckBox, resourceStrings[74]);
        panel.add(maxOwnedSpinner);
        panel.add(groupAssignmentCheckBox);
        panel.add(resourceMappingCheckBox);
        panel.add(restrictDirCheckBox, resourceStrings[72]);
        panel.add(restrictDirField, resourceStrings[71]);
        panel.add(browseButton, resourceStrings[75]);
        panel.add(shareQuotasCheckBox);
        panel.add(phoneAuthAdminCheckBox);
        panel.add(urlBrandingCheckBox);
        panel.add(maxUrlBrandingsCheckBox, resourceStrings[74]);
        maxUrlBrandingsSpinner.setEnabled(false);
        panel.add(maxUrlBrandingsSpinner, resourceStrings[75]);
        panel.add(dropZoneCheckBox);
        panel.add(maxDropZonesCheckBox, resourceStrings[74]);
        maxDropZonesSpinner.setEnabled(false);
        panel.add(maxDropZonesSpinner, resourceStrings[75]);
        panel.add(publicContactCheckBox);
        panel.add(pgpKeyCheckBox);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private String[] toStringArray(Object[] array) {
        String[] stringArray = new String[array.length];

        for (int i = 0; i < stringArray.length; i++) {
            stringArray[i] = (String) array[i];
        }

        return stringArray;
    }

    final void selectDefaultRestrictDir() {
        if (restrictDirField.getText().length() == 0) {
            String path = findLocalRealPath();

            if (path != null) {
                restrictDirCheckBox.setSelected(true);
                restrictDirField.setText(path);
            }
        }
    }

    private String findLocalRealPath() {
        List<VirtualFileDescriptor> fileResources = Arrays.asList(resourceBrowser.getResources());
        VirtualLocalFileDescriptor candidate = null;

        for (VirtualFileDescriptor descriptor : fileResources) {
            if (!(descriptor instanceof VirtualLocalFileDescriptor)) {
                continue;
            }

            if (candidate == null) {
                candidate = (VirtualLocalFileDescriptor) descriptor;
            }

            if (VirtualPaths.separator().equals(descriptor.getPath())) {
                candidate = (VirtualLocalFileDescriptor) descriptor;
                break;
            }
        }

        return candidate != null ? candidate.getRealPath() : null;
    }

    final void updateUrlBrandingSpinner() {
        maxUrlBrandingsSpinner.setEnabled(maxUrlBrandingsCheckBox.isSelected());
    }

    final void updateDropZoneSpinner() {
        maxDropZonesSpinner.setEnabled(maxDropZonesCheckBox.isSelected());
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 7;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 7;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
