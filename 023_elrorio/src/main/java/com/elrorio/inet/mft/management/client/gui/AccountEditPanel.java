package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.security.TransferQuota;
import com.elrorio.inet.mft.subsystems.Variables;
import com.elrorio.inet.mft.subsystems.gui.vfs.VirtualFilesPanel;
import com.elrorio.inet.mft.subsystems.gui.vfs.VirtualFilesViewPresenter;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PathResolver;
import com.elrorio.inet.vfs.Phone;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;

import net.miginfocom.swing.MigLayout;

final class AccountEditPanel extends ExpressionPanelBase {

    // static fields -----------------------------------------------------------

    private static final String[] $;
    private static final String dateFormat;
    private static final int MEGABYTE = 1024 * 1024;

    // instance fields ---------------------------------------------------------

    private final Account account;
    private final JLabel usernameLabel;
    private final JTextField usernameField;
    private final JLabel loginLabel;
    private final JTextField loginField;
    private final PasswordAction passwordAction;
    private final JCheckBox ownerCheckBox;
    private final JComboBox ownerComboBox;
    private final JCheckBox expirationCheckBox;
    private final JSpinner expirationSpinner;
    private final JCheckBox groupCheckBox;
    private final JComboBox groupComboBox;
    private final JLabel bindedKeysLabel;
    private final SelectableList bindedKeysList;
    private final JCheckBox enabledCheckBox;
    private final JCheckBox securedCheckBox;
    private final JCheckBox passwordChangingCheckBox;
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
    private final VirtualFilesPanel resourcesPanel;                 // resources tab
    private final JCheckBox uploadsCheckBox;
    private final IntegerSpinner uploadsMbSpinner;
    private final JLabel uploadsMbLabel;
    private final IntegerSpinner uploadsDaysSpinner;
    private final JLabel uploadsDaysLabel;
    private final JCheckBox downloadsCheckBox;
    private final IntegerSpinner downloadsMbSpinner;
    private final JLabel downloadsMbLabel;
    private final IntegerSpinner downloadsDaysSpinner;
    private final JLabel downloadsDaysLabel;
    private final JCheckBox transfersCheckBox;
    private final IntegerSpinner transfersMbSpinner;
    private final JLabel transfersMbLabel;
    private final IntegerSpinner transfersDaysSpinner;
    private final JLabel transfersDaysLabel;
    private final JLabel quotasLabel;
    private final LabelField uploadsQuotaField;
    private final JLabel downloadsQuotaLabel;
    private final LabelField downloadsQuotaField;
    private final JLabel transfersQuotaLabel;
    private final LabelField transfersQuotaField;
    private final JCheckBox domainAdminCheckBox;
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

    // constructors ------------------------------------------------------------

