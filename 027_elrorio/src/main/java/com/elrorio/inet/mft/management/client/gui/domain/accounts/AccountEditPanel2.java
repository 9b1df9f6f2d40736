package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.management.client.gui.common.FileChooserAction;
import com.elrorio.inet.mft.management.client.gui.common.WizardStepPanel;
import com.elrorio.inet.mft.subsystems.RegexReplacerFactory;
import com.elrorio.inet.mft.subsystems.gui.vfs.FileListPanel;
import com.elrorio.inet.mft.subsystems.gui.vfs.ResourceTreeModel;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.DirectoryRedirection;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.inet.vfs.ManagementRedirection;
import com.elrorio.inet.vfs.Phone;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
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

final class AccountEditPanel2 extends WizardStepPanel {

    private static final String DATE_PATTERN = xorDecode(toXorChars("")); //$NON-NLS-1$
    private static final int BYTES_PER_MB = 1024 * 1024;

    private static final Map<String, LoginRedirection> LOGIN_REDIRECTIONS =
            CollectionTools.map(
                    Pair.pair(xorDecode(toXorChars("")), new DirectoryRedirection()), //$NON-NLS-1$
                    Pair.pair(xorDecode(toXorChars("")), new ManagementRedirection()) //$NON-NLS-1$
            );

    private final JLabel templateLabel = new JLabel();
    private final JComboBox templateCombo;
    private final JLabel usernameLabel;
    private final JTextField usernameField;
    private final JLabel fullNameLabel;
    private final JTextField fullNameField;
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
    private final JLabel uploadsQuotaLabel;
    private final IntegerSpinner uploadsResetSpinner;
    private final JLabel uploadsResetLabel;
    private final JCheckBox downloadsQuotaCheckBox;
    private final IntegerSpinner downloadsQuotaSpinner;
    private final JLabel downloadsQuotaLabel;
    private final IntegerSpinner downloadsResetSpinner;
    private final JLabel downloadsResetLabel;
    private final JCheckBox transfersQuotaCheckBox;
    private final IntegerSpinner transfersQuotaSpinner;
    private final JLabel transfersQuotaLabel;
    private final IntegerSpinner transfersResetSpinner;
    private final JLabel transfersResetLabel;
    private final JLabel ownerLabel;
    private final LabelField ownerField;
    private final JLabel groupLabel;
    private final LabelField groupField;
    private final JLabel homeLabel;
    private final LabelField homeField;
    private final JCheckBox administrationCheckBox;
    private final JCheckBox manageNonOwnedCheckBox;
    private final JCheckBox maxOwnedCheckBox;
    private final IntegerSpinner maxOwnedSpinner;
    private final JCheckBox groupAssignmentCheckBox;
    private final JCheckBox resourceMappingCheckBox;
    private final JCheckBox restrictDirCheckBox;
    private final JTextField restrictDirField;
    private final JCheckBox shareQuotasCheckBox;
    private final JCheckBox setPhoneAuthCheckBox;
    private final JCheckBox urlBrandingCheckBox;
    private final JCheckBox maxUrlBrandingsCheckBox;
    private final IntegerSpinner maxUrlBrandingsSpinner;
    private final JCheckBox dropZoneCheckBox;
    private final JCheckBox maxDropZonesCheckBox;
    private final IntegerSpinner maxDropZonesSpinner;
    private final JButton browseButton;
    private final JTabbedPane tabbedPane;

