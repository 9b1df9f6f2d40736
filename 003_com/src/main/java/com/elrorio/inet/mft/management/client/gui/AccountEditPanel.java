package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.security.TransferQuota;
import com.elrorio.inet.mft.subsystems.Variables;
import com.elrorio.inet.mft.subsystems.gui.vfs.VirtualFilesPanel;
import com.elrorio.inet.mft.subsystems.gui.vfs.VirtualFilesViewPresenter;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.Phone;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.ByteFormat;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.LabelField;
import com.elrorio.util.gui.elements.SelectableList;
import com.elrorio.util.gui.elements.SelectableListListener;
import com.elrorio.util.gui.tools.BoxController;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.windows.MessageDialog;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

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

final class AccountEditPanel extends AbstractWizardPanel {

	private static final String dateEditorPattern = decode(toChars(""));
	private static final int BYTES_PER_MEGABYTE = 1024 * 1024;                    //   1 Mbyte = 1048576 bytes
	
    private final Account                     account;
    private final JLabel usernameLabel;
    private final JTextField                  usernameField;
    private final JLabel loginLabel;
    private final JTextField                  loginField;
    private final CredentialsAction           passwordAction;
    private final JCheckBox                   ownerCheckBox;
    private final JComboBox                   ownerComboBox;
    private final JCheckBox                   expirationCheckBox;
    private final JSpinner                    expirationSpinner;
    private final JCheckBox                   groupCheckBox;
    private final JComboBox                   groupComboBox;
    private final JLabel bindedKeysLabel;
    private final SelectableList              bindedKeysList;
    private final JCheckBox                   enabledCheckBox;
    private final JCheckBox                   securedCheckBox;
    private final JCheckBox                   passwordChangingCheckBox;
	private final JCheckBox emailTransferCheckBox;
	private final JCheckBox phoneAuthCheckBox;
	private final JCheckBox ignorePasswordAgingCheckBox;
	private final JLabel emailLabel;
	private final JTextField emailField;
	private final JLabel phoneLabel;
	private final JTextField phoneCodeField;
	private final JTextField phoneNumberField;
	private final JLabel phoneExtensionLabel;
	private final JTextField phoneExtensionField;
	private final VirtualFilesPanel           filesPanel;
    private final JTabbedPane                 tabbedPane;
    private final JCheckBox uploadsQuotaCheckBox;
	private final IntegerSpinner uploadsBytesSpinner;
	private final JLabel uploadsBytesLabel;
	private final IntegerSpinner uploadsPeriodSpinner;
	private final JLabel uploadsPeriodLabel;
    private final JCheckBox downloadsQuotaCheckBox;
	private final IntegerSpinner downloadsBytesSpinner;
	private final JLabel downloadsBytesLabel;
	private final IntegerSpinner downloadsPeriodSpinner;
	private final JLabel downloadsPeriodLabel;
    private final JCheckBox transfersQuotaCheckBox;
	private final IntegerSpinner transfersBytesSpinner;
	private final JLabel transfersBytesLabel;
	private final IntegerSpinner transfersPeriodSpinner;
	private final JLabel transfersPeriodLabel;
    private final JLabel quotaLabel;
    private final LabelField                  uploadsQuotaField;
    private final JLabel downloadsLabel;
    private final LabelField                  downloadsQuotaField;
    private final JLabel transfersLabel;
    private final LabelField                  transfersQuotaField;
    private final JCheckBox domainAdminCheckBox;
    private final JCheckBox manageNonOwnedCheckBox;
    private final JCheckBox maxOwnedCheckBox;
	private final IntegerSpinner maxOwnedSpinner;
    private final JCheckBox groupAssignmentCheckBox;
    private final JCheckBox resourceMappingCheckBox;
    private final JCheckBox restrictDirCheckBox;
    private final JTextField                  restrictDirField;
    private final JCheckBox shareQuotasCheckBox;
    private final JCheckBox phoneAuthAllowedCheckBox;
    private final JButton                     browseButton;

