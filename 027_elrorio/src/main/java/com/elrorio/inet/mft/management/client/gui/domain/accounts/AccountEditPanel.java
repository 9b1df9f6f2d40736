package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.management.client.gui.common.FileChooserAction;
import com.elrorio.inet.mft.management.client.gui.common.WizardStepPanel;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.security.TransferQuota;
import com.elrorio.inet.mft.subsystems.CredentialEncoder;
import com.elrorio.inet.mft.subsystems.gui.vfs.FileListPanel;
import com.elrorio.inet.mft.subsystems.gui.vfs.ResourceTreeModel;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DirectoryRedirection;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.inet.vfs.ManagementRedirection;
import com.elrorio.inet.vfs.Phone;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.ByteFormat;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.StringTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.LabelField;
import com.elrorio.util.gui.elements.SelectableList;
import com.elrorio.util.gui.elements.SelectableListListener;
import com.elrorio.util.gui.tools.BoxController;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;

import net.miginfocom.swing.MigLayout;

final class AccountEditPanel extends WizardStepPanel {

    private static final String DATE_PATTERN = xorDecode(toXorChars(""));

    private static final int BYTES_PER_MB = 1024 * 1024;

    private static final Map<String, LoginRedirection> LOGIN_REDIRECTIONS;

    private static final String[] labels;

    private final Account account;

    private final JLabel usernameLabel;
    private final JTextField usernameField;
    private final JLabel loginLabel;
    private final JTextField loginField;
    private final PasswordResetAction resetAction;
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
    private final JCheckBox passwordChangingCheckBox;
    private final JCheckBox emailTransferCheckBox;
    private final JCheckBox phoneAuthCheckBox;
    private final JCheckBox ignoreAgingCheckBox;
    private final JLabel emailLabel;
    private final JTextField emailField;
    private final JLabel phoneLabel;
    private final JTextField phoneCodeField;
    private final JTextField phoneNumberField;
    private final JLabel phoneExtensionLabel;
    private final JTextField phoneExtensionField;
    private final FileListPanel resourcesPanel;

    private final JCheckBox uploadsQuotaCheckBox;
    private final IntegerSpinner uploadsQuotaSpinner;
    private final JLabel uploadsResetLabel;
    private final IntegerSpinner uploadsResetSpinner;
    private final JLabel uploadsUnitLabel;

    private final JCheckBox downloadsQuotaCheckBox;
    private final IntegerSpinner downloadsQuotaSpinner;
    private final JLabel downloadsResetLabel;
    private final IntegerSpinner downloadsResetSpinner;
    private final JLabel downloadsUnitLabel;

    private final JCheckBox transfersQuotaCheckBox;
    private final IntegerSpinner transfersQuotaSpinner;
    private final JLabel transfersResetLabel;
    private final IntegerSpinner transfersResetSpinner;
    private final JLabel transfersUnitLabel;

    private final JLabel uploadsLabel;
    private final LabelField uploadsQuotaField;
    private final JLabel downloadsLabel;
    private final LabelField downloadsQuotaField;
    private final JLabel transfersLabel;
    private final LabelField transfersQuotaField;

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
    private final JButton browseButton;

    private final JTabbedPane tabbedPane;

