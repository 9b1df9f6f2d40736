package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.security.TransferQuota;
import com.elrorio.inet.mft.subsystems.PathFunctions;
import com.elrorio.inet.mft.subsystems.gui.vfs.FileDescriptorPanel;
import com.elrorio.inet.mft.subsystems.gui.vfs.ResourceListModel;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.Phone;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.Quota;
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

import java.awt.BorderLayout;
import java.util.Arrays;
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

final class AccountEditPanel extends ContextPanel2 {

    private static final String dateFormatPattern;

    private static final int BYTES_PER_MEGABYTE = 1048576;

    private final Account account;

    private final JLabel usernameLabel;

    private final JTextField usernameField;

    private final JLabel loginLabel;

    private final JTextField loginField;

    private final ConnectAccountAction passwordPanel;

    private final JCheckBox ownerCheckBox;

    private final JComboBox ownerComboBox;

    private final JCheckBox expirationCheckBox;

    private final JSpinner expirationSpinner;

    private final JCheckBox groupCheckBox;

    private final JComboBox groupComboBox;

    private final JLabel groupLabel;

    private final SelectableList bindedKeysList;

    private final JCheckBox enabledCheckBox;

    private final JCheckBox securedCheckBox;

    private final JCheckBox passwordChangingCheckBox;

    private final JCheckBox emailFileTransferCheckBox;

    private final JCheckBox phoneAuthCheckBox;

    private final JLabel emailLabel;

    private final JTextField emailField;

    private final JLabel phoneLabel;

    private final JTextField phoneCodeField;

    private final JTextField phoneNumberField;

    private final FileDescriptorPanel resourcesPanel;

    private final JCheckBox uploadsQuotaCheckBox;

    private final IntegerSpinner uploadsQuotaSpinner;

    private final JLabel uploadsResetLabel;

    private final IntegerSpinner uploadsResetSpinner;

    private final JLabel uploadsResetUnitLabel;

    private final JCheckBox downloadsQuotaCheckBox;

    private final IntegerSpinner downloadsQuotaSpinner;

    private final JLabel downloadsResetLabel;

    private final IntegerSpinner downloadsResetSpinner;

    private final JLabel downloadsResetUnitLabel;

    private final JCheckBox transfersQuotaCheckBox;

    private final IntegerSpinner transfersQuotaSpinner;

    private final JLabel transfersResetLabel;

    private final IntegerSpinner transfersResetSpinner;

    private final JLabel transfersResetUnitLabel;

    private final JLabel uploadsQuotaLabel;

    private final LabelField uploadsQuotaField;

    private final JLabel downloadsQuotaLabel;

    private final LabelField downloadsQuotaField;

    private final JLabel transfersQuotaLabel;

    private final LabelField transfersQuotaField;

    private final JCheckBox administrationCheckBox;

    private final JCheckBox manageNonOwnedCheckBox;

    private final JCheckBox maxOwnedCheckBox;

    private final IntegerSpinner maxOwnedSpinner;

    private final JCheckBox allowGroupAssignmentCheckBox;

    private final JCheckBox allowResourceMappingCheckBox;

    private final JCheckBox restrictDirCheckBox;

    private final JTextField restrictDirField;

    private final JCheckBox shareQuotasCheckBox;

    private final JCheckBox allowSetPhoneAuthCheckBox;

    private final JButton browseButton;

    private final JTabbedPane tabbedPane;

    private static final String[] labels;