    public AccountEditPanel(EventContext context, String localHostname, Account source, String[] groupNames, Group[] groups, String[] keys, String[] allowedDirs, AccountTransferQuota atq) throws Throwable {
        super(context, new JPanel());

        Assert.notNull(source);

        account = source;

        usernameLabel = new JLabel();
        usernameField = new JTextField();

        loginLabel = new JLabel();
        loginField = new JTextField();

        passwordAction = new CredentialsAction(this.context, localHostname, source);
        ownerCheckBox = new JCheckBox();
        ownerComboBox = new JComboBox<String>(groupNames);
        new EnablingController(ownerCheckBox, new JComponent[]{ownerComboBox});
        if (groupNames.length == 0) {
            ownerCheckBox.setSelected(false);
            ownerCheckBox.setEnabled(false);
            ownerComboBox.setEnabled(false);
        }

        expirationCheckBox = new JCheckBox();
        expirationSpinner = new JSpinner(new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_YEAR));
        expirationSpinner.setEditor(new JSpinner.DateEditor(expirationSpinner, dateEditorPattern));

        groupCheckBox = new JCheckBox();
        groupComboBox = new JComboBox<Group>(groups);
        if (groups.length == 0) {
            groupCheckBox.setSelected(false);
            groupCheckBox.setEnabled(false);
            groupComboBox.setEnabled(false);
        }

        bindedKeysLabel = new JLabel();
        bindedKeysList = new SelectableList<Object>(keys, false);
        new SelectableListListener(bindedKeysList);

        enabledCheckBox = new JCheckBox();
        securedCheckBox = new JCheckBox();
        passwordChangingCheckBox = new JCheckBox();
        emailTransferCheckBox = new JCheckBox();
        phoneAuthCheckBox = new JCheckBox();
        ignorePasswordAgingCheckBox = new JCheckBox();

        emailLabel = new JLabel();
        emailField = new JTextField();
        phoneLabel = new JLabel();
        phoneCodeField = new JTextField(4);
        phoneNumberField = new JTextField(11);

        phoneExtensionLabel = new JLabel();
        phoneExtensionField = new JTextField(7);

        filesPanel = new VirtualFilesPanel(new VirtualFilesViewPresenter(allowedDirs, Variables.PATH_VARIABLES));

        tabbedPane = new JTabbedPane();

        ServerConfiguration descriptorRegistry = ServerConfiguration.load(this.context);

        uploadsQuotaCheckBox = new JCheckBox();
        uploadsBytesSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        uploadsBytesLabel = new JLabel();
        uploadsPeriodSpinner = new IntegerSpinner(1L, 1000L, 1L);
        uploadsPeriodLabel = new JLabel();

        new EnablingController(uploadsQuotaCheckBox, new JComponent[]{uploadsBytesSpinner, uploadsPeriodSpinner});
        if (!descriptorRegistry.isAccountQuotaAllowed()) {
            uploadsQuotaCheckBox.setEnabled(false);
            uploadsBytesSpinner.setEnabled(false);
            uploadsPeriodSpinner.setEnabled(false);
        }

        downloadsQuotaCheckBox = new JCheckBox();
        downloadsBytesSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        downloadsBytesLabel = new JLabel();
        downloadsPeriodSpinner = new IntegerSpinner(1L, 1000L, 1L);
        downloadsPeriodLabel = new JLabel();

        new EnablingController(downloadsQuotaCheckBox, new JComponent[]{downloadsBytesSpinner, downloadsPeriodSpinner});
        if (!descriptorRegistry.isAccountQuotaAllowed()) {
            downloadsQuotaCheckBox.setEnabled(false);
            downloadsBytesSpinner.setEnabled(false);
            downloadsPeriodSpinner.setEnabled(false);
        }

        transfersQuotaCheckBox = new JCheckBox();
        transfersBytesSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        transfersBytesLabel = new JLabel();
        transfersPeriodSpinner = new IntegerSpinner(1L, 1000L, 1L);
        transfersPeriodLabel = new JLabel();

        new EnablingController(transfersQuotaCheckBox, new JComponent[]{transfersBytesSpinner, transfersPeriodSpinner});
        if (!descriptorRegistry.isAccountQuotaAllowed()) {
            transfersQuotaCheckBox.setEnabled(false);
            transfersBytesSpinner.setEnabled(false);
            transfersPeriodSpinner.setEnabled(false);
        }

