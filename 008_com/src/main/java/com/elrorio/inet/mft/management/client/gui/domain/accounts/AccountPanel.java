package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.AccountPanelBase;
import com.elrorio.inet.mft.management.client.gui.common.BrowseAction;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.security.TransferQuota;
import com.elrorio.inet.mft.subsystems.gui.parts.access.IpAccessBlacklistView;
import com.elrorio.inet.mft.subsystems.gui.parts.access.IpAccessController;
import com.elrorio.inet.mft.subsystems.gui.parts.access.IpAccessModel;
import com.elrorio.inet.mft.subsystems.gui.parts.access.IpMaskDialog;
import com.elrorio.inet.mft.subsystems.gui.vfs.FileListPanel;
import com.elrorio.inet.mft.subsystems.gui.vfs.FileTreeChooser;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Company;
import com.elrorio.inet.vfs.DirectoryRedirection;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.IPAccessVerifier;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.inet.vfs.ManagementRedirection;
import com.elrorio.inet.vfs.Phone;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.inet.vfs.VirtualPaths;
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
import com.elrorio.util.gui.tools.Enabler;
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

final class AccountPanel extends AccountPanelBase {

    private static final String    dateFormat;

    private static final int BYTES_PER_MB = 1024 * 1024;


    static {
        String s = "";
        dateFormat = fromXorChars(toXorChars(s));
    }

    private final Account          account;
    private final JLabel           usernameLabel;
    private final JTextField       usernameField;
    private final JLabel           loginLabel;
    private final JTextField       loginField;
    private final JLabel           groupsLabel;
    private final SelectableList<String>   groupsList;
    private final JLabel           keysLabel;
    private final SelectableList<String>   keysList;
    private final JLabel           redirectionLabel;
    private final JComboBox        redirectionCombo;
    private final JCheckBox        enabledCheck;
    private final JLabel emailLabel;
    private final JTextField emailField;
    
    private final JLabel companyLabel;
    private final JTextField companyField;

    private final JLabel phoneLabel;
    private final JTextField phoneCodeField;
    private final JTextField phoneNumberField;
    private final JLabel phoneExtLabel;
    private final JTextField phoneExtField;

    private final JComboBox        ownerCombo;


    private final FileListPanel    resourcesPanel;
    private final FileTreeChooser  resourcesSelector;

    private final JTabbedPane      tabbedPane;

    private final IpAccessModel    ipAccessPart;
    private final IpAccessController ipAccessController;
    private final AccountPasswordAction passwordField;

    public AccountPanel(EventContext context, String domainName, Account account, String[] ownerNames, String[] groupNames, String[] keyAliases, String[] fileDescriptors, AccountTransferQuota checkedQuota) throws Throwable
    {
        super(context, new JPanel());

        int breakLoop = AccountsDetailDialog.breakLoop;

        Assert.notNull(account);
        this.account = account;
        this.usernameLabel = new JLabel();
        this.usernameField = new JTextField();
        this.loginLabel = new JLabel();
        this.loginField = new JTextField();
        this.passwordField = new AccountPasswordAction(this.context, domainName, account);
        this.ownerCheck = new JCheckBox();
        this.ownerCombo = new JComboBox(ownerNames);
        new EnablingController(this.ownerCheck, new JComponent[] { this.ownerCombo });
        if (ownerNames.length == 0) {
            this.ownerCheck.setSelected(false);
            this.ownerCheck.setEnabled(false);
            this.ownerCombo.setEnabled(false);
        }
        this.expirationCheck = new JCheckBox();
        this.expirationSpinner = new JSpinner(new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_YEAR));
        this.expirationSpinner.setEditor(new JSpinner.DateEditor(this.expirationSpinner, AccountPanel.dateFormat));
        this.expirationLabel = new JLabel();
        this.groupsLabel = new JLabel();
        Arrays.sort(groupNames);
        this.groupsList = new SelectableList<String>(groupNames, false);
        new SelectableListListener(this.groupsList.asJList());
        this.keysLabel = new JLabel();
        Arrays.sort(keyAliases);
        this.keysList = new SelectableList<String>(keyAliases, false);
        new SelectableListListener(this.keysList.asJList());
        this.redirectionLabel = new JLabel();
        this.redirectionCombo = new JComboBox(Algorithms.toArray(AccountPanel.loginRedirections.keySet(), String.class));
        this.enabledCheck = new JCheckBox();
        this.securedCheck = new JCheckBox();
        this.passwordChangeCheck = new JCheckBox();
        this.emailTransferCheck = new JCheckBox();
        this.phoneAuthCheck = new JCheckBox();
        this.agingRulesCheck = new JCheckBox();
        this.emailLabel = new JLabel();
        this.emailField = new JTextField();
        this.companyLabel = new JLabel();
        this.companyField = new JTextField();
        this.phoneLabel = new JLabel();
        this.phoneCodeField = new JTextField(4);
        this.phoneNumberField = new JTextField(11);
        this.phoneExtLabel = new JLabel();
        this.phoneExtField = new JTextField(7);
        
