package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.transfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.AbstractWizardPanel;
import com.elrorio.inet.mft.management.client.gui.common.FileBrowseAction;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.security.TransferQuota;
import com.elrorio.inet.mft.subsystems.VariableNames;
import com.elrorio.inet.mft.subsystems.gui.parts.access.AccessDialogs;
import com.elrorio.inet.mft.subsystems.gui.parts.access.AccessListPanel;
import com.elrorio.inet.mft.subsystems.gui.parts.access.IPAccessPresenter;
import com.elrorio.inet.mft.subsystems.gui.parts.access.MaskEditDialog;
import com.elrorio.inet.mft.subsystems.gui.vfs.ItemListModel;
import com.elrorio.inet.mft.subsystems.gui.vfs.VirtualFileListPanel;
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

final class AccountEditorPanel extends AbstractWizardPanel {
    private static final String dateFormat;

    private static final int BYTES_PER_MEGABYTE = 1048576;

    private static final Map<String, LoginRedirection> loginRedirections;

    private final Account account;

    private final JLabel usernameLabel;

    private final JTextField usernameField;

    private final JLabel loginLabel;

    private final JTextField loginField;

    private final CreateAccountAction passwordField;

    private final JCheckBox ownerCheckBox;

    private final JComboBox ownerComboBox;

    private final JCheckBox expirationCheckBox;

    private final JSpinner expirationSpinner;

    private final JLabel groupsLabel;

    private final SelectableList<String> groupsList;

    private final JLabel bindedKeysLabel;

    private final SelectableList<String> bindedKeysList;

    private final JLabel loginRedirectionLabel;

    private final JComboBox loginRedirectionComboBox;

    private final JCheckBox enabledCheckBox;

    private final JCheckBox securedCheckBox;

    private final JCheckBox passwordChangingCheckBox;

    private final JCheckBox emailTransferCheckBox;

    private final JCheckBox phoneAuthCheckBox;

    private final JCheckBox ignorePasswordAgingCheckBox;

    private final JLabel emailLabel;

    private final JTextField emailField;

    private final JLabel companyLabel;

    private final JTextField companyField;

    private final JLabel phoneLabel;

    private final JTextField phoneCodeField;

    private final JTextField phoneNumberField;

    private final JLabel phoneExtensionLabel;

    private final JTextField phoneExtensionField;

    private final VirtualFileListPanel resourcesPanel;

    private final JCheckBox uploadsQuotaCheckBox;

    private final IntegerSpinner uploadsQuotaSpinner;

    private final JLabel uploadsQuotaLabel;

    private final IntegerSpinner uploadsPeriodSpinner;

    private final JLabel uploadsPeriodLabel;

    private final JCheckBox downloadsQuotaCheckBox;

    private final IntegerSpinner downloadsQuotaSpinner;

    private final JLabel downloadsQuotaLabel;

    private final IntegerSpinner downloadsPeriodSpinner;

    private final JLabel downloadsPeriodLabel;

    private final JCheckBox transfersQuotaCheckBox;

    private final IntegerSpinner transfersQuotaSpinner;

    private final JLabel transfersQuotaLabel;

    private final IntegerSpinner transfersPeriodSpinner;

    private final JLabel transfersPeriodLabel;

    private final JLabel uploadsLabel;

    private final LabelField uploadsField;

    private final JLabel downloadsLabel;

    private final LabelField downloadsField;

    private final JLabel transfersLabel;

    private final LabelField transfersField;

    private final JCheckBox adminCheckBox;

    private final JCheckBox manageNonOwnedCheckBox;

    private final JCheckBox maxOwnedCheckBox;

    private final IntegerSpinner maxOwnedSpinner;

    private final JCheckBox groupAssignmentCheckBox;

    private final JCheckBox resourceMappingCheckBox;

    private final JCheckBox restrictDirCheckBox;

    private final JTextField restrictDirField;

    private final JCheckBox shareQuotasCheckBox;

    private final JCheckBox allowPhoneAuthCheckBox;

    private final JCheckBox urlBrandingCheckBox;

    private final JCheckBox maxUrlBrandingsCheckBox;

    private final IntegerSpinner maxUrlBrandingsSpinner;

    private final JCheckBox dropZoneCheckBox;

    private final JCheckBox maxDropZonesCheckBox;

    private final IntegerSpinner maxDropZonesSpinner;

    private final JCheckBox publicContactCheckBox;

    private final JButton browseButton;

    private final AccessListPanel accessPartsGroup;

    private final IPAccessPresenter ipAccessController;

    private final JTabbedPane tabbedPane;

    private static final String[] strings;