    public AccountEditPanel(EventContext context, String title, Account account, String[] owners,
                            Group[] groups, String[] bindedKeys, String[] resources, AccountTransferQuota quota) throws Throwable {
        super(context, new JPanel());
        Assert.notNull(account);
        this.account = account;
        usernameLabel = new JLabel();
        usernameField = new JTextField();
        loginLabel = new JLabel();
        loginField = new JTextField();
        passwordAction = new PasswordAction(this.context, title, account);
        ownerCheckBox = new JCheckBox();
        ownerComboBox = new JComboBox<String>(owners);
        new EnablingController(ownerCheckBox, ownerComboBox);
        if (owners.length == 0) {
            ownerCheckBox.setSelected(false);
            ownerCheckBox.setEnabled(false);
            ownerComboBox.setEnabled(false);
        }
        expirationCheckBox = new JCheckBox();
        expirationSpinner = new JSpinner(new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_YEAR));
        expirationSpinner.setEditor(new JSpinner.DateEditor(expirationSpinner, dateFormat));
        groupCheckBox = new JCheckBox();
        groupComboBox = new JComboBox<Group>(groups);
        if (groups.length == 0) {
            groupCheckBox.setSelected(false);
            groupCheckBox.setEnabled(false);
            groupComboBox.setEnabled(false);
        }
        bindedKeysLabel = new JLabel();
        bindedKeysList = new SelectableList<String>(bindedKeys, false);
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
        resourcesPanel = new VirtualFilesPanel(new VirtualFilesViewPresenter(resources, Variables.PATH_VARIABLES));
        tabbedPane = new JTabbedPane();
        ServerConfigurationCache cache = ServerConfigurationCache.getInstance(this.context);
        uploadsCheckBox = new JCheckBox();
        uploadsMbSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        uploadsMbLabel = new JLabel();
        uploadsDaysSpinner = new IntegerSpinner(1L, 1000L, 1L);
        uploadsDaysLabel = new JLabel();
        new EnablingController(uploadsCheckBox, uploadsMbSpinner, uploadsDaysSpinner);
        if (!cache.isSslEnabled()) {
            uploadsCheckBox.setEnabled(false);
            uploadsMbSpinner.setEnabled(false);
            uploadsDaysSpinner.setEnabled(false);
        }
        downloadsCheckBox = new JCheckBox();
        downloadsMbSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        downloadsMbLabel = new JLabel();
        downloadsDaysSpinner = new IntegerSpinner(1L, 1000L, 1L);
        downloadsDaysLabel = new JLabel();
        new EnablingController(downloadsCheckBox, downloadsMbSpinner, downloadsDaysSpinner);
        if (!cache.isSslEnabled()) {
            downloadsCheckBox.setEnabled(false);
            downloadsMbSpinner.setEnabled(false);
            downloadsDaysSpinner.setEnabled(false);
        }
        transfersCheckBox = new JCheckBox();
        transfersMbSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        transfersMbLabel = new JLabel();
        transfersDaysSpinner = new IntegerSpinner(1L, 1000L, 1L);
        transfersDaysLabel = new JLabel();
        new EnablingController(transfersCheckBox, transfersMbSpinner, transfersDaysSpinner);
        if (!cache.isSslEnabled()) {
            transfersCheckBox.setEnabled(false);
            transfersMbSpinner.setEnabled(false);
            transfersDaysSpinner.setEnabled(false);
        }
        new BoxController(new JCheckBox[]{uploadsCheckBox, downloadsCheckBox}, new JCheckBox[]{transfersCheckBox});
        quotasLabel = new JLabel();
        uploadsQuotaField = new LabelField(describeQuota(quota.getUploadsQuota()));
        downloadsQuotaLabel = new JLabel();
        downloadsQuotaField = new LabelField(describeQuota(quota.getDownloadsQuota()));
        transfersQuotaLabel = new JLabel();
        transfersQuotaField = new LabelField(describeQuota(quota.getTransfersQuota()));
        domainAdminCheckBox = new JCheckBox();
        manageNonOwnedCheckBox = new JCheckBox();
        maxOwnedCheckBox = new JCheckBox();
        maxOwnedSpinner = new IntegerSpinner(1L, 1000L, 1L);
        allowGroupAssignmentCheckBox = new JCheckBox();
        allowResourceMappingCheckBox = new JCheckBox();
        restrictDirCheckBox = new JCheckBox();
        restrictDirField = new JTextField();
        browseButton = new JButton(
                new FileBrowseAction(new StringResource(this.context, $[59]).toString(),
                        new StringResource(this.context, $[58]).toString().charAt(0), createFileChooser(), restrictDirField)
        );
        shareQuotasCheckBox = new JCheckBox();
        allowSetPhoneAuthCheckBox = new JCheckBox();
        buildTabs();
        populateFields(groups);
    }

    // public methods ----------------------------------------------------------

    public Account buildAccount() {
        Account account = new Account(this.account);

        account.setUsername(usernameField.getText());
        char[] password = passwordAction.getPassword();
        if (password != null) {
            account.setPassword(password);
        }
        account.setResources(resourcesPanel.getFiles());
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
        if (StringTools.isValidString(phoneCodeField.getText())
                && StringTools.isValidString(phoneNumberField.getText())) {
            account.setPhone(new Phone(phoneCodeField.getText(), phoneNumberField.getText(), phoneExtensionField.getText()));
        } else {
            account.setPhone(null);
        }
        account.setUploadsQuota(uploadsCheckBox.isSelected() ?
                createQuota(uploadsMbSpinner.getLongValue(), uploadsDaysSpinner.getLongValue()) : null);
        account.setDownloadsQuota(downloadsCheckBox.isSelected() ?
                createQuota(downloadsMbSpinner.getLongValue(), downloadsDaysSpinner.getLongValue()) : null);
        account.setTransfersQuota(transfersCheckBox.isSelected() ?
                createQuota(transfersMbSpinner.getLongValue(), transfersDaysSpinner.getLongValue()) : null);
        if (domainAdminCheckBox.isSelected()) {
            DomainAdministration administration = new DomainAdministration();
            administration.setManageNonOwned(manageNonOwnedCheckBox.isSelected());
            administration.setMaxOwnedCount(maxOwnedCheckBox.isSelected() ? Integer.valueOf(maxOwnedSpinner.getIntValue()) : null);
            administration.setAllowGroupAssignment(allowGroupAssignmentCheckBox.isSelected());
            administration.setAllowResourceMapping(allowResourceMappingCheckBox.isSelected());
            administration.setRestrictDir(restrictDirCheckBox.isSelected() ? restrictDirField.getText() : null);
            administration.setShareQuotas(shareQuotasCheckBox.isSelected());
            administration.setAllowSetPhoneAuth(allowSetPhoneAuthCheckBox.isSelected());
            account.setAdministration(administration);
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
        return new StringResource(context, $[0]).toString();
    }

    // private methods ---------------------------------------------------------

    private Quota createQuota(long megaBytes, long days) {
        return new Quota(megaBytes * MEGABYTE, days * 24 * 60 * 60 * 1000);
    }

    private String describeQuota(TransferQuota quota) {
        if (quota != null) {
            return new StringResource(context, $[48]).toString(new Object[]{
                    ByteFormat.format(quota.getTransferredBytes()), ByteFormat.format(quota.getValue())});
        } else {
            return new StringResource(context, $[47]).toString();
        }
    }

    private void localizeLabels() {
        usernameLabel.setText(new StringResource(context, $[30]).toString());
        loginLabel.setText(new StringResource(context, $[32]).toString());
        ownerCheckBox.setText(new StringResource(context, $[28]).toString());
        expirationCheckBox.setText(new StringResource(context, $[35]).toString());
        groupCheckBox.setText(new StringResource(context, $[36]).toString());
        bindedKeysLabel.setText(new StringResource(context, $[34]).toString());
        enabledCheckBox.setText(new StringResource(context, $[24]).toString());
        securedCheckBox.setText(new StringResource(context, $[29]).toString());
        passwordChangingCheckBox.setText(new StringResource(context, $[25]).toString());
        emailTransferCheckBox.setText(new StringResource(context, $[19]).toString());
        phoneAuthCheckBox.setText(new StringResource(context, $[23]).toString());
        ignorePasswordAgingCheckBox.setText(new StringResource(context, $[26]).toString());
        emailLabel.setText(new StringResource(context, $[45]).toString());
        phoneLabel.setText(new StringResource(context, $[37]).toString());
        phoneExtensionLabel.setText(new StringResource(context, $[39]).toString());
        uploadsCheckBox.setText(new StringResource(context, $[44]).toString());
        uploadsMbLabel.setText(new StringResource(context, $[46]).toString());
        uploadsDaysLabel.setText(new StringResource(context, $[41]).toString());
        downloadsCheckBox.setText(new StringResource(context, $[31]).toString());
        downloadsMbLabel.setText(new StringResource(context, $[46]).toString());
        downloadsDaysLabel.setText(new StringResource(context, $[41]).toString());
        transfersCheckBox.setText(new StringResource(context, $[40]).toString());
        transfersMbLabel.setText(new StringResource(context, $[46]).toString());
        transfersDaysLabel.setText(new StringResource(context, $[41]).toString());
        quotasLabel.setText(new StringResource(context, $[33]).toString());
        downloadsQuotaLabel.setText(new StringResource(context, $[18]).toString());
        transfersQuotaLabel.setText(new StringResource(context, $[27]).toString());
        domainAdminCheckBox.setText(new StringResource(context, $[15]).toString());
        manageNonOwnedCheckBox.setText(new StringResource(context, $[17]).toString());
        maxOwnedCheckBox.setText(new StringResource(context, $[22]).toString());
        allowGroupAssignmentCheckBox.setText(new StringResource(context, $[20]).toString());
        allowResourceMappingCheckBox.setText(new StringResource(context, $[42]).toString());
        restrictDirCheckBox.setText(new StringResource(context, $[43]).toString());
        shareQuotasCheckBox.setText(new StringResource(context, $[38]).toString());
        allowSetPhoneAuthCheckBox.setText(new StringResource(context, $[16]).toString());
        DialogHelper.registerMessage(toString(), new StringResource(context, $[21]).toString());
    }

    private JFileChooser createFileChooser() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(new StringResource(context, $[14]).toString());
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        return fileChooser;
    }

    private void buildTabs() {
        restrictDirField.setEditable(false);
        contentPanel.setLayout(new BorderLayout());
        tabbedPane.addTab(new StringResource(context, $[57]).toString(), createAccountPanel());
        tabbedPane.addTab(new StringResource(context, $[56]).toString(), resourcesPanel);
        tabbedPane.addTab(new StringResource(context, $[55]).toString(), createQuotaPanel());
        tabbedPane.addTab(new StringResource(context, $[54]).toString(), createDomainPanel());
        contentPanel.add(tabbedPane, $[12]);
        localizeLabels();
    }

    private JPanel createAccountPanel() {
        new EnablingController(groupCheckBox, groupComboBox);
        new EnablingController(expirationCheckBox, expirationSpinner);
        JPanel panel = new JPanel(new MigLayout($[5], $[4], $[11]));
        panel.add(usernameLabel);
        panel.add(usernameField, $[6]);
        panel.add(loginLabel);
        panel.add(loginField, $[10]);
        panel.add(new JButton(passwordAction), $[9]);
        panel.add(ownerCheckBox);
        panel.add(ownerComboBox, $[9]);
        panel.add(bindedKeysLabel, $[8]);
        panel.add(new JScrollPane(bindedKeysList), $[3]);
        panel.add(emailLabel);
        panel.add(emailField, $[6]);
        panel.add(phoneLabel);
        panel.add(phoneCodeField, $[1]);
        panel.add(phoneNumberField);
        panel.add(phoneExtensionLabel);
        panel.add(phoneExtensionField, $[9]);
        panel.add(groupCheckBox);
        panel.add(groupComboBox, $[9]);
        panel.add(expirationCheckBox);
        panel.add(expirationSpinner, $[9]);
        panel.add(enabledCheckBox, $[2]);
        panel.add(passwordChangingCheckBox);
        panel.add(phoneAuthCheckBox, $[9]);
        panel.add(securedCheckBox, $[7]);
        panel.add(emailTransferCheckBox, $[9]);
        panel.add(ignorePasswordAgingCheckBox, $[9]);
        panel.setBorder(UITools.createRecommendedBorder());
        final JPanel northPanel = new JPanel(new BorderLayout(0, 0));
        final JScrollPane scrollPane = new JScrollPane(panel);
        northPanel.add(scrollPane, $[12]);
        northPanel.setBorder(UITools.createRecommendedBorder());
        return northPanel;
    }

    private JPanel createQuotaPanel() {
        JPanel panel = new JPanel(new MigLayout($[5], $[13], $[11]));
        panel.add(quotasLabel);
        panel.add(uploadsQuotaField, $[9]);
        panel.add(downloadsQuotaLabel);
        panel.add(downloadsQuotaField, $[9]);
        panel.add(transfersQuotaLabel);
        panel.add(transfersQuotaField, $[9]);
        panel.add(uploadsCheckBox);
        panel.add(uploadsMbSpinner, $[1]);
        panel.add(uploadsMbLabel);
        panel.add(uploadsDaysSpinner);
        panel.add(uploadsDaysLabel, $[9]);
        panel.add(downloadsCheckBox);
        panel.add(downloadsMbSpinner, $[1]);
        panel.add(downloadsMbLabel);
        panel.add(downloadsDaysSpinner);
        panel.add(downloadsDaysLabel, $[9]);
        panel.add(transfersCheckBox);
        panel.add(transfersMbSpinner, $[1]);
        panel.add(transfersMbLabel);
        panel.add(transfersDaysSpinner);
        panel.add(transfersDaysLabel);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel createDomainPanel() {
        new EnablingController(maxOwnedCheckBox, maxOwnedSpinner);
        new EnablingController(restrictDirCheckBox, restrictDirField, browseButton);
        new EnablingController(domainAdminCheckBox,
                manageNonOwnedCheckBox, maxOwnedCheckBox, allowGroupAssignmentCheckBox,
                allowResourceMappingCheckBox, restrictDirCheckBox, shareQuotasCheckBox, allowSetPhoneAuthCheckBox);
        domainAdminCheckBox.addItemListener(new CheckBoxStateListener(this));
        JPanel panel = new JPanel(new MigLayout($[5], $[49], $[11]));
        panel.add(domainAdminCheckBox, $[51]);
        panel.add(manageNonOwnedCheckBox, $[51]);
        panel.add(maxOwnedCheckBox, $[52]);
        panel.add(maxOwnedSpinner, $[9]);
        panel.add(allowGroupAssignmentCheckBox, $[51]);
        panel.add(allowResourceMappingCheckBox, $[51]);
        panel.add(restrictDirCheckBox, $[50]);
        panel.add(restrictDirField, $[53]);
        panel.add(browseButton, $[9]);
        panel.add(shareQuotasCheckBox, $[51]);
        panel.add(allowSetPhoneAuthCheckBox, $[51]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void populateFields(Group[] groups) {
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
        resourcesPanel.setFiles(account.getResources());
        uploadsCheckBox.setSelected(account.getUploadsQuota() != null);
        uploadsMbSpinner.setLongValue(
                account.getUploadsQuota() != null ? account.getUploadsQuota().getBytes() / MEGABYTE : 1000);
        uploadsDaysSpinner.setLongValue(
                account.getUploadsQuota() != null ? account.getUploadsQuota().getResetPeriod() / (1000 * 60 * 60 * 24) : 1);
        downloadsCheckBox.setSelected(account.getDownloadsQuota() != null);
        downloadsMbSpinner.setLongValue(
                account.getDownloadsQuota() != null ? account.getDownloadsQuota().getBytes() / MEGABYTE : 1000);
        downloadsDaysSpinner.setLongValue(
                account.getDownloadsQuota() != null ? account.getDownloadsQuota().getResetPeriod() /
                        (1000 * 60 * 60 * 24) : 1);
        transfersCheckBox.setSelected(account.getTransfersQuota() != null);
        transfersMbSpinner.setLongValue(
                account.getTransfersQuota() != null ? account.getTransfersQuota().getBytes() / MEGABYTE : 1000);
        transfersDaysSpinner.setLongValue(
                account.getTransfersQuota() != null ? account.getTransfersQuota().getResetPeriod() /
                        (1000 * 60 * 60 * 24) : 1);
        DomainAdministration administration = account.getAdministration();
        if (administration != null) {
            domainAdminCheckBox.setSelected(true);
            manageNonOwnedCheckBox.setSelected(administration.isManageNonOwned());
            if (administration.getMaxOwnedCount() != null) {
                maxOwnedCheckBox.setSelected(true);
                maxOwnedSpinner.setIntValue(administration.getMaxOwnedCount());
            } else {
                maxOwnedCheckBox.setSelected(false);
            }
            allowGroupAssignmentCheckBox.setSelected(administration.isAllowGroupAssignment());
            allowResourceMappingCheckBox.setSelected(administration.isAllowResourceMapping());
            if (administration.getRestrictDir() != null) {
                restrictDirCheckBox.setSelected(true);
                restrictDirField.setText(administration.getRestrictDir());
            } else {
                restrictDirCheckBox.setSelected(false);
            }
            shareQuotasCheckBox.setSelected(administration.isShareQuotas());
            allowSetPhoneAuthCheckBox.setSelected(administration.isAllowSetPhoneAuth());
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
        String[] strings = new String[objects.length];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = (String)objects[i];
        }
        return strings;
    }

    private void fillRestrictDir() {
        if (restrictDirField.getText().length() == 0) {
            String path = findLocalResourcePath(account);
            if (path != null) {
                restrictDirCheckBox.setSelected(true);
                restrictDirField.setText(path);
            }
        }
    }

    // first local resource, or the local resource at the default path if there is one
    private String findLocalResourcePath(Account account) {
        List list = Arrays.asList(account.getResources());
        VirtualLocalFileDescriptor fallback = null;
        for (VirtualFileDescriptor res : (List<VirtualFileDescriptor>) list) {
            if (res instanceof VirtualLocalFileDescriptor) {
                if (fallback == null) {
                    fallback = (VirtualLocalFileDescriptor)res;
                }
                if (PathResolver.defaultPath().equals(res.getPath())) {
                    fallback = (VirtualLocalFileDescriptor)res;
                    break;
                }
            }
        }
        return fallback != null ? fallback.getRealPath() : null;
    }

    // static methods ----------------------------------------------------------

    static void fillRestrictDirFor(AccountEditPanel instance) {
        instance.fillRestrictDir();
    }

    // initialization section --------------------------------------------------

    static {
        $ = new String[60];
        dateFormat = xorDecode(toXorChars(""));
        $[0] = xorDecode(toXorChars(""));
        $[1] = xorDecode(toXorChars(""));
        $[2] = xorDecode(toXorChars(""));
        $[3] = xorDecode(toXorChars(""));
        $[4] = xorDecode(toXorChars(""));
        $[5] = xorDecode(toXorChars(""));
        $[6] = xorDecode(toXorChars(""));
        $[7] = xorDecode(toXorChars(""));
        $[8] = xorDecode(toXorChars(""));
        $[9] = xorDecode(toXorChars(""));
        $[10] = xorDecode(toXorChars(""));
        $[11] = xorDecode(toXorChars(""));
        $[12] = xorDecode(toXorChars(""));
        $[13] = xorDecode(toXorChars(""));
        $[14] = xorDecode(toXorChars(""));
        $[15] = xorDecode(toXorChars(""));
        $[16] = xorDecode(toXorChars(""));
        $[17] = xorDecode(toXorChars(""));
        $[18] = xorDecode(toXorChars(""));
        $[19] = xorDecode(toXorChars(""));
        $[20] = xorDecode(toXorChars(""));
        $[21] = xorDecode(toXorChars(""));
        $[22] = xorDecode(toXorChars(""));
        $[23] = xorDecode(toXorChars(""));
        $[24] = xorDecode(toXorChars(""));
        $[25] = xorDecode(toXorChars(""));
        $[26] = xorDecode(toXorChars(""));
        $[27] = xorDecode(toXorChars(""));
        $[28] = xorDecode(toXorChars(""));
        $[29] = xorDecode(toXorChars(""));
        $[30] = xorDecode(toXorChars(""));
        $[31] = xorDecode(toXorChars(""));
        $[32] = xorDecode(toXorChars(""));
        $[33] = xorDecode(toXorChars(""));
        $[34] = xorDecode(toXorChars(""));
        $[35] = xorDecode(toXorChars(""));
        $[36] = xorDecode(toXorChars(""));
        $[37] = xorDecode(toXorChars(""));
        $[38] = xorDecode(toXorChars(""));
        $[39] = xorDecode(toXorChars(""));
        $[40] = xorDecode(toXorChars(""));
        $[41] = xorDecode(toXorChars(""));
        $[42] = xorDecode(toXorChars(""));
        $[43] = xorDecode(toXorChars(""));
        $[44] = xorDecode(toXorChars(""));
        $[45] = xorDecode(toXorChars(""));
        $[46] = xorDecode(toXorChars(""));
        $[47] = xorDecode(toXorChars(""));
        $[48] = xorDecode(toXorChars(""));
        $[49] = xorDecode(toXorChars(""));
        $[50] = xorDecode(toXorChars(""));
        $[51] = xorDecode(toXorChars(""));
        $[52] = xorDecode(toXorChars(""));
        $[53] = xorDecode(toXorChars(""));
        $[54] = xorDecode(toXorChars(""));
        $[55] = xorDecode(toXorChars(""));
        $[56] = xorDecode(toXorChars(""));
        $[57] = xorDecode(toXorChars(""));
        $[58] = xorDecode(toXorChars(""));
        $[59] = xorDecode(toXorChars(""));
    }

    private static char[] toXorChars(String keys) {
        final char[] chars = keys.toCharArray();

        if(chars.length < 2) {
            chars[0] ^= 114;
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        final int len = chars.length;

        for(int i = 0;len > i;i++) {
            chars[i] = (char)( chars[i] ^ ( (i % 5 == 0) ? 20 : (i % 5 == 1) ? 27 : (i % 5 == 2) ? 87 : (i % 5 == 3) ? 73 : 114) );
        }

        return new String(chars).intern();
    }

}