        new BoxController(
                new JCheckBox[]{uploadsQuotaCheckBox, downloadsQuotaCheckBox},
                new JCheckBox[]{transfersQuotaCheckBox});

        quotaLabel = new JLabel();
        uploadsQuotaField = new LabelField(describeTransferQuota(atq.getUploadsQuota()));
        downloadsLabel = new JLabel();
        downloadsQuotaField = new LabelField(describeTransferQuota(atq.getDownloadsQuota()));
        transfersLabel = new JLabel();
        transfersQuotaField = new LabelField(describeTransferQuota(atq.getTransfersQuota()));

        domainAdminCheckBox = new JCheckBox();
        manageNonOwnedCheckBox = new JCheckBox();
        maxOwnedCheckBox = new JCheckBox();
        maxOwnedSpinner = new IntegerSpinner(1L, 1000L, 1L);
        groupAssignmentCheckBox = new JCheckBox();
        resourceMappingCheckBox = new JCheckBox();
        restrictDirCheckBox = new JCheckBox();
        restrictDirField = new JTextField();
        browseButton = new JButton(new FileChooserAction(new StringResource(this.context, resourceStrings[22]).toString(), new StringResource(this.context, resourceStrings[23]).toString().charAt(0), createFileChooser(), restrictDirField));
        shareQuotasCheckBox = new JCheckBox();
        phoneAuthAllowedCheckBox = new JCheckBox();