    static {
        String[] arrstring = new String[70];
        dateFormat = decode(unmask(""));
        arrstring[0] = decode(unmask(""));
        arrstring[1] = decode(unmask(""));
        arrstring[2] = decode(unmask(""));
        arrstring[3] = decode(unmask(""));
        arrstring[4] = decode(unmask(""));
        arrstring[5] = decode(unmask(""));
        arrstring[6] = decode(unmask(""));
        arrstring[7] = decode(unmask(""));
        arrstring[8] = decode(unmask(""));
        arrstring[9] = decode(unmask(""));
        arrstring[10] = decode(unmask(""));
        arrstring[11] = decode(unmask(""));
        arrstring[12] = decode(unmask(""));
        arrstring[13] = decode(unmask(""));
        arrstring[14] = decode(unmask(""));
        arrstring[15] = decode(unmask(""));
        arrstring[16] = decode(unmask(""));
        arrstring[17] = decode(unmask(""));
        arrstring[18] = decode(unmask(""));
        arrstring[19] = decode(unmask(""));
        arrstring[20] = decode(unmask(""));
        arrstring[21] = decode(unmask(""));
        arrstring[22] = decode(unmask(""));
        arrstring[23] = decode(unmask(""));
        arrstring[24] = decode(unmask(""));
        arrstring[25] = decode(unmask(""));
        arrstring[26] = decode(unmask(""));
        arrstring[27] = decode(unmask(""));
        arrstring[28] = decode(unmask(""));
        arrstring[29] = decode(unmask(""));
        arrstring[30] = decode(unmask(""));
        arrstring[31] = decode(unmask(""));
        arrstring[32] = decode(unmask(""));
        arrstring[33] = decode(unmask(""));
        arrstring[34] = decode(unmask(""));
        arrstring[35] = decode(unmask(""));
        arrstring[36] = decode(unmask(""));
        arrstring[37] = decode(unmask(""));
        arrstring[38] = decode(unmask(""));
        arrstring[39] = decode(unmask(""));
        arrstring[40] = decode(unmask(""));
        arrstring[41] = decode(unmask(""));
        arrstring[42] = decode(unmask(""));
        arrstring[43] = decode(unmask(""));
        arrstring[44] = decode(unmask(""));
        arrstring[45] = decode(unmask(""));
        arrstring[46] = decode(unmask(""));
        arrstring[47] = decode(unmask(""));
        arrstring[48] = decode(unmask(""));
        arrstring[49] = decode(unmask(""));
        arrstring[50] = decode(unmask(""));
        arrstring[51] = decode(unmask(""));
        arrstring[52] = decode(unmask(""));
        arrstring[53] = decode(unmask(""));
        arrstring[54] = decode(unmask(""));
        arrstring[55] = decode(unmask(""));
        arrstring[56] = decode(unmask(""));
        arrstring[57] = decode(unmask(""));
        arrstring[58] = decode(unmask(""));
        arrstring[59] = decode(unmask(""));
        arrstring[60] = decode(unmask(""));
        arrstring[61] = decode(unmask(""));
        arrstring[62] = decode(unmask(""));
        arrstring[63] = decode(unmask(""));
        arrstring[64] = decode(unmask(""));
        arrstring[65] = decode(unmask(""));
        arrstring[66] = decode(unmask(""));
        arrstring[67] = decode(unmask(""));
        arrstring[68] = decode(unmask(""));
        arrstring[69] = decode(unmask(""));
        strings = arrstring;
        loginRedirections = CollectionTools.map(Pair.pair(decode(unmask("")), new DirectoryRedirection()),
                Pair.pair(decode(unmask("")), new ManagementRedirection()));
    }

