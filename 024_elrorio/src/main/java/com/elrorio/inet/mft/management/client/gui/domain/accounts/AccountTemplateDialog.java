package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.transfer.Registry;
import com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor;
import com.elrorio.inet.mft.subsystems.VariableNames;
import com.elrorio.inet.mft.subsystems.gui.variable.SelectionCallback;
import com.elrorio.inet.mft.subsystems.gui.variable.ListChoicePresenter;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableSelectionDialog;
import com.elrorio.inet.mft.subsystems.gui.vfs.ItemListModel;
import com.elrorio.inet.mft.subsystems.gui.vfs.VirtualFileListPanel;
import com.elrorio.inet.mft.subsystems.gui.parts.access.AccessDialogs;
import com.elrorio.inet.mft.subsystems.gui.parts.access.AccessListPanel;
import com.elrorio.inet.mft.subsystems.gui.parts.access.IPAccessPresenter;
import com.elrorio.inet.mft.subsystems.gui.parts.access.MaskEditDialog;
import com.elrorio.inet.mft.subsystems.gui.CaretTextInserter;
import com.elrorio.inet.mft.subsystems.gui.NoOpStringListener;
import com.elrorio.inet.mft.subsystems.gui.StringCallback;
import com.elrorio.inet.mft.management.client.gui.common.FileBrowseAction;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Company;
import com.elrorio.inet.vfs.DirectoryRedirection;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.inet.vfs.Group;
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
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.elements.IntegerSpinner;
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
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.FocusEvent;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

final class AccountTemplateDialog extends JDialog implements SelectionCallback {

    private static final Dimension dialogSize = new Dimension(550, 600);
    private static final String datePattern = decodeString(toXorChars(""));
    private static final int bytesPerMegabyte = 1024 * 1024;
    private static final Map<String, LoginRedirection> redirections = CollectionTools.map(
            Pair.pair(decodeString(toXorChars("")), new DirectoryRedirection()),
            Pair.pair(decodeString(toXorChars("")), new ManagementRedirection()));
    private static final String[] resourceStrings;

    static {
        String[] strings = new String[79];
        strings[0] = decodeString(toXorChars(""));
        strings[1] = decodeString(toXorChars(""));
        strings[2] = decodeString(toXorChars(""));
        strings[3] = decodeString(toXorChars(""));
        strings[4] = decodeString(toXorChars(""));
        strings[5] = decodeString(toXorChars(""));
        strings[6] = decodeString(toXorChars(""));
        strings[7] = decodeString(toXorChars(""));
        strings[8] = decodeString(toXorChars(""));
        strings[9] = decodeString(toXorChars(""));
        strings[10] = decodeString(toXorChars(""));
        strings[11] = decodeString(toXorChars(""));
        strings[12] = decodeString(toXorChars(""));
        strings[13] = decodeString(toXorChars(""));
        strings[14] = decodeString(toXorChars(""));
        strings[15] = decodeString(toXorChars(""));
        strings[16] = decodeString(toXorChars(""));
        strings[17] = decodeString(toXorChars(""));
        strings[18] = decodeString(toXorChars(""));
        strings[19] = decodeString(toXorChars(""));
        strings[20] = decodeString(toXorChars(""));
        strings[21] = decodeString(toXorChars(""));
        strings[22] = decodeString(toXorChars(""));
        strings[23] = decodeString(toXorChars(""));
        strings[24] = decodeString(toXorChars(""));
        strings[25] = decodeString(toXorChars(""));
        strings[26] = decodeString(toXorChars(""));
        strings[27] = decodeString(toXorChars(""));
        strings[28] = decodeString(toXorChars(""));
        strings[29] = decodeString(toXorChars(""));
        strings[30] = decodeString(toXorChars(""));
        strings[31] = decodeString(toXorChars(""));
        strings[32] = decodeString(toXorChars(""));
        strings[33] = decodeString(toXorChars(""));
        strings[34] = decodeString(toXorChars(""));
        strings[35] = decodeString(toXorChars(""));
        strings[36] = decodeString(toXorChars(""));
        strings[37] = decodeString(toXorChars(""));
        strings[38] = decodeString(toXorChars(""));
        strings[39] = decodeString(toXorChars(""));
        strings[40] = decodeString(toXorChars(""));
        strings[41] = decodeString(toXorChars(""));
        strings[42] = decodeString(toXorChars(""));
        strings[43] = decodeString(toXorChars(""));
        strings[44] = decodeString(toXorChars(""));
        strings[45] = decodeString(toXorChars(""));
        strings[46] = decodeString(toXorChars(""));
        strings[47] = decodeString(toXorChars(""));
        strings[48] = decodeString(toXorChars(""));
        strings[49] = decodeString(toXorChars(""));
        strings[50] = decodeString(toXorChars(""));
        strings[51] = decodeString(toXorChars(""));
        strings[52] = decodeString(toXorChars(""));
        strings[53] = decodeString(toXorChars(""));
        strings[54] = decodeString(toXorChars(""));
        strings[55] = decodeString(toXorChars(""));
        strings[56] = decodeString(toXorChars(""));
        strings[57] = decodeString(toXorChars(""));
        strings[58] = decodeString(toXorChars(""));
        strings[59] = decodeString(toXorChars(""));
        strings[60] = decodeString(toXorChars(""));
        strings[61] = decodeString(toXorChars(""));
        strings[62] = decodeString(toXorChars(""));
        strings[63] = decodeString(toXorChars(""));
        strings[64] = decodeString(toXorChars(""));
        strings[65] = decodeString(toXorChars(""));
        strings[66] = decodeString(toXorChars(""));
        strings[67] = decodeString(toXorChars(""));
        strings[68] = decodeString(toXorChars(""));
        strings[69] = decodeString(toXorChars(""));
        strings[70] = decodeString(toXorChars(""));
        strings[71] = decodeString(toXorChars(""));
        strings[72] = decodeString(toXorChars(""));
        strings[73] = decodeString(toXorChars(""));
        strings[74] = decodeString(toXorChars(""));
        strings[75] = decodeString(toXorChars(""));
        strings[76] = decodeString(toXorChars(""));
        strings[77] = decodeString(toXorChars(""));
        strings[78] = decodeString(toXorChars(""));
        resourceStrings = strings;
    }