        initLayout();
        loadAccount(groups);
    }

    public Account createAccount() {
        Account account = new Account(this.account);

        account.setUsername(usernameField.getText());

        char[] password = passwordAction.getPassword();
        if (password != null) {
            account.setPassword(password);
        }

        account.setResources(filesPanel.getFiles());
        account.setOwner(ownerCheckBox.isSelected() ? (String)ownerComboBox.getSelectedItem() : "");
        account.setExpirationDate(expirationCheckBox.isSelected() ? (Date)expirationSpinner.getValue() : null);
        if (groupCheckBox.isSelected() && groupComboBox.getSelectedIndex() != -1) {
            account.setGroupName(((Group)groupComboBox.getSelectedItem()).getName());
        } else {
            account.setGroupName(null);
        }
        account.setBindedKeys(toStringArray(bindedKeysList.getSelected()));
        account.setSecured(securedCheckBox.isSelected());
        account.setEnabled(enabledCheckBox.isSelected());
        account.setPasswordChangingAllowed(passwordChangingCheckBox.isSelected());
        account.setEmailFileTransferAllowed(emailTransferCheckBox.isSelected());
        account.setEmailAddress(emailField.getText());
        account.setUsePhoneAuthentication(phoneAuthCheckBox.isSelected());
        account.setIgnorePasswordAgingRules(ignorePasswordAgingCheckBox.isSelected());
        if (StringTools.isValidString(phoneCodeField.getText()) &&
                StringTools.isValidString(phoneNumberField.getText())) {
            account.setPhone(new Phone(phoneCodeField.getText(), phoneNumberField.getText(), phoneExtensionField.getText()));
        } else {
            account.setPhone(null);
        }

        account.setUploadsQuota(uploadsQuotaCheckBox.isSelected() ?
                createQuota(uploadsBytesSpinner.getLongValue(), uploadsPeriodSpinner.getLongValue()) : null);
        account.setDownloadsQuota(downloadsQuotaCheckBox.isSelected() ?
                createQuota(downloadsBytesSpinner.getLongValue(), downloadsPeriodSpinner.getLongValue()) : null);
        account.setTransfersQuota(transfersQuotaCheckBox.isSelected() ?
                createQuota(transfersBytesSpinner.getLongValue(), transfersPeriodSpinner.getLongValue()) : null);

        if (domainAdminCheckBox.isSelected()) {
            DomainAdministration admin = new DomainAdministration();
            admin.setManageNonOwned(manageNonOwnedCheckBox.isSelected());
            admin.setMaxOwnedCount(maxOwnedCheckBox.isSelected() ? Integer.valueOf(maxOwnedSpinner.getIntValue()) : null);
            admin.setAllowGroupAssignment(groupAssignmentCheckBox.isSelected());
            admin.setAllowResourceMapping(resourceMappingCheckBox.isSelected());
            admin.setRestrictDir(restrictDirCheckBox.isSelected() ? restrictDirField.getText() : null);
            admin.setShareQuotas(shareQuotasCheckBox.isSelected());
            admin.setAllowSetPhoneAuth(phoneAuthAllowedCheckBox.isSelected());
            account.setAdministration(admin);
        } else {
            account.setAdministration(null);
        }

        return account;
    }

    public boolean isCorrect() {
        return true;
    }

    @Override
    public String toString() {
        return new StringResource(context, resourceStrings[56]).toString();
    }

    // value in megabytes, period in days (86400000 ms per day)
    private Quota createQuota(long value, long period) {
        return new Quota(value * BYTES_PER_MEGABYTE, period * 86400000L);
    }

    private String describeTransferQuota(TransferQuota quota) {
        if (quota != null) {
            Object[] elements = new Object[2];
            elements[0] = ByteFormat.format(quota.getTransferredBytes());
            elements[1] = ByteFormat.format(quota.getValue());
            return new StringResource(context, resourceStrings[58]).toString(elements);
        } else {
            return new StringResource(context, resourceStrings[57]).toString();
        }
    }

    private void applyLocalizedText() {
        usernameLabel.setText(new StringResource(context, resourceStrings[46]).toString());
        loginLabel.setText(new StringResource(context, resourceStrings[36]).toString());
        ownerCheckBox.setText(new StringResource(context, resourceStrings[54]).toString());
        expirationCheckBox.setText(new StringResource(context, resourceStrings[45]).toString());
        groupCheckBox.setText(new StringResource(context, resourceStrings[30]).toString());
        bindedKeysLabel.setText(new StringResource(context, resourceStrings[34]).toString());
        enabledCheckBox.setText(new StringResource(context, resourceStrings[50]).toString());
        securedCheckBox.setText(new StringResource(context, resourceStrings[42]).toString());
        passwordChangingCheckBox.setText(new StringResource(context, resourceStrings[55]).toString());
        emailTransferCheckBox.setText(new StringResource(context, resourceStrings[28]).toString());
        phoneAuthCheckBox.setText(new StringResource(context, resourceStrings[25]).toString());
        ignorePasswordAgingCheckBox.setText(new StringResource(context, resourceStrings[24]).toString());
        emailLabel.setText(new StringResource(context, resourceStrings[49]).toString());
        phoneLabel.setText(new StringResource(context, resourceStrings[52]).toString());
        phoneExtensionLabel.setText(new StringResource(context, resourceStrings[43]).toString());
        uploadsQuotaCheckBox.setText(new StringResource(context, resourceStrings[40]).toString());
        uploadsBytesLabel.setText(new StringResource(context, resourceStrings[47]).toString());
        uploadsPeriodLabel.setText(new StringResource(context, resourceStrings[35]).toString());
        downloadsQuotaCheckBox.setText(new StringResource(context, resourceStrings[27]).toString());
        downloadsBytesLabel.setText(new StringResource(context, resourceStrings[47]).toString());
        downloadsPeriodLabel.setText(new StringResource(context, resourceStrings[35]).toString());
        transfersQuotaCheckBox.setText(new StringResource(context, resourceStrings[31]).toString());
        transfersBytesLabel.setText(new StringResource(context, resourceStrings[47]).toString());
        transfersPeriodLabel.setText(new StringResource(context, resourceStrings[35]).toString());
        quotaLabel.setText(new StringResource(context, resourceStrings[38]).toString());
        downloadsLabel.setText(new StringResource(context, resourceStrings[51]).toString());
        transfersLabel.setText(new StringResource(context, resourceStrings[39]).toString());
        domainAdminCheckBox.setText(new StringResource(context, resourceStrings[37]).toString());
        manageNonOwnedCheckBox.setText(new StringResource(context, resourceStrings[48]).toString());
        maxOwnedCheckBox.setText(new StringResource(context, resourceStrings[29]).toString());
        groupAssignmentCheckBox.setText(new StringResource(context, resourceStrings[53]).toString());
        resourceMappingCheckBox.setText(new StringResource(context, resourceStrings[32]).toString());
        restrictDirCheckBox.setText(new StringResource(context, resourceStrings[33]).toString());
        shareQuotasCheckBox.setText(new StringResource(context, resourceStrings[44]).toString());
        phoneAuthAllowedCheckBox.setText(new StringResource(context, resourceStrings[26]).toString());
        MessageDialog.showError(toString(), new StringResource(context, resourceStrings[41]).toString());
    }

    private JFileChooser createFileChooser() {
        JFileChooser fc = new JFileChooser();
        fc.setDialogTitle(new StringResource(context, resourceStrings[13]).toString());
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return fc;
    }

    private void initLayout() {
        loginField.setEditable(false);
        
        contentPanel.setLayout(new BorderLayout());

        tabbedPane.addTab(new StringResource(context, resourceStrings[0]).toString(), createAccountTab());
        tabbedPane.addTab(new StringResource(context, resourceStrings[4]).toString(), filesPanel);
        tabbedPane.addTab(new StringResource(context, resourceStrings[2]).toString(), createQuotaTab());
        tabbedPane.addTab(new StringResource(context, resourceStrings[3]).toString(), createDomainTab());
        
        contentPanel.add(tabbedPane, resourceStrings[1]);
        applyLocalizedText();
    }

    private JPanel createAccountTab() {
        new EnablingController(groupCheckBox, new JComponent[]{groupComboBox});
        new EnablingController(expirationCheckBox, new JComponent[]{expirationSpinner});

        JPanel accountPanel = new JPanel(new MigLayout(resourceStrings[7], resourceStrings[15], resourceStrings[5]));
        accountPanel.add(usernameLabel);
        accountPanel.add(usernameField, resourceStrings[20]);
        accountPanel.add(loginLabel);
        accountPanel.add(loginField, resourceStrings[17]);

        accountPanel.add(new JButton(passwordAction), resourceStrings[11]);
        accountPanel.add(ownerCheckBox);
        accountPanel.add(ownerComboBox, resourceStrings[11]);

        accountPanel.add(bindedKeysLabel, resourceStrings[21]);
        accountPanel.add(new JScrollPane(bindedKeysList), resourceStrings[19]);
        accountPanel.add(emailLabel);
        accountPanel.add(emailField, resourceStrings[20]);
        accountPanel.add(phoneLabel);
        accountPanel.add(phoneCodeField, resourceStrings[16]);
        accountPanel.add(phoneNumberField);
        accountPanel.add(phoneExtensionLabel);
        accountPanel.add(phoneExtensionField, resourceStrings[11]);
        accountPanel.add(groupCheckBox);
        accountPanel.add(groupComboBox, resourceStrings[11]);

        accountPanel.add(expirationCheckBox);
        accountPanel.add(expirationSpinner, resourceStrings[11]);
        accountPanel.add(enabledCheckBox, resourceStrings[18]);
        accountPanel.add(passwordChangingCheckBox);
        accountPanel.add(phoneAuthCheckBox, resourceStrings[11]);
        accountPanel.add(securedCheckBox, resourceStrings[14]);
        accountPanel.add(emailTransferCheckBox, resourceStrings[11]);
        accountPanel.add(ignorePasswordAgingCheckBox, resourceStrings[11]);
        accountPanel.setBorder(UITools.createRecommendedBorder());

        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(new JScrollPane(accountPanel), resourceStrings[1]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel createQuotaTab() {
        JPanel panel = new JPanel(new MigLayout(resourceStrings[7], resourceStrings[59], resourceStrings[5]));

        panel.add(quotaLabel);
        panel.add(uploadsQuotaField, resourceStrings[11]);
        panel.add(downloadsLabel);
        panel.add(downloadsQuotaField, resourceStrings[11]);
        panel.add(transfersLabel);
        panel.add(transfersQuotaField, resourceStrings[11]);

        panel.add(uploadsQuotaCheckBox);
        panel.add(uploadsBytesSpinner, resourceStrings[16]);
        panel.add(uploadsBytesLabel);
        panel.add(uploadsPeriodSpinner);
        panel.add(uploadsPeriodLabel, resourceStrings[11]);

        panel.add(downloadsQuotaCheckBox);
        panel.add(downloadsBytesSpinner, resourceStrings[16]);
        panel.add(downloadsBytesLabel);
        panel.add(downloadsPeriodSpinner);
        panel.add(downloadsPeriodLabel, resourceStrings[11]);

        panel.add(transfersQuotaCheckBox);
        panel.add(transfersBytesSpinner, resourceStrings[16]);
        panel.add(transfersBytesLabel);
        panel.add(transfersPeriodSpinner);
        panel.add(transfersPeriodLabel);

        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel createDomainTab() {
        new EnablingController(maxOwnedCheckBox, new JComponent[]{maxOwnedSpinner});
        new EnablingController(restrictDirCheckBox, new JComponent[]{restrictDirField, browseButton});
        new EnablingController(
                domainAdminCheckBox,
                new JComponent[]{
                        manageNonOwnedCheckBox,
                        maxOwnedCheckBox,
                        groupAssignmentCheckBox,
                        resourceMappingCheckBox,
                        restrictDirCheckBox,
                        shareQuotasCheckBox,
                        phoneAuthAllowedCheckBox});
        domainAdminCheckBox.addItemListener(new DomainAdminToggleListener(this));

        JPanel panel = new JPanel(new MigLayout(resourceStrings[7], resourceStrings[12], resourceStrings[5]));
        panel.add(domainAdminCheckBox, resourceStrings[8]);
        panel.add(manageNonOwnedCheckBox, resourceStrings[8]);
        panel.add(maxOwnedCheckBox, resourceStrings[10]);
        panel.add(maxOwnedSpinner, resourceStrings[11]);
        panel.add(groupAssignmentCheckBox, resourceStrings[8]);
        panel.add(resourceMappingCheckBox, resourceStrings[8]);
        panel.add(restrictDirCheckBox, resourceStrings[6]);
        panel.add(restrictDirField, resourceStrings[9]);
        panel.add(browseButton, resourceStrings[11]);
        panel.add(shareQuotasCheckBox, resourceStrings[8]);
        panel.add(phoneAuthAllowedCheckBox, resourceStrings[8]);

        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void loadAccount(Group[] groups) {
        usernameField.setText(account.getUsername());
        loginField.setText(account.getLogin());

        if (StringTools.isValidString(account.getOwner()) && ownerComboBox.getItemCount() > 0) {
            ownerCheckBox.setSelected(true);
            ownerComboBox.setSelectedItem(account.getOwner());
        } else {
            ownerCheckBox.setSelected(false);
        }

        if (account.getExpirationDate() != null) {
            expirationCheckBox.setSelected(true);
            expirationSpinner.setValue(account.getExpirationDate());
        } else {
            expirationCheckBox.setSelected(false);
        }

        groupCheckBox.setSelected(account.getGroupName() != null);
        groupComboBox.setSelectedItem(findGroup(account.getGroupName(), groups));

        String[] bindedKeys = account.getBindedKeys();
        bindedKeysList.setSelected(bindedKeys != null ? bindedKeys : new Object[0]);

        enabledCheckBox.setSelected(account.isEnabled());
        securedCheckBox.setSelected(account.isSecured());
        passwordChangingCheckBox.setSelected(account.getPasswordChangingAllowed());
        emailTransferCheckBox.setSelected(account.isEmailFileTransferAllowed());
        phoneAuthCheckBox.setSelected(account.isUsePhoneAuthentication());
        ignorePasswordAgingCheckBox.setSelected(account.isIgnorePasswordAgingRules());
        emailField.setText(account.getEmailAddress());
        phoneCodeField.setText(account.getPhone() != null ? account.getPhone().getCode() : "");
        phoneNumberField.setText(account.getPhone() != null ? account.getPhone().getNumber() : "");
        phoneExtensionField.setText(account.getPhone() != null ? account.getPhone().getExtension() : "");

        filesPanel.setFiles(account.getResources());

        uploadsQuotaCheckBox.setSelected(account.getUploadsQuota() != null);
        uploadsBytesSpinner.setLongValue(
                account.getUploadsQuota() != null
                        ? account.getUploadsQuota().getBytes() / BYTES_PER_MEGABYTE
                        : 1000L);
        uploadsPeriodSpinner.setLongValue(
                account.getUploadsQuota() != null
                        ? account.getUploadsQuota().getResetPeriod() / 86400000L
                        : 1L);

        downloadsQuotaCheckBox.setSelected(account.getDownloadsQuota() != null);
        downloadsBytesSpinner.setLongValue(
                account.getDownloadsQuota() != null
                        ? account.getDownloadsQuota().getBytes() / BYTES_PER_MEGABYTE
                        : 1000L);
        downloadsPeriodSpinner.setLongValue(
                account.getDownloadsQuota() != null
                        ? account.getDownloadsQuota().getResetPeriod() / 86400000L
                        : 1L);

        transfersQuotaCheckBox.setSelected(account.getTransfersQuota() != null);
        transfersBytesSpinner.setLongValue(
                account.getTransfersQuota() != null
                        ? account.getTransfersQuota().getBytes() / BYTES_PER_MEGABYTE
                        : 1000L);
        transfersPeriodSpinner.setLongValue(
                account.getTransfersQuota() != null
                        ? account.getTransfersQuota().getResetPeriod() / 86400000L
                        : 1L);

        DomainAdministration admin = account.getAdministration();
        if (admin != null) {
            domainAdminCheckBox.setSelected(true);
            manageNonOwnedCheckBox.setSelected(admin.isManageNonOwned());
            if (admin.getMaxOwnedCount() != null) {
                maxOwnedCheckBox.setSelected(true);
                maxOwnedSpinner.setIntValue(admin.getMaxOwnedCount());
            } else {
                maxOwnedCheckBox.setSelected(false);
            }
            groupAssignmentCheckBox.setSelected(admin.isAllowGroupAssignment());
            resourceMappingCheckBox.setSelected(admin.isAllowResourceMapping());
            if (admin.getRestrictDir() != null) {
                restrictDirCheckBox.setSelected(true);
                restrictDirField.setText(admin.getRestrictDir());
            } else {
                restrictDirCheckBox.setSelected(false);
            }
            shareQuotasCheckBox.setSelected(admin.isShareQuotas());
            phoneAuthAllowedCheckBox.setSelected(admin.isAllowSetPhoneAuth());
        } else {
            domainAdminCheckBox.setSelected(false);
        }
    }

    private Object findGroup(String name, Group[] groups) {
        for (Group group : groups) {
            if (group.getName().equals(name)) {
                return group;
            }
        }
        return null;
    }

    private String[] toStringArray(Object[] objects) {
        String[] result = new String[objects.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = (String)objects[i];
        }
        return result;
    }

    void autoFillRestrictDir() {
        if (restrictDirField.getText().length() == 0) {
            String path = findLocalRealPath(account);
            if (path != null) {
                restrictDirCheckBox.setSelected(true);
                restrictDirField.setText(path);
            }
        }
    }

    // Real path of the root local resource, or of the first local resource if none is mapped to the root.
    private String findLocalRealPath(Account source) {
        List<VirtualFileDescriptor> resources = Arrays.asList(source.getResources());
        VirtualLocalFileDescriptor defaultDescriptor = null;
        for (VirtualFileDescriptor resource : resources) {
            if (!(resource instanceof VirtualLocalFileDescriptor)) {
                continue;
            }
            if (defaultDescriptor == null) {
                defaultDescriptor = (VirtualLocalFileDescriptor)resource;
            }
            if (VfsPaths.separator().equals(resource.getPath())) {
                defaultDescriptor = (VirtualLocalFileDescriptor)resource;
                break;
            }
        }
        return defaultDescriptor != null ? defaultDescriptor.getRealPath() : null;
    }

	// First step of decoding the embedded strings.
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 108);
		}

		return chars;
	}

	// Second step: XOR with a repeating five-character key.
	private static String decode(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			chars[i] ^= i % 5 == 0 ? 'h'
					: i % 5 == 1 ? 'n'
					: i % 5 == 2 ? 'y'
					: i % 5 == 3 ? '\r'
					: 'l';
		}
		return new String(chars).intern();
	}

	private static final String[] resourceStrings = new String[]{
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};
}
