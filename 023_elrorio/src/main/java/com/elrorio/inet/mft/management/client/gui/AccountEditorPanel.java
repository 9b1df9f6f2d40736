package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.subsystems.Variables;
import com.elrorio.inet.mft.subsystems.gui.vfs.VirtualFilesPanel;
import com.elrorio.inet.mft.subsystems.gui.vfs.VirtualFilesViewPresenter;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PathResolver;
import com.elrorio.inet.vfs.Phone;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.LabelField;
import com.elrorio.util.gui.elements.SelectableList;
import com.elrorio.util.gui.elements.SelectableListListener;
import com.elrorio.util.gui.tools.BoxController;
import com.elrorio.util.gui.tools.ComponentVerifier;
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

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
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

final class AccountEditorPanel extends ExpressionPanelBase {
    private static final String DATE_PATTERN =
            decodeString(toXorChars("")); //$NON-NLS-1$

    private static final int BYTES_PER_MEGABYTE = 1024 * 1024;

    private final Group[] groups;
    private final JLabel templateLabel;
    private final JComboBox templateCombo;
    private final JLabel usernameLabel;
    private final JTextField usernameField;
    private final JLabel displayNameLabel;
    private final JTextField displayNameField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel confirmPasswordLabel;
    private final JPasswordField confirmPasswordField;
    private final JCheckBox ownerCheck;
    private final JComboBox ownerCombo;
    private final JCheckBox expirationCheck;
    private final JSpinner expirationSpinner;
    private final JCheckBox groupCheck;
    private final JComboBox groupCombo;
    private final JLabel bindedKeysLabel;
    private final SelectableList bindedKeysList;
    private final JCheckBox enabledCheck;
    private final JCheckBox securedCheck;
    private final JCheckBox passwordChangingCheck;
    private final JCheckBox emailFileTransferCheck;
    private final JCheckBox phoneAuthCheck;
    private final JCheckBox ignorePasswordAgingCheck;
    private final JLabel emailLabel;
    private final JTextField emailField;
    private final JLabel phoneLabel;
    private final JTextField phoneCodeField;
    private final JTextField phoneNumberField;
    private final JLabel phoneExtensionLabel;
    private final JTextField phoneExtensionField;
    private final VirtualFilesPanel filesPanel;
    private final JCheckBox uploadsCheck;
    private final IntegerSpinner uploadsBytesSpinner;
    private final JLabel uploadsBytesLabel;
    private final IntegerSpinner uploadsResetSpinner;
    private final JLabel uploadsResetLabel;
    private final JCheckBox downloadsCheck;
    private final IntegerSpinner downloadsBytesSpinner;
    private final JLabel downloadsBytesLabel;
    private final IntegerSpinner downloadsResetSpinner;
    private final JLabel downloadsResetLabel;
    private final JCheckBox transfersCheck;
    private final IntegerSpinner transfersBytesSpinner;
    private final JLabel transfersBytesLabel;
    private final IntegerSpinner transfersResetSpinner;
    private final JLabel transfersResetLabel;
    private final JLabel extraLabel1;
    private final LabelField extraField1;
    private final JLabel extraLabel2;
    private final LabelField extraField2;
    private final JLabel extraLabel3;
    private final LabelField extraField3;
    private final JCheckBox administrationCheck;
    private final JCheckBox manageNonOwnedCheck;
    private final JCheckBox maxOwnedCheck;
    private final IntegerSpinner maxOwnedSpinner;
    private final JCheckBox allowGroupAssignmentCheck;
    private final JCheckBox allowResourceMappingCheck;
    private final JCheckBox restrictDirCheck;
    private final JTextField restrictDirField;
    private final JCheckBox shareQuotasCheck;
    private final JCheckBox allowSetPhoneAuthCheck;
    private final JButton restrictDirBrowseButton;
    private final JTabbedPane tabs;