    public AccountEditPanel(EventContext eventcontext, String s, Account account, String[] as, Group[] agroup, String[] as1, String[] as2, AccountTransferQuota accounttransferquota) throws Throwable {
        super(eventcontext, new JPanel());
        Assert.notNull(account);
        this.account = account;
        usernameLabel = new JLabel();
        usernameField = new JTextField();
        loginLabel = new JLabel();
        loginField = new JTextField();
        passwordPanel = new ConnectAccountAction(context, s, account);
        ownerCheckBox = new JCheckBox();
        ownerComboBox = new JComboBox(as);
        new EnablingController(ownerCheckBox, ownerComboBox);
        if (as.length == 0) {
            ownerCheckBox.setSelected(false);
            ownerCheckBox.setEnabled(false);
            ownerComboBox.setEnabled(false);
        }
        expirationCheckBox = new JCheckBox();
        expirationSpinner = new JSpinner(new SpinnerDateModel(new Date(), null, null, 6));
        expirationSpinner.setEditor(new javax.swing.JSpinner.DateEditor(expirationSpinner, dateFormatPattern));
        groupCheckBox = new JCheckBox();
        groupComboBox = new JComboBox(agroup);
        if (agroup.length == 0) {
            groupCheckBox.setSelected(false);
            groupCheckBox.setEnabled(false);
            groupComboBox.setEnabled(false);
        }
        groupLabel = new JLabel();
        bindedKeysList = new SelectableList(as1, false);
        new SelectableListListener(bindedKeysList);
        enabledCheckBox = new JCheckBox();
        securedCheckBox = new JCheckBox();
        passwordChangingCheckBox = new JCheckBox();
        emailFileTransferCheckBox = new JCheckBox();
        phoneAuthCheckBox = new JCheckBox();
        emailLabel = new JLabel();
        emailField = new JTextField();
        phoneLabel = new JLabel();
        phoneCodeField = new JTextField(4);
        phoneNumberField = new JTextField(11);
        resourcesPanel = new FileDescriptorPanel(new ResourceListModel(as2, PathFunctions.replacements));
        tabbedPane = new JTabbedPane();
        ServerConfiguration clientservices = ServerConfiguration.load(context);
        uploadsQuotaCheckBox = new JCheckBox();
        uploadsQuotaSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        uploadsResetLabel = new JLabel();
        uploadsResetSpinner = new IntegerSpinner(1L, 1000L, 1L);
        uploadsResetUnitLabel = new JLabel();
        new EnablingController(uploadsQuotaCheckBox, new JComponent[]{
                uploadsQuotaSpinner, uploadsResetSpinner
        });
        if (!clientservices.isAccountQuotaAllowed()) {
            uploadsQuotaCheckBox.setEnabled(false);
            uploadsQuotaSpinner.setEnabled(false);
            uploadsResetSpinner.setEnabled(false);
        }
        downloadsQuotaCheckBox = new JCheckBox();
        downloadsQuotaSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        downloadsResetLabel = new JLabel();
        downloadsResetSpinner = new IntegerSpinner(1L, 1000L, 1L);
        downloadsResetUnitLabel = new JLabel();
        new EnablingController(downloadsQuotaCheckBox, new JComponent[]{
                downloadsQuotaSpinner, downloadsResetSpinner
        });
        if (!clientservices.isAccountQuotaAllowed()) {
            downloadsQuotaCheckBox.setEnabled(false);
            downloadsQuotaSpinner.setEnabled(false);
            downloadsResetSpinner.setEnabled(false);
        }
        transfersQuotaCheckBox = new JCheckBox();
        transfersQuotaSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        transfersResetLabel = new JLabel();
        transfersResetSpinner = new IntegerSpinner(1L, 1000L, 1L);
        transfersResetUnitLabel = new JLabel();
        new EnablingController(transfersQuotaCheckBox, new JComponent[]{
                transfersQuotaSpinner, transfersResetSpinner
        });
        if (!clientservices.isAccountQuotaAllowed()) {
            transfersQuotaCheckBox.setEnabled(false);
            transfersQuotaSpinner.setEnabled(false);
            transfersResetSpinner.setEnabled(false);
        }
        new BoxController(new JCheckBox[]{
                uploadsQuotaCheckBox, downloadsQuotaCheckBox
        }, new JCheckBox[]{
            transfersQuotaCheckBox
        });
        uploadsQuotaLabel = new JLabel();
        uploadsQuotaField = new LabelField(describeQuota(accounttransferquota.getUploadsQuota()));
        downloadsQuotaLabel = new JLabel();
        downloadsQuotaField = new LabelField(describeQuota(accounttransferquota.getDownloadsQuota()));
        transfersQuotaLabel = new JLabel();
        transfersQuotaField = new LabelField(describeQuota(accounttransferquota.getTransfersQuota()));
        administrationCheckBox = new JCheckBox();
        manageNonOwnedCheckBox = new JCheckBox();
        maxOwnedCheckBox = new JCheckBox();
        maxOwnedSpinner = new IntegerSpinner(1L, 1000L, 1L);
        allowGroupAssignmentCheckBox = new JCheckBox();
        allowResourceMappingCheckBox = new JCheckBox();
        restrictDirCheckBox = new JCheckBox();
        restrictDirField = new JTextField();
        browseButton = new JButton(new BrowseFileAction(new StringResource(context, AccountEditPanel.labels[45]).toString(), new StringResource(context, AccountEditPanel.labels[44]).toString().charAt(0), createFileChooser(), restrictDirField));
        shareQuotasCheckBox = new JCheckBox();
        allowSetPhoneAuthCheckBox = new JCheckBox();
        layoutTabs();
        loadAccount(agroup);
    }