    public AccountEditorPanel(EventContext context, String serviceKey, Account account, String[] owners, String[] groups, String[] bindedKeys, String[] resources, AccountTransferQuota quotas) throws Throwable {
        super(context, new JPanel());

        int apply = AccountDetailsDialog.breakFlag;

        Assert.notNull(account);
        this.account = account;
        usernameLabel = new JLabel();
        usernameField = new JTextField();
        loginLabel = new JLabel();
        loginField = new JTextField();
        passwordField = new CreateAccountAction(this.context, serviceKey, account);
        ownerCheckBox = new JCheckBox();
        ownerComboBox = new JComboBox<>(owners);
        new EnablingController(ownerCheckBox, new JComponent[]{ownerComboBox});
        if (owners.length == 0) {
            ownerCheckBox.setSelected(false);
            ownerCheckBox.setEnabled(false);
            ownerComboBox.setEnabled(false);
        }
        expirationCheckBox = new JCheckBox();
        expirationSpinner = new JSpinner(new SpinnerDateModel(new Date(), null, null, 6));
        expirationSpinner.setEditor(new JSpinner.DateEditor(expirationSpinner, dateFormat));
        groupsLabel = new JLabel();
        Arrays.sort(groups);
        groupsList = new SelectableList<>(groups, false);
        new SelectableListListener(groupsList);
        bindedKeysLabel = new JLabel();
        Arrays.sort(bindedKeys);
        bindedKeysList = new SelectableList<>(bindedKeys, false);
        new SelectableListListener(bindedKeysList);
        loginRedirectionLabel = new JLabel();
        loginRedirectionComboBox = new JComboBox<>(Algorithms.toArray(loginRedirections.keySet(), String.class));
        enabledCheckBox = new JCheckBox();
        securedCheckBox = new JCheckBox();
        passwordChangingCheckBox = new JCheckBox();
        emailTransferCheckBox = new JCheckBox();
        phoneAuthCheckBox = new JCheckBox();
        ignorePasswordAgingCheckBox = new JCheckBox();
        emailLabel = new JLabel();
        emailField = new JTextField();
        companyLabel = new JLabel();
        companyField = new JTextField();
        phoneLabel = new JLabel();
        phoneCodeField = new JTextField(4);
        phoneNumberField = new JTextField(11);
        phoneExtensionLabel = new JLabel();
        phoneExtensionField = new JTextField(7);
        resourcesPanel = new VirtualFileListPanel(new ItemListModel(resources, VariableNames.NAMES));
        tabbedPane = new JTabbedPane();
        uploadsQuotaCheckBox = new JCheckBox();
        uploadsQuotaSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        uploadsQuotaLabel = new JLabel();
        uploadsPeriodSpinner = new IntegerSpinner(1L, 1000L, 1L);
        uploadsPeriodLabel = new JLabel();
        new EnablingController(uploadsQuotaCheckBox, new JComponent[]{uploadsQuotaSpinner, uploadsPeriodSpinner});
        if (!Registry.getServerParameters().isAccountQuotaAllowed()) {
            uploadsQuotaCheckBox.setEnabled(false);
            uploadsQuotaSpinner.setEnabled(false);
            uploadsPeriodSpinner.setEnabled(false);
        }
        downloadsQuotaCheckBox = new JCheckBox();
        downloadsQuotaSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        downloadsQuotaLabel = new JLabel();
        downloadsPeriodSpinner = new IntegerSpinner(1L, 1000L, 1L);
        downloadsPeriodLabel = new JLabel();
        new EnablingController(downloadsQuotaCheckBox, new JComponent[]{downloadsQuotaSpinner, downloadsPeriodSpinner});
        if (!Registry.getServerParameters().isAccountQuotaAllowed()) {
            downloadsQuotaCheckBox.setEnabled(false);
            downloadsQuotaSpinner.setEnabled(false);
            downloadsPeriodSpinner.setEnabled(false);
        }
        transfersQuotaCheckBox = new JCheckBox();
        transfersQuotaSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        transfersQuotaLabel = new JLabel();
        transfersPeriodSpinner = new IntegerSpinner(1L, 1000L, 1L);
        transfersPeriodLabel = new JLabel();
        new EnablingController(transfersQuotaCheckBox, new JComponent[]{transfersQuotaSpinner, transfersPeriodSpinner});
        if (!Registry.getServerParameters().isAccountQuotaAllowed()) {
            transfersQuotaCheckBox.setEnabled(false);
            transfersQuotaSpinner.setEnabled(false);
            transfersPeriodSpinner.setEnabled(false);
        }
        new BoxController(new JCheckBox[]{uploadsQuotaCheckBox, downloadsQuotaCheckBox}, new JCheckBox[]{transfersQuotaCheckBox});
        uploadsLabel = new JLabel();
        uploadsField = new LabelField(describeQuota(quotas.getUploadsQuota()));
        downloadsLabel = new JLabel();
        downloadsField = new LabelField(describeQuota(quotas.getDownloadsQuota()));
        transfersLabel = new JLabel();
        transfersField = new LabelField(describeQuota(quotas.getTransfersQuota()));

        adminCheckBox = new JCheckBox();
        manageNonOwnedCheckBox = new JCheckBox();
        maxOwnedCheckBox = new JCheckBox();
        maxOwnedSpinner = new IntegerSpinner(1L, 1000L, 1L);
        groupAssignmentCheckBox = new JCheckBox();
        resourceMappingCheckBox = new JCheckBox();
        restrictDirCheckBox = new JCheckBox();
        restrictDirField = new JTextField();
        browseButton = new JButton(new FileBrowseAction(
                new StringResource(this.context, strings[24]).toString(),
                new StringResource(this.context, strings[25]).toString().charAt(0), createFileChooser(), restrictDirField));
        shareQuotasCheckBox = new JCheckBox();
        allowPhoneAuthCheckBox = new JCheckBox();
        urlBrandingCheckBox = new JCheckBox();
        maxUrlBrandingsCheckBox = new JCheckBox();
        maxUrlBrandingsSpinner = new IntegerSpinner(1L, 10000L, 1L, 10L);
        dropZoneCheckBox = new JCheckBox();
        maxDropZonesCheckBox = new JCheckBox();
        maxDropZonesSpinner = new IntegerSpinner(1L, 1000L, 1L, 1L);
        publicContactCheckBox = new JCheckBox();
        accessPartsGroup = new AccessListPanel();
        ipAccessController = new IPAccessPresenter(accessPartsGroup,
                new MaskEditDialog(accessPartsGroup.getPanel()),
                new AccessDialogs(accessPartsGroup.getPanel()));
        ipAccessController.load(new IPAccessVerifier.NullVerifier());
        initialize();
        loadAccount(groups);

        if (AbstractEvent.flag != 0) {
            apply++;
            AccountDetailsDialog.breakFlag = apply;
        }
    }