        this.resourcesPanel = new FileListPanel();
        this.resourcesSelector = FileTreeChooser.create(Registry.getFrame(), resourcesPanel);
        this.resourcesSelector.load(domainName, account.getResources(), fileDescriptors);
        this.tabbedPane = new JTabbedPane();
        this.uploadsQuotaCheck = new JCheckBox();
        this.uploadsBytesSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        this.uploadsBytesLabel = new JLabel();
        this.uploadsPeriodSpinner = new IntegerSpinner(1L, 1000L, 1L);
        this.uploadsPeriodLabel = new JLabel();
        new EnablingController(this.uploadsQuotaCheck, new JComponent[] { this.uploadsBytesSpinner, this.uploadsPeriodSpinner });
        if (!Registry.getServerParameters().isAccountQuotaAllowed()) {
            this.uploadsQuotaCheck.setEnabled(false);
            this.uploadsBytesSpinner.setEnabled(false);
            this.uploadsPeriodSpinner.setEnabled(false);
        }
        this.downloadsQuotaCheck = new JCheckBox();
        this.downloadsBytesSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        this.downloadsBytesLabel = new JLabel();
        this.downloadsPeriodSpinner = new IntegerSpinner(1L, 1000L, 1L);
        this.downloadsPeriodLabel = new JLabel();
        new EnablingController(this.downloadsQuotaCheck, new JComponent[] { this.downloadsBytesSpinner, this.downloadsPeriodSpinner });
        if (!Registry.getServerParameters().isAccountQuotaAllowed()) {
            this.downloadsQuotaCheck.setEnabled(false);
            this.downloadsBytesSpinner.setEnabled(false);
            this.downloadsPeriodSpinner.setEnabled(false);
        }
        this.transfersQuotaCheck = new JCheckBox();
        this.transfersBytesSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        this.transfersBytesLabel = new JLabel();
        this.transfersPeriodSpinner = new IntegerSpinner(1L, 1000L, 1L);
        this.transfersPeriodLabel = new JLabel();
        new EnablingController(this.transfersQuotaCheck, new JComponent[] { this.transfersBytesSpinner, this.transfersPeriodSpinner });
        if (!Registry.getServerParameters().isAccountQuotaAllowed()) {
            this.transfersQuotaCheck.setEnabled(false);
            this.transfersBytesSpinner.setEnabled(false);
            this.transfersPeriodSpinner.setEnabled(false);
        }
        new BoxController(new JCheckBox[] { this.uploadsQuotaCheck, this.downloadsQuotaCheck }, new JCheckBox[] { this.transfersQuotaCheck });
        this.uploadsQuotaLabel = new JLabel();
        this.uploadsQuotaField = new LabelField(describeTransferQuota(checkedQuota.getUploadsQuota()));
        this.downloadsQuotaLabel = new JLabel();
        this.downloadsQuotaField = new LabelField(describeTransferQuota(checkedQuota.getDownloadsQuota()));
        this.transfersQuotaLabel = new JLabel();
        this.transfersQuotaField = new LabelField(describeTransferQuota(checkedQuota.getTransfersQuota()));
        this.maxUploadsCheck = new JCheckBox();
        this.maxUploadsSpinner = new IntegerSpinner(1L, 1000L, 1L);
        this.maxDownloadsCheck = new JCheckBox();
        this.maxDownloadsSpinner = new IntegerSpinner(1L, 1000L, 1L);
        this.adminCheck = new JCheckBox();
        this.manageNonOwnedCheck = new JCheckBox();
        this.maxOwnedCheck = new JCheckBox();
        this.maxOwnedSpinner = new IntegerSpinner(1L, 1000L, 1L);
        this.groupAssignmentCheck = new JCheckBox();
        this.resourceMappingCheck = new JCheckBox();
        this.restrictDirCheck = new JCheckBox();
        this.restrictDirField = new JTextField();
        this.restrictDirButton = new JButton(new BrowseAction(new StringResource(this.context, AccountPanel.resourceStrings[53]).toString(), new StringResource(this.context, AccountPanel.resourceStrings[52]).toString().charAt(0), this.createFileChooser(), this.restrictDirField));
        this.shareQuotasCheck = new JCheckBox();
        this.setPhoneAuthCheck = new JCheckBox();
        this.urlBrandingCheck = new JCheckBox();
        this.maxUrlBrandingCheck = new JCheckBox();
        this.maxUrlBrandingSpinner = new IntegerSpinner(1L, 10000L, 1L, 10L);
        this.dropZoneCheck = new JCheckBox();
        this.maxDropZonesCheck = new JCheckBox();
        this.maxDropZonesSpinner = new IntegerSpinner(1L, 1000L, 1L, 1L);
        this.publicContactCheck = new JCheckBox();
        this.pgpKeyCheck = new JCheckBox();
        this.ipAccessPart = new IpAccessModel();
        this.ipAccessController = new IpAccessController(this.ipAccessPart, new IpMaskDialog(this.ipAccessPart.getComponent()), new IpAccessBlacklistView(this.ipAccessPart.getComponent()));
        this.ipAccessController.setVerifier(new IPAccessVerifier.NullVerifier());

        this.initComponents();
        this.loadAccount(groupNames);