    public Account buildAccount() {
        Account account = new Account(this.account);
        account.setUsername(usernameField.getText());
        char[] password = passwordPanel.getPassword();
        if (password != null) {
            account.setPassword(password);
        }
        account.setResources(resourcesPanel.getResources());
        account.setOwner(ownerCheckBox.isSelected() ? (String) ownerComboBox.getSelectedItem() : "");
        account.setExpirationDate(expirationCheckBox.isSelected() ? (Date) expirationSpinner.getValue() : null);
        if (groupCheckBox.isSelected() && groupComboBox.getSelectedIndex() != -1) {
            account.setGroupName(((Group) groupComboBox.getSelectedItem()).getName());
        } else {
            account.setGroupName(null);
        }
        account.setBindedKeys(toStringArray(bindedKeysList.getSelected()));
        account.setSecured(securedCheckBox.isSelected());
        account.setEnabled(enabledCheckBox.isSelected());
        account.setPasswordChangingAllowed(passwordChangingCheckBox.isSelected());
        account.setEmailFileTransferAllowed(emailFileTransferCheckBox.isSelected());
        account.setEmailAddress(emailField.getText());
        account.setUsePhoneAuthentication(phoneAuthCheckBox.isSelected());
        if (StringTools.isValidString(phoneCodeField.getText()) && StringTools.isValidString(phoneNumberField.getText())) {
            account.setPhone(new Phone(phoneCodeField.getText(), phoneNumberField.getText()));
        } else {
            account.setPhone(null);
        }
        account.setUploadsQuota(uploadsQuotaCheckBox.isSelected() ? makeQuota(uploadsQuotaSpinner.getLongValue(), uploadsResetSpinner.getLongValue()) : null);
        account.setDownloadsQuota(downloadsQuotaCheckBox.isSelected() ? makeQuota(downloadsQuotaSpinner.getLongValue(), downloadsResetSpinner.getLongValue()) : null);
        account.setTransfersQuota(transfersQuotaCheckBox.isSelected() ? makeQuota(transfersQuotaSpinner.getLongValue(), transfersResetSpinner.getLongValue()) : null);
        if (administrationCheckBox.isSelected()) {
            DomainAdministration domainadministration = new DomainAdministration();
            domainadministration.setManageNonOwned(manageNonOwnedCheckBox.isSelected());
            domainadministration.setMaxOwnedCount(maxOwnedCheckBox.isSelected() ? Integer.valueOf(maxOwnedSpinner.getIntValue()) : null);
            domainadministration.setAllowGroupAssignment(allowGroupAssignmentCheckBox.isSelected());
            domainadministration.setAllowResourceMapping(allowResourceMappingCheckBox.isSelected());
            domainadministration.setRestrictDir(restrictDirCheckBox.isSelected() ? restrictDirField.getText() : null);
            domainadministration.setShareQuotas(shareQuotasCheckBox.isSelected());
            domainadministration.setAllowSetPhoneAuth(allowSetPhoneAuthCheckBox.isSelected());
            account.setAdministration(domainadministration);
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
        return new StringResource(context, labels[42]).toString();
    }

    private Quota makeQuota(long i, long j) {
        return new Quota(i * 1048576L, j * 24L * 3600L * 1000L);
    }

    private String describeQuota(TransferQuota transferquota) {
        if (transferquota != null) {
            Object aobj[] = {
                    ByteFormat.format(transferquota.getTransferredBytes()), ByteFormat.format(transferquota.getValue())
            };
            return (new StringResource(context, AccountEditPanel.labels[1])).toString(aobj);
        } else {
            return (new StringResource(context, AccountEditPanel.labels[0])).toString();
        }
    }

    private void applyLabels() {
        usernameLabel.setText((new StringResource(context, labels[34])).toString());
        loginLabel.setText((new StringResource(context, labels[22])).toString());
        ownerCheckBox.setText((new StringResource(context, labels[29])).toString());
        expirationCheckBox.setText((new StringResource(context, labels[23])).toString());
        groupCheckBox.setText((new StringResource(context, labels[16])).toString());
        groupLabel.setText((new StringResource(context, labels[28])).toString());
        enabledCheckBox.setText((new StringResource(context, labels[41])).toString());
        securedCheckBox.setText((new StringResource(context, labels[32])).toString());
        passwordChangingCheckBox.setText((new StringResource(context, labels[20])).toString());
        emailFileTransferCheckBox.setText((new StringResource(context, labels[21])).toString());
        phoneAuthCheckBox.setText((new StringResource(context, labels[35])).toString());
        emailLabel.setText((new StringResource(context, labels[38])).toString());
        phoneLabel.setText((new StringResource(context, labels[30])).toString());
        uploadsQuotaCheckBox.setText((new StringResource(context, labels[27])).toString());
        uploadsResetLabel.setText((new StringResource(context, labels[12])).toString());
        uploadsResetUnitLabel.setText((new StringResource(context, labels[40])).toString());
        downloadsQuotaCheckBox.setText((new StringResource(context, labels[25])).toString());
        downloadsResetLabel.setText((new StringResource(context, labels[12])).toString());
        downloadsResetUnitLabel.setText((new StringResource(context, labels[40])).toString());
        transfersQuotaCheckBox.setText((new StringResource(context, labels[36])).toString());
        transfersResetLabel.setText((new StringResource(context, labels[12])).toString());
        transfersResetUnitLabel.setText((new StringResource(context, labels[40])).toString());
        uploadsQuotaLabel.setText((new StringResource(context, labels[13])).toString());
        downloadsQuotaLabel.setText((new StringResource(context, labels[15])).toString());
        transfersQuotaLabel.setText((new StringResource(context, labels[18])).toString());
        administrationCheckBox.setText((new StringResource(context, labels[14])).toString());
        manageNonOwnedCheckBox.setText((new StringResource(context, labels[33])).toString());
        maxOwnedCheckBox.setText((new StringResource(context, labels[31])).toString());
        allowGroupAssignmentCheckBox.setText((new StringResource(context, labels[26])).toString());
        allowResourceMappingCheckBox.setText((new StringResource(context, labels[24])).toString());
        restrictDirCheckBox.setText((new StringResource(context, labels[39])).toString());
        shareQuotasCheckBox.setText((new StringResource(context, labels[17])).toString());
        allowSetPhoneAuthCheckBox.setText((new StringResource(context, labels[19])).toString());
        header.setHeader(toString(), (new StringResource(context, labels[37])).toString());
    }

    private JFileChooser createFileChooser() {
        JFileChooser jfilechooser = new JFileChooser();
        jfilechooser.setDialogTitle((new StringResource(context, labels[43])).toString());
        jfilechooser.setFileSelectionMode(1);
        return jfilechooser;
    }

    private void layoutTabs() {
        loginField.setEditable(false);
        contentPanel.setLayout(new BorderLayout());
        tabbedPane.addTab((new StringResource(context, labels[8])).toString(), createAccountPanel());
        tabbedPane.addTab((new StringResource(context, labels[11])).toString(), resourcesPanel);
        tabbedPane.addTab((new StringResource(context, labels[10])).toString(), createQuotaPanel());
        tabbedPane.addTab((new StringResource(context, labels[9])).toString(), createAdministrationPanel());
        contentPanel.add(tabbedPane, labels[7]);
        applyLabels();
    }

    private JPanel createAccountPanel() {
        new EnablingController(groupCheckBox, groupComboBox);
        new EnablingController(expirationCheckBox, expirationSpinner);
        JPanel jpanel = new JPanel(new MigLayout(labels[6], labels[46], labels[2]));
        jpanel.add(usernameLabel);
        jpanel.add(usernameField, labels[50]);
        jpanel.add(loginLabel);
        jpanel.add(loginField, labels[49]);
        jpanel.add(new JButton(passwordPanel), labels[4]);
        jpanel.add(ownerCheckBox);
        jpanel.add(ownerComboBox, labels[4]);
        jpanel.add(groupLabel, labels[52]);
        jpanel.add(new JScrollPane(bindedKeysList), labels[48]);
        jpanel.add(emailLabel);
        jpanel.add(emailField, labels[50]);
        jpanel.add(phoneLabel);
        jpanel.add(phoneCodeField,labels[51]);
        jpanel.add(phoneNumberField, labels[4]);
        jpanel.add(groupCheckBox);
        jpanel.add(groupComboBox, labels[4]);
        jpanel.add(expirationCheckBox);
        jpanel.add(expirationSpinner, labels[4]);
        jpanel.add(enabledCheckBox, labels[47]);
        jpanel.add(passwordChangingCheckBox);
        jpanel.add(phoneAuthCheckBox, labels[4]);
        jpanel.add(securedCheckBox,labels[47]);
        jpanel.add(emailFileTransferCheckBox);
        jpanel.setBorder(UITools.createRecommendedBorder());
        JPanel jpanel1 = new JPanel(new BorderLayout(0, 0));
        jpanel1.add(new JScrollPane(jpanel), labels[7]);
        jpanel1.setBorder(UITools.createRecommendedBorder());
        return jpanel1;
    }

    private JPanel createQuotaPanel() {
        JPanel jpanel = new JPanel(new MigLayout(labels[6], labels[5], labels[2]));
        jpanel.add(uploadsQuotaLabel);
        jpanel.add(uploadsQuotaField, labels[4]);
        jpanel.add(downloadsQuotaLabel);
        jpanel.add(downloadsQuotaField, labels[4]);
        jpanel.add(transfersQuotaLabel);
        jpanel.add(transfersQuotaField, labels[4]);
        jpanel.add(uploadsQuotaCheckBox);
        jpanel.add(uploadsQuotaSpinner, labels[3]);
        jpanel.add(uploadsResetLabel);
        jpanel.add(uploadsResetSpinner);
        jpanel.add(uploadsResetUnitLabel, labels[4]);
        jpanel.add(downloadsQuotaCheckBox);
        jpanel.add(downloadsQuotaSpinner, labels[3]);
        jpanel.add(downloadsResetLabel);
        jpanel.add(downloadsResetSpinner);
        jpanel.add(downloadsResetUnitLabel, labels[4]);
        jpanel.add(transfersQuotaCheckBox);
        jpanel.add(transfersQuotaSpinner, labels[3]);
        jpanel.add(transfersResetLabel);
        jpanel.add(transfersResetSpinner);
        jpanel.add(transfersResetUnitLabel);
        jpanel.setBorder(UITools.createRecommendedBorder());
        return jpanel;
    }

    private JPanel createAdministrationPanel() {
        new EnablingController(maxOwnedCheckBox, maxOwnedSpinner);
        new EnablingController(restrictDirCheckBox, new JComponent[]{
                restrictDirField, browseButton
        });
        new EnablingController(administrationCheckBox, new JComponent[]{
                manageNonOwnedCheckBox, maxOwnedCheckBox, allowGroupAssignmentCheckBox, allowResourceMappingCheckBox, restrictDirCheckBox, shareQuotasCheckBox, allowSetPhoneAuthCheckBox
        });
        administrationCheckBox.addItemListener(new AdminToggleListener(this));
        JPanel jpanel = new JPanel(new MigLayout(labels[6], labels[53], labels[2]));
        jpanel.add(administrationCheckBox, labels[54]);
        jpanel.add(manageNonOwnedCheckBox, labels[54]);
        jpanel.add(maxOwnedCheckBox, labels[51]);
        jpanel.add(maxOwnedSpinner, labels[4]);
        jpanel.add(allowGroupAssignmentCheckBox, labels[54]);
        jpanel.add(allowResourceMappingCheckBox, labels[54]);
        jpanel.add(restrictDirCheckBox, labels[55]);
        jpanel.add(restrictDirField, labels[56]);
        jpanel.add(browseButton, labels[4]);
        jpanel.add(shareQuotasCheckBox, labels[54]);
        jpanel.add(allowSetPhoneAuthCheckBox, labels[54]);
        jpanel.setBorder(UITools.createRecommendedBorder());
        return jpanel;
    }

    private void loadAccount(Group agroup[]) {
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
        }else {
            expirationCheckBox.setSelected(false);
        }
        groupCheckBox.setSelected(account.getGroupName() != null);
        groupComboBox.setSelectedItem(findGroup(account.getGroupName(), agroup));
        String as1[] = account.getBindedKeys();
        bindedKeysList.setSelected((Object[]) (as1 != null ? as1 : new Object[0]));
        enabledCheckBox.setSelected(account.isEnabled());
        securedCheckBox.setSelected(account.isSecured());
        passwordChangingCheckBox.setSelected(account.getPasswordChangingAllowed());
        emailFileTransferCheckBox.setSelected(account.isEmailFileTransferAllowed());
        phoneAuthCheckBox.setSelected(account.isUsePhoneAuthentication());
        emailField.setText(account.getEmailAddress());
        phoneCodeField.setText(account.getPhone() != null ? account.getPhone().getCode() : "");
        phoneNumberField.setText(account.getPhone() != null ? account.getPhone().getNumber() : "");
        resourcesPanel.setResources(account.getResources());
        uploadsQuotaCheckBox.setSelected(account.getUploadsQuota() != null);
        uploadsQuotaSpinner.setLongValue(account.getUploadsQuota() != null ? account.getUploadsQuota().getBytes() / 1048576L : 1000L);
        uploadsResetSpinner.setLongValue(account.getUploadsQuota() != null ? account.getUploadsQuota().getResetPeriod() / 24L / 3600L / 1000L : 1L);
        downloadsQuotaCheckBox.setSelected(account.getDownloadsQuota() != null);
        downloadsQuotaSpinner.setLongValue(account.getDownloadsQuota() != null ? account.getDownloadsQuota().getBytes() / 1048576L : 1000L);
        downloadsResetSpinner.setLongValue(account.getDownloadsQuota() != null ? account.getDownloadsQuota().getResetPeriod() / 24L / 3600L / 1000L : 1L);
        transfersQuotaCheckBox.setSelected(account.getTransfersQuota() != null);
        transfersQuotaSpinner.setLongValue(account.getTransfersQuota() != null ? account.getTransfersQuota().getBytes() / 1048576L : 1000L);
        transfersResetSpinner.setLongValue(account.getTransfersQuota() != null ? account.getTransfersQuota().getResetPeriod() / 24L / 3600L / 1000L : 1L);
        DomainAdministration domainadministration = account.getAdministration();
        if (domainadministration != null) {
            administrationCheckBox.setSelected(true);
            manageNonOwnedCheckBox.setSelected(domainadministration.isManageNonOwned());
            if (domainadministration.getMaxOwnedCount() != null) {
                maxOwnedCheckBox.setSelected(true);
                maxOwnedSpinner.setIntValue(domainadministration.getMaxOwnedCount().intValue());
            } else {
                maxOwnedCheckBox.setSelected(false);
            }
            allowGroupAssignmentCheckBox.setSelected(domainadministration.isAllowGroupAssignment());
            allowResourceMappingCheckBox.setSelected(domainadministration.isAllowResourceMapping());
            if (domainadministration.getRestrictDir() != null) {
                restrictDirCheckBox.setSelected(true);
                restrictDirField.setText(domainadministration.getRestrictDir());
            } else {
                restrictDirCheckBox.setSelected(false);
            }
            shareQuotasCheckBox.setSelected(domainadministration.isShareQuotas());
            allowSetPhoneAuthCheckBox.setSelected(domainadministration.isAllowSetPhoneAuth());
        } else {
            administrationCheckBox.setSelected(false);
        }
    }

