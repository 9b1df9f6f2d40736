package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.PathFunctions;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PathUtils;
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

/**
 * <code>AccountEditPanel2</code> class implements panel for editing and adding
 * new user accounts
 *
 */
final class AccountEditPanel2 extends ContextPanel2 {
    /**
     * Date format for date-time components
     */
    private static final String dateFormat = decodeString(encodeChars(""));

    private static final int BYTES_PER_MB = 1024 * 1024;
    /**
     * Available groups
     */
    private final Group[] groups;
    /**
     * Components

     */
    private final JLabel templateLabel;
    private final JComboBox templateCombo;
    private final JLabel loginLabel;
    private final JTextField loginField;
    private final JLabel usernameLabel;
    private final JTextField usernameField;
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
    private final SelectableList keysList;
    private final JCheckBox enabledCheck;
    private final JCheckBox securedCheck;
    private final JCheckBox passwordChangingCheck;
    private final JCheckBox emailTransferCheck;
    private final JCheckBox phoneAuthCheck;
    private final JLabel emailLabel;
    private final JTextField emailField;
    private final JLabel phoneLabel;
    private final JTextField phoneCodeField;
    private final JTextField phoneNumberField;
    private final com.elrorio.inet.mft.subsystems.gui.vfs.FileDescriptorPanel resourceSelector;
    private final JCheckBox uploadsCheck;
    private final IntegerSpinner uploadsSpinner;
    private final JLabel uploadsLabel;
    private final IntegerSpinner uploadsResetSpinner;
    private final JLabel uploadsResetLabel;
    private final JCheckBox downloadsCheck;
    private final IntegerSpinner downloadsSpinner;
    private final JLabel downloadsLabel;
    private final IntegerSpinner downloadsResetSpinner;
    private final JLabel downloadsResetLabel;
    private final JCheckBox transfersCheck;
    private final IntegerSpinner transfersSpinner;
    private final JLabel transfersLabel;
    private final IntegerSpinner transfersResetSpinner;
    private final JLabel transfersResetLabel;
    private final JLabel adminTitleLabel;
    private final LabelField groupLabelField;
    private final JLabel ownedCountLabel;
    private final LabelField restrictDirLabelField;
    private final JLabel shareQuotasLabel;
    private final LabelField dirLabelField;
    private final JCheckBox domainAdminCheck;
    private final JCheckBox manageNonOwnedCheck;
    private final JCheckBox maxOwnedCheck;
    private final IntegerSpinner maxOwnedSpinner;
    private final JCheckBox allowGroupCheck;
    private final JCheckBox resourceMappingCheck;
    private final JCheckBox restrictDirCheck;
    private final JTextField restrictDirField;
    private final JCheckBox shareQuotasCheck;
    private final JCheckBox phoneAuthAllowCheck;
    private final JButton browseButton;
    private final JTabbedPane tabbedPane;