    public Account getAccount() {

        int apply = AccountDetailsDialog.breakFlag;
        Account ret = new Account(account);
        ret.setUsername(usernameField.getText());
        char[] password = passwordField.getPassword();
        if (password != null) {
            ret.setPassword(password);
        }
        ret.setResources(resourcesPanel.getDescriptors());
        ret.setOwner(ownerCheckBox.isSelected() ? (String) ownerComboBox.getSelectedItem() : "");
        ret.setExpirationDate(expirationCheckBox.isSelected() ? (Date) expirationSpinner.getValue() : null);
        ret.setGroups(CollectionTools.set((String[]) groupsList.getSelected()));
        ret.setBindedKeys(toStringArray((Object[]) bindedKeysList.getSelected()));
        ret.setSecured(securedCheckBox.isSelected());
        ret.setEnabled(enabledCheckBox.isSelected());
        ret.setPasswordChangingAllowed(passwordChangingCheckBox.isSelected());
        ret.setEmailFileTransferAllowed(emailTransferCheckBox.isSelected());
        ret.setEmailAddress(emailField.getText());
        ret.setUsePhoneAuthentication(phoneAuthCheckBox.isSelected());
        ret.setIgnorePasswordAgingRules(ignorePasswordAgingCheckBox.isSelected());
        ret.setCompany(StringTools.isValidString(companyField.getText()) ? new Company(companyField.getText()) : null);
        if (StringTools.isValidString(phoneCodeField.getText()) && StringTools.isValidString(phoneNumberField.getText())) {
            ret.setPhone(new Phone(phoneCodeField.getText(), phoneNumberField.getText(), phoneExtensionField.getText()));
            if (apply != 0)
                ret.setPhone(null);
        } else {
            ret.setPhone(null);
        }
        ret.setUploadsQuota(uploadsQuotaCheckBox.isSelected() ? createQuota(uploadsQuotaSpinner.getLongValue(), uploadsPeriodSpinner.getLongValue()) : null);
        ret.setDownloadsQuota(downloadsQuotaCheckBox.isSelected() ? createQuota(downloadsQuotaSpinner.getLongValue(), downloadsPeriodSpinner.getLongValue()) : null);
        ret.setTransfersQuota(transfersQuotaCheckBox.isSelected() ? createQuota(transfersQuotaSpinner.getLongValue(), transfersPeriodSpinner.getLongValue()) : null);
        if (adminCheckBox.isSelected()) {
            ret.setAdministration(new DomainAdministration(maxOwnedCheckBox.isSelected() ? Integer.valueOf(maxOwnedSpinner.getIntValue()) : null, manageNonOwnedCheckBox.isSelected(), groupAssignmentCheckBox.isSelected(), resourceMappingCheckBox.isSelected(), restrictDirCheckBox.isSelected() ? restrictDirField.getText() : null, shareQuotasCheckBox.isSelected(), allowPhoneAuthCheckBox.isSelected(), urlBrandingCheckBox.isSelected(), maxUrlBrandingsCheckBox.isSelected() ? Integer.valueOf(maxUrlBrandingsSpinner.getIntValue()) : null, dropZoneCheckBox.isSelected(), maxDropZonesCheckBox.isSelected() ? Integer.valueOf(maxDropZonesSpinner.getIntValue()) : null, publicContactCheckBox.isSelected()));
            if (apply != 0)
                ret.setAdministration(null);
        } else {
            ret.setAdministration(null);
        }
        ret.setLoginRedirection(loginRedirections.get(loginRedirectionComboBox.getSelectedItem().toString()));
        ret.setIpAccessVerifier(ipAccessController.buildVerifier());
        return ret;
    }

    public boolean isCorrect() {
        return true;
    }

    @Override
    public String toString() {
        return new StringResource(context, strings[67]).toString();
    }