    public AccountEditPanel(EventContext context, String domainName, Account account, String[] owners, String[] groups, String[] keys, String[] resources, AccountTransferQuota transferQuota) throws Throwable {
        super(context, new JPanel());
        boolean flag = AppFlags.state;
        Assert.notNull(account);
        this.account = account;
        this.usernameLabel = new JLabel();
        this.usernameField = new JTextField();
        this.loginLabel = new JLabel();
        this.loginField = new JTextField();
        this.resetAction = new PasswordResetAction(this.context, domainName, account);
        this.ownerCheckBox = new JCheckBox();
        this.ownerCombo = new JComboBox(owners);
        new EnablingController(this.ownerCheckBox, new JComponent[]{ownerCombo});
        if (owners.length == 0) {
            this.ownerCheckBox.setSelected(false);
            this.ownerCheckBox.setEnabled(false);
            this.ownerCombo.setEnabled(false);
        }
        this.expirationCheckBox = new JCheckBox();
        this.expirationSpinner = new JSpinner(new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_YEAR));
        this.expirationSpinner.setEditor(new JSpinner.DateEditor(this.expirationSpinner, DATE_PATTERN));
        this.groupsLabel = new JLabel();
        Arrays.sort(groups);
        this.groupsList = new SelectableList<String>(groups, false);
        new SelectableListListener(this.groupsList);
        this.keysLabel = new JLabel();
        Arrays.sort(keys);
        this.keysList = new SelectableList<String>(keys, false);
        new SelectableListListener(this.keysList);
        this.redirectionLabel = new JLabel();
        this.redirectionCombo = new JComboBox(Algorithms.toArray(LOGIN_REDIRECTIONS.keySet(), String.class));
        this.enabledCheckBox = new JCheckBox();
        this.securedCheckBox = new JCheckBox();
        this.passwordChangingCheckBox = new JCheckBox();
        this.emailTransferCheckBox = new JCheckBox();
        this.phoneAuthCheckBox = new JCheckBox();
        this.ignoreAgingCheckBox = new JCheckBox();
        this.emailLabel = new JLabel();
        this.emailField = new JTextField();
        this.phoneLabel = new JLabel();
        this.phoneCodeField = new JTextField(4);
        this.phoneNumberField = new JTextField(11);
        this.phoneExtensionLabel = new JLabel();
        this.phoneExtensionField = new JTextField(7);
        this.resourcesPanel = new FileListPanel(new ResourceTreeModel(resources, CredentialEncoder.DEFAULT));
        this.tabbedPane = new JTabbedPane();
        this.uploadsQuotaCheckBox = new JCheckBox();
        this.uploadsQuotaSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        this.uploadsResetLabel = new JLabel();
        this.uploadsResetSpinner = new IntegerSpinner(1L, 1000L, 1L);
        this.uploadsUnitLabel = new JLabel();
        new EnablingController(this.uploadsQuotaCheckBox, new JComponent[]{uploadsQuotaSpinner, uploadsResetSpinner});
        if (!Registry.getServerParameters().isAccountQuotaAllowed()) {
            this.uploadsQuotaCheckBox.setEnabled(false);
            this.uploadsQuotaSpinner.setEnabled(false);
            this.uploadsResetSpinner.setEnabled(false);
        }
        this.downloadsQuotaCheckBox = new JCheckBox();
        this.downloadsQuotaSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        this.downloadsResetLabel = new JLabel();
        this.downloadsResetSpinner = new IntegerSpinner(1L, 1000L, 1L);
        this.downloadsUnitLabel = new JLabel();
        new EnablingController(this.downloadsQuotaCheckBox, new JComponent[]{downloadsQuotaSpinner, downloadsResetSpinner});
        if (!Registry.getServerParameters().isAccountQuotaAllowed()) {
            this.downloadsQuotaCheckBox.setEnabled(false);
            this.downloadsQuotaSpinner.setEnabled(false);
            this.downloadsResetSpinner.setEnabled(false);
        }
        this.transfersQuotaCheckBox = new JCheckBox();
        this.transfersQuotaSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        this.transfersResetLabel = new JLabel();
        this.transfersResetSpinner = new IntegerSpinner(1L, 1000L, 1L);
        this.transfersUnitLabel = new JLabel();
        new EnablingController(this.transfersQuotaCheckBox, new JComponent[]{transfersQuotaSpinner, transfersResetSpinner});
        if (!Registry.getServerParameters().isAccountQuotaAllowed()) {
            this.transfersQuotaCheckBox.setEnabled(false);
            this.transfersQuotaSpinner.setEnabled(false);
            this.transfersResetSpinner.setEnabled(false);
        }
        new BoxController(new JCheckBox[]{uploadsQuotaCheckBox, downloadsQuotaCheckBox}, new JCheckBox[]{transfersQuotaCheckBox});
        this.uploadsLabel = new JLabel();
        this.uploadsQuotaField = new LabelField(formatQuota(transferQuota.getUploadsQuota()));
        this.downloadsLabel = new JLabel();
        this.downloadsQuotaField = new LabelField(formatQuota(transferQuota.getDownloadsQuota()));
        this.transfersLabel = new JLabel();
        this.transfersQuotaField = new LabelField(formatQuota(transferQuota.getTransfersQuota()));
        this.administrationCheckBox = new JCheckBox();
        this.manageNonOwnedCheckBox = new JCheckBox();
        this.maxOwnedCheckBox = new JCheckBox();
        this.maxOwnedSpinner = new IntegerSpinner(1L, 1000L, 1L);
        this.groupAssignmentCheckBox = new JCheckBox();
        this.resourceMappingCheckBox = new JCheckBox();
        this.restrictDirCheckBox = new JCheckBox();
        this.restrictDirField = new JTextField();
        this.browseButton = new JButton(new FileChooserAction(new StringResource(this.context, AccountEditPanel.labels[29]).toString(), new StringResource(this.context, AccountEditPanel.labels[28]).toString().charAt(0), createFileChooser(), this.restrictDirField));
        this.shareQuotasCheckBox = new JCheckBox();
        this.phoneAuthAdminCheckBox = new JCheckBox();
        this.urlBrandingCheckBox = new JCheckBox();
        this.maxUrlBrandingsCheckBox = new JCheckBox();
        this.maxUrlBrandingsSpinner = new IntegerSpinner(1L, 10000L, 1L, 10L);
        this.dropZoneCheckBox = new JCheckBox();
        this.maxDropZonesCheckBox = new JCheckBox();
        this.maxDropZonesSpinner = new IntegerSpinner(1L, 1000L, 1L, 1L);
        this.layoutTabs();
        this.fillFields(groups);
        if (AbstractEvent.active) {
            AppFlags.state = !flag;
        }
    }

    public Account buildAccount() {
        Account account = new Account(this.account);
        account.setUsername(this.usernameField.getText());
        final char[] password = resetAction.getPassword();
        if (password != null) {
            account.setPassword(password);
        }
        account.setResources(resourcesPanel.getDescriptors());
        account.setOwner(ownerCheckBox.isSelected() ? (String)ownerCombo.getSelectedItem() : "");
        account.setExpirationDate(expirationCheckBox.isSelected() ? (Date)expirationSpinner.getValue() : null);
        account.setGroups(CollectionTools.set(groupsList.getSelected()));
        account.setBindedKeys(toStringArray(keysList.getSelected()));
        account.setSecured(securedCheckBox.isSelected());
        account.setEnabled(enabledCheckBox.isSelected());
        account.setPasswordChangingAllowed(passwordChangingCheckBox.isSelected());
        account.setEmailFileTransferAllowed(emailTransferCheckBox.isSelected());
        account.setEmailAddress(emailField.getText());
        account.setUsePhoneAuthentication(phoneAuthCheckBox.isSelected());
        account.setIgnorePasswordAgingRules(ignoreAgingCheckBox.isSelected());
        if (StringTools.isValidString(phoneCodeField.getText()) && StringTools.isValidString(phoneNumberField.getText())) {
            account.setPhone(new Phone(phoneCodeField.getText(), phoneNumberField.getText(), phoneExtensionField.getText()));
            if (AppFlags.state) {
                account.setPhone(null);
            }
        } else {
            account.setPhone(null);
        }
        account.setUploadsQuota(uploadsQuotaCheckBox.isSelected() ? createQuota(uploadsQuotaSpinner.getLongValue(), uploadsResetSpinner.getLongValue()) : null);
        account.setDownloadsQuota(downloadsQuotaCheckBox.isSelected() ? createQuota(downloadsQuotaSpinner.getLongValue(), downloadsResetSpinner.getLongValue()) : null);
        account.setTransfersQuota(transfersQuotaCheckBox.isSelected() ? createQuota(transfersQuotaSpinner.getLongValue(), transfersResetSpinner.getLongValue()) : null);
        if (administrationCheckBox.isSelected()) {
            account.setAdministration(new DomainAdministration(maxOwnedCheckBox.isSelected() ? maxOwnedSpinner.getIntValue() : null, manageNonOwnedCheckBox.isSelected(), groupAssignmentCheckBox.isSelected(), resourceMappingCheckBox.isSelected(), restrictDirCheckBox.isSelected() ? restrictDirField.getText() : null, shareQuotasCheckBox.isSelected(), phoneAuthAdminCheckBox.isSelected(), urlBrandingCheckBox.isSelected(), maxUrlBrandingsCheckBox.isSelected() ? maxUrlBrandingsSpinner.getIntValue() : null, dropZoneCheckBox.isSelected(), maxDropZonesCheckBox.isSelected() ? maxDropZonesSpinner.getIntValue() : null));
            if (AppFlags.state) {
                account.setAdministration(null);
            }
        } else {
            account.setAdministration(null);
        }
        account.setLoginRedirection(AccountEditPanel.LOGIN_REDIRECTIONS.get(redirectionCombo.getSelectedItem().toString()));
        return account;
    }

    public boolean isCorrect() {
        return true;
    }

    @Override
    public String toString() {
        return new StringResource(this.context, AccountEditPanel.labels[13]).toString();
    }

    private Quota createQuota(long uploadsQuota, long resetSpinner) {
        return new Quota(uploadsQuota * AccountEditPanel.BYTES_PER_MB, resetSpinner * 86400000L);
    }

    private String formatQuota(TransferQuota quota) {
        if (quota != null) {
            Object[] objects = {ByteFormat.format(quota.getTransferredBytes()), ByteFormat.format(quota.getValue())};
            return new StringResource(this.context, labels[15]).toString(objects);
        }
        return new StringResource(this.context, labels[16]).toString();
    }

    private void applyLabels() {
        this.usernameLabel.setText(new StringResource(this.context, labels[37]).toString());
        this.loginLabel.setText(new StringResource(this.context, labels[45]).toString());
        this.ownerCheckBox.setText(new StringResource(this.context, labels[60]).toString());
        this.expirationCheckBox.setText(new StringResource(this.context, labels[63]).toString());
        this.groupsLabel.setText(new StringResource(this.context, labels[49]).toString());
        this.keysLabel.setText(new StringResource(this.context, labels[50]).toString());
        this.redirectionLabel.setText(new StringResource(this.context, labels[43]).toString());
        this.enabledCheckBox.setText(new StringResource(this.context, labels[42]).toString());
        this.securedCheckBox.setText(new StringResource(this.context, labels[51]).toString());
        this.passwordChangingCheckBox.setText(new StringResource(this.context, labels[57]).toString());
        this.emailTransferCheckBox.setText(new StringResource(this.context, labels[40]).toString());
        this.phoneAuthCheckBox.setText(new StringResource(this.context, labels[64]).toString());
        this.ignoreAgingCheckBox.setText(new StringResource(this.context, labels[44]).toString());
        this.emailLabel.setText(new StringResource(this.context, labels[35]).toString());
        this.phoneLabel.setText(new StringResource(this.context, labels[41]).toString());
        this.phoneExtensionLabel.setText(new StringResource(this.context, labels[58]).toString());
        this.uploadsQuotaCheckBox.setText(new StringResource(this.context, labels[55]).toString());
        this.uploadsResetLabel.setText(new StringResource(this.context, labels[39]).toString());
        this.uploadsUnitLabel.setText(new StringResource(this.context, labels[33]).toString());
        this.downloadsQuotaCheckBox.setText(new StringResource(this.context, labels[61]).toString());
        this.downloadsResetLabel.setText(new StringResource(this.context, labels[39]).toString());
        this.downloadsUnitLabel.setText(new StringResource(this.context, labels[33]).toString());
        this.transfersQuotaCheckBox.setText(new StringResource(this.context, labels[34]).toString());
        this.transfersResetLabel.setText(new StringResource(this.context, labels[39]).toString());
        this.transfersUnitLabel.setText(new StringResource(this.context, labels[33]).toString());
        this.uploadsLabel.setText(new StringResource(this.context, labels[54]).toString());
        this.downloadsLabel.setText(new StringResource(this.context, labels[56]).toString());
        this.transfersLabel.setText(new StringResource(this.context, labels[53]).toString());
        this.administrationCheckBox.setText(new StringResource(this.context, labels[66]).toString());
        this.manageNonOwnedCheckBox.setText(new StringResource(this.context, labels[59]).toString());
        this.maxOwnedCheckBox.setText(new StringResource(this.context, labels[30]).toString());
        this.groupAssignmentCheckBox.setText(new StringResource(this.context, labels[48]).toString());
        this.resourceMappingCheckBox.setText(new StringResource(this.context, labels[32]).toString());
        this.restrictDirCheckBox.setText(new StringResource(this.context, labels[36]).toString());
        this.shareQuotasCheckBox.setText(new StringResource(this.context, labels[52]).toString());
        this.phoneAuthAdminCheckBox.setText(new StringResource(this.context, labels[62]).toString());
        this.urlBrandingCheckBox.setText(new StringResource(this.context, labels[46]).toString());
        this.maxUrlBrandingsCheckBox.setText(new StringResource(this.context, labels[65]).toString());
        this.dropZoneCheckBox.setText(new StringResource(this.context, labels[47]).toString());
        this.maxDropZonesCheckBox.setText(new StringResource(this.context, labels[38]).toString());
        PanelTitles.put(this.toString(), new StringResource(this.context, labels[31]).toString());
    }

    private JFileChooser createFileChooser() {
        final JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(new StringResource(this.context, labels[14]).toString());
        fileChooser.setFileSelectionMode(1);
        return fileChooser;
    }

    private void layoutTabs() {
        this.loginField.setEditable(false);
        this.contentPanel.setLayout(new BorderLayout());
        this.tabbedPane.addTab(new StringResource(this.context, labels[26]).toString(), this.createAccountPanel());
        this.tabbedPane.addTab(new StringResource(this.context, labels[24]).toString(), this.resourcesPanel);
        this.tabbedPane.addTab(new StringResource(this.context, labels[27]).toString(), this.createQuotaPanel());
        this.tabbedPane.addTab(new StringResource(this.context, labels[25]).toString(), this.createAdministrationPanel());
        this.contentPanel.add(this.tabbedPane, labels[21]);
        this.applyLabels();
    }

    private JPanel createAccountPanel() {
        new EnablingController(this.expirationCheckBox, new JComponent[]{this.expirationSpinner});
        final JPanel panel = new JPanel(new MigLayout(labels[3], labels[18], labels[0]));
        panel.add(this.usernameLabel, labels[23]);
        panel.add(this.usernameField, labels[22]);
        panel.add(this.loginLabel, labels[23]);
        panel.add(this.loginField, labels[19]);
        panel.add(new JButton(this.resetAction), labels[2]);
        panel.add(this.emailLabel, labels[23]);
        panel.add(this.emailField, labels[22]);
        panel.add(this.phoneLabel, labels[23]);
        panel.add(this.phoneCodeField, labels[1]);
        panel.add(this.phoneNumberField);
        panel.add(this.phoneExtensionLabel);
        panel.add(this.phoneExtensionField, labels[2]);
        panel.add(this.keysLabel, labels[20]);
        panel.add(new JScrollPane(this.keysList), labels[17]);
        panel.add(this.redirectionLabel, labels[23]);
        panel.add(this.redirectionCombo, labels[2]);
        panel.add(this.ownerCheckBox);
        panel.add(this.ownerCombo, labels[2]);
        panel.add(this.groupsLabel, labels[20]);
        panel.add(new JScrollPane(this.groupsList), labels[17]);
        panel.add(this.expirationCheckBox);
        panel.add(this.expirationSpinner, labels[2]);
        panel.add(this.enabledCheckBox, labels[22]);
        panel.add(this.securedCheckBox, labels[22]);
        panel.add(this.phoneAuthCheckBox, labels[22]);
        panel.add(this.passwordChangingCheckBox, labels[22]);
        panel.add(this.emailTransferCheckBox, labels[22]);
        panel.add(this.ignoreAgingCheckBox, labels[22]);
        panel.setBorder(UITools.createRecommendedBorder());
        final JPanel panel2 = new JPanel(new BorderLayout(0, 0));
        panel2.add(new JScrollPane(panel), labels[21]);
        panel2.setBorder(UITools.createRecommendedBorder());
        return panel2;
    }

    private JPanel createQuotaPanel() {
        final JPanel panel = new JPanel(new MigLayout(labels[3], labels[4], labels[0]));
        panel.add(this.uploadsLabel);
        panel.add(this.uploadsQuotaField, labels[2]);
        panel.add(this.downloadsLabel);
        panel.add(this.downloadsQuotaField, labels[2]);
        panel.add(this.transfersLabel);
        panel.add(this.transfersQuotaField, labels[2]);
        panel.add(this.uploadsQuotaCheckBox);
        panel.add(this.uploadsQuotaSpinner, labels[1]);
        panel.add(this.uploadsResetLabel);
        panel.add(this.uploadsResetSpinner);
        panel.add(this.uploadsUnitLabel, labels[2]);
        panel.add(this.downloadsQuotaCheckBox);
        panel.add(this.downloadsQuotaSpinner, labels[1]);
        panel.add(this.downloadsResetLabel);
        panel.add(this.downloadsResetSpinner);
        panel.add(this.downloadsUnitLabel, labels[2]);
        panel.add(this.transfersQuotaCheckBox);
        panel.add(this.transfersQuotaSpinner, labels[1]);
        panel.add(this.transfersResetLabel);
        panel.add(this.transfersResetSpinner);
        panel.add(this.transfersUnitLabel);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel createAdministrationPanel() {
        new EnablingController(this.maxOwnedCheckBox, new JComponent[]{this.maxOwnedSpinner});
        new EnablingController(this.restrictDirCheckBox, new JComponent[]{this.restrictDirField, this.browseButton});
        new EnablingController(this.maxUrlBrandingsCheckBox, new JComponent[]{this.maxUrlBrandingsSpinner});
        new EnablingController(this.maxDropZonesCheckBox, new JComponent[]{this.maxDropZonesSpinner});
        new EnablingController(this.administrationCheckBox, new JComponent[]{this.manageNonOwnedCheckBox, this.maxOwnedCheckBox, this.groupAssignmentCheckBox, this.resourceMappingCheckBox, this.restrictDirCheckBox, this.shareQuotasCheckBox, this.phoneAuthAdminCheckBox, this.urlBrandingCheckBox, this.maxUrlBrandingsCheckBox, this.dropZoneCheckBox, this.maxDropZonesCheckBox});
        this.administrationCheckBox.addItemListener(new RefreshListener(this));
        final JPanel panel = new JPanel(new MigLayout(labels[3], labels[5], labels[6]));
        panel.add(this.administrationCheckBox, labels[10]);
        panel.add(this.manageNonOwnedCheckBox, labels[10]);
        panel.add(this.maxOwnedCheckBox, labels[9]);
        panel.add(this.maxOwnedSpinner, labels[2]);
        panel.add(this.groupAssignmentCheckBox, labels[10]);
        panel.add(this.resourceMappingCheckBox, labels[10]);
        panel.add(this.restrictDirCheckBox, labels[8]);
        panel.add(this.restrictDirField, labels[12]);
        panel.add(this.browseButton, labels[2]);
        panel.add(this.shareQuotasCheckBox, labels[10]);
        panel.add(this.phoneAuthAdminCheckBox, labels[10]);
        panel.add(this.urlBrandingCheckBox, labels[10]);
        panel.add(this.maxUrlBrandingsCheckBox, labels[11]);
        this.maxUrlBrandingsSpinner.setEnabled(false);
        panel.add(this.maxUrlBrandingsSpinner, labels[7]);
        panel.add(this.dropZoneCheckBox, labels[10]);
        panel.add(this.maxDropZonesCheckBox, labels[11]);
        this.maxDropZonesSpinner.setEnabled(false);
        panel.add(this.maxDropZonesSpinner, labels[7]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void fillFields(String[] groups) {
        this.usernameField.setText(this.account.getUsername());
        this.loginField.setText(this.account.getLogin());
        if (StringTools.isValidString(this.account.getOwner()) && this.ownerCombo.getItemCount() > 0) {
            this.ownerCheckBox.setSelected(true);
            this.ownerCombo.setSelectedItem(this.account.getOwner());
            if (AppFlags.state) {
                this.ownerCheckBox.setSelected(false);
            }
        } else {
            this.ownerCheckBox.setSelected(false);
        }
        if (this.account.getExpirationDate() != null) {
            this.expirationCheckBox.setSelected(true);
            this.expirationSpinner.setValue(this.account.getExpirationDate());
            if (AppFlags.state) {
                this.expirationCheckBox.setSelected(false);
            }
        } else {
            this.expirationCheckBox.setSelected(false);
        }
        this.groupsList.setSelected(Algorithms.toArray(this.account.getGroups(), String.class));
        if (this.account.getBindedKeys() != null) {
            this.keysList.setSelected(this.account.getBindedKeys());
        }
        this.redirectionCombo.setSelectedItem(this.redirectionKey(this.account.getLoginRedirection()));
        this.enabledCheckBox.setSelected(this.account.isEnabled());
        this.securedCheckBox.setSelected(this.account.isSecured());
        this.passwordChangingCheckBox.setSelected(this.account.isPasswordChangingAllowed());
        this.emailTransferCheckBox.setSelected(this.account.isEmailFileTransferAllowed());
        this.phoneAuthCheckBox.setSelected(this.account.isUsePhoneAuthentication());
        this.ignoreAgingCheckBox.setSelected(this.account.isIgnorePasswordAgingRules());
        this.emailField.setText(this.account.getEmailAddress());
        this.phoneCodeField.setText((this.account.getPhone() != null) ? this.account.getPhone().getCode() : "");
        this.phoneNumberField.setText((this.account.getPhone() != null) ? this.account.getPhone().getNumber() : "");
        this.phoneExtensionField.setText((this.account.getPhone() != null) ? this.account.getPhone().getExtension() : "");
        this.resourcesPanel.setDescriptors(this.account.getResources());
        this.uploadsQuotaCheckBox.setSelected(this.account.getUploadsQuota() != null);
        this.uploadsQuotaSpinner.setLongValue((this.account.getUploadsQuota() != null) ? (this.account.getUploadsQuota().getBytes() / AccountEditPanel.BYTES_PER_MB) : 1000L);
        this.uploadsResetSpinner.setLongValue((this.account.getUploadsQuota() != null) ? (this.account.getUploadsQuota().getResetPeriod() / 86400000L) : 1L);
        this.downloadsQuotaCheckBox.setSelected(this.account.getDownloadsQuota() != null);
        this.downloadsQuotaSpinner.setLongValue((this.account.getDownloadsQuota() != null) ? (this.account.getDownloadsQuota().getBytes() / AccountEditPanel.BYTES_PER_MB) : 1000L);
        this.downloadsResetSpinner.setLongValue((this.account.getDownloadsQuota() != null) ? (this.account.getDownloadsQuota().getResetPeriod() / 86400000L) : 1L);
        this.transfersQuotaCheckBox.setSelected(this.account.getTransfersQuota() != null);
        this.transfersQuotaSpinner.setLongValue((this.account.getTransfersQuota() != null) ? (this.account.getTransfersQuota().getBytes() / AccountEditPanel.BYTES_PER_MB) : 1000L);
        this.transfersResetSpinner.setLongValue((this.account.getTransfersQuota() != null) ? (this.account.getTransfersQuota().getResetPeriod() / 86400000L) : 1L);
        final DomainAdministration administration = this.account.getAdministration();
        if (administration != null) {
            this.administrationCheckBox.setSelected(true);
            this.manageNonOwnedCheckBox.setSelected(administration.isManageNonOwned());
            if (administration.getMaxOwnedCount() != null) {
                this.maxOwnedCheckBox.setSelected(true);
                this.maxOwnedSpinner.setIntValue(administration.getMaxOwnedCount());
                if (AppFlags.state) {
                    this.maxOwnedCheckBox.setSelected(false);
                }
            } else {
                this.maxOwnedCheckBox.setSelected(false);
            }
            this.groupAssignmentCheckBox.setSelected(administration.isAllowGroupAssignment());
            this.resourceMappingCheckBox.setSelected(administration.isAllowResourceMapping());
            if (administration.getRestrictDir() != null) {
                this.restrictDirCheckBox.setSelected(true);
                this.restrictDirField.setText(administration.getRestrictDir());
                if (AppFlags.state) {
                    this.restrictDirCheckBox.setSelected(false);
                }
            } else {
                this.restrictDirCheckBox.setSelected(false);
            }
            this.shareQuotasCheckBox.setSelected(administration.isShareQuotas());
            this.phoneAuthAdminCheckBox.setSelected(administration.isAllowSetPhoneAuth());
            this.urlBrandingCheckBox.setSelected(administration.isAllowUrlBranding());
            this.maxUrlBrandingsCheckBox.setSelected(administration.getMaxUrlBrandings() != null);
            this.maxUrlBrandingsSpinner.setIntValue((administration.getMaxUrlBrandings() != null) ? administration.getMaxUrlBrandings() : 1);
            this.dropZoneCheckBox.setSelected(administration.isAllowDropZone());
            this.maxDropZonesCheckBox.setSelected(administration.getMaxDropZones() != null);
            this.maxDropZonesSpinner.setIntValue((administration.getMaxDropZones() != null) ? administration.getMaxDropZones() : 1);
            if (!AppFlags.state) {
                return;
            }
        }
        this.administrationCheckBox.setSelected(false);
    }

    private String redirectionKey(final LoginRedirection loginRedirection) {
        for (Object obj: AccountEditPanel.LOGIN_REDIRECTIONS.keySet()) {
            final String key = obj.toString();
            if (AccountEditPanel.LOGIN_REDIRECTIONS.get(key).getClass() == loginRedirection.getClass()) {
                return key;
            }
            if (AppFlags.state) {
                break;
            }
        }
        return null;
    }

    private Object findGroup(final String name, final Group[] array) {
        for (Group group : array) {
            if (group.getName().equals(name)) {
                return group;
            }
            if (AppFlags.state) {
                break;
            }
        }
        return null;
    }

    private String[] toStringArray(final Object[] array) {
        final String[] array2 = new String[array.length];
        for (int i = 0; i < array2.length; ++i) {
            array2[i] = (String)array[i];
            if (AppFlags.state) {
                break;
            }
        }
        return array2;
    }

    private void autoFillRestrictDir() {
        if (this.restrictDirField.getText().length() == 0) {
            final String localRealPath = this.findLocalRealPath(this.account);
            if (localRealPath != null) {
                this.restrictDirCheckBox.setSelected(true);
                this.restrictDirField.setText(localRealPath);
            }
        }
    }

    private String findLocalRealPath(final Account account) {
        VirtualLocalFileDescriptor virtualLocalFileDescriptor = null;
        for (final VirtualFileDescriptor virtualFileDescriptor : Arrays.asList(account.getResources())) {
            if (!(virtualFileDescriptor instanceof VirtualLocalFileDescriptor)) {
                continue;
            }
            if (virtualLocalFileDescriptor == null) {
                virtualLocalFileDescriptor = (VirtualLocalFileDescriptor)virtualFileDescriptor;
            }
            if (VfsPaths.defaultPath().equals(virtualFileDescriptor.getPath())) {
                virtualLocalFileDescriptor = (VirtualLocalFileDescriptor)virtualFileDescriptor;
                if (!AppFlags.state) {
                    break;
                }
            }
            if (AppFlags.state) {
                break;
            }
        }
        if (virtualLocalFileDescriptor != null) {
            return virtualLocalFileDescriptor.getRealPath();
        }
        return null;
    }

    private void updateMaxUrlBrandingsEnabled() {
        this.maxUrlBrandingsSpinner.setEnabled(this.maxUrlBrandingsCheckBox.isSelected());
    }

    private void updateMaxDropZonesEnabled() {
        this.maxDropZonesSpinner.setEnabled(this.maxDropZonesCheckBox.isSelected());
    }

    static void callAutoFill(final AccountEditPanel accountEditPanel) {
        accountEditPanel.autoFillRestrictDir();
    }

    static void callUrlBrandingToggle(final AccountEditPanel accountEditPanel) {
        accountEditPanel.updateMaxUrlBrandingsEnabled();
    }

    static void callDropZoneToggle(final AccountEditPanel accountEditPanel) {
        accountEditPanel.updateMaxDropZonesEnabled();
    }

    private static char[] toXorChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x12;
        }
        return charArray;
    }

    // Decodes an embedded string with a rotating five-value XOR key.
    private static String xorDecode(final char[] array) {
        int length = array.length;
        for (int i = 0; length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 18;
                    break;
            }
            array[i] = (char) (array[i] ^ key);
        }
        return new String(array).intern();
    }

    static {
        String[] strings = new String[67];
        strings[0] = xorDecode(toXorChars(""));
        strings[1] = xorDecode(toXorChars(""));
        strings[2] = xorDecode(toXorChars(""));
        strings[3] = xorDecode(toXorChars(""));
        strings[4] = xorDecode(toXorChars(""));
        strings[5] = xorDecode(toXorChars(""));
        strings[6] = xorDecode(toXorChars(""));
        strings[7] = xorDecode(toXorChars(""));
        strings[8] = xorDecode(toXorChars(""));
        strings[9] = xorDecode(toXorChars(""));
        strings[10] = xorDecode(toXorChars(""));
        strings[11] = xorDecode(toXorChars(""));
        strings[12] = xorDecode(toXorChars(""));
        strings[13] = xorDecode(toXorChars(""));
        strings[14] = xorDecode(toXorChars(""));
        strings[15] = xorDecode(toXorChars(""));
        strings[16] = xorDecode(toXorChars(""));
        strings[17] = xorDecode(toXorChars(""));
        strings[18] = xorDecode(toXorChars(""));
        strings[19] = xorDecode(toXorChars(""));
        strings[20] = xorDecode(toXorChars(""));
        strings[21] = xorDecode(toXorChars(""));
        strings[22] = xorDecode(toXorChars(""));
        strings[23] = xorDecode(toXorChars(""));
        strings[24] = xorDecode(toXorChars(""));
        strings[25] = xorDecode(toXorChars(""));
        strings[26] = xorDecode(toXorChars(""));
        strings[27] = xorDecode(toXorChars(""));
        strings[28] = xorDecode(toXorChars(""));
        strings[29] = xorDecode(toXorChars(""));
        strings[30] = xorDecode(toXorChars(""));
        strings[31] = xorDecode(toXorChars(""));
        strings[32] = xorDecode(toXorChars(""));
        strings[33] = xorDecode(toXorChars(""));
        strings[34] = xorDecode(toXorChars(""));
        strings[35] = xorDecode(toXorChars(""));
        strings[36] = xorDecode(toXorChars(""));
        strings[37] = xorDecode(toXorChars(""));
        strings[38] = xorDecode(toXorChars(""));
        strings[39] = xorDecode(toXorChars(""));
        strings[40] = xorDecode(toXorChars(""));
        strings[41] = xorDecode(toXorChars(""));
        strings[42] = xorDecode(toXorChars(""));
        strings[43] = xorDecode(toXorChars(""));
        strings[44] = xorDecode(toXorChars(""));
        strings[45] = xorDecode(toXorChars(""));
        strings[46] = xorDecode(toXorChars(""));
        strings[47] = xorDecode(toXorChars(""));
        strings[48] = xorDecode(toXorChars(""));
        strings[49] = xorDecode(toXorChars(""));
        strings[50] = xorDecode(toXorChars(""));
        strings[51] = xorDecode(toXorChars(""));
        strings[52] = xorDecode(toXorChars(""));
        strings[53] = xorDecode(toXorChars(""));
        strings[54] = xorDecode(toXorChars(""));
        strings[55] = xorDecode(toXorChars(""));
        strings[56] = xorDecode(toXorChars(""));
        strings[57] = xorDecode(toXorChars(""));
        strings[58] = xorDecode(toXorChars(""));
        strings[59] = xorDecode(toXorChars(""));
        strings[60] = xorDecode(toXorChars(""));
        strings[61] = xorDecode(toXorChars(""));
        strings[62] = xorDecode(toXorChars(""));
        strings[63] = xorDecode(toXorChars(""));
        strings[64] = xorDecode(toXorChars(""));
        strings[65] = xorDecode(toXorChars(""));
        strings[66] = xorDecode(toXorChars(""));
        labels = strings;
        LOGIN_REDIRECTIONS = CollectionTools.map(Pair.pair(xorDecode(toXorChars("")), new DirectoryRedirection()), Pair.pair(xorDecode(toXorChars("")), new ManagementRedirection()));
    }
}