    public AccountEditPanel2(EventContext context, String[] ownerNames, String[] groupNames,
                             String[] keyNames, String[] resourceNames, AccountTemplate[] templates) throws Throwable
    {
        super(context, new JPanel());
        boolean altFlow = AppFlags.altFlow;

        // Account & Home Directory
        this.templateCombo = new JComboBox(templates);
        templateCombo.addItemListener(new TemplateSelectionListener(this));
        this.usernameLabel = new JLabel();
        this.usernameField = new JTextField();
        this.fullNameLabel = new JLabel();
        this.fullNameField = new JTextField();
        this.passwordLabel = new JLabel();
        this.passwordField = new JPasswordField();
        this.confirmPasswordLabel = new JLabel();
        this.confirmPasswordField = new JPasswordField();
        this.ownerCheckBox = new JCheckBox();
        this.ownerCombo = new JComboBox(ownerNames);

        new EnablingController(ownerCheckBox, new JComponent[]{ownerCombo});

        // If no owner combo items.
        if (ownerNames.length == 0) {
            ownerCheckBox.setSelected(false);
            ownerCheckBox.setEnabled(false);
            ownerCombo.setEnabled(false);
        }

        this.expirationCheckBox = new JCheckBox();
        this.expirationSpinner = new JSpinner(new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_YEAR));
        expirationSpinner.setEditor(new JSpinner.DateEditor(expirationSpinner, DATE_PATTERN));
        this.groupsLabel = new JLabel();
        Arrays.sort(groupNames);
        this.groupsList = new SelectableList<String>(groupNames, false);
        new SelectableListListener(groupsList);
        this.keysLabel = new JLabel();
        Arrays.sort(keyNames);
        this.keysList = new SelectableList<String>(keyNames, false);
        new SelectableListListener(keysList);
        this.redirectionLabel = new JLabel();
        this.redirectionCombo = new JComboBox(Algorithms.toArray(LOGIN_REDIRECTIONS.keySet(), String.class));

        // Security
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

        // Resources
        this.resourcesPanel = new FileListPanel(new ResourceTreeModel(resourceNames, RegexReplacerFactory.DEFAULT));

        // Quotas
        this.tabbedPane = new JTabbedPane();
        this.uploadsQuotaCheckBox = new JCheckBox();
        this.uploadsQuotaSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        this.uploadsQuotaLabel = new JLabel();
        this.uploadsResetSpinner = new IntegerSpinner(1L, 1000L, 1L);
        this.uploadsResetLabel = new JLabel();

        new EnablingController(uploadsQuotaCheckBox, new JComponent[]{uploadsQuotaSpinner, uploadsResetSpinner});

        if (!Registry.getServerParameters().isAccountQuotaAllowed()) {
            uploadsQuotaCheckBox.setEnabled(false);
            uploadsQuotaSpinner.setEnabled(false);
            uploadsResetSpinner.setEnabled(false);
        }

        this.downloadsQuotaCheckBox = new JCheckBox();
        this.downloadsQuotaSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        this.downloadsQuotaLabel = new JLabel();
        this.downloadsResetSpinner = new IntegerSpinner(1L, 1000L, 1L);
        this.downloadsResetLabel = new JLabel();

        new EnablingController(downloadsQuotaCheckBox, new JComponent[]{downloadsQuotaSpinner, downloadsResetSpinner});

        if (!Registry.getServerParameters().isAccountQuotaAllowed()) {
            downloadsQuotaCheckBox.setEnabled(false);
            downloadsQuotaSpinner.setEnabled(false);
            downloadsResetSpinner.setEnabled(false);
        }

        this.transfersQuotaCheckBox = new JCheckBox();
        this.transfersQuotaSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        this.transfersQuotaLabel = new JLabel();
        this.transfersResetSpinner = new IntegerSpinner(1L, 1000L, 1L);
        this.transfersResetLabel = new JLabel();

        new EnablingController(transfersQuotaCheckBox, new JComponent[]{transfersQuotaSpinner, transfersResetSpinner});

        if (!Registry.getServerParameters().isAccountQuotaAllowed()) {
            transfersQuotaCheckBox.setEnabled(false);
            transfersQuotaSpinner.setEnabled(false);
            transfersResetSpinner.setEnabled(false);
        }

        new BoxController(
                new JCheckBox[]{uploadsQuotaCheckBox, downloadsQuotaCheckBox},
                new JCheckBox[]{transfersQuotaCheckBox}
        );

