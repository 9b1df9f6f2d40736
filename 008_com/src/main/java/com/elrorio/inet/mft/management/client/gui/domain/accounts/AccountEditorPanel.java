package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.AccountPanelBase;
import com.elrorio.inet.mft.management.client.gui.common.BrowseAction;
import com.elrorio.inet.mft.subsystems.gui.parts.access.IpAccessBlacklistView;
import com.elrorio.inet.mft.subsystems.gui.parts.access.IpAccessController;
import com.elrorio.inet.mft.subsystems.gui.parts.access.IpAccessModel;
import com.elrorio.inet.mft.subsystems.gui.parts.access.IpMaskDialog;
import com.elrorio.inet.mft.subsystems.gui.vfs.FileListPanel;
import com.elrorio.inet.mft.subsystems.gui.vfs.FileTreeChooser;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Company;
import com.elrorio.inet.vfs.DirectoryRedirection;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.inet.vfs.IPAccessVerifier;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.inet.vfs.ManagementRedirection;
import com.elrorio.inet.vfs.Phone;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.inet.vfs.VirtualPaths;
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
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.VerificationException;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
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

final class AccountEditorPanel extends AccountPanelBase {

    private static final String DATE_PATTERN;
    private static final int MEGABYTE = 1048576;
    private static final Map<String, LoginRedirection> redirections;
    private final JLabel templateLabel = new JLabel();
    private final JComboBox templateCombo;
    private final JLabel loginLabel;
    private final JTextField loginField;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel confirmLabel;
    private final JPasswordField confirmField;
    private final JCheckBox ownerCheck;
    private final JComboBox ownerCombo;
    private final JCheckBox expirationCheck;
    private final JSpinner expirationSpinner;
    private final JLabel expirationLabel;
    private final JLabel groupsLabel;
    private final SelectableList<String> groupsList;
    private final JLabel keysLabel;
    private final SelectableList<String> keysList;
    private final JLabel redirectionLabel;
    private final JComboBox redirectionCombo;
    private final JCheckBox enabledCheck;
    private final JCheckBox securedCheck;
    private final JCheckBox passwordChangeCheck;
    private final JCheckBox emailTransferCheck;
    private final JCheckBox phoneAuthCheck;
    private final JCheckBox ignoreAgingCheck;
    private final JLabel emailLabel;
    private final JTextField emailField;
    private final JLabel companyLabel;
    private final JTextField companyField;
    private final JLabel phoneLabel;
    private final JTextField phoneCodeField;
    private final JTextField phoneNumberField;
    private final JLabel phoneExtLabel;
    private final JTextField phoneExtField;
    private final FileListPanel resourcesPanel;
    private final FileTreeChooser resourcesSelector;
    private final JTabbedPane tabbedPane;
    private final JCheckBox uploadsQuotaCheck;
    private final IntegerSpinner uploadsMbSpinner;
    private final JLabel uploadsMbLabel;
    private final IntegerSpinner uploadsDaysSpinner;
    private final JLabel uploadsDaysLabel;
    private final JCheckBox downloadsQuotaCheck;
    private final IntegerSpinner downloadsMbSpinner;
    private final JLabel downloadsMbLabel;
    private final IntegerSpinner downloadsDaysSpinner;
    private final JLabel downloadsDaysLabel;
    private final JCheckBox transfersQuotaCheck;
    private final IntegerSpinner transfersMbSpinner;
    private final JLabel transfersMbLabel;
    private final IntegerSpinner transfersDaysSpinner;
    private final JLabel transfersDaysLabel;
    private final JLabel sessionLimitLabel;
    private final LabelField maxUploadsLabelField;
    private final JLabel maxUploadsLabel;
    private final LabelField maxDownloadsLabelField;
    private final JLabel maxDownloadsLabel;
    private final LabelField maxSessionsLabelField;
    private final JCheckBox maxUploadsCheck;
    private final IntegerSpinner maxUploadsSpinner;
    private final JCheckBox maxDownloadsCheck;
    private final IntegerSpinner maxDownloadsSpinner;
    private final JCheckBox administrationCheck;
    private final JCheckBox manageNonOwnedCheck;
    private final JCheckBox maxOwnedCheck;
    private final IntegerSpinner maxOwnedSpinner;
    private final JCheckBox groupAssignmentCheck;
    private final JCheckBox resourceMappingCheck;
    private final JCheckBox restrictDirCheck;
    private final JTextField restrictDirField;
    private final JCheckBox shareQuotasCheck;
    private final JCheckBox phoneAuthAllowedCheck;
    private final JCheckBox urlBrandingCheck;
    private final JCheckBox maxUrlBrandingsCheck;
    private final IntegerSpinner maxUrlBrandingsSpinner;
    private final JCheckBox dropZoneCheck;
    private final JCheckBox maxDropZonesCheck;
    private final IntegerSpinner maxDropZonesSpinner;
    private final JCheckBox publicContactCheck;
    private final JCheckBox pgpKeyAssignmentCheck;
    private final JButton browseButton;
    private final IpAccessModel ipAccessModel;
    private final IpAccessController ipAccessController;
    private static final String[] strings;

