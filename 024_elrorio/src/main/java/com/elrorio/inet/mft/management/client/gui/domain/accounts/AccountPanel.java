package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.transfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.AbstractWizardPanel;
import com.elrorio.inet.mft.management.client.gui.common.FileBrowseAction;
import com.elrorio.inet.mft.subsystems.VariableNames;
import com.elrorio.inet.mft.subsystems.gui.parts.access.AccessDialogs;
import com.elrorio.inet.mft.subsystems.gui.parts.access.AccessListPanel;
import com.elrorio.inet.mft.subsystems.gui.parts.access.IPAccessPresenter;
import com.elrorio.inet.mft.subsystems.gui.parts.access.MaskEditDialog;
import com.elrorio.inet.mft.subsystems.gui.vfs.ItemListModel;
import com.elrorio.inet.mft.subsystems.gui.vfs.VirtualFileListPanel;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Company;
import com.elrorio.inet.vfs.DirectoryRedirection;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.inet.vfs.IPAccessVerifier.NullVerifier;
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

@SuppressWarnings("unchecked")
final class AccountPanel extends AbstractWizardPanel {

    private final JLabel templateLabel = new JLabel();
    private final JComboBox templateCombo;

        private final JLabel nameLabel;
    private final JTextField nameField;

        private final JLabel loginLabel;
    private final JTextField loginField;

        private final JLabel passwordLabel;
    private final JPasswordField passwordField;

        private final JLabel confirmPasswordLabel;
    private final JPasswordField confirmPasswordField;

        private final JCheckBox ownerCheck;
    private final JComboBox ownerCombo;

        private final JCheckBox expirationCheck;
    private final JSpinner expirationSpinner;

        private final JLabel groupsLabel;
    private final SelectableList<String> groupList;

        private final JLabel keysLabel;
    private final SelectableList<String> keyList;

    private final JLabel redirectionLabel;
    private final JComboBox redirectionCombo;

        private final JCheckBox enabledCheck;
    private final JCheckBox securedCheck;
    private final JCheckBox passwordChangeCheck;
    private final JCheckBox emailTransferCheck;
    private final JCheckBox phoneAuthCheck;
    private final JCheckBox passwordAgingCheck;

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

    private final JCheckBox uploadsQuotaCheck;
    private final IntegerSpinner uploadsQuotaSpinner;
    private final JLabel uploadsQuotaLabel;
    private final IntegerSpinner uploadsResetSpinner;
    private final JLabel uploadsResetLabel;

    private final JCheckBox downloadsQuotaCheck;
    private final IntegerSpinner downloadsQuotaSpinner;
    private final JLabel downloadsQuotaLabel;
    private final IntegerSpinner downloadsResetSpinner;
    private final JLabel downloadsResetLabel;

    private final JCheckBox transfersQuotaCheck;
    private final IntegerSpinner transfersQuotaSpinner;
    private final JLabel transfersQuotaLabel;
    private final IntegerSpinner transfersResetSpinner;
    private final JLabel transfersResetLabel;

    private final JLabel administrationLabel;
    private final LabelField administrationLabelField;

    private final JLabel ownedLabel;
    private final LabelField restrictDirLabelField;

    private final JLabel brandingLabel;
    private final LabelField dropZoneLabelField;

    private final JCheckBox administrationCheck;
    private final JCheckBox manageNonOwnedCheck;
    private final JCheckBox maxOwnedCheck;
    private final IntegerSpinner maxOwnedSpinner;
    private final JCheckBox groupAssignmentCheck;
    private final JCheckBox resourceMappingCheck;
    private final JCheckBox restrictDirCheck;
    private final JTextField restrictDirField;
    private final JCheckBox shareQuotasCheck;
    private final JCheckBox phoneAuthAdminCheck;

        private final JCheckBox urlBrandingCheck;
    private final JCheckBox maxUrlBrandingsCheck;
    private final IntegerSpinner maxUrlBrandingsSpinner;
    private final JCheckBox dropZonesCheck;
    private final JCheckBox maxDropZonesCheck;
    private final IntegerSpinner maxDropZonesSpinner;
    private final JCheckBox publicContactCheck;

    private final JButton browseButton;

    private final AccessListPanel ipAccessModel;
    private final IPAccessPresenter ipAccessEditor;

    private final JTabbedPane tabbedPane;