    /**
     * Creates new instance of <code>AccountEditPanel2</code>
     *
     * @param owners    available users accounts (that could be owners)
     * @param groups    available groups
     * @param keys      available keys
     * @param resources available resources
     */
    public AccountEditPanel2(final EventContext context, String[] owners, Group[] groups, String[] keys,
                             String[] resources, final AccountTemplate[] templates) throws Throwable {
        super(context, new JPanel());

        this.groups = groups;

        templateLabel = new JLabel();
        templateCombo = new JComboBox(templates);
        templateCombo.addItemListener(new AccountTemplateItemListener(this));
        loginLabel = new JLabel();
        loginField = new JTextField();
        usernameLabel = new JLabel();
        usernameField = new JTextField();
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
        expirationSpinner.setEditor(new JSpinner.DateEditor(expirationSpinner, dateFormat));
        groupCheck = new JCheckBox();
        groupCombo = new JComboBox(groups);
        if (groups.length == 0) {
            groupCheck.setSelected(false);
            groupCheck.setEnabled(false);

            groupCombo.setEnabled(false);
        }
        bindedKeysLabel = new JLabel();
        keysList = new SelectableList(keys, false);
        new SelectableListListener(keysList.asJList());
        enabledCheck = new JCheckBox();
        securedCheck = new JCheckBox();
        passwordChangingCheck = new JCheckBox();
        emailTransferCheck = new JCheckBox();
        phoneAuthCheck = new JCheckBox();
        emailLabel = new JLabel();
        emailField = new JTextField();
        phoneLabel = new JLabel();
        phoneCodeField = new JTextField(4);
        phoneNumberField = new JTextField(11);
        resourceSelector = new com.elrorio.inet.mft.subsystems.gui.vfs.FileDescriptorPanel(new com.elrorio.inet.mft
                .subsystems.gui.vfs.ResourceListModel(resources, PathFunctions.replacements));
        tabbedPane = new JTabbedPane();
        ServerConfiguration services = ServerConfiguration.load(this.context);
        uploadsCheck = new JCheckBox();
        uploadsSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        uploadsLabel = new JLabel();
        uploadsResetSpinner = new IntegerSpinner(1L, 1000L, 1L);
        uploadsResetLabel = new JLabel();
        new EnablingController(uploadsCheck, uploadsSpinner, uploadsResetSpinner);
        if (!services.isAccountQuotaAllowed()) {
            uploadsCheck.setEnabled(false);
            uploadsSpinner.setEnabled(false);
            uploadsResetSpinner.setEnabled(false);
        }
        downloadsCheck = new JCheckBox();
        downloadsSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        downloadsLabel = new JLabel();
        downloadsResetSpinner = new IntegerSpinner(1L, 1000L, 1L);
        downloadsResetLabel = new JLabel();
        new EnablingController(downloadsCheck, downloadsSpinner, downloadsResetSpinner);
        if (!services.isAccountQuotaAllowed()) {
            downloadsCheck.setEnabled(false);
            downloadsSpinner.setEnabled(false);
            downloadsResetSpinner.setEnabled(false);
        }
        transfersCheck = new JCheckBox();
        transfersSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        transfersLabel = new JLabel();
        transfersResetSpinner = new IntegerSpinner(1L, 1000L, 1L);
        transfersResetLabel = new JLabel();
        new EnablingController(transfersCheck, transfersSpinner, transfersResetSpinner);
        if (!services.isAccountQuotaAllowed()) {
            transfersCheck.setEnabled(false);
            transfersSpinner.setEnabled(false);
            transfersResetSpinner.setEnabled(false);
        }
        new BoxController(new JCheckBox[]{uploadsCheck, downloadsCheck}, new JCheckBox[]{transfersCheck});
        String extraWide = new StringResource(this.context, strings[10]).toString();
        adminTitleLabel = new JLabel();
        groupLabelField = new LabelField(extraWide);
        ownedCountLabel = new JLabel();
        restrictDirLabelField = new LabelField(extraWide);
        shareQuotasLabel = new JLabel();
        dirLabelField = new LabelField(extraWide);
        domainAdminCheck = new JCheckBox();
        manageNonOwnedCheck = new JCheckBox();
        maxOwnedCheck = new JCheckBox();
        maxOwnedSpinner = new IntegerSpinner(1L, 1000L, 1L);
        allowGroupCheck = new JCheckBox();
        resourceMappingCheck = new JCheckBox();
        restrictDirCheck = new JCheckBox();
        restrictDirField = new JTextField();
        browseButton = new JButton(new BrowseFileAction(new StringResource(this.context, strings[11]).toString(),
                new StringResource(this.context, strings[9]).toString().charAt(0),
                createFileChooser(), restrictDirField));
        shareQuotasCheck = new JCheckBox();
        phoneAuthAllowCheck = new JCheckBox();


        initTabs();
        final AccountTemplate accountTemplate = selectTemplate(templates);
        templateCombo.setSelectedItem(accountTemplate);
        applyTemplate(accountTemplate);
    }