    public AccountEditorPanel(EventContext context, String projectName, String[] owners, String[] groups, String[] bindedKeys, String[] rootResources, AccountTemplate[] accountTemplates) throws Throwable {
        super(context, new JPanel());
        int loopFlag = AccountsDetailDialog.breakLoop;
        templateCombo = new JComboBox(accountTemplates);
        templateCombo.addItemListener(new TemplateSelectionListener(this));
        loginLabel = new JLabel();
        loginField = new JTextField();
        nameLabel = new JLabel();
        nameField = new JTextField();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        confirmLabel = new JLabel();
        confirmField = new JPasswordField();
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
        expirationSpinner.setEditor(new JSpinner.DateEditor(expirationSpinner, DATE_PATTERN));
        expirationLabel = new JLabel();
        groupsLabel = new JLabel();
        Arrays.sort(groups);
        groupsList = new SelectableList<String>(groups, false);
        new SelectableListListener(groupsList.asJList());
        keysLabel = new JLabel();
        Arrays.sort(bindedKeys);
        keysList = new SelectableList<String>(bindedKeys, false);
        new SelectableListListener(keysList.asJList());
        redirectionLabel = new JLabel();
        redirectionCombo = new JComboBox(Algorithms.toArray(redirections.keySet(), String.class));
        enabledCheck = new JCheckBox();
        securedCheck = new JCheckBox();
        passwordChangeCheck = new JCheckBox();
        emailTransferCheck = new JCheckBox();
        phoneAuthCheck = new JCheckBox();
        ignoreAgingCheck = new JCheckBox();
        emailLabel = new JLabel();
        emailField = new JTextField();
        companyLabel = new JLabel();
        companyField = new JTextField();
        phoneLabel = new JLabel();
        phoneCodeField = new JTextField(4);
        phoneNumberField = new JTextField(11);
        phoneExtLabel = new JLabel();
        phoneExtField = new JTextField(7);
        resourcesPanel = new FileListPanel();
        resourcesSelector = FileTreeChooser.create(Registry.getFrame(), resourcesPanel);
        resourcesSelector.setup(projectName, new VirtualFileDescriptor[0], rootResources);
        tabbedPane = new JTabbedPane();
        uploadsQuotaCheck = new JCheckBox();
        uploadsMbSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        uploadsMbLabel = new JLabel();
        uploadsDaysSpinner = new IntegerSpinner(1L, 1000L, 1L);
        uploadsDaysLabel = new JLabel();
        new EnablingController(uploadsQuotaCheck, new JComponent[]{uploadsMbSpinner, uploadsDaysSpinner});

        if (!Registry.getServerParameters().isAccountQuotaAllowed()) {
            uploadsQuotaCheck.setEnabled(false);
            uploadsMbSpinner.setEnabled(false);
            uploadsDaysSpinner.setEnabled(false);
        }

        downloadsQuotaCheck = new JCheckBox();
        downloadsMbSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        downloadsMbLabel = new JLabel();
        downloadsDaysSpinner = new IntegerSpinner(1L, 1000L, 1L);
        downloadsDaysLabel = new JLabel();
        new EnablingController(downloadsQuotaCheck, new JComponent[]{downloadsMbSpinner, downloadsDaysSpinner});

        if (!Registry.getServerParameters().isAccountQuotaAllowed()) {
            downloadsQuotaCheck.setEnabled(false);
            downloadsMbSpinner.setEnabled(false);
            downloadsDaysSpinner.setEnabled(false);
        }

        transfersQuotaCheck = new JCheckBox();
        transfersMbSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        transfersMbLabel = new JLabel();
        transfersDaysSpinner = new IntegerSpinner(1L, 1000L, 1L);
        transfersDaysLabel = new JLabel();
        new EnablingController(transfersQuotaCheck, new JComponent[]{transfersMbSpinner, transfersDaysSpinner});

        if (!Registry.getServerParameters().isAccountQuotaAllowed()) {
            transfersQuotaCheck.setEnabled(false);
            transfersMbSpinner.setEnabled(false);
            transfersDaysSpinner.setEnabled(false);
        }

        new BoxController(new JCheckBox[]{
                uploadsQuotaCheck, downloadsQuotaCheck}, new JCheckBox[]{transfersQuotaCheck}
        );
        String label = new StringResource(this.context, strings[17]).toString();
        sessionLimitLabel = new JLabel();
        maxUploadsLabelField = new LabelField(label);
        maxUploadsLabel = new JLabel();
        maxDownloadsLabelField = new LabelField(label);
        maxDownloadsLabel = new JLabel();
        maxSessionsLabelField = new LabelField(label);
        maxUploadsCheck = new JCheckBox();
        maxUploadsSpinner = new IntegerSpinner(1L, 1000L, 1L);
        maxDownloadsCheck = new JCheckBox();
        maxDownloadsSpinner = new IntegerSpinner(1L, 1000L, 1L);
        administrationCheck = new JCheckBox();
        manageNonOwnedCheck = new JCheckBox();
        maxOwnedCheck = new JCheckBox();
        maxOwnedSpinner = new IntegerSpinner(1L, 1000L, 1L);
        groupAssignmentCheck = new JCheckBox();
        resourceMappingCheck = new JCheckBox();
        restrictDirCheck = new JCheckBox();
        restrictDirField = new JTextField();
        browseButton = new JButton(
                new BrowseAction(
                        new StringResource(this.context, strings[16]).toString(),
                        new StringResource(this.context, strings[18]).toString().charAt(0),
                        createFileChooser(),
                        restrictDirField
                )
        );
        shareQuotasCheck = new JCheckBox();
        phoneAuthAllowedCheck = new JCheckBox();
        urlBrandingCheck = new JCheckBox();
        maxUrlBrandingsCheck = new JCheckBox();
        maxUrlBrandingsSpinner = new IntegerSpinner(1L, 10000L, 1L, 10L);
        dropZoneCheck = new JCheckBox();
        maxDropZonesCheck = new JCheckBox();
        maxDropZonesSpinner = new IntegerSpinner(1L, 1000L, 1L, 1L);
        publicContactCheck = new JCheckBox();
        pgpKeyAssignmentCheck = new JCheckBox();
        ipAccessModel = new IpAccessModel();
        ipAccessController = new IpAccessController(ipAccessModel, new IpMaskDialog(ipAccessModel.getEntries()), new IpAccessBlacklistView(ipAccessModel.getEntries()));
        ipAccessController.setVerifier(new IPAccessVerifier.NullVerifier());
        initialize();
        AccountTemplate template = findTemplate(accountTemplates);
        templateCombo.setSelectedItem(template);
        loadTemplate(template);

        if (loopFlag != 0) {
            AbstractEvent.a = !AbstractEvent.a;
        }
    }