    // converts megabytes and days into bytes and milliseconds
    private Quota createQuota(long aLong, long aLong1) {
        return new Quota(aLong * 1048576L, aLong1 * 86400000L);
    }

    private String describeQuota(TransferQuota transferQuota) {
        if (transferQuota != null) {
            Object[] arrobject = new Object[]{ByteFormat.format(transferQuota.getTransferredBytes()), ByteFormat.format(transferQuota.getValue())};
            return new StringResource(context, strings[69]).toString(arrobject);
        }
        return new StringResource(context, strings[68]).toString();
    }

    private void localizeLabels() {
        usernameLabel.setText(new StringResource(context, strings[40]).toString());
        loginLabel.setText(new StringResource(context, strings[61]).toString());
        ownerCheckBox.setText(new StringResource(context, strings[29]).toString());
        expirationCheckBox.setText(new StringResource(context, strings[57]).toString());
        groupsLabel.setText(new StringResource(context, strings[63]).toString());
        bindedKeysLabel.setText(new StringResource(context, strings[66]).toString());
        loginRedirectionLabel.setText(new StringResource(context, strings[64]).toString());
        enabledCheckBox.setText(new StringResource(context, strings[43]).toString());
        securedCheckBox.setText(new StringResource(context, strings[49]).toString());
        passwordChangingCheckBox.setText(new StringResource(context, strings[37]).toString());
        emailTransferCheckBox.setText(new StringResource(context, strings[32]).toString());
        phoneAuthCheckBox.setText(new StringResource(context, strings[62]).toString());
        ignorePasswordAgingCheckBox.setText(new StringResource(context, strings[44]).toString());
        emailLabel.setText(new StringResource(context, strings[51]).toString());
        companyLabel.setText(new StringResource(context, strings[50]).toString());
        phoneLabel.setText(new StringResource(context, strings[65]).toString());
        phoneExtensionLabel.setText(new StringResource(context, strings[30]).toString());
        uploadsQuotaCheckBox.setText(new StringResource(context, strings[34]).toString());
        uploadsQuotaLabel.setText(new StringResource(context, strings[53]).toString());
        uploadsPeriodLabel.setText(new StringResource(context, strings[35]).toString());
        downloadsQuotaCheckBox.setText(new StringResource(context, strings[36]).toString());
        downloadsQuotaLabel.setText(new StringResource(context, strings[53]).toString());
        downloadsPeriodLabel.setText(new StringResource(context, strings[35]).toString());
        transfersQuotaCheckBox.setText(new StringResource(context, strings[39]).toString());
        transfersQuotaLabel.setText(new StringResource(context, strings[53]).toString());
        transfersPeriodLabel.setText(new StringResource(context, strings[35]).toString());
        uploadsLabel.setText(new StringResource(context, strings[58]).toString());
        downloadsLabel.setText(new StringResource(context, strings[41]).toString());
        transfersLabel.setText(new StringResource(context, strings[28]).toString());
        adminCheckBox.setText(new StringResource(context, strings[56]).toString());
        manageNonOwnedCheckBox.setText(new StringResource(context, strings[42]).toString());
        maxOwnedCheckBox.setText(new StringResource(context, strings[38]).toString());
        groupAssignmentCheckBox.setText(new StringResource(context, strings[55]).toString());
        resourceMappingCheckBox.setText(new StringResource(context, strings[60]).toString());
        restrictDirCheckBox.setText(new StringResource(context, strings[46]).toString());
        shareQuotasCheckBox.setText(new StringResource(context, strings[59]).toString());
        allowPhoneAuthCheckBox.setText(new StringResource(context, strings[31]).toString());
        urlBrandingCheckBox.setText(new StringResource(context, strings[54]).toString());
        maxUrlBrandingsCheckBox.setText(new StringResource(context, strings[48]).toString());
        dropZoneCheckBox.setText(new StringResource(context, strings[33]).toString());
        maxDropZonesCheckBox.setText(new StringResource(context, strings[47]).toString());
        publicContactCheckBox.setText(new StringResource(context, strings[45]).toString());
        messagePanel.setMessage(toString(), new StringResource(context, strings[52]).toString());
    }

    private JFileChooser createFileChooser() {
        JFileChooser ret = new JFileChooser();
        ret.setDialogTitle(new StringResource(context, strings[27]).toString());
        ret.setFileSelectionMode(1);
        return ret;
    }

    private void initialize() {
        buildTabs();
        localizeLabels();
        disableLoginEdit();
    }

    private void disableLoginEdit() {
        loginField.setEditable(false);
    }

