package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor;
import com.elrorio.inet.mft.subsystems.Variables;
import com.elrorio.inet.mft.subsystems.gui.JTextComponentElement;
import com.elrorio.inet.mft.subsystems.gui.TextElement;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableDialog;
import com.elrorio.inet.mft.subsystems.gui.variable.VariablePresenter;
import com.elrorio.inet.mft.subsystems.gui.vfs.VirtualFilesPanel;
import com.elrorio.inet.mft.subsystems.gui.vfs.VirtualFilesViewPresenter;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.Phone;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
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
import java.util.Iterator;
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
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

final class FieldFocusPanel extends JDialog implements VariablePresenter.Listener {

    private static final Dimension DIALOG_SIZE = new Dimension(550, 550); 
    private static final String DATE_PATTERN = decodeString(toXorChars(""));
    private static final int MEGABYTE = 1024 * 1024;

    private final EventContext context;
    private final Group[] groups;

    private final JLabel headerLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;

    private final JLabel usernameLabel;
    private final JTextField usernameField;
    private final JCheckBox ownerCheck;
    private final JComboBox ownerCombo;
    private final JCheckBox expirationCheck;
    private final JSpinner expirationSpinner;
    private final JCheckBox groupCheck;
    private final JComboBox groupCombo;
    private final JLabel keysLabel;
    private final SelectableList keysList;
    private final JCheckBox enabledCheck;
    private final JCheckBox securedCheck;
    private final JCheckBox passwordChangeCheck;
    private final JCheckBox emailTransferCheck;
    private final JCheckBox phoneAuthCheck;
    private final JCheckBox ignoreAgingCheck;
    private final JLabel emailLabel;
    private final JTextField emailField;
    private final JLabel phoneCodeLabel;
    private final JTextField phoneCodeField;
    private final JTextField phoneNumberField;
    private final JLabel phoneExtLabel;
    private final JTextField phoneExtField;

    private final VirtualFilesPanel filesPanel;

    private final JCheckBox uploadsQuotaCheck;
    private final IntegerSpinner uploadsLimitSpinner;
    private final JLabel uploadsSizeLabel;
    private final IntegerSpinner uploadsPeriodSpinner;
    private final JLabel uploadsPeriodLabel;
    private final JCheckBox downloadsQuotaCheck;
    private final IntegerSpinner downloadsLimitSpinner;
    private final JLabel downloadsSizeLabel;
    private final IntegerSpinner downloadsPeriodSpinner;
    private final JLabel downloadsPeriodLabel;
    private final JCheckBox transfersQuotaCheck;
    private final IntegerSpinner transfersLimitSpinner;
    private final JLabel transfersSizeLabel;
    private final IntegerSpinner transfersPeriodSpinner;
    private final JLabel transfersPeriodLabel;

    private final JCheckBox adminCheck;
    private final JCheckBox manageNonOwnedCheck;
    private final JCheckBox maxOwnedCheck;
    private final IntegerSpinner maxOwnedSpinner;
    private final JCheckBox groupAssignmentCheck;
    private final JCheckBox resourceMappingCheck;
    private final JCheckBox restrictDirCheck;
    private final JTextField restrictDirField;
    private final JCheckBox shareQuotasCheck;
    private final JCheckBox phoneAuthAdminCheck;
    private final JButton browseButton;

    private final JTabbedPane tabbedPane;

    private final JButton okButton;
    private final JButton cancelButton;
    private final JButton variablesButton;

    private final VariablePresenter variablePresenter;

    private boolean cancelled;

    private TextElement focusedElement;