    public Account buildAccount() {
        Account account = new Account(
                loginField.getText(),
                nameField.getText(),
                passwordField.getPassword(),
                resourcesSelector.getResources(),
                expirationCheck.isSelected() ?
                        (Date) expirationSpinner.getValue() :
                        null
        );
        account.setOwner(ownerCheck.isSelected() ? (String) ownerCombo.getSelectedItem() : "");
        account.setGroups(
                CollectionTools.set(
                        (String[]) groupsList.getSelectedElements()
                )
        );
        account.setBindedKeys(toStringArray(keysList.getSelectedElements()));
        account.setSecured(securedCheck.isSelected());
        account.setEnabled(enabledCheck.isSelected());
        account.setPasswordChangingAllowed(passwordChangeCheck.isSelected());
        account.setEmailFileTransferAllowed(emailTransferCheck.isSelected());
        account.setEmailAddress(emailField.getText());
        account.setUsePhoneAuthentication(phoneAuthCheck.isSelected());
        account.setIgnorePasswordAgingRules(ignoreAgingCheck.isSelected());
        account.setCompany(StringTools.isValidString(companyField.getText()) ? new Company(companyField.getText()) : null);
        if (StringTools.isValidString(phoneCodeField.getText()) && StringTools.isValidString(phoneNumberField.getText())) {
            account.setPhone(new Phone(phoneCodeField.getText(), phoneNumberField.getText(), phoneExtField.getText()));

            if (AccountsDetailDialog.breakLoop != 0) {
                account.setPhone(null);
            }
        } else {
            account.setPhone(null);
        }

        account.setUploadsQuota(
                uploadsQuotaCheck.isSelected() ?
                        buildQuota(uploadsMbSpinner.getLongValue(), uploadsDaysSpinner.getLongValue()) :
                        null
        );
        account.setDownloadsQuota(
                downloadsQuotaCheck.isSelected() ?
                        buildQuota(downloadsMbSpinner.getLongValue(), downloadsDaysSpinner.getLongValue()) :
                        null
        );
        account.setTransfersQuota(
                transfersQuotaCheck.isSelected() ?
                        buildQuota(transfersMbSpinner.getLongValue(), transfersDaysSpinner.getLongValue()) :
                        null
        );
        account.setMaxUploadsPerSession(
                maxUploadsCheck.isSelected() ?
                        maxUploadsSpinner.getIntValue() :
                        null
        );
        account.setMaxDownloadsPerSession(
                maxDownloadsCheck.isSelected() ?
                        maxDownloadsSpinner.getIntValue() :
                        null
        );
        if (administrationCheck.isSelected()) {
            account.setAdministration(
                    new DomainAdministration(
                            maxOwnedCheck.isSelected() ?
                                    maxOwnedSpinner.getIntValue() :
                                    null,
                            manageNonOwnedCheck.isSelected(),
                            groupAssignmentCheck.isSelected(),
                            resourceMappingCheck.isSelected(),
                            restrictDirCheck.isSelected() ?
                                    restrictDirField.getText() :
                                    null,
                            shareQuotasCheck.isSelected(),
                            phoneAuthAllowedCheck.isSelected(),
                            urlBrandingCheck.isSelected(),
                            maxUrlBrandingsCheck.isSelected() ?
                                    maxUrlBrandingsSpinner.getIntValue() :
                                    null,
                            dropZoneCheck.isSelected(),
                            maxDropZonesCheck.isSelected() ?
                                    maxDropZonesSpinner.getIntValue() :
                                    null,
                            publicContactCheck.isSelected(),
                            pgpKeyAssignmentCheck.isSelected()
                    )
            );
        }
        account.setLoginRedirection(redirections.get(redirectionCombo.getSelectedItem().toString()));
        account.setIpAccessVerifier(ipAccessController.getVerifier());
        return account;
    }