        if (AbstractEvent.flag) {
            AccountsDetailDialog.breakLoop = breakLoop + 1;
        }

    }

    public Account buildAccount() {
        int breakLoop = AccountsDetailDialog.breakLoop;

        final Account result = new Account(this.account);
        result.setUsername(this.usernameField.getText());
        char[] password = passwordField.getPassword();
        if (password != null) {
            result.setPassword(password);
        }
        result.setResources(this.resourcesSelector.getResources());
        result.setOwner(this.ownerCheck.isSelected() ? ((String)this.ownerCombo.getSelectedItem()) : "");
        result.setExpirationDate(this.expirationCheck.isSelected() ? ((Date)this.expirationSpinner.getValue()) : null);
        result.setGroups(CollectionTools.set((String[])this.groupsList.getSelectedElements()));
        result.setBindedKeys(this.toStringArray((Object[])this.keysList.getSelectedElements()));
        result.setSecured(this.securedCheck.isSelected());
        result.setEnabled(this.enabledCheck.isSelected());
        result.setPasswordChangingAllowed(this.passwordChangeCheck.isSelected());
        result.setEmailFileTransferAllowed(this.emailTransferCheck.isSelected());
        result.setEmailAddress(this.emailField.getText());
        result.setUsePhoneAuthentication(this.phoneAuthCheck.isSelected());
        result.setIgnorePasswordAgingRules(this.agingRulesCheck.isSelected());
        result.setCompany(StringTools.isValidString(this.companyField.getText()) ? new Company(this.companyField.getText()) : null);
        if (StringTools.isValidString(this.phoneCodeField.getText()) && StringTools.isValidString(this.phoneNumberField.getText())) {
            result.setPhone(new Phone(this.phoneCodeField.getText(), this.phoneNumberField.getText(), this.phoneExtField.getText()));
            if (breakLoop != 0) {
                result.setPhone(null);
            }
        } else {
            result.setPhone(null);
        }
        result.setUploadsQuota(this.uploadsQuotaCheck.isSelected() ? this.createQuota(this.uploadsBytesSpinner.getLongValue(), this.uploadsPeriodSpinner.getLongValue()) : null);
        result.setDownloadsQuota(this.downloadsQuotaCheck.isSelected() ? this.createQuota(this.downloadsBytesSpinner.getLongValue(), this.downloadsPeriodSpinner.getLongValue()) : null);
        result.setTransfersQuota(this.transfersQuotaCheck.isSelected() ? this.createQuota(this.transfersBytesSpinner.getLongValue(), this.transfersPeriodSpinner.getLongValue()) : null);
        result.setMaxUploadsPerSession(this.maxUploadsCheck.isSelected() ? Integer.valueOf(this.maxUploadsSpinner.getIntValue()) : null);
        result.setMaxDownloadsPerSession(this.maxDownloadsCheck.isSelected() ? Integer.valueOf(this.maxDownloadsSpinner.getIntValue()) : null);
        if (this.adminCheck.isSelected()) {
            result.setAdministration(new DomainAdministration(this.maxOwnedCheck.isSelected() ? Integer.valueOf(this.maxOwnedSpinner.getIntValue()) : null, this.manageNonOwnedCheck.isSelected(), this.groupAssignmentCheck.isSelected(), this.resourceMappingCheck.isSelected(), this.restrictDirCheck.isSelected() ? this.restrictDirField.getText() : null, this.shareQuotasCheck.isSelected(), this.setPhoneAuthCheck.isSelected(), this.urlBrandingCheck.isSelected(), this.maxUrlBrandingCheck.isSelected() ? Integer.valueOf(this.maxUrlBrandingSpinner.getIntValue()) : null, this.dropZoneCheck.isSelected(), this.maxDropZonesCheck.isSelected() ? Integer.valueOf(this.maxDropZonesSpinner.getIntValue()) : null, this.publicContactCheck.isSelected(), this.pgpKeyCheck.isSelected()));
            if (breakLoop != 0) {
                result.setAdministration(null);
            }
        } else {
            result.setAdministration(null);
        }
        result.setLoginRedirection(AccountPanel.loginRedirections.get(this.redirectionCombo.getSelectedItem().toString()));
        result.setIpAccessVerifier(this.ipAccessController.getVerifier());
        return result;
    }

    public boolean isCorrect() {
        return true;
    }

    @Override
    public String toString() {
        return new StringResource(this.context, resourceStrings[6]).toString();
    }

    private Quota createQuota(final long n, final long n2) {
        return new Quota(n * 1048576L, n2 * 24L * 60L * 60L * 1000L);
    }

    private String describeTransferQuota(TransferQuota quota) {
        if (quota != null) {
            final Object[] value = { ByteFormat.format(quota.getTransferredBytes()), ByteFormat.format(quota.getValue()) };
            return new StringResource(this.context, resourceStrings[50]).toString(value);
        }
        return new StringResource(this.context, resourceStrings[51]).toString();
    }

    private void applyTexts() {
        this.usernameLabel.setText(new StringResource(this.context, resourceStrings[37]).toString());
        this.loginLabel.setText(new StringResource(this.context, resourceStrings[18]).toString());
        this.ownerCheck.setText(new StringResource(this.context, resourceStrings[41]).toString());
        this.expirationCheck.setText(new StringResource(this.context, resourceStrings[48]).toString());
        this.expirationLabel.setText(new StringResource(this.context, resourceStrings[46]).toString());
        this.groupsLabel.setText(new StringResource(this.context, resourceStrings[23]).toString());
        this.keysLabel.setText(new StringResource(this.context, resourceStrings[25]).toString());
        this.redirectionLabel.setText(new StringResource(this.context, resourceStrings[32]).toString());
        this.enabledCheck.setText(new StringResource(this.context, resourceStrings[40]).toString());
        this.securedCheck.setText(new StringResource(this.context, resourceStrings[35]).toString());
        this.passwordChangeCheck.setText(new StringResource(this.context, resourceStrings[26]).toString());
        this.emailTransferCheck.setText(new StringResource(this.context, resourceStrings[7]).toString());
        this.phoneAuthCheck.setText(new StringResource(this.context, resourceStrings[12]).toString());
        this.agingRulesCheck.setText(new StringResource(this.context, resourceStrings[27]).toString());
        this.emailLabel.setText(new StringResource(this.context, resourceStrings[42]).toString());
        
        this.companyLabel.setText(new StringResource(this.context, resourceStrings[34]).toString());
        
        this.phoneLabel.setText(new StringResource(this.context, resourceStrings[36]).toString());
        this.phoneExtLabel.setText(new StringResource(this.context, resourceStrings[49]).toString());
        
        this.uploadsQuotaCheck.setText(new StringResource(this.context, resourceStrings[9]).toString());
        this.uploadsBytesLabel.setText(new StringResource(this.context, resourceStrings[30]).toString());
        this.uploadsPeriodLabel.setText(new StringResource(this.context, resourceStrings[43]).toString());
        this.downloadsQuotaCheck.setText(new StringResource(this.context, resourceStrings[8]).toString());
        this.downloadsBytesLabel.setText(new StringResource(this.context, resourceStrings[30]).toString());
        this.downloadsPeriodLabel.setText(new StringResource(this.context, resourceStrings[43]).toString());
        this.transfersQuotaCheck.setText(new StringResource(this.context, resourceStrings[47]).toString());
        this.transfersBytesLabel.setText(new StringResource(this.context, resourceStrings[30]).toString());
        this.transfersPeriodLabel.setText(new StringResource(this.context, resourceStrings[43]).toString());
        this.uploadsQuotaLabel.setText(new StringResource(this.context, resourceStrings[22]).toString());
        this.downloadsQuotaLabel.setText(new StringResource(this.context, resourceStrings[16]).toString());
        this.transfersQuotaLabel.setText(new StringResource(this.context, resourceStrings[11]).toString());
        this.maxUploadsCheck.setText(new StringResource(this.context, resourceStrings[19]).toString());
        this.maxDownloadsCheck.setText(new StringResource(this.context, resourceStrings[44]).toString());
        this.adminCheck.setText(new StringResource(this.context, resourceStrings[13]).toString());
        this.manageNonOwnedCheck.setText(new StringResource(this.context, resourceStrings[15]).toString());
        this.maxOwnedCheck.setText(new StringResource(this.context, resourceStrings[14]).toString());
        this.groupAssignmentCheck.setText(new StringResource(this.context, resourceStrings[38]).toString());
        this.resourceMappingCheck.setText(new StringResource(this.context, resourceStrings[24]).toString());
        this.restrictDirCheck.setText(new StringResource(this.context, resourceStrings[10]).toString());
        this.shareQuotasCheck.setText(new StringResource(this.context, resourceStrings[20]).toString());
        this.setPhoneAuthCheck.setText(new StringResource(this.context, resourceStrings[33]).toString());
        this.urlBrandingCheck.setText(new StringResource(this.context, resourceStrings[28]).toString());
        this.maxUrlBrandingCheck.setText(new StringResource(this.context, resourceStrings[29]).toString());
        this.dropZoneCheck.setText(new StringResource(this.context, resourceStrings[39]).toString());
        this.maxDropZonesCheck.setText(new StringResource(this.context, resourceStrings[17]).toString());
        this.publicContactCheck.setText(new StringResource(this.context, resourceStrings[21]).toString());
        this.pgpKeyCheck.setText(new StringResource(this.context, resourceStrings[31]).toString());
        DialogMessages.register(this.toString(), (new StringResource(this.context, resourceStrings[45])).toString());

    }

    private JFileChooser createFileChooser() {
        JFileChooser resultChooser = new JFileChooser();
        resultChooser.setDialogTitle(new StringResource(this.context, resourceStrings[67]).toString());
        resultChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return resultChooser;
    }

    private void initComponents() {
        this.initLayout();
        this.disableLoginEditing();
        this.bindClipboardMenus();
        this.applyTexts();
    }

    private void bindClipboardMenus() {
        Enabler.bind(this.maxUploadsCheck, this.maxUploadsSpinner);
        Enabler.bind(this.maxDownloadsCheck, this.maxDownloadsSpinner);
        Registry.getClipboardMenuController().bind(this.usernameField);
        Registry.getClipboardMenuController().bind(this.loginField);
        Registry.getClipboardMenuController().bind(this.emailField);
        Registry.getClipboardMenuController().bind(this.companyField);
        Registry.getClipboardMenuController().bind(this.phoneCodeField);
        Registry.getClipboardMenuController().bind(this.phoneNumberField);
        Registry.getClipboardMenuController().bind(this.phoneExtField);
        Registry.getClipboardMenuController().bind(this.restrictDirField);
    }

    private void disableLoginEditing() {
        this.loginField.setEditable(false);
    }

    private void initLayout() {
        this.contentPanel.setLayout(new BorderLayout(0, 0));
        this.tabbedPane.addTab(new StringResource(this.context, AccountPanel.resourceStrings[3]).toString(), this.buildAccountTab());
        this.tabbedPane.addTab(new StringResource(this.context, AccountPanel.resourceStrings[5]).toString(), this.resourcesPanel.getComponent());
        this.tabbedPane.addTab(new StringResource(this.context, AccountPanel.resourceStrings[1]).toString(), this.buildQuotaTab());
        this.tabbedPane.addTab(new StringResource(this.context, AccountPanel.resourceStrings[0]).toString(), this.ipAccessPart.getComponent());
        this.tabbedPane.addTab(new StringResource(this.context, AccountPanel.resourceStrings[4]).toString(), this.buildAdministrationTab());
        this.contentPanel.add(this.tabbedPane, AccountPanel.resourceStrings[2]);
        this.contentPanel.setBorder(UITools.createRecommendedBorder());
    }

    private JPanel buildAccountTab() {
        new EnablingController(this.expirationCheck, new JComponent[] { this.expirationSpinner });
        
        final JPanel resultPanel = new JPanel(new MigLayout(AccountPanel.resourceStrings[58], AccountPanel.resourceStrings[64], AccountPanel.resourceStrings[55]));
        resultPanel.add(this.usernameLabel, AccountPanel.resourceStrings[59]);
        resultPanel.add(this.usernameField, AccountPanel.resourceStrings[66]);
        resultPanel.add(this.loginLabel, AccountPanel.resourceStrings[59]);
        resultPanel.add(this.loginField, AccountPanel.resourceStrings[60]);
        resultPanel.add(new JButton(this.passwordField), AccountPanel.resourceStrings[54]);
        resultPanel.add(this.emailLabel, AccountPanel.resourceStrings[59]);
        resultPanel.add(this.emailField, AccountPanel.resourceStrings[66]);
        resultPanel.add(this.companyLabel, AccountPanel.resourceStrings[59]);
        resultPanel.add(this.companyField, AccountPanel.resourceStrings[66]);
        resultPanel.add(this.phoneLabel, AccountPanel.resourceStrings[59]);
        resultPanel.add(this.phoneCodeField, AccountPanel.resourceStrings[57]);
        resultPanel.add(this.phoneNumberField);
        resultPanel.add(this.phoneExtLabel);
        resultPanel.add(this.phoneExtField, AccountPanel.resourceStrings[54]);
        resultPanel.add(this.keysLabel, AccountPanel.resourceStrings[62]);
        resultPanel.add(new JScrollPane(this.keysList.asJList()), AccountPanel.resourceStrings[61]);
        resultPanel.add(this.redirectionLabel, AccountPanel.resourceStrings[59]);
        resultPanel.add(this.redirectionCombo, AccountPanel.resourceStrings[54]);
        resultPanel.add(this.ownerCheck);
        resultPanel.add(this.ownerCombo, AccountPanel.resourceStrings[54]);
        resultPanel.add(this.groupsLabel, AccountPanel.resourceStrings[62]);
        resultPanel.add(new JScrollPane(this.groupsList.asJList()), AccountPanel.resourceStrings[61]);

        resultPanel.add(this.expirationCheck);
        resultPanel.add(this.expirationSpinner, AccountPanel.resourceStrings[65]);
        resultPanel.add(this.expirationLabel, AccountPanel.resourceStrings[63]);
        resultPanel.add(this.enabledCheck, AccountPanel.resourceStrings[66]);
        resultPanel.add(this.securedCheck, AccountPanel.resourceStrings[66]);
        resultPanel.add(this.phoneAuthCheck, AccountPanel.resourceStrings[66]);
        resultPanel.add(this.passwordChangeCheck, AccountPanel.resourceStrings[66]);
        resultPanel.add(this.emailTransferCheck, AccountPanel.resourceStrings[66]);
        resultPanel.add(this.agingRulesCheck, AccountPanel.resourceStrings[66]);
        resultPanel.setBorder(UITools.createRecommendedBorder());
        final JPanel resultTab = new JPanel(new BorderLayout(0, 0));
        resultTab.add(new JScrollPane(resultPanel), AccountPanel.resourceStrings[2]);
        resultTab.setBorder(UITools.createRecommendedBorder());
        return resultTab;
    }

    private JPanel buildQuotaTab() {
        final JPanel resultPanel = new JPanel(new MigLayout(AccountPanel.resourceStrings[58], AccountPanel.resourceStrings[56], AccountPanel.resourceStrings[55]));
        resultPanel.add(this.uploadsQuotaLabel);
        resultPanel.add(this.uploadsQuotaField, AccountPanel.resourceStrings[54]);
        resultPanel.add(this.downloadsQuotaLabel);
        resultPanel.add(this.downloadsQuotaField, AccountPanel.resourceStrings[54]);
        resultPanel.add(this.transfersQuotaLabel);
        resultPanel.add(this.transfersQuotaField, AccountPanel.resourceStrings[54]);
        resultPanel.add(this.uploadsQuotaCheck);
        resultPanel.add(this.uploadsBytesSpinner, AccountPanel.resourceStrings[57]);
        resultPanel.add(this.uploadsBytesLabel);
        resultPanel.add(this.uploadsPeriodSpinner);
        resultPanel.add(this.uploadsPeriodLabel, AccountPanel.resourceStrings[54]);
        resultPanel.add(this.downloadsQuotaCheck);
        resultPanel.add(this.downloadsBytesSpinner, AccountPanel.resourceStrings[57]);
        resultPanel.add(this.downloadsBytesLabel);
        resultPanel.add(this.downloadsPeriodSpinner);
        resultPanel.add(this.downloadsPeriodLabel, AccountPanel.resourceStrings[54]);
        resultPanel.add(this.transfersQuotaCheck);
        resultPanel.add(this.transfersBytesSpinner, AccountPanel.resourceStrings[57]);
        resultPanel.add(this.transfersBytesLabel);
        resultPanel.add(this.transfersPeriodSpinner);
        resultPanel.add(this.transfersPeriodLabel, AccountPanel.resourceStrings[54]);
        resultPanel.add(this.maxUploadsCheck);
        resultPanel.add(this.maxUploadsSpinner, AccountPanel.resourceStrings[54]);
        resultPanel.add(this.maxDownloadsCheck);
        resultPanel.add(this.maxDownloadsSpinner, AccountPanel.resourceStrings[54]);
        resultPanel.setBorder(UITools.createRecommendedBorder());
        return resultPanel;
    }

    private JPanel buildAdministrationTab() {
        new EnablingController(this.maxOwnedCheck, new JComponent[] { this.maxOwnedSpinner });
        new EnablingController(this.restrictDirCheck, new JComponent[] { this.restrictDirField, this.restrictDirButton });
        new EnablingController(this.maxUrlBrandingCheck, new JComponent[] { this.maxUrlBrandingSpinner });
        new EnablingController(this.maxDropZonesCheck, new JComponent[] { this.maxDropZonesSpinner });
        new EnablingController(this.adminCheck, new JComponent[] { this.manageNonOwnedCheck, this.maxOwnedCheck, this.groupAssignmentCheck, this.resourceMappingCheck, this.restrictDirCheck, this.shareQuotasCheck, this.setPhoneAuthCheck, this.urlBrandingCheck, this.maxUrlBrandingCheck, this.dropZoneCheck, this.maxDropZonesCheck, this.publicContactCheck, this.pgpKeyCheck });
        this.adminCheck.addItemListener(new StateChangeListener(this));
        final JPanel resultPanel = new JPanel(new MigLayout(AccountPanel.resourceStrings[72], AccountPanel.resourceStrings[68], AccountPanel.resourceStrings[75]));
        resultPanel.add(this.adminCheck, AccountPanel.resourceStrings[71]);
        resultPanel.add(this.manageNonOwnedCheck);
        resultPanel.add(this.maxOwnedCheck, AccountPanel.resourceStrings[74]);
        resultPanel.add(this.maxOwnedSpinner);
        resultPanel.add(this.groupAssignmentCheck);
        resultPanel.add(this.resourceMappingCheck);
        resultPanel.add(this.restrictDirCheck, AccountPanel.resourceStrings[70]);
        resultPanel.add(this.restrictDirField, AccountPanel.resourceStrings[69]);
        resultPanel.add(this.restrictDirButton, AccountPanel.resourceStrings[73]);
        resultPanel.add(this.shareQuotasCheck);
        resultPanel.add(this.setPhoneAuthCheck);
        resultPanel.add(this.urlBrandingCheck);
        resultPanel.add(this.maxUrlBrandingCheck, AccountPanel.resourceStrings[74]);
        this.maxUrlBrandingSpinner.setEnabled(false);
        resultPanel.add(this.maxUrlBrandingSpinner, AccountPanel.resourceStrings[73]);
        resultPanel.add(this.dropZoneCheck);
        resultPanel.add(this.maxDropZonesCheck, AccountPanel.resourceStrings[74]);
        this.maxDropZonesSpinner.setEnabled(false);
        resultPanel.add(this.maxDropZonesSpinner, AccountPanel.resourceStrings[73]);
        resultPanel.add(this.publicContactCheck);
        resultPanel.add(this.pgpKeyCheck);
        resultPanel.setBorder(UITools.createRecommendedBorder());
        return resultPanel;
    }

    private void loadAccount(String[] groupNames) {
        int breakLoop = AccountsDetailDialog.breakLoop;

        this.usernameField.setText(this.account.getUsername());
        this.loginField.setText(this.account.getLogin());
        if (StringTools.isValidString(this.account.getOwner()) && this.ownerCombo.getItemCount() > 0) {
            this.ownerCheck.setSelected(true);
            this.ownerCombo.setSelectedItem(this.account.getOwner());
            if (breakLoop != 0) {
                this.ownerCheck.setSelected(false);
            }
        } else {
            this.ownerCheck.setSelected(false);
        }
        if (this.account.getExpirationDate() != null) {
            this.expirationCheck.setSelected(true);
            this.expirationSpinner.setValue(this.account.getExpirationDate());
            if (breakLoop != 0) {
                this.expirationCheck.setSelected(false);
            }
        } else {
            this.expirationCheck.setSelected(false);
        }
        this.groupsList.setSelectedElements(Algorithms.toArray(this.account.getGroups(), String.class));
        if (this.account.getBindedKeys() != null) {
            this.keysList.setSelectedElements(this.account.getBindedKeys());
        }
        this.redirectionCombo.setSelectedItem(this.findRedirectionName(this.account.getLoginRedirection()));
        this.enabledCheck.setSelected(this.account.isEnabled());
        this.securedCheck.setSelected(this.account.isSecured());
        this.passwordChangeCheck.setSelected(this.account.getPasswordChangingAllowed());
        this.emailTransferCheck.setSelected(this.account.isEmailFileTransferAllowed());
        this.phoneAuthCheck.setSelected(this.account.isUsePhoneAuthentication());
        this.agingRulesCheck.setSelected(this.account.isIgnorePasswordAgingRules());
        this.emailField.setText(this.account.getEmailAddress());
        this.companyField.setText((this.account.getCompany() != null) ? this.account.getCompany().getName() : "");
        this.phoneCodeField.setText((this.account.getPhone() != null) ? this.account.getPhone().getCode() : "");
        this.phoneNumberField.setText((this.account.getPhone() != null) ? this.account.getPhone().getNumber() : "");
        this.phoneExtField.setText((this.account.getPhone() != null) ? this.account.getPhone().getExtension() : "");
        this.uploadsQuotaCheck.setSelected(this.account.getUploadsQuota() != null);
        this.uploadsBytesSpinner.setLongValue((this.account.getUploadsQuota() != null) ? (this.account.getUploadsQuota().getBytes() / 1048576L) : 1000L);
        this.uploadsPeriodSpinner.setLongValue((this.account.getUploadsQuota() != null) ? (this.account.getUploadsQuota().getResetPeriod() / 24L / 60L / 60L / 1000L) : 1L);
        this.downloadsQuotaCheck.setSelected(this.account.getDownloadsQuota() != null);
        this.downloadsBytesSpinner.setLongValue((this.account.getDownloadsQuota() != null) ? (this.account.getDownloadsQuota().getBytes() / 1048576L) : 1000L);
        this.downloadsPeriodSpinner.setLongValue((this.account.getDownloadsQuota() != null) ? (this.account.getDownloadsQuota().getResetPeriod() / 24L / 60L / 60L / 1000L) : 1L);
        this.transfersQuotaCheck.setSelected(this.account.getTransfersQuota() != null);
        this.transfersBytesSpinner.setLongValue((this.account.getTransfersQuota() != null) ? (this.account.getTransfersQuota().getBytes() / 1048576L) : 1000L);
        this.transfersPeriodSpinner.setLongValue((this.account.getTransfersQuota() != null) ? (this.account.getTransfersQuota().getResetPeriod() / 24L / 60L / 60L / 1000L) : 1L);
        this.maxUploadsCheck.setSelected(this.account.getMaxUploadsPerSession() != null);
        this.maxUploadsSpinner.setIntValue((this.account.getMaxUploadsPerSession() != null) ? this.account.getMaxUploadsPerSession() : 1);
        this.maxDownloadsCheck.setSelected(this.account.getMaxDownloadsPerSession() != null);
        this.maxDownloadsSpinner.setIntValue((this.account.getMaxDownloadsPerSession() != null) ? this.account.getMaxDownloadsPerSession() : 1);
        final DomainAdministration administration = this.account.getAdministration();
        if (administration != null) {
            this.adminCheck.setSelected(true);
            this.manageNonOwnedCheck.setSelected(administration.isManageNonOwned());
            if (administration.getMaxOwnedCount() != null) {
                this.maxOwnedCheck.setSelected(true);
                this.maxOwnedSpinner.setIntValue(administration.getMaxOwnedCount());
                if (breakLoop != 0) {
                    this.maxOwnedCheck.setSelected(false);
                }
            } else {
                this.maxOwnedCheck.setSelected(false);
            }
            this.groupAssignmentCheck.setSelected(administration.isAllowGroupAssignment());
            this.resourceMappingCheck.setSelected(administration.isAllowResourceMapping());
            if (administration.getRestrictDir() != null) {
                this.restrictDirCheck.setSelected(true);
                this.restrictDirField.setText(administration.getRestrictDir());
                if (breakLoop != 0) {
                    this.restrictDirCheck.setSelected(false);
                }
            } else {
                this.restrictDirCheck.setSelected(false);
            }
            this.shareQuotasCheck.setSelected(administration.isShareQuotas());
            this.setPhoneAuthCheck.setSelected(administration.isAllowSetPhoneAuth());
            this.urlBrandingCheck.setSelected(administration.isAllowUrlBranding());
            this.maxUrlBrandingCheck.setSelected(administration.getMaxUrlBrandings() != null);
            this.maxUrlBrandingSpinner.setIntValue((administration.getMaxUrlBrandings() != null) ? administration.getMaxUrlBrandings() : 1);
            this.dropZoneCheck.setSelected(administration.isAllowDropZone());
            this.maxDropZonesCheck.setSelected(administration.getMaxDropZones() != null);
            this.maxDropZonesSpinner.setIntValue((administration.getMaxDropZones() != null) ? administration.getMaxDropZones() : 1);
            this.publicContactCheck.setSelected(administration.isAllowManagePublicContact());
            this.pgpKeyCheck.setSelected(administration.isAllowSystemPgpKeyAssignment());
            if (breakLoop != 0) {
                this.adminCheck.setSelected(false);
            }
        } else {
            this.adminCheck.setSelected(false);
        }
        this.ipAccessController.setVerifier(this.account.getIpAccessVerifier());

    }

    private String findRedirectionName(LoginRedirection redirection) {
        int breakLoop = AccountsDetailDialog.breakLoop;

        for (String name : AccountPanel.loginRedirections.keySet()) {
            if (AccountPanel.loginRedirections.get(name).getClass() == redirection.getClass()) {
                return name;
            }
            if (breakLoop != 0) {
                break;
            }
        }
        return null;
    }

    private Object findGroup(String name, Group[] groups) {
        int breakLoop = AccountsDetailDialog.breakLoop;

        for (Group group : groups) {
            if (group.getName().equals(name)) {
                return group;
            }
            if (breakLoop != 0) {
                break;
            }
        }
        return null;
    }

    private String[] toStringArray(Object[] source) {
        int breakLoop = AccountsDetailDialog.breakLoop;

        final String[] result = new String[source.length];
        int i = 0;
        while (i < source.length) {
            result[i] = (String)source[i];
            ++i;
            if (breakLoop != 0) {
                break;
            }
        }
        return result;
    }

    final void fillRestrictDirFromResources() {
        if (this.restrictDirField.getText().length() == 0) {
            String local = findLocalRealPath(this.account);
            if (local != null) {
                this.restrictDirCheck.setSelected(true);
                this.restrictDirField.setText(local);
            }
        }
    }

    // Prefers the local resource mapped to the root path, else the first local resource.
    private String findLocalRealPath(Account account) {
        int breakLoop = AccountsDetailDialog.breakLoop;

        VirtualLocalFileDescriptor result = null;
        for (final VirtualFileDescriptor resource : Arrays.asList(account.getResources())) {
            if (!(resource instanceof VirtualLocalFileDescriptor)) {
                continue;
            }
            if (result == null) {
                result = (VirtualLocalFileDescriptor)resource;
            }
            if (VirtualPaths.separator().equals(resource.getPath())) {
                result = (VirtualLocalFileDescriptor)resource;
                if (breakLoop == 0) {
                    break;
                }
            }
            if (breakLoop != 0) {
                break;
            }
        }
        return (result != null) ? result.getRealPath() : null;
    }

    final void updateUrlBrandingLimit() {
        this.maxUrlBrandingSpinner.setEnabled(this.maxUrlBrandingCheck.isSelected());
    }

    final void updateDropZonesLimit() {
        this.maxDropZonesSpinner.setEnabled(this.maxDropZonesCheck.isSelected());
    }

    private static final Map<String, LoginRedirection> loginRedirections;
    private final JCheckBox                            adminCheck;
    private final JCheckBox                            manageNonOwnedCheck;
    private final JCheckBox                            maxOwnedCheck;
    private final IntegerSpinner                       maxOwnedSpinner;
    private final JCheckBox                            maxUploadsCheck;
    private final IntegerSpinner                       maxUploadsSpinner;
    private final JCheckBox                            maxDownloadsCheck;
    private final IntegerSpinner                       maxDownloadsSpinner;
    private final JCheckBox                            groupAssignmentCheck;
    private final JCheckBox                            resourceMappingCheck;
    private final JCheckBox                            restrictDirCheck;
    private final JTextField                           restrictDirField;
    private final JButton                              restrictDirButton;
    private final JCheckBox                            shareQuotasCheck;
    private final JCheckBox                            setPhoneAuthCheck;
    private final JCheckBox                            urlBrandingCheck;
    private final JCheckBox                            maxUrlBrandingCheck;
    private final IntegerSpinner                       maxUrlBrandingSpinner;
    private final JCheckBox                            dropZoneCheck;
    private final JCheckBox                            maxDropZonesCheck;
    private final IntegerSpinner                       maxDropZonesSpinner;
    private final JCheckBox                            publicContactCheck;
    private final JCheckBox                            pgpKeyCheck;
    private final JCheckBox                            ownerCheck;
    private final JCheckBox                            expirationCheck;
    private final JSpinner                             expirationSpinner;
    private final JLabel                               expirationLabel;
    private final IntegerSpinner                       uploadsBytesSpinner;
    private final JLabel                               uploadsBytesLabel;
    private final IntegerSpinner                       uploadsPeriodSpinner;
    private final JLabel                               uploadsPeriodLabel;
    private final IntegerSpinner                       downloadsBytesSpinner;
    private final JLabel                               downloadsBytesLabel;
    private final IntegerSpinner                       downloadsPeriodSpinner;
    private final JLabel                               downloadsPeriodLabel;
    private final IntegerSpinner                       transfersBytesSpinner;
    private final JLabel                               transfersBytesLabel;
    private final IntegerSpinner                       transfersPeriodSpinner;
    private final JLabel                               transfersPeriodLabel;
    private final JCheckBox                            uploadsQuotaCheck;
    private final JLabel                               uploadsQuotaLabel;
    private final LabelField                           uploadsQuotaField;
    private final JCheckBox                            downloadsQuotaCheck;
    private final JLabel                               downloadsQuotaLabel;
    private final LabelField                           downloadsQuotaField;
    private final JCheckBox                            transfersQuotaCheck;
    private final JLabel                               transfersQuotaLabel;
    private final LabelField                           transfersQuotaField;
    private final JCheckBox                            securedCheck;
    private final JCheckBox                            passwordChangeCheck;
    private final JCheckBox                            emailTransferCheck;
    private final JCheckBox                            phoneAuthCheck;
    private final JCheckBox                            agingRulesCheck;

    static {
        loginRedirections = CollectionTools.map(
            Pair.pair(fromXorChars(toXorChars("")), new DirectoryRedirection()), 
            Pair.pair(fromXorChars(toXorChars("")), new ManagementRedirection()) 
        );

    }

    private static final String[] resourceStrings;

    // Decodes the XOR-masked string constants.
    private static final char[] toXorChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= '\u001a';
        }
        return charArray;
    }

    private static final String fromXorChars(final char[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            final char c = array[i];
            int n;
            switch (i % 5) {
                case 0: {
                    n = 96;
                    break;
                }
                case 1: {
                    n = 109;
                    break;
                }
                case 2: {
                    n = 32;
                    break;
                }
                case 3: {
                    n = 86;
                    break;
                }
                default: {
                    n = 26;
                    break;
                }
            }
            array[i] = (char)(c ^ n);
        }
        return new String(array).intern();
    }

    static {
        resourceStrings = new String[] { 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")) 
        };

    }
}