    private static final String[] strings;    private static final String datePattern = xorDecode(toXorChars(""));    private static final int BYTES_PER_MEGABYTE = 1024 * 1024;    private static final Map<String, LoginRedirection> redirectionsByName = CollectionTools.map(    Pair.pair(xorDecode(toXorChars("")), new DirectoryRedirection()),    Pair.pair(xorDecode(toXorChars("")), new ManagementRedirection()));
    public AccountPanel(
            EventContext context,
            String[] owners,
            String[] groups,
            String[] keys,
            String[] baseResources,
            AccountTemplate[] templates)
            throws Throwable {
        super(context, new JPanel());
        int mode = AccountDetailsDialog.mode;

                templateCombo = new JComboBox(templates);
        templateCombo.addItemListener(new TemplateItemListener(this));

                nameLabel = new JLabel();
        nameField = new JTextField();
        loginLabel = new JLabel();
        loginField = new JTextField();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        confirmPasswordLabel = new JLabel();
        confirmPasswordField = new JPasswordField();
        ownerCheck = new JCheckBox();
        ownerCombo = new JComboBox(owners);
        new EnablingController(ownerCheck, new JComponent[]{ownerCombo});

                if (owners.length == 0) {
            ownerCheck.setSelected(false);
            ownerCheck.setEnabled(false);
            ownerCombo.setEnabled(false);
        }

                expirationCheck = new JCheckBox();
        expirationSpinner = new JSpinner(new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_YEAR));
        expirationSpinner.setEditor(new JSpinner.DateEditor(expirationSpinner, datePattern));

                groupsLabel = new JLabel();
        Arrays.sort(groups);
        groupList = new SelectableList(groups, false);
        new SelectableListListener(groupList);
        keysLabel = new JLabel();
        Arrays.sort(keys);
        keyList = new SelectableList(keys, false);
        new SelectableListListener(keyList);
        redirectionLabel = new JLabel();
        redirectionCombo = new JComboBox(Algorithms.toArray(redirectionsByName.keySet(), String.class));
        enabledCheck = new JCheckBox();
        securedCheck = new JCheckBox();
        passwordChangeCheck = new JCheckBox();
        emailTransferCheck = new JCheckBox();
        phoneAuthCheck = new JCheckBox();
        passwordAgingCheck = new JCheckBox();
        emailLabel = new JLabel();
        emailField = new JTextField();
        companyLabel = new JLabel();
        companyField = new JTextField();
        phoneLabel = new JLabel();
        phoneCodeField = new JTextField(4);
        phoneNumberField = new JTextField(11);
        phoneExtensionLabel = new JLabel();
        phoneExtensionField = new JTextField(7);

                resourcesPanel = new VirtualFileListPanel(new ItemListModel(baseResources, VariableNames.DEFAULT));

                tabbedPane = new JTabbedPane();
        uploadsQuotaCheck = new JCheckBox();
        uploadsQuotaSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        uploadsQuotaLabel = new JLabel();
        uploadsResetSpinner = new IntegerSpinner(1L, 1000L, 1L);
        uploadsResetLabel = new JLabel();
        new EnablingController(uploadsQuotaCheck, new JComponent[]{uploadsQuotaSpinner, uploadsResetSpinner});

                if (!Registry.getServerParameters().isAccountQuotaAllowed()) {
            uploadsQuotaCheck.setEnabled(false);
            uploadsQuotaSpinner.setEnabled(false);
            uploadsResetSpinner.setEnabled(false);
        }
        downloadsQuotaCheck = new JCheckBox();
        downloadsQuotaSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        downloadsQuotaLabel = new JLabel();
        downloadsResetSpinner = new IntegerSpinner(1L, 1000L, 1L);
        downloadsResetLabel = new JLabel();
        new EnablingController(downloadsQuotaCheck, new JComponent[]{downloadsQuotaSpinner, downloadsResetSpinner});

                if (!Registry.getServerParameters().isAccountQuotaAllowed()) {
            downloadsQuotaCheck.setEnabled(false);
            downloadsQuotaSpinner.setEnabled(false);
            downloadsResetSpinner.setEnabled(false);
        }
        transfersQuotaCheck = new JCheckBox();
        transfersQuotaSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        transfersQuotaLabel = new JLabel();
        transfersResetSpinner = new IntegerSpinner(1L, 1000L, 1L);
        transfersResetLabel = new JLabel();
        new EnablingController(transfersQuotaCheck, new JComponent[]{transfersQuotaSpinner, transfersResetSpinner});
        if (!Registry.getServerParameters().isAccountQuotaAllowed()) {
            transfersQuotaCheck.setEnabled(false);
            transfersQuotaSpinner.setEnabled(false);
            transfersResetSpinner.setEnabled(false);
        }
        new BoxController(
                new JCheckBox[]{uploadsQuotaCheck, downloadsQuotaCheck}, new JCheckBox[]{transfersQuotaCheck});

                String labelFont = new StringResource(this.context, strings[54]).toString();
        administrationLabel = new JLabel();
        administrationLabelField = new LabelField(labelFont);
        ownedLabel = new JLabel();
        restrictDirLabelField = new LabelField(labelFont);
        brandingLabel = new JLabel();
        dropZoneLabelField = new LabelField(labelFont);