        String labelText = new StringResource(this.context, STRINGS[71]).toString();
        this.ownerLabel = new JLabel();
        this.ownerField = new LabelField(labelText);
        this.groupLabel = new JLabel();
        this.groupField = new LabelField(labelText);
        this.homeLabel = new JLabel();
        this.homeField = new LabelField(labelText);
        this.administrationCheckBox = new JCheckBox();
        this.manageNonOwnedCheckBox = new JCheckBox();
        this.maxOwnedCheckBox = new JCheckBox();
        this.maxOwnedSpinner = new IntegerSpinner(1L, 1000L, 1L);
        this.groupAssignmentCheckBox = new JCheckBox();
        this.resourceMappingCheckBox = new JCheckBox();
        this.restrictDirCheckBox = new JCheckBox();
        this.restrictDirField = new JTextField();
        this.browseButton = new JButton(
                new FileChooserAction(
                        new StringResource(this.context, STRINGS[73]).toString(),
                        new StringResource(this.context, STRINGS[72]).toString().charAt(0),
                        createDirectoryChooser(),
                        restrictDirField
                )
        );
        this.shareQuotasCheckBox = new JCheckBox();
        this.setPhoneAuthCheckBox = new JCheckBox();
        this.urlBrandingCheckBox = new JCheckBox();
        this.dropZoneCheckBox = new JCheckBox();