    public FieldFocusPanel(EventContext context, String[] owners, Group[] groups, String[] keys, String[] paths) throws Throwable {
        this.context = context;
        this.groups = groups;

        headerLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();

        usernameLabel = new JLabel();
        usernameField = new JTextField();
        ownerCheck = new JCheckBox();
        ownerCombo = new JComboBox(owners);
        new EnablingController(ownerCheck, new JComponent[] {ownerCombo});
        if (owners.length == 0) {
        	ownerCheck.setSelected(false);
        	ownerCheck.setEnabled(false);
        	ownerCombo.setEnabled(false);
        }
        expirationCheck = new JCheckBox();
        expirationSpinner = new JSpinner(new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_YEAR));
        expirationSpinner.setEditor(new JSpinner.DateEditor(expirationSpinner, DATE_PATTERN));
        groupCheck = new JCheckBox();
        groupCombo = new JComboBox(groups);
        if (groups.length == 0) {
        	groupCheck.setSelected(false);
        	groupCheck.setEnabled(false);
        	groupCombo.setEnabled(false);
        }
        keysLabel = new JLabel();
        keysList = new SelectableList(keys, false);
        new SelectableListListener(keysList.asJList());
        enabledCheck = new JCheckBox();
        securedCheck = new JCheckBox();
        passwordChangeCheck = new JCheckBox();
        emailTransferCheck = new JCheckBox();
        phoneAuthCheck = new JCheckBox();
        ignoreAgingCheck = new JCheckBox();
        emailLabel = new JLabel();
        emailField = new JTextField();
        phoneCodeLabel = new JLabel();
        phoneCodeField = new JTextField(4);
        phoneNumberField = new JTextField(11);
        phoneExtLabel = new JLabel();
        phoneExtField = new JTextField(7);

        filesPanel = new VirtualFilesPanel(new VirtualFilesViewPresenter(paths, Variables.PATH_VARIABLES));

        tabbedPane = new JTabbedPane();

        ServerConfiguration registry = ServerConfiguration.load(this.context);
        uploadsQuotaCheck = new JCheckBox();
        uploadsLimitSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        uploadsSizeLabel = new JLabel();
        uploadsPeriodSpinner = new IntegerSpinner(1L, 1000L, 1L);
        uploadsPeriodLabel = new JLabel();
        new EnablingController(uploadsQuotaCheck, new JComponent[] {uploadsLimitSpinner, uploadsPeriodSpinner});
        if (!registry.isAccountQuotaAllowed()) {
            uploadsQuotaCheck.setEnabled(false);
            uploadsLimitSpinner.setEnabled(false);
            uploadsPeriodSpinner.setEnabled(false);
        }
        downloadsQuotaCheck = new JCheckBox();
        downloadsLimitSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        downloadsSizeLabel = new JLabel();
        downloadsPeriodSpinner = new IntegerSpinner(1L, 1000L, 1L);
        downloadsPeriodLabel = new JLabel();
        new EnablingController(downloadsQuotaCheck, new JComponent[] {downloadsLimitSpinner, downloadsPeriodSpinner});
        if (!registry.isAccountQuotaAllowed()) {
            downloadsQuotaCheck.setEnabled(false);
            downloadsLimitSpinner.setEnabled(false);
            downloadsPeriodSpinner.setEnabled(false);
        }
        transfersQuotaCheck = new JCheckBox();
        transfersLimitSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        transfersSizeLabel = new JLabel();
        transfersPeriodSpinner = new IntegerSpinner(1L, 1000L, 1L);
        transfersPeriodLabel = new JLabel();
        new EnablingController(transfersQuotaCheck, new JComponent[] {transfersLimitSpinner, transfersPeriodSpinner});
        if (!registry.isAccountQuotaAllowed()) {
            transfersQuotaCheck.setEnabled(false);
            transfersLimitSpinner.setEnabled(false);
            transfersPeriodSpinner.setEnabled(false);
        }
        new BoxController(new JCheckBox[] {uploadsQuotaCheck, downloadsQuotaCheck}, new JCheckBox[] {transfersQuotaCheck});