    private final EventContext eventContext;
    private final Group[] groups;
    private final JLabel headerLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel usernameLabel;
    private final JTextField usernameField;
    private final JCheckBox ownerCheckBox;
    private final JComboBox ownerComboBox;
    private final JCheckBox expirationCheckBox;
    private final JSpinner expirationSpinner;
    private final JCheckBox groupCheckBox;
    private final JComboBox groupComboBox;
    private final JLabel keysLabel;
    private final SelectableList bindedKeysList;
    private final JLabel redirectionLabel;
    private final JComboBox redirectionComboBox;
    private final JCheckBox enabledCheckBox;
    private final JCheckBox securedCheckBox;
    private final JCheckBox passwordChangingCheckBox;
    private final JCheckBox emailFileTransferCheckBox;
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
    private final JCheckBox adminCheckBox;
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
    private final JCheckBox publicContactCheckBox;
    private final JButton browseButton;
    private final JTabbedPane tabbedPane;
    private final JButton okButton;
    private final JButton cancelButton;
    private final JButton helpButton;
    private final ListChoicePresenter variableHelper;
    private final AccessListPanel accessModel;
    private final IPAccessPresenter accessPanel;
    private boolean confirmed;
    private StringCallback focusHelper;

    public AccountTemplateDialog(EventContext eventContext, String[] owners, Group[] groups, String[] keys,
            String[] resources) throws Throwable {
        super(Registry.getFrame());
        this.eventContext = eventContext;
        this.groups = groups;
        headerLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        usernameLabel = new JLabel();
        usernameField = new JTextField();
        ownerCheckBox = new JCheckBox();
        ownerComboBox = new JComboBox<>(owners);
        new EnablingController(ownerCheckBox, new JComponent[] { ownerComboBox });
        if (owners.length == 0) {
            ownerCheckBox.setSelected(false);
            ownerCheckBox.setEnabled(false);
            ownerComboBox.setEnabled(false);
        }
        expirationCheckBox = new JCheckBox();
        expirationSpinner = new JSpinner(new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_YEAR));
        expirationSpinner.setEditor(new JSpinner.DateEditor(expirationSpinner, datePattern));
        groupCheckBox = new JCheckBox();
        this.groupComboBox = new JComboBox<>(groups);
        if (groups.length == 0) {
            groupCheckBox.setSelected(false);
            groupCheckBox.setEnabled(false);
            groupComboBox.setEnabled(false);
        }
        keysLabel = new JLabel();
        bindedKeysList = new SelectableList<>(keys, false);
        new SelectableListListener(bindedKeysList);
        redirectionLabel = new JLabel();
        redirectionComboBox = new JComboBox<>(Algorithms.toArray(redirections.keySet(), String.class));
        enabledCheckBox = new JCheckBox();
        securedCheckBox = new JCheckBox();
        passwordChangingCheckBox = new JCheckBox();
        emailFileTransferCheckBox = new JCheckBox();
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
        resourcesPanel = new VirtualFileListPanel(new ItemListModel(resources, VariableNames.VFS_TEXTS));
        tabbedPane = new JTabbedPane();
        uploadsQuotaCheckBox = new JCheckBox();
        uploadsQuotaSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        uploadsQuotaLabel = new JLabel();
        uploadsPeriodSpinner = new IntegerSpinner(1L, 1000L, 1L);
        uploadsPeriodLabel = new JLabel();
        new EnablingController(uploadsQuotaCheckBox, new JComponent[] { uploadsQuotaSpinner, uploadsPeriodSpinner });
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
        new EnablingController(downloadsQuotaCheckBox,
                new JComponent[] { downloadsQuotaSpinner, downloadsPeriodSpinner });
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
        new EnablingController(transfersQuotaCheckBox,
                new JComponent[] { transfersQuotaSpinner, transfersPeriodSpinner });
        if (!Registry.getServerParameters().isAccountQuotaAllowed()) {
            transfersQuotaCheckBox.setEnabled(false);
            transfersQuotaSpinner.setEnabled(false);
            transfersPeriodSpinner.setEnabled(false);
        }
        new BoxController(new JCheckBox[] { uploadsQuotaCheckBox, downloadsQuotaCheckBox },
                new JCheckBox[] { transfersQuotaCheckBox });
        adminCheckBox = new JCheckBox();
        manageNonOwnedCheckBox = new JCheckBox();
        maxOwnedCheckBox = new JCheckBox();
        maxOwnedSpinner = new IntegerSpinner(1L, 1000L, 1L);
        groupAssignmentCheckBox = new JCheckBox();
        resourceMappingCheckBox = new JCheckBox();
        restrictDirCheckBox = new JCheckBox();
        restrictDirField = new JTextField();
        browseButton = new JButton(
                new FileBrowseAction(new StringResource(eventContext, resourceStrings[72]).toString(),
                        new StringResource(eventContext, resourceStrings[73]).toString().charAt(0),
                        createFileChooser(), restrictDirField));
        shareQuotasCheckBox = new JCheckBox();
        setPhoneAuthCheckBox = new JCheckBox();
        urlBrandingCheckBox = new JCheckBox();
        maxUrlBrandingsCheckBox = new JCheckBox();
        maxUrlBrandingsSpinner = new IntegerSpinner(1L, 10000L, 1L, 10L);
        dropZoneCheckBox = new JCheckBox();
        maxDropZonesCheckBox = new JCheckBox();
        maxDropZonesSpinner = new IntegerSpinner(1L, 1000L, 1L, 1L);
        publicContactCheckBox = new JCheckBox();
        okButton = new JButton();
        cancelButton = new JButton();
        helpButton = new JButton();
        variableHelper = new ListChoicePresenter(new VariableSelectionDialog(this));
        focusHelper = new NoOpStringListener();
        accessModel = new AccessListPanel();
        accessPanel = new IPAccessPresenter(accessModel, new MaskEditDialog(accessModel.getPanel()),
                new AccessDialogs(accessModel.getPanel()));
        accessPanel.load(new NullVerifier());
        initialize();
        loadTemplate(AccountTemplateServiceDescriptor.DEFAULT_TEMPLATE);
        nameField.setText("");
    }

    public AccountTemplateDialog(EventContext eventContext, String[] owners, Group[] groups, String[] keys,
            String[] resources, AccountTemplate template) throws Throwable {
        this(eventContext, owners, groups, keys, resources);
        loadTemplate(template);
        nameField.setEditable(false);
    }

    public AccountTemplate buildTemplate() {
        AccountTemplate template = new AccountTemplate(nameField.getText(), resourcesPanel.getDescriptors());
        template.setUsername(usernameField.getText());
        template.setExpirationDate(expirationCheckBox.isSelected() ? (Date) expirationSpinner.getValue() : null);
        template.setOwner(ownerCheckBox.isSelected() ? (String) ownerComboBox.getSelectedItem() : "");
        if (groupCheckBox.isSelected() && groupComboBox.getItemCount() > 0) {
            template.setGroupName(((Group) groupComboBox.getSelectedItem()).getName());
        } else {
            template.setGroupName(null);
        }
        template.setBindedKeys(toStringArray(bindedKeysList.getSelected()));
        template.setSecured(securedCheckBox.isSelected());
        template.setEnabled(enabledCheckBox.isSelected());
        template.setPasswordChangingAllowed(passwordChangingCheckBox.isSelected());
        template.setEmailFileTransferAllowed(emailFileTransferCheckBox.isSelected());
        template.setEmailAddress(emailField.getText());
        template.setUsePhoneAuthentication(phoneAuthCheckBox.isSelected());
        template.setIgnorePasswordAgingRules(ignorePasswordAgingCheckBox.isSelected());
        template.setCompany(StringTools.isValidString(companyField.getText()) ? new Company(companyField.getText()) : null);
        if (StringTools.isValidString(phoneCodeField.getText()) && StringTools.isValidString(phoneNumberField.getText())) {
            template.setPhone(
                    new Phone(phoneCodeField.getText(), phoneNumberField.getText(), phoneExtensionField.getText()));
        } else {
            template.setPhone(null);
        }
        template.setUploadsQuota(uploadsQuotaCheckBox.isSelected()
                ? toQuota(uploadsQuotaSpinner.getLongValue(), uploadsPeriodSpinner.getLongValue())
                : null);
        template.setDownloadsQuota(downloadsQuotaCheckBox.isSelected()
                ? toQuota(downloadsQuotaSpinner.getLongValue(), downloadsPeriodSpinner.getLongValue())
                : null);
        template.setTransfersQuota(transfersQuotaCheckBox.isSelected()
                ? toQuota(transfersQuotaSpinner.getLongValue(), transfersPeriodSpinner.getLongValue())
                : null);
        if (adminCheckBox.isSelected()) {
            template.setAdministration(new DomainAdministration(
                    maxOwnedCheckBox.isSelected() ? maxOwnedSpinner.getIntValue() : null,
                    manageNonOwnedCheckBox.isSelected(), groupAssignmentCheckBox.isSelected(),
                    resourceMappingCheckBox.isSelected(), restrictDirCheckBox.isSelected() ? restrictDirField.getText() : null,
                    shareQuotasCheckBox.isSelected(), setPhoneAuthCheckBox.isSelected(), urlBrandingCheckBox.isSelected(),
                    maxUrlBrandingsCheckBox.isSelected() ? maxUrlBrandingsSpinner.getIntValue() : null,
                    dropZoneCheckBox.isSelected(), maxDropZonesCheckBox.isSelected() ? maxDropZonesSpinner.getIntValue() : null,
                    publicContactCheckBox.isSelected()));
        } else {
            template.setAdministration(null);
        }
        template.setLoginRedirection(redirections.get(redirectionComboBox.getSelectedItem().toString()));
        template.setIpAccessVerifier(accessPanel.buildVerifier());
        return template;
    }

    public void loadTemplate(AccountTemplate template) {
        nameField.setText(template.getName());
        usernameField.setText(template.getUsername());
        if (StringTools.isValidString(template.getOwner()) && ownerComboBox.getItemCount() > 0) {
            ownerCheckBox.setSelected(true);
            ownerComboBox.setSelectedItem(template.getOwner());
        } else {
            ownerCheckBox.setSelected(false);
        }
        if (template.getExpirationDate() != null) {
            expirationCheckBox.setSelected(true);
            expirationSpinner.setValue(template.getExpirationDate());
        }
        if (template.getGroupName() != null && groupComboBox.getItemCount() > 0) {
            groupCheckBox.setSelected(true);
            groupComboBox.setSelectedItem(findGroup(template.getGroupName(), groups));
        } else {
            groupCheckBox.setSelected(false);
        }
        String[] keys = template.getBindedKeys();
        bindedKeysList.setSelected(keys != null ? keys : new Object[0]);
        enabledCheckBox.setSelected(template.isEnabled());
        securedCheckBox.setSelected(template.isSecured());
        passwordChangingCheckBox.setSelected(template.getPasswordChangingAllowed());
        emailFileTransferCheckBox.setSelected(template.isEmailFileTransferAllowed());
        phoneAuthCheckBox.setSelected(template.isUsePhoneAuthentication());
        ignorePasswordAgingCheckBox.setSelected(template.isIgnorePasswordAgingRules());
        emailField.setText(template.getEmailAddress());
        companyField.setText(template.getCompany() != null ? template.getCompany().getName() : "");
        phoneCodeField.setText(template.getPhone() != null ? template.getPhone().getCode() : "");
        phoneNumberField.setText(template.getPhone() != null ? template.getPhone().getNumber() : "");
        phoneExtensionField.setText(template.getPhone() != null ? template.getPhone().getExtension() : "");
        resourcesPanel.setDescriptors(template.getResources() != null ? template.getResources() : new VirtualFileDescriptor[0]);
        uploadsQuotaCheckBox.setSelected(template.getUploadsQuota() != null);
        uploadsQuotaSpinner.setLongValue(template.getUploadsQuota() != null ? template.getUploadsQuota().getBytes() / bytesPerMegabyte : 1000L);
        uploadsPeriodSpinner.setLongValue(
                template.getUploadsQuota() != null ? template.getUploadsQuota().getResetPeriod() / (24 * 60 * 60 * 1000) : 1L);
        downloadsQuotaCheckBox.setSelected(template.getDownloadsQuota() != null);
        downloadsQuotaSpinner.setLongValue(template.getDownloadsQuota() != null ? template.getDownloadsQuota().getBytes() / bytesPerMegabyte : 1000L);
        downloadsPeriodSpinner.setLongValue(
                template.getDownloadsQuota() != null ? template.getDownloadsQuota().getResetPeriod() / (24 * 60 * 60 * 1000) : 1L);
        transfersQuotaCheckBox.setSelected(template.getTransfersQuota() != null);
        transfersQuotaSpinner.setLongValue(template.getTransfersQuota() != null ? template.getTransfersQuota().getBytes() / bytesPerMegabyte : 1000L);
        transfersPeriodSpinner.setLongValue(
                template.getTransfersQuota() != null ? template.getTransfersQuota().getResetPeriod() / (24 * 60 * 60 * 1000) : 1L);
        DomainAdministration administration = template.getAdministration();
        if (administration != null) {
            adminCheckBox.setSelected(true);
            manageNonOwnedCheckBox.setSelected(administration.isManageNonOwned());
            if (administration.getMaxOwnedCount() != null) {
                maxOwnedCheckBox.setSelected(true);
                maxOwnedSpinner.setIntValue(administration.getMaxOwnedCount());
            } else {
                maxOwnedCheckBox.setSelected(false);
            }
            groupAssignmentCheckBox.setSelected(administration.isAllowGroupAssignment());
            resourceMappingCheckBox.setSelected(administration.isAllowResourceMapping());
            if (administration.getRestrictDir() != null) {
                restrictDirCheckBox.setSelected(true);
                restrictDirField.setText(administration.getRestrictDir());
            } else {
                restrictDirCheckBox.setSelected(false);
            }
            shareQuotasCheckBox.setSelected(administration.isShareQuotas());
            setPhoneAuthCheckBox.setSelected(administration.isAllowSetPhoneAuth());
            urlBrandingCheckBox.setSelected(administration.isAllowUrlBranding());
            maxUrlBrandingsCheckBox.setSelected(administration.getMaxUrlBrandings() != null);
            maxUrlBrandingsSpinner.setIntValue(administration.getMaxUrlBrandings() != null ? administration.getMaxUrlBrandings() : 1);
            dropZoneCheckBox.setSelected(administration.isAllowDropZone());
            maxDropZonesCheckBox.setSelected(administration.getMaxDropZones() != null);
            maxDropZonesSpinner.setIntValue(administration.getMaxDropZones() != null ? administration.getMaxDropZones() : 1);
            publicContactCheckBox.setSelected(administration.isAllowManagePublicContact());
        } else {
            adminCheckBox.setSelected(false);
        }
        redirectionComboBox.setSelectedItem(redirectionKey(template.getLoginRedirection()));
        accessPanel.load(template.getIpAccessVerifier());
    }

    private String redirectionKey(LoginRedirection redirection) {
        for (String key : redirections.keySet()) {
            if (redirections.get(key).getClass() == redirection.getClass()) {
                return key;
            }
        }
        return null;
    }

    public boolean verifyFields() {
        try {
            ComponentVerifier.notEmpty(nameField, resourceStrings[76]);
            ComponentVerifier.isTrue(groupCheckBox.isSelected() || resourcesPanel.getDescriptors().length > 0, groupCheckBox,
                    resourceStrings[77]);
            return true;
        } catch (VerificationException e) {
            new Notification(eventContext, resourceStrings[78], e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    @Override
    public String toString() {
        return new StringResource(eventContext, resourceStrings[9]).toString();
    }

    private Quota toQuota(long total, long period) {
        return new Quota(total * bytesPerMegabyte, period * (24 * 60 * 60 * 1000));
    }

    private JFileChooser createFileChooser() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(new StringResource(eventContext, resourceStrings[63]).toString());
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return fileChooser;
    }

    private void onOk() {
        confirm();
    }

    private void closeIfValid() {
        if (verifyFields()) {
            confirmed = false;
            setVisible(false);
        }
    }

    private void confirm() {
        confirmed = true;
        setVisible(false);
    }

    private void showVariableHelp() {
        variableHelper.show(this, VariableNames.VARIABLES);
    }

    @Override
    public void onCompleted(ListChoicePresenter source, String name) {
        if (focusHelper != null) {
            focusHelper.accept(VariableNames.toReference(name));
        }
    }

    @Override
    public void onCancelled(ListChoicePresenter source) {
    }

    // Remembers the text component that last had focus so variables can be inserted into it.
    private void onFocusChanged(FocusEvent e) {
        focusHelper = e.getOppositeComponent() instanceof JTextComponent
                ? new CaretTextInserter((JTextComponent) e.getOppositeComponent())
                : new NoOpStringListener();
    }

    private void initialize() {
        setContentPane(createContentPane());
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new DialogCloseListener(this));
        setModal(true);
        setSize(dialogSize);
        setLocationRelativeTo(getParent());
        refreshLabels();
    }

    private Container createContentPane() {
        JPanel contentPanel = new JPanel(new BorderLayout(0, 0));
        contentPanel.add(createHeaderPanel(), resourceStrings[3]);
        tabbedPane.addTab(new StringResource(eventContext, resourceStrings[8]).toString(), createGeneralPanel());
        tabbedPane.addTab(new StringResource(eventContext, resourceStrings[6]).toString(), createAccountPanel());
        tabbedPane.addTab(new StringResource(eventContext, resourceStrings[1]).toString(), resourcesPanel);
        tabbedPane.addTab(new StringResource(eventContext, resourceStrings[0]).toString(), createQuotaPanel());
        tabbedPane.addTab(new StringResource(eventContext, resourceStrings[4]).toString(), accessModel.getPanel());
        tabbedPane.addTab(new StringResource(eventContext, resourceStrings[2]).toString(), createAdminPanel());
        tabbedPane.setBorder(UITools.createDataBorder());
        contentPanel.add(tabbedPane, resourceStrings[7]);
        contentPanel.add(createButtonPanel(), resourceStrings[5]);
        return contentPanel;
    }

    private JPanel createHeaderPanel() {
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(headerLabel);
        headerPanel.setBorder(new ButtomEtchedBorder());
        return headerPanel;
    }

    private JComponent createGeneralPanel() {
        JPanel firstPane = new JPanel(new MigLayout(resourceStrings[61], resourceStrings[70], resourceStrings[68]));
        firstPane.add(nameLabel);
        firstPane.add(nameField, resourceStrings[74]);
        firstPane.setBorder(UITools.createRecommendedBorder());
        return firstPane;
    }

    private JPanel createAccountPanel() {
        new EnablingController(groupCheckBox, new JComponent[] { groupComboBox });
        new EnablingController(expirationCheckBox, new JComponent[] { expirationSpinner });
        JPanel centerPanel = new JPanel(new MigLayout(resourceStrings[61], resourceStrings[70], resourceStrings[68]));
        centerPanel.add(usernameLabel, resourceStrings[71]);
        centerPanel.add(usernameField, resourceStrings[69]);
        centerPanel.add(emailLabel, resourceStrings[71]);
        centerPanel.add(emailField, resourceStrings[69]);
        centerPanel.add(companyLabel, resourceStrings[71]);
        centerPanel.add(companyField, resourceStrings[69]);
        centerPanel.add(phoneLabel, resourceStrings[71]);
        centerPanel.add(phoneCodeField, resourceStrings[65]);
        centerPanel.add(phoneNumberField);
        centerPanel.add(phoneExtensionLabel);
        centerPanel.add(phoneExtensionField, resourceStrings[66]);
        centerPanel.add(keysLabel, resourceStrings[64]);
        centerPanel.add(new JScrollPane(bindedKeysList), resourceStrings[67]);
        centerPanel.add(redirectionLabel, resourceStrings[71]);
        centerPanel.add(redirectionComboBox, resourceStrings[66]);
        centerPanel.add(ownerCheckBox);
        centerPanel.add(ownerComboBox, resourceStrings[66]);
        centerPanel.add(groupCheckBox);
        centerPanel.add(groupComboBox, resourceStrings[66]);
        centerPanel.add(expirationCheckBox);
        centerPanel.add(expirationSpinner, resourceStrings[66]);
        centerPanel.add(enabledCheckBox, resourceStrings[69]);
        centerPanel.add(securedCheckBox, resourceStrings[69]);
        centerPanel.add(phoneAuthCheckBox, resourceStrings[69]);
        centerPanel.add(passwordChangingCheckBox, resourceStrings[69]);
        centerPanel.add(emailFileTransferCheckBox, resourceStrings[69]);
        centerPanel.add(ignorePasswordAgingCheckBox, resourceStrings[69]);
        centerPanel.setBorder(UITools.createRecommendedBorder());
        JPanel secondPane = new JPanel(new BorderLayout(0, 0));
        secondPane.add(new JScrollPane(centerPanel), resourceStrings[7]);
        secondPane.setBorder(UITools.createRecommendedBorder());
        return secondPane;
    }

    private JPanel createQuotaPanel() {
        JPanel quotaPanel = new JPanel(new MigLayout(resourceStrings[61], resourceStrings[75], resourceStrings[68]));
        quotaPanel.add(uploadsQuotaCheckBox);
        quotaPanel.add(uploadsQuotaSpinner, resourceStrings[65]);
        quotaPanel.add(uploadsQuotaLabel);
        quotaPanel.add(uploadsPeriodSpinner);
        quotaPanel.add(uploadsPeriodLabel, resourceStrings[66]);
        quotaPanel.add(downloadsQuotaCheckBox);
        quotaPanel.add(downloadsQuotaSpinner, resourceStrings[65]);
        quotaPanel.add(downloadsQuotaLabel);
        quotaPanel.add(downloadsPeriodSpinner);
        quotaPanel.add(downloadsPeriodLabel, resourceStrings[66]);
        quotaPanel.add(transfersQuotaCheckBox);
        quotaPanel.add(transfersQuotaSpinner, resourceStrings[65]);
        quotaPanel.add(transfersQuotaLabel);
        quotaPanel.add(transfersPeriodSpinner);
        quotaPanel.add(transfersPeriodLabel, resourceStrings[66]);
        quotaPanel.setBorder(UITools.createRecommendedBorder());
        return quotaPanel;
    }

    private JPanel createAdminPanel() {
        new EnablingController(maxOwnedCheckBox, new JComponent[] { maxOwnedSpinner });
        new EnablingController(restrictDirCheckBox, new JComponent[] { restrictDirField, browseButton });
        new EnablingController(maxUrlBrandingsCheckBox, new JComponent[] { maxUrlBrandingsSpinner });
        new EnablingController(maxDropZonesCheckBox, new JComponent[] { maxDropZonesSpinner });
        new EnablingController(adminCheckBox, new JComponent[] { manageNonOwnedCheckBox, maxOwnedCheckBox,
                groupAssignmentCheckBox, resourceMappingCheckBox, restrictDirCheckBox, shareQuotasCheckBox,
                setPhoneAuthCheckBox, urlBrandingCheckBox, maxUrlBrandingsCheckBox, dropZoneCheckBox,
                maxDropZonesCheckBox, publicContactCheckBox });
        adminCheckBox.addItemListener(new AdministrationItemListener(this));
        JPanel thirdPane = new JPanel(new MigLayout(resourceStrings[16], resourceStrings[13], resourceStrings[15]));
        thirdPane.add(adminCheckBox, resourceStrings[17]);
        thirdPane.add(manageNonOwnedCheckBox);
        thirdPane.add(maxOwnedCheckBox, resourceStrings[12]);
        thirdPane.add(maxOwnedSpinner);
        thirdPane.add(groupAssignmentCheckBox);
        thirdPane.add(resourceMappingCheckBox);
        thirdPane.add(restrictDirCheckBox, resourceStrings[10]);
        thirdPane.add(restrictDirField, resourceStrings[14]);
        thirdPane.add(browseButton, resourceStrings[11]);
        thirdPane.add(shareQuotasCheckBox);
        thirdPane.add(setPhoneAuthCheckBox);
        thirdPane.add(urlBrandingCheckBox);
        thirdPane.add(maxUrlBrandingsCheckBox, resourceStrings[12]);
        maxUrlBrandingsSpinner.setEnabled(false);
        thirdPane.add(maxUrlBrandingsSpinner, resourceStrings[11]);
        thirdPane.add(dropZoneCheckBox);
        thirdPane.add(maxDropZonesCheckBox, resourceStrings[12]);
        maxDropZonesSpinner.setEnabled(false);
        thirdPane.add(maxDropZonesSpinner, resourceStrings[11]);
        thirdPane.add(publicContactCheckBox);
        thirdPane.setBorder(UITools.createRecommendedBorder());
        return thirdPane;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(resourceStrings[61], resourceStrings[62], ""));
        okButton.addActionListener(new OkActionListener(this));
        okButton.addFocusListener(new OkFocusListener(this));
        buttonPanel.add(okButton);
        cancelButton.addActionListener(new CancelActionListener(this));
        buttonPanel.add(cancelButton, resourceStrings[60]);
        helpButton.addActionListener(new HelpActionListener(this));
        buttonPanel.add(helpButton);
        buttonPanel.setBorder(UITools.createRecommendedBorder());
        return buttonPanel;
    }

    private void refreshLabels() {
        headerLabel.setText(new StringResource(eventContext, resourceStrings[58]).toString());
        nameLabel.setText(new StringResource(eventContext, resourceStrings[44]).toString());
        usernameLabel.setText(new StringResource(eventContext, resourceStrings[32]).toString());
        ownerCheckBox.setText(new StringResource(eventContext, resourceStrings[26]).toString());
        expirationCheckBox.setText(new StringResource(eventContext, resourceStrings[35]).toString());
        groupCheckBox.setText(new StringResource(eventContext, resourceStrings[45]).toString());
        keysLabel.setText(new StringResource(eventContext, resourceStrings[23]).toString());
        redirectionLabel.setText(new StringResource(eventContext, resourceStrings[24]).toString());
        enabledCheckBox.setText(new StringResource(eventContext, resourceStrings[36]).toString());
        securedCheckBox.setText(new StringResource(eventContext, resourceStrings[20]).toString());
        passwordChangingCheckBox.setText(new StringResource(eventContext, resourceStrings[49]).toString());
        emailFileTransferCheckBox.setText(new StringResource(eventContext, resourceStrings[40]).toString());
        phoneAuthCheckBox.setText(new StringResource(eventContext, resourceStrings[21]).toString());
        ignorePasswordAgingCheckBox.setText(new StringResource(eventContext, resourceStrings[52]).toString());
        emailLabel.setText(new StringResource(eventContext, resourceStrings[51]).toString());
        companyLabel.setText(new StringResource(eventContext, resourceStrings[54]).toString());
        phoneLabel.setText(new StringResource(eventContext, resourceStrings[22]).toString());
        phoneExtensionLabel.setText(new StringResource(eventContext, resourceStrings[28]).toString());
        uploadsQuotaCheckBox.setText(new StringResource(eventContext, resourceStrings[56]).toString());
        uploadsQuotaLabel.setText(new StringResource(eventContext, resourceStrings[18]).toString());
        uploadsPeriodLabel.setText(new StringResource(eventContext, resourceStrings[31]).toString());
        downloadsQuotaCheckBox.setText(new StringResource(eventContext, resourceStrings[47]).toString());
        downloadsQuotaLabel.setText(new StringResource(eventContext, resourceStrings[18]).toString());
        downloadsPeriodLabel.setText(new StringResource(eventContext, resourceStrings[31]).toString());
        transfersQuotaCheckBox.setText(new StringResource(eventContext, resourceStrings[25]).toString());
        transfersQuotaLabel.setText(new StringResource(eventContext, resourceStrings[18]).toString());
        transfersPeriodLabel.setText(new StringResource(eventContext, resourceStrings[31]).toString());
        adminCheckBox.setText(new StringResource(eventContext, resourceStrings[33]).toString());
        manageNonOwnedCheckBox.setText(new StringResource(eventContext, resourceStrings[37]).toString());
        maxOwnedCheckBox.setText(new StringResource(eventContext, resourceStrings[27]).toString());
        groupAssignmentCheckBox.setText(new StringResource(eventContext, resourceStrings[19]).toString());
        resourceMappingCheckBox.setText(new StringResource(eventContext, resourceStrings[41]).toString());
        restrictDirCheckBox.setText(new StringResource(eventContext, resourceStrings[50]).toString());
        shareQuotasCheckBox.setText(new StringResource(eventContext, resourceStrings[57]).toString());
        setPhoneAuthCheckBox.setText(new StringResource(eventContext, resourceStrings[38]).toString());
        urlBrandingCheckBox.setText(new StringResource(eventContext, resourceStrings[59]).toString());
        maxUrlBrandingsCheckBox.setText(new StringResource(eventContext, resourceStrings[48]).toString());
        dropZoneCheckBox.setText(new StringResource(eventContext, resourceStrings[43]).toString());
        maxDropZonesCheckBox.setText(new StringResource(eventContext, resourceStrings[29]).toString());
        publicContactCheckBox.setText(new StringResource(eventContext, resourceStrings[55]).toString());
        okButton.setText(new StringResource(eventContext, resourceStrings[53]).toString());
        okButton.setMnemonic(new StringResource(eventContext, resourceStrings[34]).toString().charAt(0));
        cancelButton.setText(new StringResource(eventContext, resourceStrings[39]).toString());
        cancelButton.setMnemonic(new StringResource(eventContext, resourceStrings[46]).toString().charAt(0));
        helpButton.setText(new StringResource(eventContext, resourceStrings[42]).toString());
        helpButton.setMnemonic(new StringResource(eventContext, resourceStrings[30]).toString().charAt(0));
        UITools.makeSameWidth(cancelButton, helpButton);
    }

    private void autoFillRestrictDir() {
        if (restrictDirField.getText().length() == 0) {
            String localRealPath = findLocalRealPath();
            if (localRealPath != null) {
                restrictDirCheckBox.setSelected(true);
                restrictDirField.setText(localRealPath);
            }
        }
    }

    private void updateMaxUrlBrandingsEnabled() {
        maxUrlBrandingsSpinner.setEnabled(maxUrlBrandingsCheckBox.isSelected());
    }

    private void updateMaxDropZonesEnabled() {
        maxDropZonesSpinner.setEnabled(maxDropZonesCheckBox.isSelected());
    }

    // Prefers the local resource mapped at the root path, otherwise the first local resource.
    private String findLocalRealPath() {
        VirtualLocalFileDescriptor p = null;
        for (VirtualFileDescriptor d : Arrays.asList(resourcesPanel.getDescriptors())) {
            if (!(d instanceof VirtualLocalFileDescriptor)) {
                continue;
            }
            if (p == null) {
                p = (VirtualLocalFileDescriptor) d;
            }
            if (VfsPaths.emptyPath().equals(d.getPath())) {
                p = (VirtualLocalFileDescriptor) d;
                break;
            }
        }
        return p != null ? p.getRealPath() : null;
    }

    private Object findGroup(String name, Group[] groups) {
        for (Group group : groups) {
            if (group.getName().equals(name)) {
                return group;
            }
        }
        return "";
    }

    private String[] toStringArray(Object[] objects) {
        String[] strings = new String[objects.length];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = (String) objects[i];
        }
        return strings;
    }

    // Entry points used by the dialog's listener classes.
    static void handleOk(AccountTemplateDialog dialog) {
        dialog.onOk();
    }

    static void handleRestrictDirAutoFill(AccountTemplateDialog dialog) {
        dialog.autoFillRestrictDir();
    }

    static void handleMaxUrlBrandingsToggle(AccountTemplateDialog dialog) {
        dialog.updateMaxUrlBrandingsEnabled();
    }

    static void handleMaxDropZonesToggle(AccountTemplateDialog dialog) {
        dialog.updateMaxDropZonesEnabled();
    }

    static void handleVariableHelp(AccountTemplateDialog dialog) {
        dialog.showVariableHelp();
    }

    static void handleFocusChanged(AccountTemplateDialog dialog, FocusEvent event) {
        dialog.onFocusChanged(event);
    }

    static void handleCloseIfValid(AccountTemplateDialog dialog) {
        dialog.closeIfValid();
    }

    static void handleConfirm(AccountTemplateDialog dialog) {
        dialog.confirm();
    }

    // Decoding of the obfuscated string constants.
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x49;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