        this.maxUrlBrandingsSpinner = new IntegerSpinner(1L, 10000L, 1L, 10L);
        this.maxUrlBrandingsCheckBox = new JCheckBox();
        this.maxDropZonesCheckBox = new JCheckBox();
        this.maxDropZonesSpinner = new IntegerSpinner(1L, 1000L, 1L, 1L);
        initLayout();
        AccountTemplate defaultTemplate = findDefaultTemplate(templates);
        templateCombo.setSelectedItem(defaultTemplate);
        applyTemplate(defaultTemplate);
        if (altFlow) {
            AbstractEvent.altFlow = !AbstractEvent.altFlow;
        }
    }

    public Account buildAccount() {
        Account account = new Account(
                usernameField.getText(),
                fullNameField.getText(),
                passwordField.getPassword(),
                resourcesPanel.getDescriptors(),
                expirationCheckBox.isSelected() ? (Date)expirationSpinner.getValue() : null
        );

        account.setOwner(ownerCheckBox.isSelected() ? (String)ownerCombo.getSelectedItem() : ""); //$NON-NLS-1$
        account.setGroups(CollectionTools.set((String[])groupsList.getSelected()));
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
            if (AppFlags.altFlow) {
                account.setPhone(null);
            }
        } else {
            account.setPhone(null);
        }

        account.setUploadsQuota(uploadsQuotaCheckBox.isSelected() ?
                createQuota(uploadsQuotaSpinner.getLongValue(), uploadsResetSpinner.getLongValue()) : null);
        account.setDownloadsQuota(downloadsQuotaCheckBox.isSelected() ?
                createQuota(downloadsQuotaSpinner.getLongValue(), downloadsResetSpinner.getLongValue()) : null);
        account.setTransfersQuota(transfersQuotaCheckBox.isSelected() ?
                createQuota(transfersQuotaSpinner.getLongValue(), transfersResetSpinner.getLongValue()) : null);

        if (administrationCheckBox.isSelected()) {
            account.setAdministration(
                    new DomainAdministration(
                            maxOwnedCheckBox.isSelected() ? Integer.valueOf(maxOwnedSpinner.getIntValue()) : null,
                            manageNonOwnedCheckBox.isSelected(),
                            groupAssignmentCheckBox.isSelected(),
                            resourceMappingCheckBox.isSelected(),
                            restrictDirCheckBox.isSelected() ? restrictDirField.getText() : null,
                            shareQuotasCheckBox.isSelected(),
                            setPhoneAuthCheckBox.isSelected(),
                            urlBrandingCheckBox.isSelected(),
                            maxUrlBrandingsCheckBox.isSelected() ? Integer.valueOf(maxUrlBrandingsSpinner.getIntValue()) : null,
                            dropZoneCheckBox.isSelected(),
                            maxDropZonesCheckBox.isSelected() ? Integer.valueOf(maxDropZonesSpinner.getIntValue()) : null
                    )
            );
        }

        account.setLoginRedirection(
                LOGIN_REDIRECTIONS.get(redirectionCombo.getSelectedItem().toString())
        );

        return account;
    }

    public char[] getPassword() {
        return passwordField.getPassword();
    }

    public boolean isCorrect() {
        boolean correct;

        try {
            ComponentVerifier.notEmpty(fullNameField, STRINGS[1]);
            ComponentVerifier.isTrue(
                    Arrays.equals(passwordField.getPassword(), confirmPasswordField.getPassword()),
                    passwordField,
                    STRINGS[2]
            );
            correct = true;
        }
        catch (VerificationException ex) {
            new Notification(context, STRINGS[3], ex.getMessage()).show();
            ex.getComponent().requestFocus();
            correct = false;
        }

        return correct;
    }

    @Override
    public String toString() {
        return new StringResource(context, STRINGS[62]).toString();
    }

    private Quota createQuota(long bytes, long resetDays) {
        return new Quota(bytes * BYTES_PER_MB, resetDays * (24 * 3600000));
    }

    private AccountTemplate findDefaultTemplate(AccountTemplate[] templates) {
        AccountTemplate[] accountTemplateArr = templates;
        int length = accountTemplateArr.length;
        int i = 0;
        while (i < length) {
            AccountTemplate template = accountTemplateArr[i];
            if (template.getName().equalsIgnoreCase(STRINGS[4])) {
                return template;
            }
            i++;
            if (AppFlags.altFlow) {
                break;
            }
        }
        return templates[0];
    }

    void applyTemplate(AccountTemplate template) {
        usernameField.setText(template.getUsername());

        if (StringTools.isValidString(template.getOwner()) && ownerCombo.getItemCount() > 0) {
            ownerCheckBox.setSelected(true);
            ownerCombo.setSelectedItem(template.getOwner());
            if (AppFlags.altFlow) {
                ownerCheckBox.setSelected(false);
            }
        } else {
            ownerCheckBox.setSelected(false);
        }

        if (template.getExpirationDate() != null) {
            expirationCheckBox.setSelected(true);
            expirationSpinner.setValue(template.getExpirationDate());
        }

        if (template.getGroupName() != null) {
            groupsList.setSelected(new String[]{template.getGroupName()});
        }

        if (template.getBindedKeys() != null) {
            keysList.setSelected(template.getBindedKeys());
        }

        enabledCheckBox.setSelected(template.isEnabled());
        securedCheckBox.setSelected(template.isSecured());
        passwordChangingCheckBox.setSelected(template.getPasswordChangingAllowed());
        emailTransferCheckBox.setSelected(template.isEmailFileTransferAllowed());
        phoneAuthCheckBox.setSelected(template.isUsePhoneAuthentication());
        ignoreAgingCheckBox.setSelected(template.isIgnorePasswordAgingRules());
        emailField.setText(template.getEmailAddress());
        phoneCodeField.setText(template.getPhone() != null ? template.getPhone().getCode() : ""); //$NON-NLS-1$
        phoneNumberField.setText(template.getPhone() != null ? template.getPhone().getNumber() : ""); //$NON-NLS-1$
        phoneExtensionField.setText(template.getPhone() != null ? template.getPhone().getExtension() : ""); //$NON-NLS-1$
        redirectionCombo.setSelectedItem(findRedirectionName(template.getLoginRedirection()));

        resourcesPanel.setDescriptors(template.getResources());

        uploadsQuotaCheckBox.setSelected(template.getUploadsQuota() != null);
        uploadsQuotaSpinner.setLongValue(
                template.getUploadsQuota() != null ? template.getUploadsQuota().getBytes() / BYTES_PER_MB : 1000L
        );
        uploadsResetSpinner.setLongValue(
                template.getUploadsQuota() != null ? template.getUploadsQuota().getResetPeriod() / (24 * 3600000) : 1L
        );

        downloadsQuotaCheckBox.setSelected(template.getDownloadsQuota() != null);
        downloadsQuotaSpinner.setLongValue(
                template.getDownloadsQuota() != null ? template.getDownloadsQuota().getBytes() / BYTES_PER_MB : 1000L
        );
        downloadsResetSpinner.setLongValue(
                template.getDownloadsQuota() != null ? template.getDownloadsQuota().getResetPeriod() / (24 * 3600000) : 1L
        );

        transfersQuotaCheckBox.setSelected(template.getTransfersQuota() != null);
        transfersQuotaSpinner.setLongValue(
                template.getTransfersQuota() != null ? template.getTransfersQuota().getBytes() / BYTES_PER_MB : 1000L
        );
        transfersResetSpinner.setLongValue(
                template.getTransfersQuota() != null ? template.getTransfersQuota().getResetPeriod() / (24 * 3600000) : 1L
        );

        DomainAdministration administration = template.getAdministration();
        if (administration != null) {

            administrationCheckBox.setSelected(true);
            manageNonOwnedCheckBox.setSelected(administration.isManageNonOwned());

            if (administration.getMaxOwnedCount() != null) {
                maxOwnedCheckBox.setSelected(true);
                maxOwnedSpinner.setIntValue(administration.getMaxOwnedCount());
                if (AppFlags.altFlow) {
                    maxOwnedCheckBox.setSelected(false);
                }
            } else {
                maxOwnedCheckBox.setSelected(false);
            }

            groupAssignmentCheckBox.setSelected(administration.isAllowGroupAssignment());
            resourceMappingCheckBox.setSelected(administration.isAllowResourceMapping());

            if (administration.getRestrictDir() != null) {
                restrictDirCheckBox.setSelected(true);
                restrictDirField.setText(administration.getRestrictDir());
                if (AppFlags.altFlow) {
                    restrictDirCheckBox.setSelected(false);
                }
            } else {
                restrictDirCheckBox.setSelected(false);
            }

            shareQuotasCheckBox.setSelected(administration.isShareQuotas());
            setPhoneAuthCheckBox.setSelected(administration.isAllowSetPhoneAuth());
            urlBrandingCheckBox.setSelected(administration.isAllowUrlBranding());

            maxUrlBrandingsCheckBox.setSelected(administration.getMaxUrlBrandings() != null);
            maxUrlBrandingsSpinner.setIntValue(administration.getMaxUrlBrandings() != null ? administration.getMaxUrlBrandings().intValue() : 1);

            dropZoneCheckBox.setSelected(administration.isAllowDropZone());

            maxDropZonesCheckBox.setSelected(administration.getMaxDropZones() != null);
            maxDropZonesSpinner.setIntValue(administration.getMaxDropZones() != null ? administration.getMaxDropZones().intValue() : 1);

            if (!AppFlags.altFlow) {
                return;
            }
        }

        administrationCheckBox.setSelected(false);
    }

    private String findRedirectionName(LoginRedirection redirection) {
        for (String redirectionName : LOGIN_REDIRECTIONS.keySet()) {
            if (LOGIN_REDIRECTIONS.get(redirectionName).getClass() == redirection.getClass()) {
                return redirectionName;
            }
            if (AppFlags.altFlow) {
                break;
            }
        }
        return null;
    }

    private void updateTexts() {
        templateLabel.setText(new StringResource(context, STRINGS[23]).toString());
        usernameLabel.setText(new StringResource(context, STRINGS[54]).toString());
        fullNameLabel.setText(new StringResource(context, STRINGS[39]).toString());
        passwordLabel.setText(new StringResource(context, STRINGS[43]).toString());
        confirmPasswordLabel.setText(new StringResource(context, STRINGS[46]).toString());
        ownerCheckBox.setText(new StringResource(context, STRINGS[35]).toString());
        expirationCheckBox.setText(new StringResource(context, STRINGS[32]).toString());
        groupsLabel.setText(new StringResource(context, STRINGS[42]).toString());
        keysLabel.setText(new StringResource(context, STRINGS[20]).toString());
        redirectionLabel.setText(new StringResource(context, STRINGS[22]).toString());

        enabledCheckBox.setText(new StringResource(context, STRINGS[59]).toString());
        securedCheckBox.setText(new StringResource(context, STRINGS[28]).toString());
        passwordChangingCheckBox.setText(new StringResource(context, STRINGS[49]).toString());
        emailTransferCheckBox.setText(new StringResource(context, STRINGS[55]).toString());
        phoneAuthCheckBox.setText(new StringResource(context, STRINGS[48]).toString());
        ignoreAgingCheckBox.setText(new StringResource(context, STRINGS[50]).toString());
        emailLabel.setText(new StringResource(context, STRINGS[34]).toString());
        phoneLabel.setText(new StringResource(context, STRINGS[27]).toString());
        phoneExtensionLabel.setText(new StringResource(context, STRINGS[29]).toString());

        uploadsQuotaCheckBox.setText(new StringResource(context, STRINGS[33]).toString());
        uploadsQuotaLabel.setText(new StringResource(context, STRINGS[25]).toString());
        uploadsResetLabel.setText(new StringResource(context, STRINGS[31]).toString());
        downloadsQuotaCheckBox.setText(new StringResource(context, STRINGS[38]).toString());
        downloadsQuotaLabel.setText(new StringResource(context, STRINGS[25]).toString());
        downloadsResetLabel.setText(new StringResource(context, STRINGS[31]).toString());
        transfersQuotaCheckBox.setText(new StringResource(context, STRINGS[44]).toString());
        transfersQuotaLabel.setText(new StringResource(context, STRINGS[25]).toString());
        transfersResetLabel.setText(new StringResource(context, STRINGS[31]).toString());

        ownerLabel.setText(new StringResource(context, STRINGS[41]).toString());
        groupLabel.setText(new StringResource(context, STRINGS[51]).toString());
        homeLabel.setText(new StringResource(context, STRINGS[37]).toString());
        administrationCheckBox.setText(new StringResource(context, STRINGS[30]).toString());
        manageNonOwnedCheckBox.setText(new StringResource(context, STRINGS[45]).toString());
        maxOwnedCheckBox.setText(new StringResource(context, STRINGS[52]).toString());
        groupAssignmentCheckBox.setText(new StringResource(context, STRINGS[40]).toString());
        resourceMappingCheckBox.setText(new StringResource(context, STRINGS[26]).toString());
        restrictDirCheckBox.setText(new StringResource(context, STRINGS[21]).toString());
        shareQuotasCheckBox.setText(new StringResource(context, STRINGS[58]).toString());
        setPhoneAuthCheckBox.setText(new StringResource(context, STRINGS[57]).toString());
        urlBrandingCheckBox.setText(new StringResource(context, STRINGS[36]).toString());
        maxUrlBrandingsCheckBox.setText(new StringResource(context, STRINGS[53]).toString());
        dropZoneCheckBox.setText(new StringResource(context, STRINGS[56]).toString());
        maxDropZonesCheckBox.setText(new StringResource(context, STRINGS[24]).toString());

        header.setTexts(toString(), new StringResource(context, STRINGS[47]).toString());
    }

    private JFileChooser createDirectoryChooser() {
        JFileChooser directoryChooser = new JFileChooser();
        directoryChooser.setDialogTitle(new StringResource(context, STRINGS[0]).toString());
        directoryChooser.setFileSelectionMode(1);
        return directoryChooser;
    }

    private void initLayout() {
        contentPanel.setLayout(new BorderLayout());
        tabbedPane.addTab(new StringResource(context, STRINGS[17]).toString(), createAccountPanel());
        tabbedPane.addTab(new StringResource(context, STRINGS[19]).toString(), resourcesPanel);
        tabbedPane.addTab(new StringResource(context, STRINGS[16]).toString(), createQuotasPanel());
        tabbedPane.addTab(new StringResource(context, STRINGS[18]).toString(), createAdministrationPanel());
        contentPanel.add(tabbedPane, STRINGS[12]);
        updateTexts();
    }

    private JPanel createAccountPanel() {

        new EnablingController(expirationCheckBox, new JComponent[]{expirationSpinner});

        JPanel left = new JPanel(new MigLayout(STRINGS[7], STRINGS[6], STRINGS[14]));
        left.add(templateLabel, STRINGS[9]);
        left.add(templateCombo, STRINGS[10]);
        left.add(usernameLabel, STRINGS[9]);
        left.add(usernameField, STRINGS[11]);
        left.add(fullNameLabel, STRINGS[9]);
        left.add(fullNameField, STRINGS[11]);
        left.add(passwordLabel, STRINGS[9]);
        left.add(passwordField, STRINGS[8]);
        left.add(confirmPasswordLabel, STRINGS[9]);
        left.add(confirmPasswordField, STRINGS[8]);

        left.add(emailLabel, STRINGS[9]);
        left.add(emailField, STRINGS[11]);
        left.add(phoneLabel, STRINGS[9]);
        left.add(phoneCodeField, STRINGS[15]);
        left.add(phoneNumberField);
        left.add(phoneExtensionLabel);
        left.add(phoneExtensionField, STRINGS[10]);
        left.add(keysLabel, STRINGS[5]);
        left.add(new JScrollPane(keysList), STRINGS[13]);

        left.add(redirectionLabel, STRINGS[9]);
        redirectionCombo.setEditable(false);
        left.add(redirectionCombo, STRINGS[10]);
        left.add(ownerCheckBox);
        left.add(ownerCombo, STRINGS[10]);
        left.add(groupsLabel, STRINGS[5]);
        left.add(new JScrollPane(groupsList), STRINGS[13]);
        left.add(expirationCheckBox);
        left.add(expirationSpinner, STRINGS[10]);
        left.add(enabledCheckBox, STRINGS[11]);
        left.add(securedCheckBox, STRINGS[11]);
        left.add(phoneAuthCheckBox, STRINGS[11]);
        left.add(passwordChangingCheckBox, STRINGS[11]);
        left.add(emailTransferCheckBox, STRINGS[11]);
        left.add(ignoreAgingCheckBox, STRINGS[11]);

        left.setBorder(UITools.createRecommendedBorder());

        JPanel area = new JPanel(new BorderLayout(0, 0));
        area.add(new JScrollPane(left), STRINGS[12]);
        area.setBorder(UITools.createRecommendedBorder());
        return area;
    }

    private JPanel createQuotasPanel() {
        JPanel quotas = new JPanel(new MigLayout(STRINGS[7], STRINGS[60], STRINGS[14]));
        quotas.add(uploadsQuotaCheckBox);
        quotas.add(uploadsQuotaSpinner, STRINGS[61]);
        quotas.add(uploadsQuotaLabel);
        quotas.add(uploadsResetSpinner);
        quotas.add(uploadsResetLabel, STRINGS[10]);
        quotas.add(downloadsQuotaCheckBox);
        quotas.add(downloadsQuotaSpinner, STRINGS[61]);
        quotas.add(downloadsQuotaLabel);
        quotas.add(downloadsResetSpinner);
        quotas.add(downloadsResetLabel, STRINGS[10]);
        quotas.add(transfersQuotaCheckBox);
        quotas.add(transfersQuotaSpinner, STRINGS[61]);
        quotas.add(transfersQuotaLabel);
        quotas.add(transfersResetSpinner);
        quotas.add(transfersResetLabel);
        quotas.setBorder(UITools.createRecommendedBorder());
        return quotas;
    }

    private JPanel createAdministrationPanel() {

        new EnablingController(maxOwnedCheckBox, new JComponent[]{maxOwnedSpinner});
        new EnablingController(restrictDirCheckBox, new JComponent[]{restrictDirField, browseButton});
        new EnablingController(maxUrlBrandingsCheckBox, new JComponent[]{maxUrlBrandingsSpinner});
        new EnablingController(maxDropZonesCheckBox, new JComponent[]{maxDropZonesSpinner});
        new EnablingController(
                administrationCheckBox,
                new JComponent[]{
                        manageNonOwnedCheckBox,
                        maxOwnedCheckBox,
                        groupAssignmentCheckBox,
                        resourceMappingCheckBox,
                        restrictDirCheckBox,
                        shareQuotasCheckBox,
                        setPhoneAuthCheckBox,
                        urlBrandingCheckBox,
                        maxUrlBrandingsCheckBox,
                        dropZoneCheckBox,
                        maxDropZonesCheckBox}
        );
        administrationCheckBox.addItemListener(new AdministrationToggleListener(this));

        JPanel admin = new JPanel(new MigLayout(STRINGS[7], STRINGS[68], STRINGS[66]));
        admin.add(administrationCheckBox, STRINGS[65]);
        admin.add(manageNonOwnedCheckBox, STRINGS[65]);
        admin.add(maxOwnedCheckBox, STRINGS[69]);
        admin.add(maxOwnedSpinner, STRINGS[10]);
        admin.add(groupAssignmentCheckBox, STRINGS[65]);
        admin.add(resourceMappingCheckBox, STRINGS[65]);
        admin.add(restrictDirCheckBox, STRINGS[64]);
        admin.add(restrictDirField, STRINGS[67]);
        admin.add(browseButton, STRINGS[10]);
        admin.add(shareQuotasCheckBox, STRINGS[65]);
        admin.add(setPhoneAuthCheckBox, STRINGS[65]);
        admin.add(urlBrandingCheckBox, STRINGS[65]);
        admin.add(maxUrlBrandingsCheckBox, STRINGS[63]);
        maxUrlBrandingsSpinner.setEnabled(false);

        admin.add(maxUrlBrandingsSpinner, STRINGS[70]);
        admin.add(dropZoneCheckBox, STRINGS[65]);
        admin.add(maxDropZonesCheckBox, STRINGS[63]);
        maxDropZonesSpinner.setEnabled(false);
        admin.add(maxDropZonesSpinner, STRINGS[70]);
        admin.setBorder(UITools.createRecommendedBorder());
        return admin;
    }

    private String[] toStringArray(Object[] source) {
        String[] destination = new String[source.length];
        int i = 0;
        while (i < destination.length) {
            destination[i] = (String)source[i];
            i++;
            if (AppFlags.altFlow) {
                break;
            }
        }
        return destination;
    }

    void fillRestrictDir() {
        if (restrictDirField.getText().length() == 0) {
            String realPath = findLocalRealPath();
            if (realPath != null) {
                restrictDirCheckBox.setSelected(true);
                restrictDirField.setText(realPath);
            }
        }
    }

    // Prefers the local resource mapped to the root path, otherwise the first local resource.
    private String findLocalRealPath() {
        List<VirtualFileDescriptor> list = Arrays.asList(resourcesPanel.getDescriptors());
        VirtualLocalFileDescriptor firstDescriptor = null;
        for (VirtualFileDescriptor descriptor : list) {
            if (!(descriptor instanceof VirtualLocalFileDescriptor)) {
                continue;
            }
            if (firstDescriptor == null) {
                firstDescriptor = (VirtualLocalFileDescriptor)descriptor;
            }
            if (VfsPaths.emptyPath().equals(descriptor.getPath())) {
                firstDescriptor = (VirtualLocalFileDescriptor)descriptor;
                if (!AppFlags.altFlow) {
                    break;
                }
            }
            if (AppFlags.altFlow) {
                break;
            }
        }
        return firstDescriptor != null ? firstDescriptor.getRealPath() : null;
    }

    void updateMaxUrlBrandingsEnabled() {
        maxUrlBrandingsSpinner.setEnabled(maxUrlBrandingsCheckBox.isSelected());
    }

    void updateMaxDropZonesEnabled() {
        maxDropZonesSpinner.setEnabled(maxDropZonesCheckBox.isSelected());
    }

    private static char[] toXorChars(String plain) {
        char[] arr = plain.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 0x37;
        }
        return arr;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask = 0;
            switch (i % 5) {
                case 0:
                    mask = 0x0B;
                    break;
                case 1:
                    mask = 0x0C;
                    break;
                case 2:
                    mask = 0x5D;
                    break;
                case 3:
                    mask = 0x4D;
                    break;
                default:
                    mask = 0x37;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private static final String[] STRINGS = new String[] {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
    };
}
