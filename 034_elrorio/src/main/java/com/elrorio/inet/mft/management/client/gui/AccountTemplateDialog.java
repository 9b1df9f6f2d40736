package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor;
import com.elrorio.inet.mft.subsystems.Variables;
import com.elrorio.inet.mft.subsystems.gui.variable.JTextComponentElement;
import com.elrorio.inet.mft.subsystems.gui.variable.TextElement;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableDialog;
import com.elrorio.inet.mft.subsystems.gui.variable.VariablePresenter;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableViewPresenter;
import com.elrorio.inet.mft.subsystems.gui.vfs.VirtualFilesPanel;
import com.elrorio.inet.mft.subsystems.gui.vfs.VirtualFilesViewPresenter;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.Phone;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.inet.vfs.VirtualPaths;
import com.elrorio.util.StringTools;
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
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.FocusEvent;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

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
import javax.swing.WindowConstants;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

final class AccountTemplateDialog extends JDialog {

    private static final Dimension DIALOG_SIZE = new Dimension(550, 550);
    private static final String DATE_FORMAT = unscramble(toScrambledChars(""));
    private static final int BYTES_PER_MB = 1024 * 1024;
    private static final long MILLIS_PER_DAY = 86400000L;

    private final EventContext context;
    private final Group[] groups;

    private final JLabel titleLabel;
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
    private final SelectableList keyList;
    private final JCheckBox enabledCheckBox;
    private final JCheckBox securedCheckBox;
    private final JCheckBox passwordChangeCheckBox;
    private final JCheckBox emailTransferCheckBox;
    private final JCheckBox phoneAuthCheckBox;
    private final JLabel emailLabel;
    private final JTextField emailField;
    private final JLabel phoneLabel;
    private final JTextField phoneCodeField;
    private final JTextField phoneNumberField;
    private final JLabel phoneExtensionLabel;
    private final JTextField phoneExtensionField;
    private final VirtualFilesPanel filesPanel;
    private final JCheckBox uploadsQuotaCheckBox;
    private final IntegerSpinner uploadsQuotaSpinner;
    private final JLabel uploadsPeriodLabel;
    private final IntegerSpinner uploadsPeriodSpinner;
    private final JLabel uploadsUnitLabel;
    private final JCheckBox downloadsQuotaCheckBox;
    private final IntegerSpinner downloadsQuotaSpinner;
    private final JLabel downloadsPeriodLabel;
    private final IntegerSpinner downloadsPeriodSpinner;
    private final JLabel downloadsUnitLabel;
    private final JCheckBox transfersQuotaCheckBox;
    private final IntegerSpinner transfersQuotaSpinner;
    private final JLabel transfersPeriodLabel;
    private final IntegerSpinner transfersPeriodSpinner;
    private final JLabel transfersUnitLabel;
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
    private final JButton browseButton;
    private final JTabbedPane tabbedPane;
    private final JButton saveButton;
    private final JButton cancelButton;
    private final JButton closeButton;
    private final VariablePresenter variablePresenter;

    private TextElement focusedElement;
    private boolean confirmed;

    public AccountTemplateDialog(EventContext context, String[] accounts, Group[] groups, String[] keys, String[] pathVariables, AccountTemplate template) throws Throwable {
        this(context, accounts, groups, keys, pathVariables);
        populate(template);
        nameField.setEditable(false);
    }