    private void buildTabs() {
        contentPanel.setLayout(new BorderLayout(0, 0));
        tabbedPane.addTab(new StringResource(context, strings[2]).toString(), buildGeneralPanel());
        tabbedPane.addTab(new StringResource(context, strings[4]).toString(), resourcesPanel);
        tabbedPane.addTab(new StringResource(context, strings[5]).toString(), buildQuotaPanel());
        tabbedPane.addTab(new StringResource(context, strings[0]).toString(), accessPartsGroup.getPanel());
        tabbedPane.addTab(new StringResource(context, strings[3]).toString(), buildAdministrationPanel());
        contentPanel.add(tabbedPane, strings[1]);
        contentPanel.setBorder(UITools.createRecommendedBorder());
    }

    private JPanel buildGeneralPanel() {
        new EnablingController(expirationCheckBox, new JComponent[]{expirationSpinner});
        JPanel ret = new JPanel(new MigLayout(strings[12], strings[14], strings[8]));
        ret.add(usernameLabel, strings[7]);
        ret.add(usernameField, strings[10]);
        ret.add(loginLabel, strings[7]);
        ret.add(loginField, strings[13]);
        ret.add(new JButton(passwordField), strings[9]);
        ret.add(emailLabel, strings[7]);
        ret.add(emailField, strings[10]);
        ret.add(companyLabel, strings[7]);
        ret.add(companyField, strings[10]);
        ret.add(phoneLabel, strings[7]);
        ret.add(phoneCodeField, strings[15]);
        ret.add(phoneNumberField);
        ret.add(phoneExtensionLabel);
        ret.add(phoneExtensionField, strings[9]);
        ret.add(bindedKeysLabel, strings[6]);
        ret.add(new JScrollPane(bindedKeysList), strings[11]);
        ret.add(loginRedirectionLabel, strings[7]);
        ret.add(loginRedirectionComboBox, strings[9]);
        ret.add(ownerCheckBox);
        ret.add(ownerComboBox, strings[9]);
        ret.add(groupsLabel, strings[6]);
        ret.add(new JScrollPane(groupsList), strings[11]);
        ret.add(expirationCheckBox);
        ret.add(expirationSpinner, strings[9]);
        ret.add(enabledCheckBox, strings[10]);
        ret.add(securedCheckBox, strings[10]);
        ret.add(phoneAuthCheckBox, strings[10]);
        ret.add(passwordChangingCheckBox, strings[10]);
        ret.add(emailTransferCheckBox, strings[10]);
        ret.add(ignorePasswordAgingCheckBox, strings[10]);
        ret.setBorder(UITools.createRecommendedBorder());
        JPanel ret1 = new JPanel(new BorderLayout(0, 0));
        ret1.add(new JScrollPane(ret), strings[1]);
        ret1.setBorder(UITools.createRecommendedBorder());
        return ret1;
    }

    private JPanel buildQuotaPanel() {
        final JPanel ret = new JPanel(new MigLayout(strings[12], strings[26], strings[8]));
        ret.add(uploadsLabel);
        ret.add(uploadsField, strings[9]);
        ret.add(downloadsLabel);
        ret.add(downloadsField, strings[9]);
        ret.add(transfersLabel);
        ret.add(transfersField, strings[9]);
        ret.add(uploadsQuotaCheckBox);
        ret.add(uploadsQuotaSpinner, strings[15]);
        ret.add(uploadsQuotaLabel);
        ret.add(uploadsPeriodSpinner);
        ret.add(uploadsPeriodLabel, strings[9]);
        ret.add(downloadsQuotaCheckBox);
        ret.add(downloadsQuotaSpinner, strings[15]);
        ret.add(downloadsQuotaLabel);
        ret.add(downloadsPeriodSpinner);
        ret.add(downloadsPeriodLabel, strings[9]);
        ret.add(transfersQuotaCheckBox);
        ret.add(transfersQuotaSpinner, strings[15]);
        ret.add(transfersQuotaLabel);
        ret.add(transfersPeriodSpinner);
        ret.add(transfersPeriodLabel);
        ret.setBorder(UITools.createRecommendedBorder());
        return ret;
    }