    public AccountEditorPanel(EventContext context, String[] owners, Group[] groups, String[] bindedKeyNames, String[] fileRoots, AccountTemplate[] accountTemplates) throws Throwable {
        super(context, new JPanel());
        this.groups = groups;
        templateLabel = new JLabel();
        templateCombo = new JComboBox(accountTemplates);
        templateCombo.addItemListener(new TemplateSelectionListener(this));
        usernameLabel = new JLabel();
        usernameField = new JTextField();
        displayNameLabel = new JLabel();
        displayNameField = new JTextField();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        confirmPasswordLabel = new JLabel();
        confirmPasswordField = new JPasswordField();
        ownerCheck = new JCheckBox();
        ownerCombo = new JComboBox(owners);
        new EnablingController(ownerCheck, ownerCombo);
        if (owners.length == 0) {
            ownerCheck.setSelected(false);
            ownerCheck.setEnabled(false);
            ownerCombo.setEnabled(false);
        }
        expirationCheck = new JCheckBox();
        expirationSpinner = new JSpinner(new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_YEAR));
        expirationSpinner.setEditor(new JSpinner.DateEditor(expirationSpinner, DATE_PATTERN));
        groupCheck = new JCheckBox();
        groupCombo = new JComboBox(groups);
        if (groups.length == 0) {
            groupCheck.setSelected(false);
            groupCheck.setEnabled(false);
            groupCombo.setEnabled(false);
        }
        bindedKeysLabel = new JLabel();
        bindedKeysList = new SelectableList(bindedKeyNames, false);
        new SelectableListListener(bindedKeysList);
        enabledCheck = new JCheckBox();
        securedCheck = new JCheckBox();
        passwordChangingCheck = new JCheckBox();
        emailFileTransferCheck = new JCheckBox();
        phoneAuthCheck = new JCheckBox();
        ignorePasswordAgingCheck = new JCheckBox();
        emailLabel = new JLabel();
        emailField = new JTextField();
        phoneLabel = new JLabel();
        phoneCodeField = new JTextField(4);
        phoneNumberField = new JTextField(11);
        phoneExtensionLabel = new JLabel();
        phoneExtensionField = new JTextField(7);
        filesPanel = new VirtualFilesPanel(new VirtualFilesViewPresenter(fileRoots, Variables.PATH_VARIABLES));
        tabs = new JTabbedPane();
        ServerConfigurationCache configurationCache = ServerConfigurationCache.getInstance(context);
        uploadsCheck = new JCheckBox();
        uploadsBytesSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        uploadsBytesLabel = new JLabel();
        uploadsResetSpinner = new IntegerSpinner(1L, 1000L, 1L);
        uploadsResetLabel = new JLabel();
        new EnablingController(uploadsCheck, uploadsBytesSpinner, uploadsResetSpinner);
        if (!configurationCache.isSslEnabled()) {
            uploadsCheck.setEnabled(false);
            uploadsBytesSpinner.setEnabled(false);
            uploadsResetSpinner.setEnabled(false);
        }
        downloadsCheck = new JCheckBox();
        downloadsBytesSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        downloadsBytesLabel = new JLabel();
        downloadsResetSpinner = new IntegerSpinner(1L, 1000L, 1L);
        downloadsResetLabel = new JLabel();
        new EnablingController(downloadsCheck, downloadsBytesSpinner, downloadsResetSpinner);
        if (!configurationCache.isSslEnabled()) {
            downloadsCheck.setEnabled(false);
            downloadsBytesSpinner.setEnabled(false);
            downloadsResetSpinner.setEnabled(false);
        }
        transfersCheck = new JCheckBox();
        transfersBytesSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        transfersBytesLabel = new JLabel();
        transfersResetSpinner = new IntegerSpinner(1L, 1000L, 1L);
        transfersResetLabel = new JLabel();
        new EnablingController(transfersCheck, transfersBytesSpinner, transfersResetSpinner);
        if (!configurationCache.isSslEnabled()) {
            transfersCheck.setEnabled(false);
            transfersBytesSpinner.setEnabled(false);
            transfersResetSpinner.setEnabled(false);
        }
        new BoxController(new JCheckBox[]{uploadsCheck, downloadsCheck}, new JCheckBox[]{transfersCheck});
        String optionLabel = new StringResource(context, resourceKeys[16]).toString();
        extraLabel1 = new JLabel();
        extraField1 = new LabelField(optionLabel);
        extraLabel2 = new JLabel();
        extraField2 = new LabelField(optionLabel);
        extraLabel3 = new JLabel();
        extraField3 = new LabelField(optionLabel);
        administrationCheck = new JCheckBox();
        manageNonOwnedCheck = new JCheckBox();
        maxOwnedCheck = new JCheckBox();
        maxOwnedSpinner = new IntegerSpinner(1L, 1000L, 1L);
        allowGroupAssignmentCheck = new JCheckBox();
        allowResourceMappingCheck = new JCheckBox();
        restrictDirCheck = new JCheckBox();
        restrictDirField = new JTextField();
        restrictDirBrowseButton = new JButton(new FileBrowseAction(
                new StringResource(context, resourceKeys[17]).toString(),
                new StringResource(context, resourceKeys[15]).toString().charAt(0),
                createFileChooser(),
                restrictDirField));
        shareQuotasCheck = new JCheckBox();
        allowSetPhoneAuthCheck = new JCheckBox();
        layoutTabs();
        AccountTemplate defaultTemplate = findDefaultTemplate(accountTemplates);
        templateCombo.setSelectedItem(defaultTemplate);
        applyTemplate(defaultTemplate);
    }

    public Account createAccount() {
        Account account = new Account(usernameField.getText(),
                displayNameField.getText(),
                passwordField.getPassword(),
                filesPanel.getFiles(),
                expirationCheck.isSelected() ? (Date) expirationSpinner.getValue() : null);
        account.setOwner(ownerCheck.isSelected() ? (String) ownerCombo.getSelectedItem() : ""); //$NON-NLS-1$

        if (groupCheck.isSelected() && groupCombo.getItemCount() > 0) {
            account.setGroupName(((Group) groupCombo.getSelectedItem()).getName());
        } else {
            account.setGroupName(null);
        }
        account.setBindedKeys(toStringArray(bindedKeysList.getSelected()));
        account.setSecured(securedCheck.isSelected());
        account.setEnabled(enabledCheck.isSelected());
        account.setPasswordChangingAllowed(passwordChangingCheck.isSelected());
        account.setEmailFileTransferAllowed(emailFileTransferCheck.isSelected());
        account.setEmailAddress(emailField.getText());
        account.setUsePhoneAuthentication(phoneAuthCheck.isSelected());
        account.setIgnorePasswordAgingRules(ignorePasswordAgingCheck.isSelected());
        if (StringTools.isValidString(phoneCodeField.getText()) && StringTools.isValidString(phoneNumberField.getText())) {
            account.setPhone(new Phone(phoneCodeField.getText(), phoneNumberField.getText(), phoneExtensionField.getText()));
        } else {
            account.setPhone(null);
        }
        account.setUploadsQuota(uploadsCheck.isSelected() ? createQuota(uploadsBytesSpinner.getLongValue(), uploadsResetSpinner.getLongValue()) : null);
        account.setDownloadsQuota(downloadsCheck.isSelected() ? createQuota(downloadsBytesSpinner.getLongValue(), downloadsResetSpinner.getLongValue()) : null);
        account.setTransfersQuota(transfersCheck.isSelected() ? createQuota(transfersBytesSpinner.getLongValue(), transfersResetSpinner.getLongValue()) : null);
        if (administrationCheck.isSelected()) {
            DomainAdministration administration = new DomainAdministration();
            administration.setManageNonOwned(manageNonOwnedCheck.isSelected());
            administration.setMaxOwnedCount(maxOwnedCheck.isSelected() ? Integer.valueOf(maxOwnedSpinner.getIntValue()) : null);
            administration.setAllowGroupAssignment(allowGroupAssignmentCheck.isSelected());
            administration.setAllowResourceMapping(allowResourceMappingCheck.isSelected());
            administration.setRestrictDir(restrictDirCheck.isSelected() ? restrictDirField.getText() : null);
            administration.setShareQuotas(shareQuotasCheck.isSelected());
            administration.setAllowSetPhoneAuth(allowSetPhoneAuthCheck.isSelected());
            account.setAdministration(administration);
        }
        return account;
    }

    public char[] getPassword() {
        return passwordField.getPassword();
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(displayNameField, resourceKeys[12]);
            ComponentVerifier.isTrue(Arrays.equals(passwordField.getPassword(), confirmPasswordField.getPassword()), passwordField, resourceKeys[13]);
            return true;
        } catch (VerificationException e) {
            new Notification(context, resourceKeys[14], e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    @Override
    public String toString() {
        return new StringResource(context, resourceKeys[11]).toString();
    }

    private Quota createQuota(long megabytes, long days) {
        return new Quota(megabytes * BYTES_PER_MEGABYTE, days * 86400000L);
    }

    private AccountTemplate findDefaultTemplate(AccountTemplate[] accountTemplates) {
        for (AccountTemplate template : accountTemplates) {
            if (template.getName().equalsIgnoreCase(resourceKeys[26])) {
                return template;
            }
        }
        return accountTemplates[0];
    }

    private void applyTemplate(AccountTemplate template) {
        usernameField.setText(template.getUsername());
        if (StringTools.isValidString(template.getOwner()) && ownerCombo.getItemCount() > 0) {
            ownerCheck.setSelected(true);
            ownerCombo.setSelectedItem(template.getOwner());
        } else {
            ownerCheck.setSelected(false);
        }
        if (template.getExpirationDate() != null) {
            expirationCheck.setSelected(true);
            expirationSpinner.setValue(template.getExpirationDate());
        }
        if (template.getGroupName() != null && groupCombo.getItemCount() > 0) {
            groupCheck.setSelected(true);
            groupCombo.setSelectedItem(findGroup(template.getGroupName(), groups));
        } else {
            groupCheck.setSelected(false);
        }
        String[] bindedKeys = template.getBindedKeys();
        bindedKeysList.setSelected(bindedKeys != null ? bindedKeys : new Object[0]);
        enabledCheck.setSelected(template.isEnabled());
        securedCheck.setSelected(template.isSecured());
        passwordChangingCheck.setSelected(template.getPasswordChangingAllowed());
        emailFileTransferCheck.setSelected(template.isEmailFileTransferAllowed());
        phoneAuthCheck.setSelected(template.isUsePhoneAuthentication());
        ignorePasswordAgingCheck.setSelected(template.isIgnorePasswordAgingRules());
        emailField.setText(template.getEmailAddress());
        phoneCodeField.setText(template.getPhone() != null ? template.getPhone().getCode() : ""); //$NON-NLS-1$
        phoneNumberField.setText(template.getPhone() != null ? template.getPhone().getNumber() : ""); //$NON-NLS-1$
        phoneExtensionField.setText(template.getPhone() != null ? template.getPhone().getExtension() : ""); //$NON-NLS-1$
        filesPanel.setFiles(template.getResources());
        uploadsCheck.setSelected(template.getUploadsQuota() != null);
        uploadsBytesSpinner.setLongValue(template.getUploadsQuota() != null ? template.getUploadsQuota().getBytes() / BYTES_PER_MEGABYTE : 1000L);
        uploadsResetSpinner.setLongValue(template.getUploadsQuota() != null ? template.getUploadsQuota().getResetPeriod() / 86400000L : 1L);
        downloadsCheck.setSelected(template.getDownloadsQuota() != null);
        downloadsBytesSpinner.setLongValue(template.getDownloadsQuota() != null ? template.getDownloadsQuota().getBytes() / BYTES_PER_MEGABYTE : 1000L);
        downloadsResetSpinner.setLongValue(template.getDownloadsQuota() != null ? template.getDownloadsQuota().getResetPeriod() / 86400000L : 1L);
        transfersCheck.setSelected(template.getTransfersQuota() != null);
        transfersBytesSpinner.setLongValue(template.getTransfersQuota() != null ? template.getTransfersQuota().getBytes() / BYTES_PER_MEGABYTE : 1000L);
        transfersResetSpinner.setLongValue(template.getTransfersQuota() != null ? template.getTransfersQuota().getResetPeriod() / 86400000L : 1L);
        DomainAdministration administration = template.getAdministration();
        if (administration != null) {
            administrationCheck.setSelected(true);
            manageNonOwnedCheck.setSelected(administration.isManageNonOwned());
            if (administration.getMaxOwnedCount() != null) {
                maxOwnedCheck.setSelected(true);
                maxOwnedSpinner.setIntValue(administration.getMaxOwnedCount());
            } else {
                maxOwnedCheck.setSelected(false);
            }
            allowGroupAssignmentCheck.setSelected(administration.isAllowGroupAssignment());
            allowResourceMappingCheck.setSelected(administration.isAllowResourceMapping());
            if (administration.getRestrictDir() != null) {
                restrictDirCheck.setSelected(true);
                restrictDirField.setText(administration.getRestrictDir());
            } else {
                restrictDirCheck.setSelected(false);
            }
            shareQuotasCheck.setSelected(administration.isShareQuotas());
            allowSetPhoneAuthCheck.setSelected(administration.isAllowSetPhoneAuth());
        } else {
            administrationCheck.setSelected(false);
        }
    }

    private void setLabelTexts() {
        templateLabel.setText(new StringResource(context, resourceKeys[46]).toString());
        usernameLabel.setText(new StringResource(context, resourceKeys[37]).toString());
        displayNameLabel.setText(new StringResource(context, resourceKeys[60]).toString());
        passwordLabel.setText(new StringResource(context, resourceKeys[51]).toString());
        confirmPasswordLabel.setText(new StringResource(context, resourceKeys[50]).toString());
        ownerCheck.setText(new StringResource(context, resourceKeys[38]).toString());
        expirationCheck.setText(new StringResource(context, resourceKeys[52]).toString());
        groupCheck.setText(new StringResource(context, resourceKeys[36]).toString());
        bindedKeysLabel.setText(new StringResource(context, resourceKeys[47]).toString());
        enabledCheck.setText(new StringResource(context, resourceKeys[62]).toString());
        securedCheck.setText(new StringResource(context, resourceKeys[42]).toString());
        passwordChangingCheck.setText(new StringResource(context, resourceKeys[53]).toString());
        emailFileTransferCheck.setText(new StringResource(context, resourceKeys[63]).toString());
        phoneAuthCheck.setText(new StringResource(context, resourceKeys[33]).toString());
        ignorePasswordAgingCheck.setText(new StringResource(context, resourceKeys[49]).toString());
        emailLabel.setText(new StringResource(context, resourceKeys[31]).toString());
        phoneLabel.setText(new StringResource(context, resourceKeys[55]).toString());
        phoneExtensionLabel.setText(new StringResource(context, resourceKeys[39]).toString());
        uploadsCheck.setText(new StringResource(context, resourceKeys[59]).toString());
        uploadsBytesLabel.setText(new StringResource(context, resourceKeys[64]).toString());
        uploadsResetLabel.setText(new StringResource(context, resourceKeys[41]).toString());
        downloadsCheck.setText(new StringResource(context, resourceKeys[61]).toString());
        downloadsBytesLabel.setText(new StringResource(context, resourceKeys[64]).toString());
        downloadsResetLabel.setText(new StringResource(context, resourceKeys[41]).toString());
        transfersCheck.setText(new StringResource(context, resourceKeys[35]).toString());
        transfersBytesLabel.setText(new StringResource(context, resourceKeys[64]).toString());
        transfersResetLabel.setText(new StringResource(context, resourceKeys[41]).toString());
        extraLabel1.setText(new StringResource(context, resourceKeys[48]).toString());
        extraLabel2.setText(new StringResource(context, resourceKeys[45]).toString());
        extraLabel3.setText(new StringResource(context, resourceKeys[40]).toString());
        administrationCheck.setText(new StringResource(context, resourceKeys[43]).toString());
        manageNonOwnedCheck.setText(new StringResource(context, resourceKeys[54]).toString());
        maxOwnedCheck.setText(new StringResource(context, resourceKeys[57]).toString());
        allowGroupAssignmentCheck.setText(new StringResource(context, resourceKeys[56]).toString());
        allowResourceMappingCheck.setText(new StringResource(context, resourceKeys[65]).toString());
        restrictDirCheck.setText(new StringResource(context, resourceKeys[34]).toString());
        shareQuotasCheck.setText(new StringResource(context, resourceKeys[44]).toString());
        allowSetPhoneAuthCheck.setText(new StringResource(context, resourceKeys[58]).toString());
        TitleMessages.register(toString(),
                new StringResource(context, resourceKeys[32]).toString());
    }

    private JFileChooser createFileChooser() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(new StringResource(context, resourceKeys[0]).toString());
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return fileChooser;
    }

    private void layoutTabs() {
        contentPanel.setLayout(new BorderLayout());
        tabs.addTab(new StringResource(context, resourceKeys[30]).toString(), createAccountPanel());
        tabs.addTab(new StringResource(context, resourceKeys[28]).toString(), filesPanel);
        tabs.addTab(new StringResource(context, resourceKeys[29]).toString(), createQuotaPanel());
        tabs.addTab(new StringResource(context, resourceKeys[27]).toString(), createDomainPanel());
        contentPanel.add(tabs, resourceKeys[18]);
        setLabelTexts();
    }

    private JPanel createAccountPanel() {
        new EnablingController(groupCheck, groupCombo);
        new EnablingController(expirationCheck, expirationSpinner);
        JPanel centerPanel = new JPanel(new MigLayout(resourceKeys[3], resourceKeys[20], resourceKeys[7]));
        centerPanel.add(templateLabel);
        centerPanel.add(templateCombo, resourceKeys[8]);
        centerPanel.add(usernameLabel);
        centerPanel.add(usernameField, resourceKeys[24]);
        centerPanel.add(displayNameLabel);
        centerPanel.add(displayNameField, resourceKeys[24]);
        centerPanel.add(passwordLabel);
        centerPanel.add(passwordField, resourceKeys[19]);
        centerPanel.add(confirmPasswordLabel);
        centerPanel.add(confirmPasswordField, resourceKeys[19]);
        centerPanel.add(ownerCheck);
        centerPanel.add(ownerCombo, resourceKeys[8]);
        centerPanel.add(bindedKeysLabel, resourceKeys[25]);
        centerPanel.add(new JScrollPane(bindedKeysList), resourceKeys[21]);
        centerPanel.add(emailLabel);
        centerPanel.add(emailField, resourceKeys[24]);
        centerPanel.add(phoneLabel);
        centerPanel.add(phoneCodeField, resourceKeys[9]);
        centerPanel.add(phoneNumberField);
        centerPanel.add(phoneExtensionLabel);
        centerPanel.add(phoneExtensionField, resourceKeys[8]);
        centerPanel.add(groupCheck);
        centerPanel.add(groupCombo, resourceKeys[8]);
        centerPanel.add(expirationCheck);
        centerPanel.add(expirationSpinner, resourceKeys[8]);
        centerPanel.add(enabledCheck, resourceKeys[22]);
        centerPanel.add(passwordChangingCheck);
        centerPanel.add(phoneAuthCheck, resourceKeys[8]);
        centerPanel.add(securedCheck, resourceKeys[23]);
        centerPanel.add(emailFileTransferCheck, resourceKeys[8]);
        centerPanel.add(ignorePasswordAgingCheck, resourceKeys[8]);
        centerPanel.setBorder(UITools.createRecommendedBorder());
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(new JScrollPane(centerPanel), resourceKeys[18]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel createQuotaPanel() {
        JPanel panel = new JPanel(new MigLayout(resourceKeys[3], resourceKeys[10], resourceKeys[7]));
        panel.add(uploadsCheck);
        panel.add(uploadsBytesSpinner, resourceKeys[9]);
        panel.add(uploadsBytesLabel);
        panel.add(uploadsResetSpinner);
        panel.add(uploadsResetLabel, resourceKeys[8]);
        panel.add(downloadsCheck);
        panel.add(downloadsBytesSpinner, resourceKeys[9]);
        panel.add(downloadsBytesLabel);
        panel.add(downloadsResetSpinner);
        panel.add(downloadsResetLabel, resourceKeys[8]);
        panel.add(transfersCheck);
        panel.add(transfersBytesSpinner, resourceKeys[9]);
        panel.add(transfersBytesLabel);
        panel.add(transfersResetSpinner);
        panel.add(transfersResetLabel);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel createDomainPanel() {
        new EnablingController(maxOwnedCheck, maxOwnedSpinner);
        new EnablingController(restrictDirCheck, restrictDirField, restrictDirBrowseButton);
        new EnablingController(administrationCheck,
                manageNonOwnedCheck,
                maxOwnedCheck,
                allowGroupAssignmentCheck,
                allowResourceMappingCheck,
                restrictDirCheck,
                shareQuotasCheck,
                allowSetPhoneAuthCheck);
        administrationCheck.addItemListener(new DomainAdminToggleListener(this));
        JPanel panel = new JPanel(new MigLayout(resourceKeys[3], resourceKeys[5], resourceKeys[7]));
        panel.add(administrationCheck, resourceKeys[2]);
        panel.add(manageNonOwnedCheck, resourceKeys[2]);
        panel.add(maxOwnedCheck, resourceKeys[4]);
        panel.add(maxOwnedSpinner, resourceKeys[8]);
        panel.add(allowGroupAssignmentCheck, resourceKeys[2]);
        panel.add(allowResourceMappingCheck, resourceKeys[2]);
        panel.add(restrictDirCheck, resourceKeys[6]);
        panel.add(restrictDirField, resourceKeys[1]);
        panel.add(restrictDirBrowseButton, resourceKeys[8]);
        panel.add(shareQuotasCheck, resourceKeys[2]);
        panel.add(allowSetPhoneAuthCheck, resourceKeys[2]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private Object findGroup(String groupName, Group[] groups) {
        for (Group group : groups) {
            if (group.getName().equals(groupName)) {
                return group;
            }
        }
        return ""; //$NON-NLS-1$
    }

    private String[] toStringArray(Object[] objectArray) {
        String[] stringArray = new String[objectArray.length];
        for (int i = 0; i < stringArray.length; i++) {
            stringArray[i] = (String) objectArray[i];
        }
        return stringArray;
    }

    private void applyRestrictDirDefault() {
        if (restrictDirField.getText().length() == 0) {
            String realPath = findFirstLocalRealPath();
            if (realPath != null) {
                restrictDirCheck.setSelected(true);
                restrictDirField.setText(realPath);
            }
        }
    }

    // Prefers the local resource mapped to the root path, otherwise the first local resource.
    private String findFirstLocalRealPath() {
        List files = Arrays.asList(filesPanel.getFiles());
        VirtualLocalFileDescriptor selected = null;
        for (java.util.Iterator iterator = files.iterator(); iterator.hasNext();) {
            VirtualFileDescriptor descriptor = (VirtualFileDescriptor) iterator.next();
            if (!(descriptor instanceof VirtualLocalFileDescriptor)) {
                continue;
            }
            if (selected == null) {
                selected = (VirtualLocalFileDescriptor) descriptor;
            }
            if (PathResolver.getRootPath().equals(descriptor.getPath())) {
                selected = (VirtualLocalFileDescriptor) descriptor;
                break;
            }
        }
        return selected != null ? selected.getRealPath() : null;
    }

    static void onTemplateSelected(AccountEditorPanel panel, AccountTemplate template) {
        panel.applyTemplate(template);
    }

    static void onAdministrationToggled(AccountEditorPanel panel) {
        panel.applyRestrictDirDefault();
    }

    // Decodes the XOR-masked string constants.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x78;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 120;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] resourceKeys = {
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars(""))  //$NON-NLS-1$
    };
}