    public AccountTemplateDialog(EventContext context, String[] accounts, Group[] groups, String[] keys, String[] pathVariables) throws Throwable {
        this.context = context;
        this.groups = groups;
        this.titleLabel = new JLabel();
        this.nameLabel = new JLabel();
        this.nameField = new JTextField();
        this.usernameLabel = new JLabel();
        this.usernameField = new JTextField();
        this.ownerCheckBox = new JCheckBox();
        this.ownerComboBox = new JComboBox(accounts);
        new EnablingController(ownerCheckBox, ownerComboBox);
        if (accounts.length == 0) {
            ownerCheckBox.setSelected(false);
            ownerCheckBox.setEnabled(false);
            ownerComboBox.setEnabled(false);
        }
        this.expirationCheckBox = new JCheckBox();
        this.expirationSpinner = new JSpinner(new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_YEAR));
        expirationSpinner.setEditor(new JSpinner.DateEditor(expirationSpinner, DATE_FORMAT));
        this.groupCheckBox = new JCheckBox();
        this.groupComboBox = new JComboBox(groups);
        if (groups.length == 0) {
            groupCheckBox.setSelected(false);
            groupCheckBox.setEnabled(false);
            groupComboBox.setEnabled(false);
        }
        this.keysLabel = new JLabel();
        this.keyList = new SelectableList(keys, false);
        new SelectableListListener(keyList);
        this.enabledCheckBox = new JCheckBox();
        this.securedCheckBox = new JCheckBox();
        this.passwordChangeCheckBox = new JCheckBox();
        this.emailTransferCheckBox = new JCheckBox();
        this.phoneAuthCheckBox = new JCheckBox();
        this.emailLabel = new JLabel();
        this.emailField = new JTextField();
        this.phoneLabel = new JLabel();
        this.phoneCodeField = new JTextField(4);
        this.phoneNumberField = new JTextField(11);
        this.phoneExtensionLabel = new JLabel();
        this.phoneExtensionField = new JTextField(7);
        this.filesPanel = new VirtualFilesPanel(new VirtualFilesViewPresenter(pathVariables, Variables.PATH_VARIABLES));
        this.tabbedPane = new JTabbedPane();
        PermissionChecker clientConfig = PermissionChecker.getInstance(context);
        this.uploadsQuotaCheckBox = new JCheckBox();
        this.uploadsQuotaSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        this.uploadsPeriodLabel = new JLabel();
        this.uploadsPeriodSpinner = new IntegerSpinner(1L, 1000L, 1L);
        this.uploadsUnitLabel = new JLabel();
        new EnablingController(uploadsQuotaCheckBox, uploadsQuotaSpinner, uploadsPeriodSpinner);
        if (!clientConfig.isSslEnabled()) {
            uploadsQuotaCheckBox.setEnabled(false);
            uploadsQuotaSpinner.setEnabled(false);
            uploadsPeriodSpinner.setEnabled(false);
        }
        this.downloadsQuotaCheckBox = new JCheckBox();
        this.downloadsQuotaSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        this.downloadsPeriodLabel = new JLabel();
        this.downloadsPeriodSpinner = new IntegerSpinner(1L, 1000L, 1L);
        this.downloadsUnitLabel = new JLabel();
        new EnablingController(downloadsQuotaCheckBox, downloadsQuotaSpinner, downloadsPeriodSpinner);
        if (!clientConfig.isSslEnabled()) {
            downloadsQuotaCheckBox.setEnabled(false);
            downloadsQuotaSpinner.setEnabled(false);
            downloadsPeriodSpinner.setEnabled(false);
        }
        this.transfersQuotaCheckBox = new JCheckBox();
        this.transfersQuotaSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        this.transfersPeriodLabel = new JLabel();
        this.transfersPeriodSpinner = new IntegerSpinner(1L, 1000L, 1L);
        this.transfersUnitLabel = new JLabel();
        new EnablingController(transfersQuotaCheckBox, transfersQuotaSpinner, transfersPeriodSpinner);
        if (!clientConfig.isSslEnabled()) {
            transfersQuotaCheckBox.setEnabled(false);
            transfersQuotaSpinner.setEnabled(false);
            transfersPeriodSpinner.setEnabled(false);
        }
        new BoxController(new JCheckBox[]{uploadsQuotaCheckBox, downloadsQuotaCheckBox}, new JCheckBox[]{transfersQuotaCheckBox});
        this.adminCheckBox = new JCheckBox();
        this.manageNonOwnedCheckBox = new JCheckBox();
        this.maxOwnedCheckBox = new JCheckBox();
        this.maxOwnedSpinner = new IntegerSpinner(1L, 1000L, 1L);
        this.groupAssignmentCheckBox = new JCheckBox();
        this.resourceMappingCheckBox = new JCheckBox();
        this.restrictDirCheckBox = new JCheckBox();
        this.restrictDirField = new JTextField();
        this.browseButton = new JButton(new FileBrowseAction(new StringResource(context, strings[63]).toString(), new StringResource(context, strings[62]).toString().charAt(0), createFileChooser(), restrictDirField));
        this.shareQuotasCheckBox = new JCheckBox();
        this.setPhoneAuthCheckBox = new JCheckBox();
        this.saveButton = new JButton();
        this.cancelButton = new JButton();
        this.closeButton = new JButton();
        this.variablePresenter = new VariableViewPresenter(new VariableDialog());