    private JPanel buildAdministrationPanel() {
        new EnablingController(maxOwnedCheckBox, new JComponent[]{maxOwnedSpinner});
        new EnablingController(restrictDirCheckBox, new JComponent[]{restrictDirField, browseButton});
        new EnablingController(maxUrlBrandingsCheckBox, new JComponent[]{maxUrlBrandingsSpinner});
        new EnablingController(maxDropZonesCheckBox, new JComponent[]{maxDropZonesSpinner});
        new EnablingController(adminCheckBox, new JComponent[]{manageNonOwnedCheckBox, maxOwnedCheckBox, groupAssignmentCheckBox, resourceMappingCheckBox, restrictDirCheckBox, shareQuotasCheckBox, allowPhoneAuthCheckBox, urlBrandingCheckBox, maxUrlBrandingsCheckBox, dropZoneCheckBox, maxDropZonesCheckBox, publicContactCheckBox});
        adminCheckBox.addItemListener(new AdministrationItemListener(this));
        final JPanel ret = new JPanel(new MigLayout(strings[18], strings[22], strings[21]));
        ret.add(adminCheckBox, strings[16]);
        ret.add(manageNonOwnedCheckBox);
        ret.add(maxOwnedCheckBox, strings[17]);
        ret.add(maxOwnedSpinner);
        ret.add(groupAssignmentCheckBox);
        ret.add(resourceMappingCheckBox);
        ret.add(restrictDirCheckBox, strings[19]);
        ret.add(restrictDirField, strings[20]);
        ret.add(browseButton, strings[23]);
        ret.add(shareQuotasCheckBox);
        ret.add(allowPhoneAuthCheckBox);
        ret.add(urlBrandingCheckBox);
        ret.add(maxUrlBrandingsCheckBox, strings[17]);
        this.maxUrlBrandingsSpinner.setEnabled(false);
        ret.add(maxUrlBrandingsSpinner, strings[23]);
        ret.add(dropZoneCheckBox);
        ret.add(maxDropZonesCheckBox, strings[17]);
        maxDropZonesSpinner.setEnabled(false);
        ret.add(maxDropZonesSpinner, strings[23]);
        ret.add(publicContactCheckBox);
        ret.setBorder(UITools.createRecommendedBorder());
        return ret;
    }

    private void loadAccount(String[] groups) {
        int apply = AccountDetailsDialog.breakFlag;
        usernameField.setText(account.getUsername());
        loginField.setText(account.getLogin());
        if (StringTools.isValidString(account.getOwner()) && ownerComboBox.getItemCount() > 0) {
            ownerCheckBox.setSelected(true);
            ownerComboBox.setSelectedItem(account.getOwner());
            if (apply != 0)
                ownerCheckBox.setSelected(false);
        } else {
            ownerCheckBox.setSelected(false);
        }
        if (account.getExpirationDate() != null) {
            expirationCheckBox.setSelected(true);
            expirationSpinner.setValue(account.getExpirationDate());
            if (apply != 0)
                expirationCheckBox.setSelected(false);
        } else {
            expirationCheckBox.setSelected(false);
        }
        groupsList.setSelected(Algorithms.toArray(account.getGroups(), String.class));

        if (account.getBindedKeys() != null)
            bindedKeysList.setSelected(account.getBindedKeys());

        loginRedirectionComboBox.setSelectedItem(findRedirectionName(account.getLoginRedirection()));
        enabledCheckBox.setSelected(account.isEnabled());
        securedCheckBox.setSelected(account.isSecured());
        passwordChangingCheckBox.setSelected(account.isPasswordChangingAllowed());
        emailTransferCheckBox.setSelected(account.isEmailFileTransferAllowed());
        phoneAuthCheckBox.setSelected(account.isUsePhoneAuthentication());
        ignorePasswordAgingCheckBox.setSelected(account.isIgnorePasswordAgingRules());
        emailField.setText(account.getEmailAddress());
        companyField.setText(account.getCompany() != null ? account.getCompany().getName() : "");
        phoneCodeField.setText(account.getPhone() != null ? account.getPhone().getCode() : "");
        phoneNumberField.setText(account.getPhone() != null ? account.getPhone().getNumber() : "");
        phoneExtensionField.setText(account.getPhone() != null ? account.getPhone().getExtension() : "");

        resourcesPanel.setDescriptors(account.getResources());
        uploadsQuotaCheckBox.setSelected(account.getUploadsQuota() != null);
        uploadsQuotaSpinner.setLongValue(account.getUploadsQuota() != null ? account.getUploadsQuota().getBytes() / 1048576L : 1000L);
        uploadsPeriodSpinner.setLongValue(account.getUploadsQuota() != null ? account.getUploadsQuota().getResetPeriod() / 86400000L : 1L);
        downloadsQuotaCheckBox.setSelected(account.getDownloadsQuota() != null);
        downloadsQuotaSpinner.setLongValue(account.getDownloadsQuota() != null ? account.getDownloadsQuota().getBytes() / 1048576L : 1000L);
        downloadsPeriodSpinner.setLongValue(account.getDownloadsQuota() != null ? account.getDownloadsQuota().getResetPeriod() / 86400000L : 1L);
        transfersQuotaCheckBox.setSelected(account.getTransfersQuota() != null);
        transfersQuotaSpinner.setLongValue(account.getTransfersQuota() != null ? account.getTransfersQuota().getBytes() / 1048576L : 1000L);
        transfersPeriodSpinner.setLongValue(account.getTransfersQuota() != null ? account.getTransfersQuota().getResetPeriod() / 86400000L : 1L);
        DomainAdministration administration = account.getAdministration();
        if (administration != null) {
            adminCheckBox.setSelected(true);
            manageNonOwnedCheckBox.setSelected(administration.isManageNonOwned());
            if (administration.getMaxOwnedCount() != null) {
                maxOwnedCheckBox.setSelected(true);
                maxOwnedSpinner.setIntValue(administration.getMaxOwnedCount());
                if (apply != 0)
                    maxOwnedCheckBox.setSelected(false);
            } else {
                maxOwnedCheckBox.setSelected(false);
            }
            groupAssignmentCheckBox.setSelected(administration.isAllowGroupAssignment());
            resourceMappingCheckBox.setSelected(administration.isAllowResourceMapping());
            if (administration.getRestrictDir() != null) {
                restrictDirCheckBox.setSelected(true);
                restrictDirField.setText(administration.getRestrictDir());
                if (apply != 0)
                    restrictDirCheckBox.setSelected(false);
            } else {
                restrictDirCheckBox.setSelected(false);
            }
            shareQuotasCheckBox.setSelected(administration.isShareQuotas());
            allowPhoneAuthCheckBox.setSelected(administration.isAllowSetPhoneAuth());
            urlBrandingCheckBox.setSelected(administration.isAllowUrlBranding());
            maxUrlBrandingsCheckBox.setSelected(administration.getMaxUrlBrandings() != null);
            maxUrlBrandingsSpinner.setIntValue(administration.getMaxUrlBrandings() != null ? administration.getMaxUrlBrandings().intValue() : 1);
            dropZoneCheckBox.setSelected(administration.isAllowDropZone());
            maxDropZonesCheckBox.setSelected(administration.getMaxDropZones() != null);
            maxDropZonesSpinner.setIntValue(administration.getMaxDropZones() != null ? administration.getMaxDropZones().intValue() : 1);
            publicContactCheckBox.setSelected(administration.isAllowManagePublicContact());
            if (apply != 0)
                adminCheckBox.setSelected(false);
        } else {
            adminCheckBox.setSelected(false);
        }
        ipAccessController.load(account.getIpAccessVerifier());
    }