    private Object findGroup(String s, Group agroup[]) {
        Group agroup1[] = agroup;
        int i = agroup1.length;
        for (int j = 0; j < i; j++) {
            Group group = agroup1[j];
            if (group.getName().equals(s)) {
                return group;
            }
        }
        return null;
    }

    private String[] toStringArray(Object aobj[]) {
        String as[] = new String[aobj.length];
        for (int i = 0; i < as.length; i++) {
            as[i] = (String) aobj[i];
        }

        return as;
    }

    private void fillRestrictDir() {
        if (restrictDirField.getText().length() == 0) {
            String s = findLocalPath(account);
            if (s != null) {
                restrictDirCheckBox.setSelected(true);
                restrictDirField.setText(s);
            }
        }
    }

    // Prefers the local resource mapped at the root path, otherwise the first local one.
    private String findLocalPath(Account account1) {
        List list = Arrays.asList(account1.getResources());
        VirtualLocalFileDescriptor virtuallocalfiledescriptor = null;
        for (VirtualFileDescriptor virtualfiledescriptor : (List<VirtualFileDescriptor>) list) {
            if (!(virtualfiledescriptor instanceof VirtualLocalFileDescriptor)) {
                continue;
            }
            if (virtuallocalfiledescriptor == null) {
                virtuallocalfiledescriptor = (VirtualLocalFileDescriptor) virtualfiledescriptor;
            }
            if (PathUtils.getRootPath().equals(virtualfiledescriptor.getPath())) {
                virtuallocalfiledescriptor = (VirtualLocalFileDescriptor) virtualfiledescriptor;
                break;
            }
        }
        return virtuallocalfiledescriptor != null ? virtuallocalfiledescriptor.getRealPath() : null;
    }