    /**
     * Returns edited account object
     *
     * @return The edited account object
     */
    public Account buildAccount() {
        Account account = new Account(loginField.getText(), usernameField.getText(),
                passwordField.getPassword(), resourceSelector.getFiles(),
                expirationCheck.isSelected() ? (Date) expirationSpinner.getValue() : null);
        account.setOwner(ownerCheck.isSelected() ? (String) ownerCombo.getSelectedItem() : "");

        if (groupCheck.isSelected() && groupCombo.getItemCount() > 0) {
            account.setGroupName(((Group) groupCombo.getSelectedItem()).getName());
        } else {
            account.setGroupName(null);
        }
        account.setBindedKeys(toStringArray(keysList.getSelected()));
        account.setSecured(securedCheck.isSelected());
        account.setEnabled(enabledCheck.isSelected());
        account.setPasswordChangingAllowed(passwordChangingCheck.isSelected());
        account.setEmailFileTransferAllowed(emailTransferCheck.isSelected());
        account.setEmailAddress(emailField.getText());
        account.setUsePhoneAuthentication(phoneAuthCheck.isSelected());

        if (StringTools.isValidString(phoneCodeField.getText()) && StringTools.isValidString(phoneNumberField
                .getText())) {
            account.setPhone(new Phone(phoneCodeField.getText(), phoneNumberField.getText()));
        } else {
            account.setPhone(null);
        }

        account.setUploadsQuota(uploadsCheck.isSelected() ? createQuota(uploadsSpinner.getLongValue(),
                uploadsResetSpinner.getLongValue()) : null);
        account.setDownloadsQuota(downloadsCheck.isSelected() ? createQuota(downloadsSpinner.getLongValue(),
                downloadsResetSpinner.getLongValue()) : null);
        account.setTransfersQuota(transfersCheck.isSelected() ? createQuota(transfersSpinner.getLongValue(),
                transfersResetSpinner.getLongValue()) : null);
        if (domainAdminCheck.isSelected()) {
            DomainAdministration administration = new DomainAdministration();
            administration.setManageNonOwned(manageNonOwnedCheck.isSelected());
            administration.setMaxOwnedCount(maxOwnedCheck.isSelected() ? maxOwnedSpinner.getIntValue() : null);
            administration.setAllowGroupAssignment(allowGroupCheck.isSelected());
            administration.setAllowResourceMapping(resourceMappingCheck.isSelected());
            administration.setRestrictDir(restrictDirCheck.isSelected() ? restrictDirField.getText() : null);
            administration.setShareQuotas(shareQuotasCheck.isSelected());
            administration.setAllowSetPhoneAuth(phoneAuthAllowCheck.isSelected());
            account.setAdministration(administration);
        }

        return account;
    }

    /**
     * Returns entered password
     *
     * @return The entered password
     */
    public char[] getPassword() {
        return passwordField.getPassword();
    }