    public char[] getPassword() {
        return passwordField.getPassword();
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(nameField, strings[13]);
            ComponentVerifier.isTrue(Arrays.equals(passwordField.getPassword(), confirmField.getPassword()), passwordField, strings[15]);
            return true;
        } catch (VerificationException e) {
            new Notification(context, strings[14], e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    @Override
    public String toString() {
        return new StringResource(context, strings[65]).toString();
    }

    private Quota buildQuota(long mbytes, long days) {
        return new Quota(mbytes * 1024 * 1024, days * 24 * 60 * 60 * 1000);
    }

    private AccountTemplate findTemplate(AccountTemplate[] templates) {
        int loopFlag = AccountsDetailDialog.breakLoop;
        AccountTemplate[] candidates = templates;
        int count = candidates.length;
        int index = 0;
        while (index < count) {
            AccountTemplate template = candidates[index];
            if (template.getName().equalsIgnoreCase(strings[82])) {
                return template;
            }
            index++;

            if (loopFlag != 0) {
                break;
            }
        }
        return templates[0];
    }

    private void loadTemplate(AccountTemplate template) {
        int loopFlag = AccountsDetailDialog.breakLoop;
        loginField.setText(template.getUsername());
        if (StringTools.isValidString(template.getOwner()) && ownerCombo.getItemCount() > 0) {
            ownerCheck.setSelected(true);
            ownerCombo.setSelectedItem(template.getOwner());

            if (loopFlag != 0) {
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
            groupsList.setSelectedElements(new String[] {
                    template.getGroupName()
            });
        }
        if (template.getBindedKeys() != null) {
            keysList.setSelectedElements(template.getBindedKeys());
        }
        enabledCheck.setSelected(template.isEnabled());
        securedCheck.setSelected(template.isSecured());
        passwordChangeCheck.setSelected(template.getPasswordChangingAllowed());
        emailTransferCheck.setSelected(template.isEmailFileTransferAllowed());
        phoneAuthCheck.setSelected(template.isUsePhoneAuthentication());
        ignoreAgingCheck.setSelected(template.isIgnorePasswordAgingRules());
        emailField.setText(template.getEmailAddress());
        companyField.setText(template.getCompany() != null ? template.getCompany().getName() : "");
        phoneCodeField.setText(template.getPhone() != null ? template.getPhone().getCode() : "");
        phoneNumberField.setText(template.getPhone() != null ? template.getPhone().getNumber() : "");
        phoneExtField.setText(template.getPhone() != null ? template.getPhone().getExtension() : "");
        redirectionCombo.setSelectedItem(findRedirectionName(template.getLoginRedirection()));
        ipAccessController.setVerifier(template.getIpAccessVerifier());
        resourcesSelector.setResources(template.getResources());
        uploadsQuotaCheck.setSelected(template.getUploadsQuota() != null);
        uploadsMbSpinner.setLongValue(template.getUploadsQuota() != null ? (template.getUploadsQuota().getBytes() / (1024 * 1024)) : 1000);
        uploadsDaysSpinner.setLongValue(template.getUploadsQuota() != null ? (template.getUploadsQuota().getResetPeriod() / (1000 * 60 * 60 * 24)) : 1);
        downloadsQuotaCheck.setSelected(template.getDownloadsQuota() != null);
        downloadsMbSpinner.setLongValue(template.getDownloadsQuota() != null ? (template.getDownloadsQuota().getBytes() / (1024 * 1024)) : 1000);
        downloadsDaysSpinner.setLongValue(template.getDownloadsQuota() != null ? (template.getDownloadsQuota().getResetPeriod() / (1000 * 60 * 60 * 24)) : 1);
        transfersQuotaCheck.setSelected(template.getTransfersQuota() != null);
        transfersMbSpinner.setLongValue(template.getTransfersQuota() != null ? (template.getTransfersQuota().getBytes() / (1024 * 1024)) : 1000);
        transfersDaysSpinner.setLongValue(template.getTransfersQuota() != null ? (template.getTransfersQuota().getResetPeriod() / (1000 * 60 * 60 * 24)) : 1);
        maxUploadsCheck.setSelected(template.getMaxUploadsPerSession() != null);
        maxUploadsSpinner.setIntValue(template.getMaxUploadsPerSession() != null ? template.getMaxUploadsPerSession() : 1);
        maxDownloadsCheck.setSelected(template.getMaxDownloadsPerSession() != null);
        maxDownloadsSpinner.setIntValue(template.getMaxDownloadsPerSession() != null ? template.getMaxDownloadsPerSession() : 1);
        DomainAdministration administration = template.getAdministration();
        if (administration != null) {
            administrationCheck.setSelected(true);
            manageNonOwnedCheck.setSelected(administration.isManageNonOwned());
            if (administration.getMaxOwnedCount() != null) {
                maxOwnedCheck.setSelected(true);
                maxOwnedSpinner.setIntValue(administration.getMaxOwnedCount());
                if (loopFlag != 0) {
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
                if (loopFlag != 0) {
                    restrictDirCheck.setSelected(false);
                }
            } else {
                restrictDirCheck.setSelected(false);
            }
            shareQuotasCheck.setSelected(administration.isShareQuotas());
            phoneAuthAllowedCheck.setSelected(administration.isAllowSetPhoneAuth());
            urlBrandingCheck.setSelected(administration.isAllowUrlBranding());
            maxUrlBrandingsCheck.setSelected(administration.getMaxUrlBrandings() != null);
            maxUrlBrandingsSpinner.setIntValue(administration.getMaxUrlBrandings() != null ? administration.getMaxUrlBrandings() : 1);
            dropZoneCheck.setSelected(administration.isAllowDropZone());
            maxDropZonesCheck.setSelected(administration.getMaxDropZones() != null);
            maxDropZonesSpinner.setIntValue(administration.getMaxDropZones() != null ? administration.getMaxDropZones() : 1);
            publicContactCheck.setSelected(administration.isAllowManagePublicContact());
            pgpKeyAssignmentCheck.setSelected(administration.isAllowSystemPgpKeyAssignment());

            if (loopFlag == 0) return;
        }
        administrationCheck.setSelected(false);
    }

    private String findRedirectionName(LoginRedirection redirection) {
        int loopFlag = AccountsDetailDialog.breakLoop;
        for (String key : redirections.keySet()) {
            if (redirections.get(key).getClass() == redirection.getClass()) {
                return key;
            }

            if (loopFlag != 0) {
                break;
            }
        }
        return null;
    }

    private void applyTexts() {
        templateLabel.setText(new StringResource(this.context, strings[58]).toString());
        loginLabel.setText(new StringResource(this.context, strings[35]).toString());
        nameLabel.setText(new StringResource(this.context, strings[41]).toString());
        passwordLabel.setText(new StringResource(this.context, strings[60]).toString());
        confirmLabel.setText(new StringResource(this.context, strings[54]).toString());
        ownerCheck.setText(new StringResource(this.context, strings[31]).toString());
        expirationCheck.setText(new StringResource(this.context, strings[24]).toString());
        expirationLabel.setText(new StringResource(this.context, strings[38]).toString());
        groupsLabel.setText(new StringResource(this.context, strings[25]).toString());
        keysLabel.setText(new StringResource(this.context, strings[19]).toString());
        redirectionLabel.setText(new StringResource(this.context, strings[34]).toString());
        enabledCheck.setText(new StringResource(this.context, strings[56]).toString());
        securedCheck.setText(new StringResource(this.context, strings[29]).toString());
        passwordChangeCheck.setText(new StringResource(this.context, strings[49]).toString());
        emailTransferCheck.setText(new StringResource(this.context, strings[55]).toString());
        phoneAuthCheck.setText(new StringResource(this.context, strings[63]).toString());
        ignoreAgingCheck.setText(new StringResource(this.context, strings[20]).toString());
        emailLabel.setText(new StringResource(this.context, strings[46]).toString());
        companyLabel.setText(new StringResource(this.context, strings[40]).toString());
        phoneLabel.setText(new StringResource(this.context, strings[57]).toString());
        phoneExtLabel.setText(new StringResource(this.context, strings[36]).toString());
        uploadsQuotaCheck.setText(new StringResource(this.context, strings[33]).toString());
        uploadsMbLabel.setText(new StringResource(this.context, strings[64]).toString());
        uploadsDaysLabel.setText(new StringResource(this.context, strings[52]).toString());
        downloadsQuotaCheck.setText(new StringResource(this.context, strings[50]).toString());
        downloadsMbLabel.setText(new StringResource(this.context, strings[64]).toString());
        downloadsDaysLabel.setText(new StringResource(this.context, strings[52]).toString());
        transfersQuotaCheck.setText(new StringResource(this.context, strings[27]).toString());
        transfersMbLabel.setText(new StringResource(this.context, strings[64]).toString());
        transfersDaysLabel.setText(new StringResource(this.context, strings[52]).toString());
        sessionLimitLabel.setText(new StringResource(this.context, strings[53]).toString());
        maxUploadsLabel.setText(new StringResource(this.context, strings[39]).toString());
        maxDownloadsLabel.setText(new StringResource(this.context, strings[45]).toString());
        maxUploadsCheck.setText(new StringResource(this.context, strings[26]).toString());
        maxDownloadsCheck.setText(new StringResource(this.context, strings[37]).toString());
        administrationCheck.setText(new StringResource(this.context, strings[30]).toString());
        manageNonOwnedCheck.setText(new StringResource(this.context, strings[62]).toString());
        maxOwnedCheck.setText(new StringResource(this.context, strings[22]).toString());
        groupAssignmentCheck.setText(new StringResource(this.context, strings[48]).toString());
        resourceMappingCheck.setText(new StringResource(this.context, strings[32]).toString());
        restrictDirCheck.setText(new StringResource(this.context, strings[61]).toString());
        shareQuotasCheck.setText(new StringResource(this.context, strings[43]).toString());
        phoneAuthAllowedCheck.setText(new StringResource(this.context, strings[47]).toString());
        urlBrandingCheck.setText(new StringResource(this.context, strings[28]).toString());
        maxUrlBrandingsCheck.setText(new StringResource(this.context, strings[23]).toString());
        dropZoneCheck.setText(new StringResource(this.context, strings[51]).toString());
        maxDropZonesCheck.setText(new StringResource(this.context, strings[59]).toString());
        publicContactCheck.setText(new StringResource(this.context, strings[42]).toString());
        pgpKeyAssignmentCheck.setText(new StringResource(this.context, strings[21]).toString());
        DialogMessages.show(toString(), new StringResource(this.context, strings[44]).toString());
    }

    private JFileChooser createFileChooser() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(new StringResource(this.context, strings[68]).toString());
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return chooser;
    }

    private void initialize() {
        initLayout();
        bindClipboardMenus();
        applyTexts();
    }

    private void bindClipboardMenus() {
        Enabler.bind(maxUploadsCheck, maxUploadsSpinner);
        Enabler.bind(maxDownloadsCheck, maxDownloadsSpinner);
        Registry.getClipboardMenuController().bind(loginField);
        Registry.getClipboardMenuController().bind(nameField);
        Registry.getClipboardMenuController().bind(emailField);
        Registry.getClipboardMenuController().bind(companyField);
        Registry.getClipboardMenuController().bind(phoneCodeField);
        Registry.getClipboardMenuController().bind(phoneNumberField);
        Registry.getClipboardMenuController().bind(phoneExtField);
        Registry.getClipboardMenuController().bind(restrictDirField);
        Registry.getClipboardMenuController().bind(passwordField);
        Registry.getClipboardMenuController().bind(confirmField);
    }

    private void initLayout() {
        contentPanel.setLayout(new BorderLayout(0, 0));
        tabbedPane.addTab(new StringResource(this.context, strings[72]).toString(), buildAccountTab());
        tabbedPane.addTab(new StringResource(this.context, strings[69]).toString(), resourcesPanel.getComponent());
        tabbedPane.addTab(new StringResource(this.context, strings[71]).toString(), buildQuotaTab());
        tabbedPane.addTab(new StringResource(this.context, strings[73]).toString(), ipAccessModel.getEntries());
        tabbedPane.addTab(new StringResource(this.context, strings[70]).toString(), buildAdministrationTab());
        contentPanel.add(tabbedPane, strings[8]);
        contentPanel.setBorder(UITools.createRecommendedBorder());
    }

    private JPanel buildAccountTab() {
        new EnablingController(expirationCheck, new JComponent[]{expirationSpinner});
        JPanel main = new JPanel(new MigLayout(strings[10], strings[6], strings[7]));
        main.add(templateLabel, strings[12]);
        main.add(templateCombo, strings[5]);
        main.add(loginLabel, strings[12]);
        main.add(loginField, strings[9]);
        main.add(nameLabel, strings[12]);
        main.add(nameField, strings[9]);
        main.add(passwordLabel, strings[12]);
        main.add(passwordField, strings[3]);
        main.add(confirmLabel, strings[12]);
        main.add(confirmField, strings[3]);
        main.add(emailLabel, strings[12]);
        main.add(emailField, strings[9]);
        main.add(companyLabel, strings[12]);
        main.add(companyField, strings[9]);
        main.add(phoneLabel, strings[12]);
        main.add(phoneCodeField, strings[4]);
        main.add(phoneNumberField);
        main.add(phoneExtLabel);
        main.add(phoneExtField, strings[5]);
        main.add(keysLabel, strings[1]);
        main.add(new JScrollPane(keysList.asJList()), strings[0]);
        main.add(redirectionLabel, strings[12]);
        redirectionCombo.setEditable(false);
        main.add(redirectionCombo, strings[5]);
        main.add(ownerCheck);
        main.add(ownerCombo, strings[5]);
        main.add(groupsLabel, strings[1]);
        main.add(new JScrollPane(groupsList.asJList()), strings[0]);
        main.add(expirationCheck);
        main.add(expirationSpinner, strings[11]);
        main.add(expirationLabel, strings[2]);
        main.add(enabledCheck, strings[9]);
        main.add(securedCheck, strings[9]);
        main.add(phoneAuthCheck, strings[9]);
        main.add(passwordChangeCheck, strings[9]);
        main.add(emailTransferCheck, strings[9]);
        main.add(ignoreAgingCheck, strings[9]);
        main.setBorder(UITools.createRecommendedBorder());
        JPanel layout = new JPanel(new BorderLayout(0, 0));
        layout.add(new JScrollPane(main), strings[8]);
        layout.setBorder(UITools.createRecommendedBorder());
        return layout;
    }

    private JPanel buildQuotaTab() {
        JPanel main = new JPanel(new MigLayout(strings[10], strings[66], strings[7]));
        main.add(uploadsQuotaCheck);
        main.add(uploadsMbSpinner, strings[67]);
        main.add(uploadsMbLabel);
        main.add(uploadsDaysSpinner);
        main.add(uploadsDaysLabel, strings[5]);
        main.add(downloadsQuotaCheck);
        main.add(downloadsMbSpinner, strings[67]);
        main.add(downloadsMbLabel);
        main.add(downloadsDaysSpinner);
        main.add(downloadsDaysLabel, strings[5]);
        main.add(transfersQuotaCheck);
        main.add(transfersMbSpinner, strings[67]);
        main.add(transfersMbLabel);
        main.add(transfersDaysSpinner);
        main.add(transfersDaysLabel, strings[5]);
        main.add(maxUploadsCheck);
        main.add(maxUploadsSpinner, strings[5]);
        main.add(maxDownloadsCheck);
        main.add(maxDownloadsSpinner, strings[5]);
        main.setBorder(UITools.createRecommendedBorder());
        return main;
    }

    private JPanel buildAdministrationTab() {
        new EnablingController(maxOwnedCheck, new JComponent[]{maxOwnedSpinner});
        new EnablingController(restrictDirCheck, new JComponent[]{restrictDirField, browseButton});
        new EnablingController(maxUrlBrandingsCheck, new JComponent[]{maxUrlBrandingsSpinner});
        new EnablingController(maxDropZonesCheck, new JComponent[]{maxDropZonesSpinner});
        new EnablingController(administrationCheck, new JComponent[]{manageNonOwnedCheck, maxOwnedCheck, groupAssignmentCheck, resourceMappingCheck, restrictDirCheck, shareQuotasCheck, phoneAuthAllowedCheck, urlBrandingCheck, maxUrlBrandingsCheck, dropZoneCheck, maxDropZonesCheck, publicContactCheck, pgpKeyAssignmentCheck}
        );
        administrationCheck.addItemListener(new AdministrationToggleListener(this));
        JPanel main = new JPanel(new MigLayout(strings[76], strings[77], strings[80]));
        main.add(administrationCheck, strings[75]);
        main.add(manageNonOwnedCheck);
        main.add(maxOwnedCheck, strings[79]);
        main.add(maxOwnedSpinner);
        main.add(groupAssignmentCheck);
        main.add(resourceMappingCheck);
        main.add(restrictDirCheck, strings[78]);
        main.add(restrictDirField, strings[81]);
        main.add(browseButton, strings[74]);
        main.add(shareQuotasCheck);
        main.add(phoneAuthAllowedCheck);
        main.add(urlBrandingCheck);
        main.add(maxUrlBrandingsCheck, strings[79]);
        maxUrlBrandingsSpinner.setEnabled(false);
        main.add(maxUrlBrandingsSpinner, strings[74]);
        main.add(dropZoneCheck);
        main.add(maxDropZonesCheck, strings[79]);
        maxDropZonesSpinner.setEnabled(false);
        main.add(maxDropZonesSpinner, strings[74]);
        main.add(publicContactCheck);
        main.add(pgpKeyAssignmentCheck);
        main.setBorder(UITools.createRecommendedBorder());
        return main;
    }

    private String[] toStringArray(Object[] origin) {
        int loopFlag = AccountsDetailDialog.breakLoop;
        String[] dest = new String[origin.length];
        int index = 0;
        while (index < dest.length) {
            dest[index] = (String) origin[index];
            index++;

            if (loopFlag != 0) {
                break;
            }
        }
        return dest;
    }

    final void autofillRestrictDir() {
        if (restrictDirField.getText().length() == 0) {
            String dirName = findLocalRealPath();
            if (dirName != null) {
                restrictDirCheck.setSelected(true);
                restrictDirField.setText(dirName);
            }
        }
    }

    // Prefers the local resource mounted at the root path, otherwise the first local one.
    private String findLocalRealPath() {
        int loopFlag = AccountsDetailDialog.breakLoop;
        List resources = Arrays.asList(resourcesSelector.getResources());
        VirtualLocalFileDescriptor found = null;
        for (Iterator it = resources.iterator(); it.hasNext();) {
            VirtualFileDescriptor vfd = (VirtualFileDescriptor) it.next();
            if (!(vfd instanceof VirtualLocalFileDescriptor)) {
                continue;
            }
            if (found == null) {
                found = (VirtualLocalFileDescriptor) vfd;
            }

            if (VirtualPaths.separator().equals(vfd.getPath())) {
                found = (VirtualLocalFileDescriptor) vfd;

                if (loopFlag == 0) break;
            }

            if (loopFlag != 0) break;
        }
        return found != null ? found.getRealPath() : null;
    }

    final void updateUrlBrandingLimit() {
        maxUrlBrandingsSpinner.setEnabled(maxUrlBrandingsCheck.isSelected());
    }

    final void updateDropZonesLimit() {
        maxDropZonesSpinner.setEnabled(maxDropZonesCheck.isSelected());
    }

    static {
        String[] sStringArray = new String[83];

        DATE_PATTERN = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));

        sStringArray[0] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[1] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[2] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[3] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[4] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[5] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[6] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[7] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[8] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[9] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[10] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[11] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[12] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[13] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[14] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[15] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[16] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[17] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[18] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[19] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[20] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[21] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[22] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[23] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[24] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[25] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[26] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[27] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[28] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[29] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[30] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[31] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[32] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[33] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[34] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[35] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[36] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[37] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[38] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[39] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[40] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[41] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[42] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[43] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[44] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[45] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[46] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[47] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[48] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[49] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[50] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[51] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[52] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[53] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[54] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[55] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[56] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[57] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[58] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[59] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[60] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[61] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[62] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[63] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[64] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[65] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[66] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[67] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[68] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[69] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[70] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[71] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[72] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[73] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[74] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[75] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[76] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[77] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[78] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[79] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[80] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[81] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        sStringArray[82] = AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars(""));
        strings = sStringArray;
        redirections = CollectionTools.map(
                Pair.pair(AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars("")), new DirectoryRedirection()),
                Pair.pair(AccountEditorPanel.fromXorChars(AccountEditorPanel.toXorChars("")), new ManagementRedirection()));
    }

    private static char[] toXorChars(String pS) {
        char[] cArray = pS.toCharArray();
        if (cArray.length < 2) {
            cArray[ 0 ] ^=  'I';
        }
        return cArray;
    }

    // Decodes an encoded string constant with a repeating five-character XOR key.
    private static String fromXorChars(char[] pChars) {
        for (int i = 0, length = pChars.length; i < length; i++) {
            char c = pChars[i];
            int k = 0;
            switch (i % 5) {
                case 0: k = 'x'; break;
                case 1: k = 'p'; break;
                case 2: k = '/'; break;
                case 3: k = '/'; break;
                default: k = 'I'; break;
            }
            pChars[ i ] = (char) (c ^ k);
        }
        return new String(pChars).intern();
    }
}