        initDialog();
        populate(AccountTemplateServiceDescriptor.DEFAULT_TEMPLATE);
        nameField.setText("");
    }

    public AccountTemplate buildTemplate() {
        AccountTemplate template = new AccountTemplate(nameField.getText(), filesPanel.getFiles());

        template.setUsername(usernameField.getText());
        template.setExpirationDate(expirationCheckBox.isSelected() ? (Date) expirationSpinner.getValue() : null);
        template.setOwner(ownerCheckBox.isSelected() ? (String) ownerComboBox.getSelectedItem() : "");

        if (groupCheckBox.isSelected() && groupComboBox.getItemCount() > 0) {
            template.setGroupName(((Group) groupComboBox.getSelectedItem()).getName());
        } else {
            template.setGroupName(null);
        }

        template.setBindedKeys(toStringArray(keyList.getSelected()));
        template.setSecured(securedCheckBox.isSelected());
        template.setEnabled(enabledCheckBox.isSelected());
        template.setPasswordChangingAllowed(passwordChangeCheckBox.isSelected());
        template.setEmailFileTransferAllowed(emailTransferCheckBox.isSelected());
        template.setEmailAddress(emailField.getText());
        template.setUsePhoneAuthentication(phoneAuthCheckBox.isSelected());

        if (StringTools.isValidString(phoneCodeField.getText()) && StringTools.isValidString(phoneNumberField.getText())) {
            template.setPhone(new Phone(phoneCodeField.getText(), phoneNumberField.getText(), phoneExtensionField.getText()));
        } else {
            template.setPhone(null);
        }

        template.setUploadsQuota(uploadsQuotaCheckBox.isSelected() ?
                createQuota(uploadsQuotaSpinner.getLongValue(), uploadsPeriodSpinner.getLongValue()) : null);
        template.setDownloadsQuota(downloadsQuotaCheckBox.isSelected() ?
                createQuota(downloadsQuotaSpinner.getLongValue(), downloadsPeriodSpinner.getLongValue()) : null);
        template.setTransfersQuota(transfersQuotaCheckBox.isSelected() ?
                createQuota(transfersQuotaSpinner.getLongValue(), transfersPeriodSpinner.getLongValue()) : null);

        if (adminCheckBox.isSelected()) {
            DomainAdministration da = new DomainAdministration();
            da.setManageNonOwned(manageNonOwnedCheckBox.isSelected());
            da.setMaxOwnedCount(maxOwnedCheckBox.isSelected() ? Integer.valueOf(maxOwnedSpinner.getIntValue()) : null);
            da.setAllowGroupAssignment(groupAssignmentCheckBox.isSelected());
            da.setAllowResourceMapping(resourceMappingCheckBox.isSelected());
            da.setRestrictDir(restrictDirCheckBox.isSelected() ? restrictDirField.getText() : null);
            da.setShareQuotas(shareQuotasCheckBox.isSelected());
            da.setAllowSetPhoneAuth(setPhoneAuthCheckBox.isSelected());
            template.setAdministration(da);
        } else {
            template.setAdministration(null);
        }

        return template;
    }

    public void populate(AccountTemplate template) {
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
        keyList.setSelected(keys != null ? keys : new Object[0]);
        enabledCheckBox.setSelected(template.isEnabled());
        securedCheckBox.setSelected(template.isSecured());
        passwordChangeCheckBox.setSelected(template.getPasswordChangingAllowed());
        emailTransferCheckBox.setSelected(template.isEmailFileTransferAllowed());
        phoneAuthCheckBox.setSelected(template.isUsePhoneAuthentication());
        emailField.setText(template.getEmailAddress());
        phoneCodeField.setText(template.getPhone() != null ? template.getPhone().getCode() : "");
        phoneNumberField.setText(template.getPhone() != null ? template.getPhone().getNumber() : "");
        phoneExtensionField.setText(template.getPhone() != null ? template.getPhone().getExtension() : "");

        filesPanel.setFiles(template.getResources() != null ? template.getResources() : new VirtualFileDescriptor[0]);

        uploadsQuotaCheckBox.setSelected(template.getUploadsQuota() != null);
        uploadsQuotaSpinner.setLongValue(template.getUploadsQuota() != null ? template.getUploadsQuota().getBytes() / BYTES_PER_MB : 1000L);
        uploadsPeriodSpinner.setLongValue(template.getUploadsQuota() != null ? template.getUploadsQuota().getResetPeriod() / MILLIS_PER_DAY : 1L);

        downloadsQuotaCheckBox.setSelected(template.getDownloadsQuota() != null);
        downloadsQuotaSpinner.setLongValue(template.getDownloadsQuota() != null ? template.getDownloadsQuota().getBytes() / BYTES_PER_MB : 1000L);
        downloadsPeriodSpinner.setLongValue(template.getDownloadsQuota() != null ? template.getDownloadsQuota().getResetPeriod() / MILLIS_PER_DAY : 1L);

        transfersQuotaCheckBox.setSelected(template.getTransfersQuota() != null);
        transfersQuotaSpinner.setLongValue(template.getTransfersQuota() != null ? template.getTransfersQuota().getBytes() / BYTES_PER_MB : 1000L);
        transfersPeriodSpinner.setLongValue(template.getTransfersQuota() != null ? template.getTransfersQuota().getResetPeriod() / MILLIS_PER_DAY : 1L);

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
        } else {
            adminCheckBox.setSelected(false);
        }
    }

    public boolean validateInput() {
        try {
            ComponentVerifier.notEmpty(nameField, strings[50]);
            ComponentVerifier.isTrue(groupCheckBox.isSelected() || filesPanel.getFiles().length > 0, groupCheckBox, strings[52]);
            return true;
        } catch (VerificationException ex) {
            new Notification(context, strings[51], ex.getMessage()).show();
            ex.getComponent().requestFocus();
            return false;
        }
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    @Override
    public String toString() {
        return new StringResource(context, strings[53]).toString();
    }

    private Quota createQuota(long megabytes, long days) {
        return new Quota(megabytes * BYTES_PER_MB, days * MILLIS_PER_DAY);
    }

    private JFileChooser createFileChooser() {
        final JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(new StringResource(context, strings[60]).toString());
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return fileChooser;
    }

    private void onOk() {
        accept();
    }

    private void onCancel() {
        if (validateInput()) {
            confirmed = false;
            setVisible(false);
        }
    }

    private void accept() {
        confirmed = true;
        setVisible(false);
    }

    private void insertVariable() {
        try {
            String variable = variablePresenter.selectVariable(Variables.TEMPLATE_VARIABLES);
            if (focusedElement != null) {
                focusedElement.insertText(Variables.decorate(variable));
            }
        } catch (Exception ignore) {
        }
    }

    private void trackFocus(FocusEvent event) {
        Component oppositeComponent = event.getOppositeComponent();
        focusedElement = oppositeComponent instanceof JTextComponent ? new JTextComponentElement((JTextComponent) oppositeComponent) : null;
    }

    private void initDialog() {
        setContentPane(createContentPane());
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowCloseAdapter(this));
        setModal(true);
        setResizable(false);
        setSize(DIALOG_SIZE);
        setLocationRelativeTo(null);
        localizeLabels();
    }

    private Container createContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));

        contentPane.add(createHeaderPanel(), strings[3]);

        tabbedPane.addTab(new StringResource(context, strings[7]).toString(), createNamePanel());
        tabbedPane.addTab(new StringResource(context, strings[6]).toString(), createUserPanel());
        tabbedPane.addTab(new StringResource(context, strings[2]).toString(), filesPanel);
        tabbedPane.addTab(new StringResource(context, strings[5]).toString(), createQuotaPanel());
        tabbedPane.addTab(new StringResource(context, strings[0]).toString(), createAdminPanel());
        tabbedPane.setBorder(UITools.createDataBorder());
        contentPane.add(tabbedPane, strings[1]);

        contentPane.add(createButtonPanel(), strings[4]);

        return contentPane;
    }

    private JPanel createHeaderPanel() {
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        headerPanel.setBackground(Color.WHITE);

        headerPanel.add(titleLabel);

        headerPanel.setBorder(new ButtomEtchedBorder());
        return headerPanel;
    }

    private JComponent createNamePanel() {
        JPanel bottomPanel = new JPanel(new MigLayout(strings[47], strings[56], strings[43]));

        bottomPanel.add(nameLabel);
        bottomPanel.add(nameField, strings[66]);

        bottomPanel.setBorder(UITools.createRecommendedBorder());
        return bottomPanel;
    }

    private JPanel createUserPanel() {
        new EnablingController(groupCheckBox, groupComboBox);
        new EnablingController(expirationCheckBox, expirationSpinner);

        JPanel bottomPanel = new JPanel(new MigLayout(strings[47], strings[56], strings[43]));

        bottomPanel.add(usernameLabel);
        bottomPanel.add(usernameField, strings[59]);
        bottomPanel.add(ownerCheckBox);
        bottomPanel.add(ownerComboBox, strings[48]);
        bottomPanel.add(keysLabel, strings[57]);
        bottomPanel.add(new JScrollPane(keyList), strings[55]);
        bottomPanel.add(emailLabel);
        bottomPanel.add(emailField, strings[59]);
        bottomPanel.add(phoneLabel);
        bottomPanel.add(phoneCodeField, strings[58]);
        bottomPanel.add(phoneNumberField);
        bottomPanel.add(phoneExtensionLabel);
        bottomPanel.add(phoneExtensionField, strings[48]);
        bottomPanel.add(groupCheckBox);
        bottomPanel.add(groupComboBox, strings[48]);
        bottomPanel.add(expirationCheckBox);
        bottomPanel.add(expirationSpinner, strings[48]);
        bottomPanel.add(enabledCheckBox, strings[54]);
        bottomPanel.add(passwordChangeCheckBox);
        bottomPanel.add(phoneAuthCheckBox, strings[48]);
        bottomPanel.add(securedCheckBox, strings[54]);
        bottomPanel.add(emailTransferCheckBox);

        bottomPanel.setBorder(UITools.createRecommendedBorder());
        return bottomPanel;
    }

    private JPanel createQuotaPanel() {
        JPanel bottomPanel = new JPanel(new MigLayout(strings[47], strings[61], strings[43]));

        bottomPanel.add(uploadsQuotaCheckBox);
        bottomPanel.add(uploadsQuotaSpinner, strings[58]);
        bottomPanel.add(uploadsPeriodLabel);
        bottomPanel.add(uploadsPeriodSpinner);
        bottomPanel.add(uploadsUnitLabel, strings[48]);
        bottomPanel.add(downloadsQuotaCheckBox);
        bottomPanel.add(downloadsQuotaSpinner, strings[58]);
        bottomPanel.add(downloadsPeriodLabel);
        bottomPanel.add(downloadsPeriodSpinner);
        bottomPanel.add(downloadsUnitLabel, strings[48]);
        bottomPanel.add(transfersQuotaCheckBox);
        bottomPanel.add(transfersQuotaSpinner, strings[58]);
        bottomPanel.add(transfersPeriodLabel);
        bottomPanel.add(transfersPeriodSpinner);
        bottomPanel.add(transfersUnitLabel, strings[48]);

        bottomPanel.setBorder(UITools.createRecommendedBorder());
        return bottomPanel;
    }

    private JPanel createAdminPanel() {
        new EnablingController(maxOwnedCheckBox, maxOwnedSpinner);
        new EnablingController(restrictDirCheckBox, restrictDirField, browseButton);
        new EnablingController(adminCheckBox, manageNonOwnedCheckBox, maxOwnedCheckBox, groupAssignmentCheckBox, resourceMappingCheckBox, restrictDirCheckBox, shareQuotasCheckBox, setPhoneAuthCheckBox);
        adminCheckBox.addItemListener(new AdminItemListener(this));

        JPanel bottomPanel = new JPanel(new MigLayout(strings[47], strings[46], strings[43]));

        bottomPanel.add(adminCheckBox, strings[44]);
        bottomPanel.add(manageNonOwnedCheckBox, strings[44]);
        bottomPanel.add(maxOwnedCheckBox, strings[45]);
        bottomPanel.add(maxOwnedSpinner, strings[48]);
        bottomPanel.add(groupAssignmentCheckBox, strings[44]);
        bottomPanel.add(resourceMappingCheckBox, strings[44]);
        bottomPanel.add(restrictDirCheckBox, strings[42]);
        bottomPanel.add(restrictDirField, strings[49]);
        bottomPanel.add(browseButton, strings[48]);
        bottomPanel.add(shareQuotasCheckBox, strings[44]);
        bottomPanel.add(setPhoneAuthCheckBox, strings[44]);

        bottomPanel.setBorder(UITools.createRecommendedBorder());
        return bottomPanel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(strings[47], strings[64], ""));

        saveButton.addActionListener(new ManagerActionListener(this));
        saveButton.addFocusListener(new ContainerFocusAdapter(this));
        buttonPanel.add(saveButton);
        cancelButton.addActionListener(new OwnerActionListener2(this));
        buttonPanel.add(cancelButton, strings[65]);
        closeButton.addActionListener(new CloseActionListener(this));
        buttonPanel.add(closeButton);

        buttonPanel.setBorder(UITools.createRecommendedBorder());
        return buttonPanel;
    }

    private void localizeLabels() {
        titleLabel.setText(new StringResource(context, strings[34]).toString());
        nameLabel.setText(new StringResource(context, strings[27]).toString());
        usernameLabel.setText(new StringResource(context, strings[24]).toString());
        ownerCheckBox.setText(new StringResource(context, strings[17]).toString());
        expirationCheckBox.setText(new StringResource(context, strings[14]).toString());
        groupCheckBox.setText(new StringResource(context, strings[32]).toString());
        keysLabel.setText(new StringResource(context, strings[41]).toString());
        enabledCheckBox.setText(new StringResource(context, strings[40]).toString());
        securedCheckBox.setText(new StringResource(context, strings[23]).toString());
        passwordChangeCheckBox.setText(new StringResource(context, strings[31]).toString());
        emailTransferCheckBox.setText(new StringResource(context, strings[16]).toString());
        phoneAuthCheckBox.setText(new StringResource(context, strings[9]).toString());
        emailLabel.setText(new StringResource(context, strings[12]).toString());
        phoneLabel.setText(new StringResource(context, strings[21]).toString());
        phoneExtensionLabel.setText(new StringResource(context, strings[35]).toString());
        uploadsQuotaCheckBox.setText(new StringResource(context, strings[22]).toString());
        uploadsPeriodLabel.setText(new StringResource(context, strings[8]).toString());
        uploadsUnitLabel.setText(new StringResource(context, strings[20]).toString());
        downloadsQuotaCheckBox.setText(new StringResource(context, strings[38]).toString());
        downloadsPeriodLabel.setText(new StringResource(context, strings[8]).toString());
        downloadsUnitLabel.setText(new StringResource(context, strings[20]).toString());
        transfersQuotaCheckBox.setText(new StringResource(context, strings[28]).toString());
        transfersPeriodLabel.setText(new StringResource(context, strings[8]).toString());
        transfersUnitLabel.setText(new StringResource(context, strings[20]).toString());
        adminCheckBox.setText(new StringResource(context, strings[26]).toString());
        manageNonOwnedCheckBox.setText(new StringResource(context, strings[29]).toString());
        maxOwnedCheckBox.setText(new StringResource(context, strings[30]).toString());
        groupAssignmentCheckBox.setText(new StringResource(context, strings[19]).toString());
        resourceMappingCheckBox.setText(new StringResource(context, strings[33]).toString());
        restrictDirCheckBox.setText(new StringResource(context, strings[11]).toString());
        shareQuotasCheckBox.setText(new StringResource(context, strings[13]).toString());
        setPhoneAuthCheckBox.setText(new StringResource(context, strings[18]).toString());

        saveButton.setText(new StringResource(context, strings[25]).toString());
        saveButton.setMnemonic(new StringResource(context, strings[37]).toString().charAt(0));
        cancelButton.setText(new StringResource(context, strings[10]).toString());
        cancelButton.setMnemonic(new StringResource(context, strings[39]).toString().charAt(0));
        closeButton.setText(new StringResource(context, strings[15]).toString());
        closeButton.setMnemonic(new StringResource(context, strings[36]).toString().charAt(0));

        UITools.makeSameWidth(cancelButton, closeButton);
    }

    private void autoFillRestrictDir() {
        if (restrictDirField.getText().length() == 0) {
            String restrictDir = findLocalRealPath();
            if (restrictDir != null) {
                restrictDirCheckBox.setSelected(true);
                restrictDirField.setText(restrictDir);
            }
        }
    }

    private String findLocalRealPath() {
        List<VirtualFileDescriptor> resources = Arrays.asList(filesPanel.getFiles());
        VirtualLocalFileDescriptor firstLocalResource = null;
        for (VirtualFileDescriptor resource : resources) {
            if (resource instanceof VirtualLocalFileDescriptor) {
                if (firstLocalResource == null) {
                    firstLocalResource = (VirtualLocalFileDescriptor) resource;
                }
                if (VirtualPaths.separator().equals(resource.getPath())) {
                    firstLocalResource = (VirtualLocalFileDescriptor) resource;
                    break;
                }
            }
        }
        return (firstLocalResource != null) ? firstLocalResource.getRealPath() : null;
    }

    private Object findGroup(String name, Group[] groups) {
        for (Group group : groups) {
            if (group.getName().equals(name)) {
                return group;
            }
        }
        return "";
    }

    private String[] toStringArray(Object[] array) {
        String[] strings = new String[array.length];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = (String) array[i];
        }
        return strings;
    }

    static void triggerOk(AccountTemplateDialog dialog) {
        dialog.onOk();
    }

    static void triggerAutoFill(AccountTemplateDialog dialog) {
        dialog.autoFillRestrictDir();
    }

    static void triggerInsertVariable(AccountTemplateDialog dialog) {
        dialog.insertVariable();
    }

    static void triggerFocusChange(AccountTemplateDialog dialog, FocusEvent event) {
        dialog.trackFocus(event);
    }

    static void triggerCancel(AccountTemplateDialog dialog) {
        dialog.onCancel();
    }

    static void triggerAccept(AccountTemplateDialog dialog) {
        dialog.accept();
    }

    private static char[] toScrambledChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x33;
        }
        return chars;
    }

    // Decodes the XOR-encoded string constants with a five-value repeating key.
    private static String unscramble(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

    private static final String[] strings;

    static {
        String[] values = new String[67];
        values[0] = unscramble(toScrambledChars(""));
        values[1] = unscramble(toScrambledChars(""));
        values[2] = unscramble(toScrambledChars(""));
        values[3] = unscramble(toScrambledChars(""));
        values[4] = unscramble(toScrambledChars(""));
        values[5] = unscramble(toScrambledChars(""));
        values[6] = unscramble(toScrambledChars(""));
        values[7] = unscramble(toScrambledChars(""));
        values[8] = unscramble(toScrambledChars(""));
        values[9] = unscramble(toScrambledChars(""));
        values[10] = unscramble(toScrambledChars(""));
        values[11] = unscramble(toScrambledChars(""));
        values[12] = unscramble(toScrambledChars(""));
        values[13] = unscramble(toScrambledChars(""));
        values[14] = unscramble(toScrambledChars(""));
        values[15] = unscramble(toScrambledChars(""));
        values[16] = unscramble(toScrambledChars(""));
        values[17] = unscramble(toScrambledChars(""));
        values[18] = unscramble(toScrambledChars(""));
        values[19] = unscramble(toScrambledChars(""));
        values[20] = unscramble(toScrambledChars(""));
        values[21] = unscramble(toScrambledChars(""));
        values[22] = unscramble(toScrambledChars(""));
        values[23] = unscramble(toScrambledChars(""));
        values[24] = unscramble(toScrambledChars(""));
        values[25] = unscramble(toScrambledChars(""));
        values[26] = unscramble(toScrambledChars(""));
        values[27] = unscramble(toScrambledChars(""));
        values[28] = unscramble(toScrambledChars(""));
        values[29] = unscramble(toScrambledChars(""));
        values[30] = unscramble(toScrambledChars(""));
        values[31] = unscramble(toScrambledChars(""));
        values[32] = unscramble(toScrambledChars(""));
        values[33] = unscramble(toScrambledChars(""));
        values[34] = unscramble(toScrambledChars(""));
        values[35] = unscramble(toScrambledChars(""));
        values[36] = unscramble(toScrambledChars(""));
        values[37] = unscramble(toScrambledChars(""));
        values[38] = unscramble(toScrambledChars(""));
        values[39] = unscramble(toScrambledChars(""));
        values[40] = unscramble(toScrambledChars(""));
        values[41] = unscramble(toScrambledChars(""));
        values[42] = unscramble(toScrambledChars(""));
        values[43] = unscramble(toScrambledChars(""));
        values[44] = unscramble(toScrambledChars(""));
        values[45] = unscramble(toScrambledChars(""));
        values[46] = unscramble(toScrambledChars(""));
        values[47] = unscramble(toScrambledChars(""));
        values[48] = unscramble(toScrambledChars(""));
        values[49] = unscramble(toScrambledChars(""));
        values[50] = unscramble(toScrambledChars(""));
        values[51] = unscramble(toScrambledChars(""));
        values[52] = unscramble(toScrambledChars(""));
        values[53] = unscramble(toScrambledChars(""));
        values[54] = unscramble(toScrambledChars(""));
        values[55] = unscramble(toScrambledChars(""));
        values[56] = unscramble(toScrambledChars(""));
        values[57] = unscramble(toScrambledChars(""));
        values[58] = unscramble(toScrambledChars(""));
        values[59] = unscramble(toScrambledChars(""));
        values[60] = unscramble(toScrambledChars(""));
        values[61] = unscramble(toScrambledChars(""));
        values[62] = unscramble(toScrambledChars(""));
        values[63] = unscramble(toScrambledChars(""));
        values[64] = unscramble(toScrambledChars(""));
        values[65] = unscramble(toScrambledChars(""));
        values[66] = unscramble(toScrambledChars(""));
        strings = values;
    }
}