    /**
     * Returns whether corrected values specified
     *
     * @return <code>True</code> if all values are correct; <code>false</code> otherwise
     */
    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(usernameField, strings[61]);
            ComponentVerifier.isTrue(Arrays.equals(passwordField.getPassword(), confirmPasswordField.getPassword()),
                    passwordField, strings[60]);
        } catch (VerificationException e) {
            new Notification(context, strings[59], e.getMessage()).show();
            e.getComponent().requestFocus();

            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return new StringResource(context, strings[58])
                .toString();
    }

    private Quota createQuota(long bytes, long resetPerios) {
        return new Quota(bytes * BYTES_PER_MB, resetPerios * 1000 * 60 * 60 * 24);
    }

    private AccountTemplate selectTemplate(AccountTemplate[] templates) {
        for (AccountTemplate t : templates) {
            if (t.getName().equalsIgnoreCase(strings[0])) {
                return t;
            }
        }
        return templates[0];
    }

    private void applyTemplate(AccountTemplate t) {
        loginField.setText(t.getUsername());
        if (StringTools.isValidString(t.getOwner()) && ownerCombo.getItemCount() > 0) {
            ownerCheck.setSelected(true);
            ownerCombo.setSelectedItem(t.getOwner());
        } else {
            ownerCheck.setSelected(false);
        }
        if (t.getExpirationDate() != null) {
            expirationCheck.setSelected(true);
            expirationSpinner.setValue(t.getExpirationDate());
        }
        if (t.getGroupName() != null && groupCombo.getItemCount() > 0) {
            groupCheck.setSelected(true);
            groupCombo.setSelectedItem(findGroup(t.getGroupName(), groups));
        } else {
            groupCheck.setSelected(false);
        }
        String[] bindedKeys = t.getBindedKeys();
        keysList.setSelected(bindedKeys != null ? bindedKeys : new Object[0]);
        enabledCheck.setSelected(t.isEnabled());
        securedCheck.setSelected(t.isSecured());
        passwordChangingCheck.setSelected(t.getPasswordChangingAllowed());
        emailTransferCheck.setSelected(t.isEmailFileTransferAllowed());
        phoneAuthCheck.setSelected(t.isUsePhoneAuthentication());
        emailField.setText(t.getEmailAddress());
        phoneCodeField.setText(t.getPhone() != null ? t.getPhone().getCode() : "");
        phoneNumberField.setText(t.getPhone() != null ? t.getPhone().getNumber() : "");
        resourceSelector.setFiles(t.getResources());
        uploadsCheck.setSelected(t.getUploadsQuota() != null);
        uploadsSpinner.setLongValue(t.getUploadsQuota() != null ? (t.getUploadsQuota().getBytes() / BYTES_PER_MB) : 1000);
        uploadsResetSpinner.setLongValue(t.getUploadsQuota() != null ? (t.getUploadsQuota().getResetPeriod() / 86_400_000L) : 1);
        downloadsCheck.setSelected(t.getDownloadsQuota() != null);
        downloadsSpinner.setLongValue(t.getDownloadsQuota() != null ? (t.getDownloadsQuota().getBytes() / BYTES_PER_MB) : 1000);
        downloadsResetSpinner.setLongValue(t.getDownloadsQuota() != null ? (t.getDownloadsQuota().getResetPeriod() / 86_400_000L) : 1);
        transfersCheck.setSelected(t.getTransfersQuota() != null);
        transfersSpinner.setLongValue(t.getTransfersQuota() != null ? (t.getTransfersQuota().getBytes() / BYTES_PER_MB) : 1000);
        transfersResetSpinner.setLongValue(t.getTransfersQuota() != null ? (t.getTransfersQuota().getResetPeriod() / 86_400_000L) : 1);
        DomainAdministration administration = t.getAdministration();
        if (administration != null) {
            domainAdminCheck.setSelected(true);
            manageNonOwnedCheck.setSelected(administration.isManageNonOwned());

            if (administration.getMaxOwnedCount() != null) {
                maxOwnedCheck.setSelected(true);
                maxOwnedSpinner.setIntValue(administration.getMaxOwnedCount());
            } else {
                maxOwnedCheck.setSelected(false);
            }
            allowGroupCheck.setSelected(administration.isAllowGroupAssignment());
            resourceMappingCheck.setSelected(administration.isAllowResourceMapping());
            if (administration.getRestrictDir() != null) {
                restrictDirCheck.setSelected(true);
                restrictDirField.setText(administration.getRestrictDir());
            } else {
                restrictDirCheck.setSelected(false);
            }
            shareQuotasCheck.setSelected(administration.isShareQuotas());
            phoneAuthAllowCheck.setSelected(administration.isAllowSetPhoneAuth());
        } else {
            domainAdminCheck.setSelected(false);
        }
    }

    /**
     * Sets Labels texts

     */
    private void setLabelTexts() {
        templateLabel.setText(new StringResource(context, strings[38])
                .toString());
        loginLabel.setText(new StringResource(context, strings[49])
                .toString());
        usernameLabel.setText(new StringResource(context, strings[43])
                .toString());
        passwordLabel.setText(new StringResource(context, strings[35])
                .toString());
        confirmPasswordLabel.setText(new StringResource(context, strings[29]).
                toString());
        ownerCheck.setText(new StringResource(context, strings[28]).toString());
        expirationCheck.setText(new StringResource(context, strings[22]).toString());
        groupCheck.setText(new StringResource(context, strings[47]).toString());
        bindedKeysLabel.setText(new StringResource(context, strings[39]).toString());
        enabledCheck.setText(new StringResource(context, strings[26]).toString());
        securedCheck.setText(new StringResource(context, strings[41]).toString());
        passwordChangingCheck.setText(new StringResource(context, strings[45]).toString());
        emailTransferCheck.setText(new StringResource(context, strings[37]).toString());
        phoneAuthCheck.setText(new StringResource(context, strings[33]).
                toString());
        emailLabel.setText(new StringResource(context, strings[21]).toString());
        phoneLabel.setText(new StringResource(context, strings[40])
                .toString());
        uploadsCheck.setText(new StringResource(context, strings[23]).toString());
        uploadsLabel.setText(new StringResource(context, strings[34]).toString());
        uploadsResetLabel.setText(new StringResource(context, strings[51]).toString());
        downloadsCheck.setText(new StringResource(context, strings[36]).
                toString());
        downloadsLabel.setText(new StringResource(context, strings[34]).toString());
        downloadsResetLabel.setText(new StringResource(context, strings[51])
                .toString());
        transfersCheck.setText(new StringResource(context, strings[46]).toString
                ());
        transfersLabel.setText(new StringResource(context, strings[34]).toString());
        transfersResetLabel.setText(new StringResource(context, strings[51]).toString
                ());
        adminTitleLabel.setText(new StringResource(context, strings[31]).toString
                ());
        ownedCountLabel.setText(new StringResource(context, strings[48]).toString
                ());
        shareQuotasLabel.setText(new StringResource(context, strings[50]).toString
                ());
        domainAdminCheck.setText(new StringResource(context, strings[44])
                .toString());
        manageNonOwnedCheck.setText(new StringResource(context, strings[42]).toString
                ());
        maxOwnedCheck.setText(new StringResource(context, strings[27]).toString
                ());
        allowGroupCheck.setText(new StringResource(context, strings[25]).toString
                ());
        resourceMappingCheck.setText(new StringResource(context, strings[20]).toString
                ());
        restrictDirCheck.setText(new StringResource(context, strings[32]).toString
                ());
        shareQuotasCheck.setText(new StringResource(context, strings[19]).toString
                ());
        phoneAuthAllowCheck.setText(new StringResource(context, strings[24]).
                toString());

        header.setHeader(toString(), new StringResource(context, strings[30]).toString());
    }

    /**
     * Creates file chooser

     */
    private JFileChooser createFileChooser() {
        JFileChooser fileChooser = new JFileChooser();

        fileChooser.setDialogTitle(new StringResource(context, strings[62]).
                toString());
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        return fileChooser;
    }

    /**
     * Initializes tabs

     */
    private void initTabs() {
        contentPanel.setLayout(new BorderLayout());

        tabbedPane.addTab(new StringResource(context, strings[53])
                .toString(), createGeneralPanel());
        tabbedPane.addTab(new StringResource(context, strings[52])
                .toString(), resourceSelector);
        tabbedPane.addTab(new StringResource(context, strings[54])
                .toString(), createQuotaPanel());
        tabbedPane.addTab(new StringResource(context, strings[55])
                .toString(), createAdminPanel());
        contentPanel.add(tabbedPane, strings[16]);

        setLabelTexts();
    }

    /**
     * Creates general properties panel

     */
    private JPanel createGeneralPanel() {
        new EnablingController(groupCheck, groupCombo);
        new EnablingController(expirationCheck, expirationSpinner);
        JPanel panel = new JPanel(new MigLayout(strings[2], strings[17], strings[7]));
        panel.add(templateLabel);
        panel.add(templateCombo, strings[8]);
        panel.add(loginLabel);
        panel.add(loginField, strings[13]);
        panel.add(usernameLabel);
        panel.add(usernameField, strings[13]);
        panel.add(passwordLabel);
        panel.add(passwordField, strings[18]);
        panel.add(confirmPasswordLabel);
        panel.add(confirmPasswordField, strings[18]);
        panel.add(ownerCheck);
        panel.add(ownerCombo, strings[8]);
        panel.add(bindedKeysLabel, strings[12]);
        panel.add(new JScrollPane(keysList.asJList()), strings[15]);
        panel.add(emailLabel);
        panel.add(emailField, strings[13]);
        panel.add(phoneLabel);
        panel.add(phoneCodeField, strings[4]);
        panel.add(phoneNumberField, strings[8]);
        panel.add(groupCheck);
        panel.add(groupCombo, strings[8]);
        panel.add(expirationCheck);
        panel.add(expirationSpinner, strings[8]);
        panel.add(enabledCheck, strings[14]);
        panel.add(passwordChangingCheck);
        panel.add(phoneAuthCheck, strings[8]);
        panel.add(securedCheck, strings[14]);
        panel.add(emailTransferCheck);
        panel.setBorder(UITools.createRecommendedBorder());

        JPanel root = new JPanel(new BorderLayout(0, 0));
        root.add(new JScrollPane(panel), strings[16]);
        root.setBorder(UITools.createRecommendedBorder());

        return root;
    }

    /**
     * Creates quotas panel

     */
    private JPanel createQuotaPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[2], strings[57], strings[7]));
        panel.add(uploadsCheck);
        panel.add(uploadsSpinner, strings[56]);
        panel.add(uploadsLabel);
        panel.add(uploadsResetSpinner);
        panel.add(uploadsResetLabel, strings[8]);
        panel.add(downloadsCheck);
        panel.add(downloadsSpinner, strings[56]);
        panel.add(downloadsLabel);
        panel.add(downloadsResetSpinner);
        panel.add(downloadsResetLabel, strings[8]);
        panel.add(transfersCheck);
        panel.add(transfersSpinner, strings[56]);
        panel.add(transfersLabel);
        panel.add(transfersResetSpinner);
        panel.add(transfersResetLabel);
        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    /**
     * Creates administration panel

     */
    private JPanel createAdminPanel() {
        new EnablingController(maxOwnedCheck, maxOwnedSpinner);
        new EnablingController(restrictDirCheck, restrictDirField, browseButton);
        new EnablingController(domainAdminCheck, new JComponent[]{manageNonOwnedCheck,
                        maxOwnedCheck, allowGroupCheck, resourceMappingCheck,
                        restrictDirCheck, shareQuotasCheck, phoneAuthAllowCheck});
        domainAdminCheck.addItemListener(new StateChangeListener(this));
        JPanel panel = new JPanel(new MigLayout(strings[2], strings[6], strings[7]));
        panel.add(domainAdminCheck, strings[1]);
        panel.add(manageNonOwnedCheck, strings[1]);
        panel.add(maxOwnedCheck, strings[4]);
        panel.add(maxOwnedSpinner, strings[8]);
        panel.add(allowGroupCheck, strings[1]);
        panel.add(resourceMappingCheck, strings[1]);
        panel.add(restrictDirCheck, strings[5]);
        panel.add(restrictDirField, strings[3]);
        panel.add(browseButton, strings[8]);
        panel.add(shareQuotasCheck, strings[1]);
        panel.add(phoneAuthAllowCheck, strings[1]);
        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    /**
     * Finds specified group

     *
     * @param name Group name
     */
    private Object findGroup(String name, Group[] groups) {
        for (Group group : groups) {
            if (group.getName().equals(name)) {
                return group;
            }
        }
        return "";
    }

    /**
     * Converts object array to <code>String</code> array
     *
     * @param objects array of objects
     * @return Array of strings
     */
    private String[] toStringArray(Object[] objects) {
        String[] strings = new String[objects.length];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = (String) objects[i];
        }

        return strings;
    }

    /**
     * Initialize restrict to directory value with default directory value

     */
    private void autoFillRestrictDir() {
        if (restrictDirField.getText().length() == 0) {
            String defaultDirectory = findDefaultDirectory();
            if (defaultDirectory != null) {
                restrictDirCheck.setSelected(true);
                restrictDirField.setText(defaultDirectory);
            }
        }
    }

    /**
     * Calculates default directory

     */
    private String findDefaultDirectory() {
        VirtualLocalFileDescriptor value = null;
        for (VirtualFileDescriptor descriptor : Arrays.asList(resourceSelector.getFiles())) {
            if (!(descriptor instanceof VirtualLocalFileDescriptor)) {
                continue;
            }

            if (value == null) {
                value = (VirtualLocalFileDescriptor) descriptor;
            }

            if (PathUtils.getDefaultPath().equals(descriptor.getPath())) {
                value = (VirtualLocalFileDescriptor) descriptor;
                break;
            }
        }

        return value != null ? value.getRealPath() : null;
    }

    static void applySelectedTemplate(AccountEditPanel2 panel, AccountTemplate template) {
        panel.applyTemplate(template);
    }

    static void fillRestrictDir(AccountEditPanel2 panel) {
        panel.autoFillRestrictDir();
    }

    private static final String[] strings;

    static {
        String[] ss = new String[63];
        ss[0] = decodeString(encodeChars(""));
        ss[1] = decodeString(encodeChars(""));
        ss[2] = decodeString(encodeChars(""));
        ss[3] = decodeString(encodeChars(""));
        ss[4] = decodeString(encodeChars(""));
        ss[5] = decodeString(encodeChars(""));
        ss[6] = decodeString(encodeChars(""));
        ss[7] = decodeString(encodeChars(""));
        ss[8] = decodeString(encodeChars(""));
        ss[9] = decodeString(encodeChars(""));
        ss[10] = decodeString(encodeChars(""));
        ss[11] = decodeString(encodeChars(""));
        ss[12] = decodeString(encodeChars(""));
        ss[13] = decodeString(encodeChars(""));
        ss[14] = decodeString(encodeChars(""));
        ss[15] = decodeString(encodeChars(""));
        ss[16] = decodeString(encodeChars(""));
        ss[17] = decodeString(encodeChars(""));
        ss[18] = decodeString(encodeChars(""));
        ss[19] = decodeString(encodeChars(""));
        ss[20] = decodeString(encodeChars(""));
        ss[21] = decodeString(encodeChars(""));
        ss[22] = decodeString(encodeChars(""));
        ss[23] = decodeString(encodeChars(""));
        ss[24] = decodeString(encodeChars(""));
        ss[25] = decodeString(encodeChars(""));
        ss[26] = decodeString(encodeChars(""));
        ss[27] = decodeString(encodeChars(""));
        ss[28] = decodeString(encodeChars(""));
        ss[29] = decodeString(encodeChars(""));
        ss[30] = decodeString(encodeChars(""));
        ss[31] = decodeString(encodeChars(""));
        ss[32] = decodeString(encodeChars(""));
        ss[33] = decodeString(encodeChars(""));
        ss[34] = decodeString(encodeChars(""));
        ss[35] = decodeString(encodeChars(""));
        ss[36] = decodeString(encodeChars(""));
        ss[37] = decodeString(encodeChars(""));
        ss[38] = decodeString(encodeChars(""));
        ss[39] = decodeString(encodeChars(""));
        ss[40] = decodeString(encodeChars(""));
        ss[41] = decodeString(encodeChars(""));
        ss[42] = decodeString(encodeChars(""));
        ss[43] = decodeString(encodeChars(""));
        ss[44] = decodeString(encodeChars(""));
        ss[45] = decodeString(encodeChars(""));
        ss[46] = decodeString(encodeChars(""));
        ss[47] = decodeString(encodeChars(""));
        ss[48] = decodeString(encodeChars(""));
        ss[49] = decodeString(encodeChars(""));
        ss[50] = decodeString(encodeChars(""));
        ss[51] = decodeString(encodeChars(""));
        ss[52] = decodeString(encodeChars(""));
        ss[53] = decodeString(encodeChars(""));
        ss[54] = decodeString(encodeChars(""));
        ss[55] = decodeString(encodeChars(""));
        ss[56] = decodeString(encodeChars(""));
        ss[57] = decodeString(encodeChars(""));
        ss[58] = decodeString(encodeChars(""));
        ss[59] = decodeString(encodeChars(""));
        ss[60] = decodeString(encodeChars(""));
        ss[61] = decodeString(encodeChars(""));
        ss[62] = decodeString(encodeChars(""));
        strings = ss;
    }

    private static char[] encodeChars(final String toEnc) {
        char[] chars = toEnc.toCharArray();
        if (chars.length < 2){
            chars[0] ^= 0x60;
        }

        return chars;
    }

    private static String decodeString(char[] str){
        for (int i = 0, strLen=  str.length; i < strLen; i++) {
            str[i] ^= (i % (5)) == 4 ? 0x60 : (i % (5)) == 3 ? 0x4d : (i % (5)) == 2 ? 0x16 : (i % (5)) == 1 ? 0x37 : 0x2a;
        }
        return new String(str).intern();
    }
}