    private String findRedirectionName(LoginRedirection loginRedirection) {
        int apply = AccountDetailsDialog.breakFlag;
        for (String ret : loginRedirections.keySet()) {

            if (loginRedirections.get(ret).getClass() == loginRedirection.getClass())
                return ret;
            if (apply != 0)
                break;
        }
        return null;
    }

    private Object findGroup(String name, Group[] groups) {
        int apply = AccountDetailsDialog.breakFlag;
        for (Group group : groups) {

            if (group.getName().equals(name)) {
                return group;
            }
            if (apply != 0)
                break;
        }
        return null;
    }

    private String[] toStringArray(Object[] ids) {
        int apply = AccountDetailsDialog.breakFlag;
        String[] ret = new String[ids.length];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = (String) ids[i];
            if (apply != 0)
                break;
        }
        return ret;
    }

    private void applyDefaultRestrictDir() {
        if (restrictDirField.getText().length() == 0) {
            String realPath = findLocalRealPath(account);
            if (realPath != null) {
                restrictDirCheckBox.setSelected(true);
                restrictDirField.setText(realPath);
            }
        }
    }

    // first local resource, or the one mapped to the root path if present
    private String findLocalRealPath(Account account) {
        int apply = AccountDetailsDialog.breakFlag;
        VirtualLocalFileDescriptor ret = null;
        for (VirtualFileDescriptor descriptor : Arrays.asList(account.getResources())) {

            if (!(descriptor instanceof VirtualLocalFileDescriptor))
                continue;

            if (ret == null)
                ret = (VirtualLocalFileDescriptor) descriptor;

            if (VfsPaths.getRootPath().equals(descriptor.getPath())) {
                ret = (VirtualLocalFileDescriptor) descriptor;
                if (apply == 0)
                    break;
            }
            if (apply != 0)
                break;
        }
        return ret != null ? ret.getRealPath() : null;
    }

    private void updateRestrictDirEnabled() {
        maxUrlBrandingsSpinner.setEnabled(maxUrlBrandingsCheckBox.isSelected());
    }

    private void updateDropZoneEnabled() {
        maxDropZonesSpinner.setEnabled(maxDropZonesCheckBox.isSelected());
    }

    static void accessApplyDefaultRestrictDir(AccountEditorPanel panel) {
        panel.applyDefaultRestrictDir();
    }

    static void accessUpdateRestrictDirEnabled(AccountEditorPanel panel) {
        panel.updateRestrictDirEnabled();
    }

    static void accessUpdateDropZoneEnabled(AccountEditorPanel panel) {
        panel.updateDropZoneEnabled();
    }

    private static char[] unmask(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x44;
        }
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 68;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