    static void autoFillRestrictDir(AccountEditPanel accounteditpanel) {
        accounteditpanel.fillRestrictDir();
    }

    private static char[] toKeyChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] ^= 0x73;
        return ac;
    }

    // XORs each character with a five-character repeating key
    private static String decodeString(char ac[]) {
        char ac1[] = ac;
        for (int i = 0; i < ac1.length; i++) {
            char ic1[] = ac1;
            int j = i;
            char c = 0;
            switch (i % 5) {
                case 0:
                    c = 'w';
                    break;

                case 1:
                    c = 'O';
                    break;

                case 2:
                    c = 'R';
                    break;

                case 3:
                    c = ']';
                    break;

                default:
                    c = 's';
                    break;
            }
            ic1[j] = (char) (ic1[j] ^ c);
        }

        return new String(ac1).intern();
    }

    static {
        String as[] = new String[57];
        dateFormatPattern = decodeString(toKeyChars(""));
        as[0] = decodeString(toKeyChars(""));
        as[1] = decodeString(toKeyChars(""));
        as[2] = decodeString(toKeyChars(""));
        as[3] = decodeString(toKeyChars(""));
        as[4] = decodeString(toKeyChars(""));
        as[5] = decodeString(toKeyChars(""));
        as[6] = decodeString(toKeyChars(""));
        as[7] = decodeString(toKeyChars(""));
        as[8] = decodeString(toKeyChars(""));
        as[9] = decodeString(toKeyChars(""));
        as[10] = decodeString(toKeyChars(""));
        as[11] = decodeString(toKeyChars(""));
        as[12] = decodeString(toKeyChars(""));
        as[13] = decodeString(toKeyChars(""));
        as[14] = decodeString(toKeyChars(""));
        as[15] = decodeString(toKeyChars(""));
        as[16] = decodeString(toKeyChars(""));
        as[17] = decodeString(toKeyChars(""));
        as[18] = decodeString(toKeyChars(""));
        as[19] = decodeString(toKeyChars(""));
        as[20] = decodeString(toKeyChars(""));
        as[21] = decodeString(toKeyChars(""));
        as[22] = decodeString(toKeyChars(""));
        as[23] = decodeString(toKeyChars(""));
        as[24] = decodeString(toKeyChars(""));
        as[25] = decodeString(toKeyChars(""));
        as[26] = decodeString(toKeyChars(""));
        as[27] = decodeString(toKeyChars(""));
        as[28] = decodeString(toKeyChars(""));
        as[29] = decodeString(toKeyChars(""));
        as[30] = decodeString(toKeyChars(""));
        as[31] = decodeString(toKeyChars(""));
        as[32] = decodeString(toKeyChars(""));
        as[33] = decodeString(toKeyChars(""));
        as[34] = decodeString(toKeyChars(""));
        as[35] = decodeString(toKeyChars(""));
        as[36] = decodeString(toKeyChars(""));
        as[37] = decodeString(toKeyChars(""));
        as[38] = decodeString(toKeyChars(""));
        as[39] = decodeString(toKeyChars(""));
        as[40] = decodeString(toKeyChars(""));
        as[41] = decodeString(toKeyChars(""));
        as[42] = decodeString(toKeyChars(""));
        as[43] = decodeString(toKeyChars(""));
        as[44] = decodeString(toKeyChars(""));
        as[45] = decodeString(toKeyChars(""));
        as[46] = decodeString(toKeyChars(""));
        as[47] = decodeString(toKeyChars(""));
        as[48] = decodeString(toKeyChars(""));
        as[49] = decodeString(toKeyChars(""));
        as[50] = decodeString(toKeyChars(""));
        as[51] = decodeString(toKeyChars(""));
        as[52] = decodeString(toKeyChars(""));
        as[53] = decodeString(toKeyChars(""));
        as[54] = decodeString(toKeyChars(""));
        as[55] = decodeString(toKeyChars(""));
        as[56] = decodeString(toKeyChars(""));
        labels = as;
    }

}