                administrationCheck = new JCheckBox();
        manageNonOwnedCheck = new JCheckBox();
        maxOwnedCheck = new JCheckBox();
        maxOwnedSpinner = new IntegerSpinner(1L, 1000L, 1L);
        groupAssignmentCheck = new JCheckBox();
        resourceMappingCheck = new JCheckBox();
        restrictDirCheck = new JCheckBox();
        restrictDirField = new JTextField();
        browseButton =
                new JButton(
                        new FileBrowseAction(
                                new StringResource(this.context, strings[52]).toString(),
                                new StringResource(this.context, strings[53]).toString().charAt(0),
                                createFileChooser(),
                                restrictDirField));
        shareQuotasCheck = new JCheckBox();
        phoneAuthAdminCheck = new JCheckBox();
        urlBrandingCheck = new JCheckBox();
        maxUrlBrandingsCheck = new JCheckBox();
        maxUrlBrandingsSpinner = new IntegerSpinner(1L, 10000L, 1L, 10L);
        dropZonesCheck = new JCheckBox();
        maxDropZonesCheck = new JCheckBox();
        maxDropZonesSpinner = new IntegerSpinner(1L, 1000L, 1L, 1L);
        publicContactCheck = new JCheckBox();

                ipAccessModel = new AccessListPanel();
        ipAccessEditor = new IPAccessPresenter(
                ipAccessModel,
                new MaskEditDialog(ipAccessModel.getPanel()),
                new AccessDialogs(ipAccessModel.getPanel()));
        ipAccessEditor.load(new NullVerifier());

                buildUi();