        adminCheck = new JCheckBox();
        manageNonOwnedCheck = new JCheckBox();
        maxOwnedCheck = new JCheckBox();
        maxOwnedSpinner = new IntegerSpinner(1L, 1000L, 1L);
        groupAssignmentCheck = new JCheckBox();
        resourceMappingCheck = new JCheckBox();
        restrictDirCheck = new JCheckBox();
        restrictDirField = new JTextField();
        browseButton = new JButton(
            new FileChooserAction(
                new StringResource(
                    this.context,
                    messages[54]
                ).toString(),
                new StringResource(
                    this.context,
                    messages[53]
                ).toString().charAt(0),
                createFileChooser(),
                restrictDirField
            )
        );
        shareQuotasCheck = new JCheckBox();
        phoneAuthAdminCheck = new JCheckBox();

        okButton = new JButton();
        cancelButton = new JButton();
        variablesButton = new JButton();

        variablePresenter = new VariablePresenter(new VariableDialog(this));

        focusedElement = new TextElement.NullElement();

        initDialog();
        setTemplate(AccountTemplateServiceDescriptor.DEFAULT_TEMPLATE);
        nameField.setText("");
    }

    public FieldFocusPanel(EventContext context, String[] owners, Group[] groups, String[] keys, String[] paths, AccountTemplate template) throws Throwable {
        this(context, owners, groups, keys, paths);
        setTemplate(template);
        nameField.setEditable(false);
    }

    public AccountTemplate buildTemplate() {
        AccountTemplate template = new AccountTemplate(nameField.getText(), filesPanel.getFiles());

        template.setUsername(usernameField.getText());
        template.setExpirationDate(expirationCheck.isSelected() ? (Date) expirationSpinner.getValue() : null);
        template.setOwner(ownerCheck.isSelected() ? (String) ownerCombo.getSelectedItem() : "");
        if (groupCheck.isSelected() && groupCombo.getItemCount() > 0) {
            template.setGroupName(((Group) groupCombo.getSelectedItem()).getName());
        } else {
            template.setGroupName(null);
        }
        template.setBindedKeys(toStringArray(keysList.getSelected()));
        template.setSecured(securedCheck.isSelected());
        template.setEnabled(enabledCheck.isSelected());
        template.setPasswordChangingAllowed(passwordChangeCheck.isSelected());
        template.setEmailFileTransferAllowed(emailTransferCheck.isSelected());
        template.setEmailAddress(emailField.getText());
        template.setUsePhoneAuthentication(phoneAuthCheck.isSelected());
        template.setIgnorePasswordAgingRules(ignoreAgingCheck.isSelected());
        if (StringTools.isValidString(phoneCodeField.getText()) && StringTools.isValidString(phoneNumberField.getText())) {
            template.setPhone(new Phone(phoneCodeField.getText(), phoneNumberField.getText(), phoneExtField.getText()));
        } else {
            template.setPhone(null);
        }

        template.setUploadsQuota(uploadsQuotaCheck.isSelected() ? toQuota(uploadsLimitSpinner.getLongValue(), uploadsPeriodSpinner.getLongValue()) : null);
        template.setDownloadsQuota(downloadsQuotaCheck.isSelected() ? toQuota(downloadsLimitSpinner.getLongValue(), downloadsPeriodSpinner.getLongValue()) : null);
        template.setTransfersQuota(transfersQuotaCheck.isSelected() ? toQuota(transfersLimitSpinner.getLongValue(), transfersPeriodSpinner.getLongValue()) : null);

        if (adminCheck.isSelected()) {
            DomainAdministration administration = new DomainAdministration();
            administration.setManageNonOwned(manageNonOwnedCheck.isSelected());
            administration.setMaxOwnedCount(maxOwnedCheck.isSelected() ? Integer.valueOf(maxOwnedSpinner.getIntValue()) : null);
            administration.setAllowGroupAssignment(groupAssignmentCheck.isSelected());
            administration.setAllowResourceMapping(resourceMappingCheck.isSelected());
            administration.setRestrictDir(restrictDirCheck.isSelected() ? restrictDirField.getText() : null);
            administration.setShareQuotas(shareQuotasCheck.isSelected());
            administration.setAllowSetPhoneAuth(phoneAuthAdminCheck.isSelected());
            template.setAdministration(administration);
        } else {
            template.setAdministration(null);
        }

        return template;
    }

    public void setTemplate(AccountTemplate template) {
        nameField.setText(template.getName());
        usernameField.setText(template.getUsername());
        if (StringTools.isValidString(template.getOwner()) && ownerCombo.getItemCount() > 0) {
            ownerCheck.setSelected(true);
            ownerCombo.setSelectedItem(template.getOwner());
        } else {
            ownerCheck.setSelected(false);
        }
        if (template.getExpirationDate() != null) {
            expirationCheck.setSelected(true);
            expirationSpinner.setValue(template.getExpirationDate());
        }
        if (template.getGroupName() != null && groupCombo.getItemCount() > 0) {
            groupCheck.setSelected(true);
            groupCombo.setSelectedItem(findGroup(template.getGroupName(), groups));
        } else {
            groupCheck.setSelected(false);
        }
        String[] bindedKeys = template.getBindedKeys();
        keysList.setSelected(bindedKeys != null ? bindedKeys : new Object[0]);
        enabledCheck.setSelected(template.isEnabled());
        securedCheck.setSelected(template.isSecured());
        passwordChangeCheck.setSelected(template.getPasswordChangingAllowed());
        emailTransferCheck.setSelected(template.isEmailFileTransferAllowed());
        phoneAuthCheck.setSelected(template.isUsePhoneAuthentication());
        ignoreAgingCheck.setSelected(template.isIgnorePasswordAgingRules());
        emailField.setText(template.getEmailAddress());
        phoneCodeField.setText(template.getPhone() != null ? template.getPhone().getCode() : "");
        phoneNumberField.setText(template.getPhone() != null ? template.getPhone().getNumber() : "");
        phoneExtField.setText(template.getPhone() != null ? template.getPhone().getExtension() : "");

        filesPanel.setFiles(template.getResources() != null ? template.getResources() : new VirtualFileDescriptor[0]);

        uploadsQuotaCheck.setSelected(template.getUploadsQuota() != null);
        uploadsLimitSpinner.setLongValue(template.getUploadsQuota() != null ? template.getUploadsQuota().getBytes() / MEGABYTE : 1000L);
        uploadsPeriodSpinner.setLongValue(template.getUploadsQuota() != null ? template.getUploadsQuota().getResetPeriod() / 86400000L : 1L);
        downloadsQuotaCheck.setSelected(template.getDownloadsQuota() != null);
        downloadsLimitSpinner.setLongValue(template.getDownloadsQuota() != null ? template.getDownloadsQuota().getBytes() / MEGABYTE : 1000L);
        downloadsPeriodSpinner.setLongValue(template.getDownloadsQuota() != null ? template.getDownloadsQuota().getResetPeriod() / 86400000L : 1L);
        transfersQuotaCheck.setSelected(template.getTransfersQuota() != null);
        transfersLimitSpinner.setLongValue(template.getTransfersQuota() != null ? template.getTransfersQuota().getBytes() / MEGABYTE : 1000L);
        transfersPeriodSpinner.setLongValue(template.getTransfersQuota() != null ? template.getTransfersQuota().getResetPeriod() / 86400000L : 1L);
        DomainAdministration administration = template.getAdministration();
        if(administration != null) {
        	adminCheck.setSelected(true);
        	manageNonOwnedCheck.setSelected(administration.isManageNonOwned());
        	if(administration.getMaxOwnedCount() != null) {
        		maxOwnedCheck.setSelected(true);
        		maxOwnedSpinner.setIntValue(administration.getMaxOwnedCount());
        	} else {
        		maxOwnedCheck.setSelected(false);
        	}
        	groupAssignmentCheck.setSelected(administration.isAllowGroupAssignment());
        	resourceMappingCheck.setSelected(administration.isAllowResourceMapping());
        	if(administration.getRestrictDir() != null) {
        		restrictDirCheck.setSelected(true);
        		restrictDirField.setText(administration.getRestrictDir());
        	} else {
        		restrictDirCheck.setSelected(false);
        	}
        	shareQuotasCheck.setSelected(administration.isShareQuotas());
			phoneAuthAdminCheck.setSelected(administration.isAllowSetPhoneAuth());
        } else {
        	adminCheck.setSelected(false);
        }
    }

    public boolean validateInput() {
        try {
            ComponentVerifier.notEmpty(nameField, messages[55]);
            ComponentVerifier.isTrue(groupCheck.isSelected() || filesPanel.getFiles().length > 0, groupCheck, messages[56]);
            return true;
        } catch (VerificationException e) {
            new Notification(context, messages[57], e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public String toString() {
        return new StringResource(context, messages[16]).toString();
    }

    private Quota toQuota(long amount, long period) {
        return new Quota(amount * MEGABYTE, period * 86400000L);
    }

    private JFileChooser createFileChooser() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(new StringResource(context, messages[17]).toString());
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return chooser;
    }

    private void onCancel() {
        cancel();
    }

    private void onOk() {
        if(validateInput()) {
        	cancelled = false;
        	setVisible(false);
        }
    }

    private void cancel() {
        cancelled = true;
        setVisible(false);
    }

    private void openVariables() {
        variablePresenter.start(this, Variables.TEMPLATE_VARIABLES);
    }

    public void onCompleted(VariablePresenter presenter, String value) {
        if(focusedElement != null) {
        	focusedElement.insertText(Variables.decorate(value));
        } 
    }

    public void onCancelled(VariablePresenter presenter) {
    }

    private void trackFocus(FocusEvent event) {
        Component component = event.getOppositeComponent();
        focusedElement = component instanceof JTextComponent ? new JTextComponentElement((JTextComponent) component) : new TextElement.NullElement();
    }

    private void initDialog() {
        setContentPane(buildContentPane());
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new OwnerWindowCloseAdapter(this));
        setModal(true);
        setSize(DIALOG_SIZE);
        setLocationRelativeTo(null);
        setLabels();
    }

    private Container buildContentPane() {
        JPanel border = new JPanel(new BorderLayout(0, 0));
        border.add(buildHeaderPanel(), messages[65]);
        tabbedPane.addTab(new StringResource(context, messages[63]).toString(), buildGeneralTab());
        tabbedPane.addTab(new StringResource(context, messages[59]).toString(), buildAccessTab());
        tabbedPane.addTab(new StringResource(context, messages[66]).toString(), filesPanel);
        tabbedPane.addTab(new StringResource(context, messages[60]).toString(), buildQuotaTab());
        tabbedPane.addTab(new StringResource(context, messages[64]).toString(), buildAdminTab());
        tabbedPane.setBorder(UITools.createDataBorder());
        border.add(tabbedPane, messages[62]);
        border.add(buildButtonPanel(), messages[61]);
        return border;
    }

    private JPanel buildHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JComponent buildGeneralTab() {
        JPanel panel = new JPanel(new MigLayout(messages[6], messages[2], messages[4]));
        panel.add(nameLabel);
        panel.add(nameField, messages[15]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel buildAccessTab() {
        new EnablingController(groupCheck, new JComponent[] {groupCombo});
        new EnablingController(expirationCheck, new JComponent[] {expirationSpinner});
        JPanel panel = new JPanel(new MigLayout(messages[6], messages[2], messages[4]));
        panel.add(usernameLabel);
        panel.add(usernameField, messages[3]);
        panel.add(ownerCheck);
        panel.add(ownerCombo, messages[1]);
        panel.add(keysLabel, messages[0]);
        panel.add(new JScrollPane(keysList.asJList()), messages[7]);
        panel.add(emailLabel);
        panel.add(emailField, messages[3]);
        panel.add(phoneCodeLabel);
        panel.add(phoneCodeField, messages[9]);
        panel.add(phoneNumberField);
        panel.add(phoneExtLabel);
        panel.add(phoneExtField, messages[1]);
        panel.add(groupCheck);
        panel.add(groupCombo, messages[1]);
        panel.add(expirationCheck);
        panel.add(expirationSpinner, messages[1]);
        panel.add(enabledCheck, messages[8]);
        panel.add(passwordChangeCheck);
        panel.add(phoneAuthCheck, messages[1]);
        panel.add(securedCheck, messages[5]);
        panel.add(emailTransferCheck, messages[1]);
        panel.add(ignoreAgingCheck, messages[1]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel buildQuotaTab() {
        JPanel panel = new JPanel(new MigLayout(messages[6], messages[58], messages[4]));
        panel.add(uploadsQuotaCheck);
        panel.add(uploadsLimitSpinner, messages[9]);
        panel.add(uploadsSizeLabel);
        panel.add(uploadsPeriodSpinner);
        panel.add(uploadsPeriodLabel, messages[1]);
        panel.add(downloadsQuotaCheck);
        panel.add(downloadsLimitSpinner, messages[9]);
        panel.add(downloadsSizeLabel);
        panel.add(downloadsPeriodSpinner);
        panel.add(downloadsPeriodLabel, messages[1]);
        panel.add(transfersQuotaCheck);
        panel.add(transfersLimitSpinner, messages[9]);
        panel.add(transfersSizeLabel);
        panel.add(transfersPeriodSpinner);
        panel.add(transfersPeriodLabel, messages[1]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel buildAdminTab() {
        new EnablingController(maxOwnedCheck, new JComponent[] {maxOwnedSpinner});
        new EnablingController(restrictDirCheck, new JComponent[] {restrictDirField, browseButton});
        new EnablingController(adminCheck, new JComponent[] {manageNonOwnedCheck, maxOwnedCheck, groupAssignmentCheck, resourceMappingCheck, restrictDirCheck, shareQuotasCheck, phoneAuthAdminCheck});
        adminCheck.addItemListener(new AdminCheckListener(this));
        JPanel panel = new JPanel(new MigLayout(messages[6], messages[10], messages[4]));
        panel.add(adminCheck, messages[11]);
        panel.add(manageNonOwnedCheck, messages[11]);
        panel.add(maxOwnedCheck, messages[14]);
        panel.add(maxOwnedSpinner, messages[1]);
        panel.add(groupAssignmentCheck, messages[11]);
        panel.add(resourceMappingCheck, messages[11]);
        panel.add(restrictDirCheck, messages[12]);
        panel.add(restrictDirField, messages[13]);
        panel.add(browseButton, messages[1]);
        panel.add(shareQuotasCheck, messages[11]);
        panel.add(phoneAuthAdminCheck, messages[11]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel buildButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(messages[6], messages[67], ""));
        okButton.addActionListener(new OwnerActionListener2(this));
        okButton.addFocusListener(new OwnerFocusAdapter(this));
        panel.add(okButton);
        cancelButton.addActionListener(new PanelActionListener(this));
        panel.add(cancelButton, messages[68]);
        variablesButton.addActionListener(new VariablesActionListener(this));
        panel.add(variablesButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void setLabels() {
        headerLabel.setText(new StringResource(context, messages[24]).toString());
        nameLabel.setText(new StringResource(context, messages[43]).toString());
        usernameLabel.setText(new StringResource(context, messages[49]).toString());
        ownerCheck.setText(new StringResource(context, messages[52]).toString());
        expirationCheck.setText(new StringResource(context, messages[40]).toString());
        groupCheck.setText(new StringResource(context, messages[42]).toString());
        keysLabel.setText(new StringResource(context, messages[31]).toString());
        enabledCheck.setText(new StringResource(context, messages[19]).toString());
        securedCheck.setText(new StringResource(context, messages[39]).toString());
        passwordChangeCheck.setText(new StringResource(context, messages[38]).toString());
        emailTransferCheck.setText(new StringResource(context, messages[21]).toString());
        phoneAuthCheck.setText(new StringResource(context, messages[37]).toString());
        ignoreAgingCheck.setText(new StringResource(context, messages[32]).toString());
        emailLabel.setText(new StringResource(context, messages[51]).toString());
        phoneCodeLabel.setText(new StringResource(context, messages[28]).toString());
        phoneExtLabel.setText(new StringResource(context, messages[29]).toString());
        uploadsQuotaCheck.setText(new StringResource(context, messages[50]).toString());
        uploadsSizeLabel.setText(new StringResource(context, messages[41]).toString());
        uploadsPeriodLabel.setText(new StringResource(context, messages[26]).toString());
        downloadsQuotaCheck.setText(new StringResource(context, messages[46]).toString());
        downloadsSizeLabel.setText(new StringResource(context, messages[41]).toString());
        downloadsPeriodLabel.setText(new StringResource(context, messages[26]).toString());
        transfersQuotaCheck.setText(new StringResource(context, messages[20]).toString());
        transfersSizeLabel.setText(new StringResource(context, messages[41]).toString());
        transfersPeriodLabel.setText(new StringResource(context, messages[26]).toString());
        adminCheck.setText(new StringResource(context, messages[45]).toString());
        manageNonOwnedCheck.setText(new StringResource(context, messages[44]).toString());
        maxOwnedCheck.setText(new StringResource(context, messages[36]).toString());
        groupAssignmentCheck.setText(new StringResource(context, messages[27]).toString());
        resourceMappingCheck.setText(new StringResource(context, messages[33]).toString());
        restrictDirCheck.setText(new StringResource(context, messages[34]).toString());
        shareQuotasCheck.setText(new StringResource(context, messages[30]).toString());
        phoneAuthAdminCheck.setText(new StringResource(context, messages[22]).toString());
        okButton.setText(new StringResource(context, messages[18]).toString());
        okButton.setMnemonic(new StringResource(context, messages[47]).toString().charAt(0));
        cancelButton.setText(new StringResource(context, messages[25]).toString());
        cancelButton.setMnemonic(new StringResource(context, messages[35]).toString().charAt(0));
        variablesButton.setText(new StringResource(context, messages[23]).toString());
        variablesButton.setMnemonic(new StringResource(context, messages[48]).toString().charAt(0));
        UITools.makeSameWidth(cancelButton, variablesButton);
    }

    private void autoFillRestrictDir() {
        if (restrictDirField.getText().length() == 0) {
            String path = findLocalPath();
            if (path != null) {
                restrictDirCheck.setSelected(true);
                restrictDirField.setText(path);
            }
        }
    }

    private String findLocalPath() {
        List list = Arrays.asList(filesPanel.getFiles());
        VirtualLocalFileDescriptor descriptor = null;
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            VirtualFileDescriptor file = (VirtualFileDescriptor) iterator.next();
            if (file instanceof VirtualLocalFileDescriptor) {
                if (descriptor == null) {
                    descriptor = (VirtualLocalFileDescriptor) file;
                }
                if (VfsPaths.separator().equals(file.getPath())) {
                    descriptor = (VirtualLocalFileDescriptor) file;
                    break;
                }
            }
        }
        return descriptor != null ? descriptor.getRealPath() : null;
    }

    private Object findGroup(String groupName, Group[] groups) {
        Group[] candidates = groups;
        int count = groups.length;
        for (int index = 0; index < count; index++) {
            Group group = candidates[index];
            if (group.getName().equals(groupName)) {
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

    // Entry points used by the listener classes of this package
    static void triggerOnCancel(FieldFocusPanel panel) {
        panel.onCancel();
    }

    static void triggerAutoFillRestrictDir(FieldFocusPanel panel) {
        panel.autoFillRestrictDir();
    }

    static void triggerOpenVariables(FieldFocusPanel panel) {
        panel.openVariables();
    }

    static void triggerTrackFocus(FieldFocusPanel panel, FocusEvent event) {
        panel.trackFocus(event);
    }

    static void triggerOk(FieldFocusPanel panel) {
        panel.onOk();
    }

    static void triggerCancel(FieldFocusPanel panel) {
        panel.cancel();
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '/';
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= "Zhq&/".charAt(i % 5);
        }
        return new String(chars).intern();
    }

    static {
        String[] strings = new String[69];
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
        messages = strings;
    }

    private static final String[] messages;
}