                AccountTemplate defaultTemplate = findDefaultTemplate(templates);
        templateCombo.setSelectedItem(defaultTemplate);
        loadTemplate(defaultTemplate);
        if (mode != 0) {
            int count = AbstractEvent.counter;
            count++;
            AbstractEvent.counter = count;
        }
    }

    public Account buildAccount() {

                Account account =
                new Account(
                        nameField.getText(),
                        loginField.getText(),
                        passwordField.getPassword(),
                        resourcesPanel.getDescriptors(),
                        expirationCheck.isSelected() ? (Date) expirationSpinner.getValue() : null);

                account.setOwner(ownerCheck.isSelected() ? (String) ownerCombo.getSelectedItem() : "");
        account.setGroups(CollectionTools.set((String[]) groupList.getSelected()));
        account.setBindedKeys(toStringArray(keyList.getSelected()));
        account.setSecured(securedCheck.isSelected());
        account.setEnabled(enabledCheck.isSelected());
        account.setPasswordChangingAllowed(passwordChangeCheck.isSelected());
        account.setEmailFileTransferAllowed(emailTransferCheck.isSelected());
        account.setEmailAddress(emailField.getText());
        account.setUsePhoneAuthentication(phoneAuthCheck.isSelected());
        account.setIgnorePasswordAgingRules(passwordAgingCheck.isSelected());
        account.setCompany(StringTools.isValidString(companyField.getText()) ? new Company(companyField.getText()) : null);



        if (!StringTools.isValidString(phoneCodeField.getText()) || !StringTools.isValidString(phoneNumberField.getText())) {
            account.setPhone(null);
        } else {
            account.setPhone(new Phone(phoneCodeField.getText(), phoneNumberField.getText(), phoneExtensionField.getText()));
            if (AccountDetailsDialog.mode != 0) {
                account.setPhone(null);
            }
        }

        account.setUploadsQuota(uploadsQuotaCheck.isSelected() ? toQuota(uploadsQuotaSpinner.getLongValue(), uploadsResetSpinner.getLongValue()) : null);
        account.setDownloadsQuota(
                downloadsQuotaCheck.isSelected() ? toQuota(downloadsQuotaSpinner.getLongValue(), downloadsResetSpinner.getLongValue()) : null);
        account.setTransfersQuota(
                transfersQuotaCheck.isSelected() ? toQuota(transfersQuotaSpinner.getLongValue(), transfersResetSpinner.getLongValue()) : null);
        if (administrationCheck.isSelected()) {
            account.setAdministration(
                    new DomainAdministration(
                            maxOwnedCheck.isSelected() ? maxOwnedSpinner.getIntValue() : null,
                            manageNonOwnedCheck.isSelected(),
                            groupAssignmentCheck.isSelected(),
                            resourceMappingCheck.isSelected(),
                            restrictDirCheck.isSelected() ? restrictDirField.getText() : null,
                            shareQuotasCheck.isSelected(),
                            phoneAuthAdminCheck.isSelected(),
                            urlBrandingCheck.isSelected(),
                            maxUrlBrandingsCheck.isSelected() ? maxUrlBrandingsSpinner.getIntValue() : null,
                            dropZonesCheck.isSelected(),
                            maxDropZonesCheck.isSelected() ? maxDropZonesSpinner.getIntValue() : null,
                            publicContactCheck.isSelected()));
        }

        account.setLoginRedirection(redirectionsByName.get(redirectionCombo.getSelectedItem().toString()));

        account.setIpAccessVerifier(ipAccessEditor.buildVerifier());
        return account;
    }

    public char[] getPassword() {
        return passwordField.getPassword();
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(loginField, strings[74]);
            ComponentVerifier.isTrue(
                    Arrays.equals(passwordField.getPassword(), confirmPasswordField.getPassword()),
                    passwordField,
                    strings[75]);
            return true;
        } catch (VerificationException e) {
            new Notification(context, strings[76], e.getMessage()).show();
            e.getComponent().requestFocus();
        }
        return false;
    }

    @Override
    public String toString() {
        return new StringResource(context, strings[51]).toString();
    }

    private Quota toQuota(long megabytes, long resets) {
        return new Quota(megabytes * BYTES_PER_MEGABYTE, resets * 1000 * 60 * 60 * 24);
    }

    private AccountTemplate findDefaultTemplate(AccountTemplate[] templates) {
        int mode = AccountDetailsDialog.mode;
        for (AccountTemplate template : templates) {
            if (template.getName().equalsIgnoreCase(strings[73])) {
                return template;
            }
            if (mode != 0) {
                break;
            }
        }
        return templates[0];
    }

    private void loadTemplate(AccountTemplate template) {
        int mode = AccountDetailsDialog.mode;
        nameField.setText(template.getUsername());
        if (StringTools.isValidString(template.getOwner()) && ownerCombo.getItemCount() > 0) {
            ownerCheck.setSelected(true);
            ownerCombo.setSelectedItem(template.getOwner());
            if (mode != 0) {
                ownerCheck.setSelected(false);
            }
        } else {
            ownerCheck.setSelected(false);
        }
        if (template.getExpirationDate() != null) {
            expirationCheck.setSelected(true);
            expirationSpinner.setValue(template.getExpirationDate());
        }
        if (template.getGroupName() != null) {
            groupList.setSelected(new String[]{template.getGroupName()});
        }
        if (template.getBindedKeys() != null) {
            keyList.setSelected(template.getBindedKeys());
        }
        enabledCheck.setSelected(template.isEnabled());
        securedCheck.setSelected(template.isSecured());
        passwordChangeCheck.setSelected(template.getPasswordChangingAllowed());
        emailTransferCheck.setSelected(template.isEmailFileTransferAllowed());
        phoneAuthCheck.setSelected(template.isUsePhoneAuthentication());
        passwordAgingCheck.setSelected(template.isIgnorePasswordAgingRules());
        emailField.setText(template.getEmailAddress());

                companyField.setText(template.getCompany() != null ? template.getCompany().getName() : "");
        phoneCodeField.setText(template.getPhone() != null ? template.getPhone().getCode() : "");
        phoneNumberField.setText(template.getPhone() != null ? template.getPhone().getNumber() : "");
        phoneExtensionField.setText(template.getPhone() != null ? template.getPhone().getExtension() : "");

                redirectionCombo.setSelectedItem(redirectionName(template.getLoginRedirection()));

                ipAccessEditor.load(template.getIpAccessVerifier());

                resourcesPanel.setDescriptors(template.getResources());
        uploadsQuotaCheck.setSelected(template.getUploadsQuota() != null);
        uploadsQuotaSpinner.setLongValue(
                template.getUploadsQuota() != null ? (template.getUploadsQuota().getBytes() / BYTES_PER_MEGABYTE) : 1000);
        uploadsResetSpinner.setLongValue(
                template.getUploadsQuota() != null ? (template.getUploadsQuota().getResetPeriod() / (1000 * 60 * 60 * 24)) : 1);
        downloadsQuotaCheck.setSelected(template.getDownloadsQuota() != null);
        downloadsQuotaSpinner.setLongValue(
                template.getDownloadsQuota() != null ? (template.getDownloadsQuota().getBytes() / BYTES_PER_MEGABYTE) : 1000);
        downloadsResetSpinner.setLongValue(
                template.getDownloadsQuota() != null ? (template.getDownloadsQuota().getResetPeriod() / (1000 * 60 * 60 * 24)) : 1);
        transfersQuotaCheck.setSelected(template.getTransfersQuota() != null);
        transfersQuotaSpinner.setLongValue(
                template.getTransfersQuota() != null ? (template.getTransfersQuota().getBytes() / BYTES_PER_MEGABYTE) : 1000);
        transfersResetSpinner.setLongValue(
                template.getTransfersQuota() != null ? (template.getTransfersQuota().getResetPeriod() / (1000 * 60 * 60 * 24)) : 1);
        DomainAdministration administration = template.getAdministration();
        if (administration != null) {
            administrationCheck.setSelected(true);
            manageNonOwnedCheck.setSelected(administration.isManageNonOwned());
            if (administration.getMaxOwnedCount() != null) {
                maxOwnedCheck.setSelected(true);
                maxOwnedSpinner.setIntValue(administration.getMaxOwnedCount());
                if (mode != 0) {
                    maxOwnedCheck.setSelected(false);
                }
            } else {
                maxOwnedCheck.setSelected(false);
            }
            groupAssignmentCheck.setSelected(administration.isAllowGroupAssignment());
            resourceMappingCheck.setSelected(administration.isAllowResourceMapping());
            if (administration.getRestrictDir() != null) {
                restrictDirCheck.setSelected(true);
                restrictDirField.setText(administration.getRestrictDir());
                if (mode != 0) {
                    restrictDirCheck.setSelected(false);
                }
            } else {
                restrictDirCheck.setSelected(false);
            }
            shareQuotasCheck.setSelected(administration.isShareQuotas());
            phoneAuthAdminCheck.setSelected(administration.isAllowSetPhoneAuth());
            urlBrandingCheck.setSelected(administration.isAllowUrlBranding());
            maxUrlBrandingsCheck.setSelected(administration.getMaxUrlBrandings() != null);
            maxUrlBrandingsSpinner.setIntValue(
                    administration.getMaxUrlBrandings() != null ? administration.getMaxUrlBrandings() : 1);
            dropZonesCheck.setSelected(administration.isAllowDropZone());
            maxDropZonesCheck.setSelected(administration.getMaxDropZones() != null);
            maxDropZonesSpinner.setIntValue(administration.getMaxDropZones() != null ? administration.getMaxDropZones() : 1);
            publicContactCheck.setSelected(administration.isAllowManagePublicContact());
            if (mode == 0) {
                return;
            }
        }
        administrationCheck.setSelected(false);
    }

    private String redirectionName(LoginRedirection redirection) {
        int mode = AccountDetailsDialog.mode;
        for (String key : redirectionsByName.keySet()) {
            if (redirectionsByName.get(key).getClass() == redirection.getClass()) {
                return key;
            }
            if (mode != 0) {
                break;
            }
        }
        return null;
    }

    private void updateLabels() {
        templateLabel.setText(new StringResource(context, strings[21]).toString());
        nameLabel.setText(new StringResource(context, strings[19]).toString());
        loginLabel.setText(new StringResource(context, strings[6]).toString());
        passwordLabel.setText(new StringResource(context, strings[34]).toString());
        confirmPasswordLabel.setText(new StringResource(context, strings[32]).toString());
        ownerCheck.setText(new StringResource(context, strings[30]).toString());
        expirationCheck.setText(new StringResource(context, strings[0]).toString());
        groupsLabel.setText(new StringResource(context, strings[25]).toString());
        keysLabel.setText(new StringResource(context, strings[40]).toString());
        redirectionLabel.setText(new StringResource(context, strings[20]).toString());
        enabledCheck.setText(new StringResource(context, strings[23]).toString());
        securedCheck.setText(new StringResource(context, strings[5]).toString());
        passwordChangeCheck.setText(new StringResource(context, strings[24]).toString());
        emailTransferCheck.setText(new StringResource(context, strings[41]).toString());
        phoneAuthCheck.setText(new StringResource(context, strings[17]).toString());
        passwordAgingCheck.setText(new StringResource(context, strings[28]).toString());
        emailLabel.setText(new StringResource(context, strings[9]).toString());
        companyLabel.setText(new StringResource(context, strings[1]).toString());
        phoneLabel.setText(new StringResource(context, strings[31]).toString());
        phoneExtensionLabel.setText(new StringResource(context, strings[38]).toString());
        uploadsQuotaCheck.setText(new StringResource(context, strings[26]).toString());
        uploadsQuotaLabel.setText(new StringResource(context, strings[3]).toString());
        uploadsResetLabel.setText(new StringResource(context, strings[27]).toString());
        downloadsQuotaCheck.setText(new StringResource(context, strings[22]).toString());
        downloadsQuotaLabel.setText(new StringResource(context, strings[3]).toString());
        downloadsResetLabel.setText(new StringResource(context, strings[27]).toString());
        transfersQuotaCheck.setText(new StringResource(context, strings[4]).toString());
        transfersQuotaLabel.setText(new StringResource(context, strings[3]).toString());
        transfersResetLabel.setText(new StringResource(context, strings[27]).toString());
        administrationLabel.setText(new StringResource(context, strings[37]).toString());
        ownedLabel.setText(new StringResource(context, strings[12]).toString());
        brandingLabel.setText(new StringResource(context, strings[29]).toString());
        administrationCheck.setText(new StringResource(context, strings[2]).toString());
        manageNonOwnedCheck.setText(new StringResource(context, strings[11]).toString());
        maxOwnedCheck.setText(new StringResource(context, strings[16]).toString());
        groupAssignmentCheck.setText(new StringResource(context, strings[15]).toString());
        resourceMappingCheck.setText(new StringResource(context, strings[18]).toString());
        restrictDirCheck.setText(new StringResource(context, strings[35]).toString());
        shareQuotasCheck.setText(new StringResource(context, strings[36]).toString());
        phoneAuthAdminCheck.setText(new StringResource(context, strings[33]).toString());
        urlBrandingCheck.setText(new StringResource(context, strings[10]).toString());
        maxUrlBrandingsCheck.setText(new StringResource(context, strings[13]).toString());
        dropZonesCheck.setText(new StringResource(context, strings[8]).toString());
        maxDropZonesCheck.setText(new StringResource(context, strings[7]).toString());
        publicContactCheck.setText(new StringResource(context, strings[39]).toString());
        messagePanel.setMessage(toString(), new StringResource(context, strings[14]).toString());
    }

    private JFileChooser createFileChooser() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(new StringResource(context, strings[42]).toString());
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return fileChooser;
    }

    private void buildUi() {
        layoutTabs();
        updateLabels();
    }

    private void layoutTabs() {
        contentPanel.setLayout(new BorderLayout(0, 0));
        tabbedPane.addTab(new StringResource(context, strings[56]).toString(), createAccountPanel());
        tabbedPane.addTab(new StringResource(context, strings[55]).toString(), resourcesPanel);
        tabbedPane.addTab(new StringResource(context, strings[60]).toString(), createQuotaPanel());
        tabbedPane.addTab(new StringResource(context, strings[58]).toString(), ipAccessModel.getPanel());
        tabbedPane.addTab(new StringResource(context, strings[57]).toString(), createAdministrationPanel());
        contentPanel.add(tabbedPane, strings[59]);
        contentPanel.setBorder(UITools.createRecommendedBorder());
    }

    private JPanel createAccountPanel() {
        new EnablingController(expirationCheck, new JComponent[]{expirationSpinner});
        JPanel upperPanel = new JPanel(new MigLayout(strings[63], strings[70], strings[64]));

                upperPanel.add(templateLabel, strings[71]);
        upperPanel.add(templateCombo, strings[65]);

                upperPanel.add(nameLabel, strings[71]);
        upperPanel.add(nameField, strings[67]);
        upperPanel.add(loginLabel, strings[71]);
        upperPanel.add(loginField, strings[67]);
        upperPanel.add(passwordLabel, strings[71]);
        upperPanel.add(passwordField, strings[69]);
        upperPanel.add(confirmPasswordLabel, strings[71]);
        upperPanel.add(confirmPasswordField, strings[69]);
        upperPanel.add(emailLabel, strings[71]);
        upperPanel.add(emailField, strings[67]);
        upperPanel.add(companyLabel, strings[71]);
        upperPanel.add(companyField, strings[67]);
        upperPanel.add(phoneLabel, strings[71]);
        upperPanel.add(phoneCodeField, strings[68]);
        upperPanel.add(phoneNumberField);
        upperPanel.add(phoneExtensionLabel);
        upperPanel.add(phoneExtensionField, strings[65]);

                upperPanel.add(keysLabel, strings[66]);
        upperPanel.add(new JScrollPane(keyList), strings[72]);

                upperPanel.add(redirectionLabel, strings[71]);
        redirectionCombo.setEditable(false);
        upperPanel.add(redirectionCombo, strings[65]);
        upperPanel.add(ownerCheck);
        upperPanel.add(ownerCombo, strings[65]);
        upperPanel.add(groupsLabel, strings[66]);
        upperPanel.add(new JScrollPane(groupList), strings[72]);
        upperPanel.add(expirationCheck);
        upperPanel.add(expirationSpinner, strings[65]);

                upperPanel.add(enabledCheck, strings[67]);
        upperPanel.add(securedCheck, strings[67]);
        upperPanel.add(phoneAuthCheck, strings[67]);
        upperPanel.add(passwordChangeCheck, strings[67]);
        upperPanel.add(emailTransferCheck, strings[67]);
        upperPanel.add(passwordAgingCheck, strings[67]);

                upperPanel.setBorder(UITools.createRecommendedBorder());

                JPanel accountPanel = new JPanel(new BorderLayout(0, 0));
        accountPanel.add(new JScrollPane(upperPanel), strings[59]);
        accountPanel.setBorder(UITools.createRecommendedBorder());
        return accountPanel;
    }

    private JPanel createQuotaPanel() {
        JPanel quotaPanel = new JPanel(new MigLayout(strings[63], strings[61], strings[64]));

                quotaPanel.add(uploadsQuotaCheck);
        quotaPanel.add(uploadsQuotaSpinner, strings[62]);
        quotaPanel.add(uploadsQuotaLabel);
        quotaPanel.add(uploadsResetSpinner);
        quotaPanel.add(uploadsResetLabel, strings[65]);

                quotaPanel.add(downloadsQuotaCheck);
        quotaPanel.add(downloadsQuotaSpinner, strings[62]);
        quotaPanel.add(downloadsQuotaLabel);
        quotaPanel.add(downloadsResetSpinner);
        quotaPanel.add(downloadsResetLabel, strings[65]);

                quotaPanel.add(transfersQuotaCheck);
        quotaPanel.add(transfersQuotaSpinner, strings[62]);
        quotaPanel.add(transfersQuotaLabel);
        quotaPanel.add(transfersResetSpinner);
        quotaPanel.add(transfersResetLabel);

        quotaPanel.setBorder(UITools.createRecommendedBorder());
        return quotaPanel;
    }

    private JPanel createAdministrationPanel() {
        new EnablingController(maxOwnedCheck, new JComponent[]{maxOwnedSpinner});
        new EnablingController(restrictDirCheck, new JComponent[]{restrictDirField, browseButton});
        new EnablingController(maxUrlBrandingsCheck, new JComponent[]{maxUrlBrandingsSpinner});
        new EnablingController(maxDropZonesCheck, new JComponent[]{maxDropZonesSpinner});
        new EnablingController(administrationCheck, new JComponent[]{
                manageNonOwnedCheck,
                maxOwnedCheck,
                groupAssignmentCheck,
                resourceMappingCheck,
                restrictDirCheck,
                shareQuotasCheck,
                phoneAuthAdminCheck,
                urlBrandingCheck,
                maxUrlBrandingsCheck,
                dropZonesCheck,
                maxDropZonesCheck,
                publicContactCheck});
        administrationCheck.addItemListener(new AdministrationItemListener(this));
        JPanel administrationPanel = new JPanel(new MigLayout(strings[48], strings[45], strings[49]));

                administrationPanel.add(administrationCheck, strings[50]);
        administrationPanel.add(manageNonOwnedCheck);
        administrationPanel.add(maxOwnedCheck, strings[44]);
        administrationPanel.add(maxOwnedSpinner);
        administrationPanel.add(groupAssignmentCheck);
        administrationPanel.add(resourceMappingCheck);

                administrationPanel.add(restrictDirCheck, strings[47]);
        administrationPanel.add(restrictDirField, strings[46]);
        administrationPanel.add(browseButton, strings[43]);
        administrationPanel.add(shareQuotasCheck);
        administrationPanel.add(phoneAuthAdminCheck);

                administrationPanel.add(urlBrandingCheck);
        administrationPanel.add(maxUrlBrandingsCheck, strings[44]);
        maxUrlBrandingsSpinner.setEnabled(false);
        administrationPanel.add(maxUrlBrandingsSpinner, strings[43]);
        administrationPanel.add(dropZonesCheck);
        administrationPanel.add(maxDropZonesCheck, strings[44]);
        maxDropZonesSpinner.setEnabled(false);
        administrationPanel.add(maxDropZonesSpinner, strings[43]);
        administrationPanel.add(publicContactCheck);

                administrationPanel.setBorder(UITools.createRecommendedBorder());
        return administrationPanel;
    }

    private String[] toStringArray(Object[] objects) {
        int mode = AccountDetailsDialog.mode;
        String[] values = new String[objects.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = (String) objects[i];
            if (mode != 0) {
                break;
            }
        }
        return values;
    }

    private void fillRestrictDir() {
        if (restrictDirField.getText().length() == 0) {
            String home = findLocalRootPath();
            if (home != null) {
                restrictDirCheck.setSelected(true);
                restrictDirField.setText(home);
            }
        }
    }

    private String findLocalRootPath() {
        int mode = AccountDetailsDialog.mode;
        List<VirtualFileDescriptor> descriptors = Arrays.asList(resourcesPanel.getDescriptors());
        VirtualLocalFileDescriptor local = null;
        for (VirtualFileDescriptor descriptor : descriptors) {
            if (!(descriptor instanceof VirtualLocalFileDescriptor)) {
                continue;
            }
            if (local == null) {
                local = (VirtualLocalFileDescriptor) descriptor;
            }
            if (VfsPaths.emptyPath().equals(descriptor.getPath())) {
                local = (VirtualLocalFileDescriptor) descriptor;
                if (mode == 0) {
                    break;
                }
            }
            if (mode != 0) {
                break;
            }
        }
        return local != null ? local.getRealPath() : null;
    }

    private void updateMaxUrlBrandingsSpinner() {
        maxUrlBrandingsSpinner.setEnabled(maxUrlBrandingsCheck.isSelected());
    }

    private void updateMaxDropZonesSpinner() {
        maxDropZonesSpinner.setEnabled(maxDropZonesCheck.isSelected());
    }

    // Accessors used by the listener classes of this package.
    static void loadTemplate(AccountPanel panel, AccountTemplate template) {
        panel.loadTemplate(template);
    }

    static void fillRestrictDir(AccountPanel panel) {
        panel.fillRestrictDir();
    }

    static void updateMaxUrlBrandingsSpinner(AccountPanel panel) {
        panel.updateMaxUrlBrandingsSpinner();
    }

    static void updateMaxDropZonesSpinner(AccountPanel panel) {
        panel.updateMaxDropZonesSpinner();
    }

    static {

                                        String[] values = new String[77];
        strings = values;
        values[0] = xorDecode(toXorChars(""));
        values[1] = xorDecode(toXorChars(""));
        values[2] = xorDecode(toXorChars(""));
        values[3] = xorDecode(toXorChars(""));
        values[4] = xorDecode(toXorChars(""));
        values[5] = xorDecode(toXorChars(""));
        values[6] = xorDecode(toXorChars(""));
        values[7] = xorDecode(toXorChars(""));
        values[8] = xorDecode(toXorChars(""));
        values[9] = xorDecode(toXorChars(""));
        values[10] = xorDecode(toXorChars(""));
        values[11] = xorDecode(toXorChars(""));
        values[12] = xorDecode(toXorChars(""));
        values[13] = xorDecode(toXorChars(""));
        values[14] = xorDecode(toXorChars(""));
        values[15] = xorDecode(toXorChars(""));
        values[16] = xorDecode(toXorChars(""));
        values[17] = xorDecode(toXorChars(""));
        values[18] = xorDecode(toXorChars(""));
        values[19] = xorDecode(toXorChars(""));
        values[20] = xorDecode(toXorChars(""));
        values[21] = xorDecode(toXorChars(""));
        values[22] = xorDecode(toXorChars(""));
        values[23] = xorDecode(toXorChars(""));
        values[24] = xorDecode(toXorChars(""));
        values[25] = xorDecode(toXorChars(""));
        values[26] = xorDecode(toXorChars(""));
        values[27] = xorDecode(toXorChars(""));
        values[28] = xorDecode(toXorChars(""));
        values[29] = xorDecode(toXorChars(""));
        values[30] = xorDecode(toXorChars(""));
        values[31] = xorDecode(toXorChars(""));
        values[32] = xorDecode(toXorChars(""));
        values[33] = xorDecode(toXorChars(""));
        values[34] = xorDecode(toXorChars(""));
        values[35] = xorDecode(toXorChars(""));
        values[36] = xorDecode(toXorChars(""));
        values[37] = xorDecode(toXorChars(""));
        values[38] = xorDecode(toXorChars(""));
        values[39] = xorDecode(toXorChars(""));
        values[40] = xorDecode(toXorChars(""));
        values[41] = xorDecode(toXorChars(""));
        values[42] = xorDecode(toXorChars(""));
        values[43] = xorDecode(toXorChars(""));
        values[44] = xorDecode(toXorChars(""));
        values[45] = xorDecode(toXorChars(""));
        values[46] = xorDecode(toXorChars(""));
        values[47] = xorDecode(toXorChars(""));
        values[48] = xorDecode(toXorChars(""));
        values[49] = xorDecode(toXorChars(""));
        values[50] = xorDecode(toXorChars(""));
        values[51] = xorDecode(toXorChars(""));
        values[52] = xorDecode(toXorChars(""));
        values[53] = xorDecode(toXorChars(""));
        values[54] = xorDecode(toXorChars(""));
        values[55] = xorDecode(toXorChars(""));
        values[56] = xorDecode(toXorChars(""));
        values[57] = xorDecode(toXorChars(""));
        values[58] = xorDecode(toXorChars(""));
        values[59] = xorDecode(toXorChars(""));
        values[60] = xorDecode(toXorChars(""));
        values[61] = xorDecode(toXorChars(""));
        values[62] = xorDecode(toXorChars(""));
        values[63] = xorDecode(toXorChars(""));
        values[64] = xorDecode(toXorChars(""));
        values[65] = xorDecode(toXorChars(""));
        values[66] = xorDecode(toXorChars(""));
        values[67] = xorDecode(toXorChars(""));
        values[68] = xorDecode(toXorChars(""));
        values[69] = xorDecode(toXorChars(""));
        values[70] = xorDecode(toXorChars(""));
        values[71] = xorDecode(toXorChars(""));
        values[72] = xorDecode(toXorChars(""));
        values[73] = xorDecode(toXorChars(""));
        values[74] = xorDecode(toXorChars(""));
        values[75] = xorDecode(toXorChars(""));
        values[76] = xorDecode(toXorChars(""));
                
    }

    
	// First step of decoding an encoded string constant.
	private static char[] toXorChars(String value) {
		char[] temp = value.toCharArray();
		if (temp.length < 2) {
			temp[0] = (char)(temp[0] ^ 5);
		}
		return temp;
	}
	
	// Second step: XORs each character with a repeating five-value key.
	private static String xorDecode(char[] value) {
		char[] temp = value;
		for (int i = 0, n = temp.length; i < n; i++) {
			switch (i % 5) {
				case 0: temp[i] = (char)(temp[i] ^ 31); break;
				case 1: temp[i] = (char)(temp[i] ^ 30); break;		
				case 2: temp[i] = (char)(temp[i] ^ 80); break;
				case 3: temp[i] = (char)(temp[i] ^ 61); break;
				default: temp[i] = (char)(temp[i] ^ 5); break;
			}
		}
        return new String(temp).intern();
    }
    
            }
