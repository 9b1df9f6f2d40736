package com.elrorio.inet.mft.subsystems.gui.template;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.subsystems.CredentialEncoder;
import com.elrorio.inet.mft.subsystems.gui.NoOpStringHandler;
import com.elrorio.inet.mft.subsystems.gui.StringHandler;
import com.elrorio.inet.mft.subsystems.gui.TextComponentInserter;
import com.elrorio.inet.mft.subsystems.gui.vfs.FileListPanel;
import com.elrorio.inet.mft.subsystems.gui.vfs.ResourceTreeModel;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.elements.SelectableList;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.windows.MessageDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

public class TemplateDialog {
    private final static String[] strings;

    static {
        String[] ss = new String[35];
        defaultTitle = xorDecode(toXorChars(""));
        ss[0] = xorDecode(toXorChars(""));
        ss[1] = xorDecode(toXorChars(""));
        ss[2] = xorDecode(toXorChars(""));
        ss[3] = xorDecode(toXorChars(""));
        ss[4] = xorDecode(toXorChars(""));
        ss[5] = xorDecode(toXorChars(""));
        ss[6] = xorDecode(toXorChars(""));
        ss[7] = xorDecode(toXorChars(""));
        ss[8] = xorDecode(toXorChars(""));
        ss[9] = xorDecode(toXorChars(""));
        ss[10] = xorDecode(toXorChars(""));
        ss[11] = xorDecode(toXorChars(""));
        ss[12] = xorDecode(toXorChars(""));
        ss[13] = xorDecode(toXorChars(""));
        ss[14] = xorDecode(toXorChars(""));
        ss[15] = xorDecode(toXorChars(""));
        ss[16] = xorDecode(toXorChars(""));
        ss[17] = xorDecode(toXorChars(""));
        ss[18] = xorDecode(toXorChars(""));
        ss[19] = xorDecode(toXorChars(""));
        ss[20] = xorDecode(toXorChars(""));
        ss[21] = xorDecode(toXorChars(""));
        ss[22] = xorDecode(toXorChars(""));
        ss[23] = xorDecode(toXorChars(""));
        ss[24] = xorDecode(toXorChars(""));
        ss[25] = xorDecode(toXorChars(""));
        ss[26] = xorDecode(toXorChars(""));
        ss[27] = xorDecode(toXorChars(""));
        ss[28] = xorDecode(toXorChars(""));
        ss[29] = xorDecode(toXorChars(""));
        ss[30] = xorDecode(toXorChars(""));
        ss[31] = xorDecode(toXorChars(""));
        ss[32] = xorDecode(toXorChars(""));
        ss[33] = xorDecode(toXorChars(""));
        ss[34] = xorDecode(toXorChars(""));
        strings = ss;
    }

    public TemplateDialog() {
        int counter = stateCounter;
        resources = new Resources(strings[0]);
        headerLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        usernameLabel = new JLabel();
        usernameField = new JTextField();
        flagCheckBox = new JCheckBox();
        ownerComboBox = new JComboBox();
        ownerLabel = new JLabel();
        bindedKeyList = new SelectableList(new String[0], false);
        emailLabel = new JLabel();
        emailField = new JTextField();
        phoneLabel = new JLabel();
        phoneCodeField = new JTextField(5);
        phoneNumberField = new JTextField(15);
        vfsPanel = new FileListPanel(new ResourceTreeModel(new String[0], CredentialEncoder.DEFAULT_VALUES));
        tabbedPane = new JTabbedPane();
        submitButton = new JButton();
        okButton = new JButton();
        cancelButton = new JButton();
        dialog = UITools.createDialog(Registry.getFrame());
        fieldHandler = new NoOpStringHandler();
        initialize();
        if (counter != 0) {
            AbstractEvent.stateFlag = !AbstractEvent.stateFlag;
        }
    }

    public JDialog getDialog() {
        return dialog;
    }

    public void showDialog(TemplateDialogListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void close() {
        dialog.setVisible(false);
        dialog.dispose();
    }

    public String getName() {
        return nameField.getText();
    }

    public void setName(String text) {
        nameField.setText(text);
    }

    public void showNameError() {
        MessageDialog.showError(dialog, resources.getString(strings[16]), resources.getString(strings[17]));
        nameField.requestFocus();
    }

    public String getUsername() {
        return usernameField.getText();
    }

    public void setUsername(String username) {
        usernameField.setText(username);
    }

    public boolean isFlagSelected() {
        return flagCheckBox.isSelected();
    }

    public void setFlagSelected(boolean b) {
        flagCheckBox.setSelected(b);
    }

    public String getOwner() {
        return ownerComboBox.getSelectedItem().toString();
    }

    public void setOwner(String value) {
        ownerComboBox.setSelectedItem(value);
    }

    public void setOwnerEnabled(boolean enabled) {
        ownerComboBox.setEnabled(enabled);
    }

    public void setFlagEnabled(boolean enabled) {
        flagCheckBox.setEnabled(enabled);
    }

    public String getEmail() {
        return emailField.getText();
    }

    public void setEmail(String email) {
        emailField.setText(email);
    }

    public String getPhoneCode() {
        return phoneCodeField.getText();
    }

    public void setPhoneCode(String countryCode) {
        phoneCodeField.setText(countryCode);
    }

    public String getPhoneNumber() {
        return phoneNumberField.getText();
    }

    public void setPhoneNumber(String phoneNumber) {
        phoneNumberField.setText(phoneNumber);
    }

    public String getPassword() {
        return null;
    }

    public void setPassword(String password) {

    }

    public String[] getBindedKeys() {
        String[] selected = bindedKeyList.getSelected();
        return ArrayTools.copy(selected, new String[selected.length]);
    }

    public void setBindedKeys(String[] selectedKeys) {
        bindedKeyList.setSelected(selectedKeys);
    }

    public long getStorageLimit() {
        return 0;
    }

    public void setStorageLimit(long value) {

    }

    public Quota getQuota() {
        return null;
    }

    public void setQuota(Quota quota) {

    }

    public Quota getMaxQuota() {
        return null;
    }

    public void setMaxQuota(Quota maxQuota) {

    }

    public Quota getMinQuota() {
        return null;
    }

    public void setMinQuota(Quota minQuota) {

    }

    public boolean isQuotaEnabled() {
        return false;
    }

    public void setQuotaEnabled(boolean quotaEnabled) {

    }

    public boolean isReadable() {
        return false;
    }

    public void setReadable(boolean readable) {

    }

    public boolean isWritable() {
        return false;
    }

    public void setWritable(boolean writable) {

    }

    public boolean isExecutable() {
        return false;
    }

    public void setExecutable(boolean executable) {

    }

    public boolean isHidden() {
        return false;
    }

    public void setHidden(boolean hidden) {

    }

    public VirtualFileDescriptor[] getFiles() {
        return new VirtualFileDescriptor[0];
    }

    public void setFiles(VirtualFileDescriptor[] files) {

    }

    public Integer getMaxFiles() {
        return null;
    }

    public void setMaxFiles(Integer maxFiles) {

    }

    public boolean isNotifyEnabled() {
        return false;
    }

    public void setNotifyEnabled(boolean notifyEnabled) {

    }

    public boolean isLoggingEnabled() {
        return false;
    }

    public void setLoggingEnabled(boolean loggingEnabled) {

    }

    public boolean isAuditEnabled() {
        return false;
    }

    public void setAuditEnabled(boolean auditEnabled) {

    }

    public String getDescription() {
        return null;
    }

    public void setDescription(String description) {

    }

    public boolean isLocked() {
        return false;
    }

    public void setLocked(boolean locked) {

    }

    public boolean isSuspended() {
        return false;
    }

    public void setSuspended(boolean suspended) {

    }

    public void setFieldValue(String value) {
        fieldHandler.accept(value);
    }

    public void submit() {
        onSave();
    }

    public void onBrowse() {
        listener.onBrowse(this);
    }

    public void onFocusChanged(FocusEvent e) {
        Component component = e.getOppositeComponent();
        fieldHandler = component instanceof JTextComponent ?
                new TextComponentInserter((JTextComponent) component) : new NoOpStringHandler();
    }

    public void onAdd() {
        listener.onAdd(this);
    }


    public void onSave() {
        listener.onSave(this);
    }

    public void selectKey(int index) {
        bindedKeyList.onSelect(index);
    }

    public void enableOwner(boolean b) {
        setOwnerEnabled(b);
    }

    private void initialize() {
        bindedKeyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        bindedKeyList.setLayoutOrientation(JList.VERTICAL);
        bindListeners();
        dialog.setContentPane(buildContent());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
        dialog.setLocationRelativeTo(null);
        setupKeyStrokes();
        applyTexts();
    }

    private void bindListeners() {
        dialog.addWindowListener(new DialogWindowListener(this));
        flagCheckBox.addItemListener(new FlagItemListener(this));
        bindedKeyList.addMouseListener(new KeyListMouseListener(this));
        bindedKeyList.addKeyListener(new KeyListKeyListener(this));
        submitButton.addActionListener(new SubmitActionListener(this));
        submitButton.addFocusListener(new SubmitFocusListener(this));
        okButton.addActionListener(new OkActionListener(this));
        cancelButton.addActionListener(new CancelActionListener(this));
    }

    private JPanel buildContent() {
        JPanel contentPanel = new JPanel(new BorderLayout(0, 0));
        contentPanel.add(buildHeader(), strings[5]);
        contentPanel.add(buildTabs(), strings[4]);
        contentPanel.add(buildButtons(), strings[3]);
        return contentPanel;
    }

    private JPanel buildHeader() {
        JPanel header = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        header.setBackground(Color.WHITE);
        header.add(headerLabel);
        header.setBorder(new ButtomEtchedBorder());
        return header;
    }

    private JComponent buildTabs() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        tabbedPane.addTab("", buildNameTab());
        tabbedPane.addTab("", buildUserTab());
        tabbedPane.addTab("", vfsPanel);
        panel.add(tabbedPane, strings[4]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JComponent buildNameTab() {
        JPanel panel = new JPanel(new MigLayout(strings[9], strings[11], strings[10]));
        panel.add(nameLabel);
        panel.add(nameField, strings[12]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JComponent buildUserTab() {
        JPanel panel = new JPanel(new MigLayout(strings[9], strings[11], strings[10]));
        panel.add(usernameLabel);
        panel.add(usernameField, strings[12]);
        panel.add(flagCheckBox);
        panel.add(ownerComboBox, strings[8]);
        panel.add(ownerLabel);
        panel.add(new JScrollPane(bindedKeyList), strings[6]);
        panel.add(new JLabel(), strings[8]);
        panel.add(emailLabel);
        panel.add(emailField, strings[12]);
        panel.add(phoneLabel);
        panel.add(phoneCodeField, strings[7]);
        panel.add(phoneNumberField, strings[13]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel buildButtons() {
        JPanel buttonsPanel = new JPanel(new MigLayout(strings[9], strings[15], ""));
        buttonsPanel.add(submitButton);
        buttonsPanel.add(okButton, strings[14]);
        buttonsPanel.add(cancelButton);
        buttonsPanel.setBorder(UITools.createButtonsBorder());
        return buttonsPanel;
    }

    private void setupKeyStrokes() {
        UITools.setupStroke(tabbedPane, KeyEvent.VK_ENTER, strings[1], okButton.getAction());
        UITools.setupStroke(tabbedPane, KeyEvent.VK_ESCAPE, strings[2], cancelButton.getAction());
    }

    private void applyTexts() {
        headerLabel.setText(resources.getString(strings[25]));
        tabbedPane.setTitleAt(0, resources.getString(strings[32]));
        tabbedPane.setTitleAt(1, resources.getString(strings[26]));
        tabbedPane.setTitleAt(2, resources.getString(strings[30]));
        nameLabel.setText(resources.getString(strings[31]));
        usernameLabel.setText(resources.getString(strings[34]));
        flagCheckBox.setText(resources.getString(strings[24]));
        ownerLabel.setText(resources.getString(strings[21]));
        emailLabel.setText(resources.getString(strings[19]));
        phoneLabel.setText(resources.getString(strings[28]));
        dialog.setTitle(resources.getString(strings[23]));
        submitButton.setText(resources.getString(strings[18]));
        submitButton.setMnemonic(resources.getChar(strings[22]));
        okButton.setText(resources.getString(strings[29]));
        okButton.setMnemonic(resources.getChar(strings[33]));
        cancelButton.setText(resources.getString(strings[27]));
        cancelButton.setMnemonic(resources.getChar(strings[20]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private static final Dimension dialogSize;
    private static final String defaultTitle;

    public static int stateCounter;

    private final Resources resources;

    private final JLabel headerLabel;

    private final JLabel nameLabel;
    private final JTextField nameField;

    private final JLabel usernameLabel;
    private final JTextField usernameField;
    private final JCheckBox flagCheckBox;
    private final JComboBox ownerComboBox;
    private final JLabel ownerLabel;
    private final SelectableList<String> bindedKeyList;
    private final JLabel emailLabel;
    private final JTextField emailField;
    private final JLabel phoneLabel;
    private final JTextField phoneCodeField;
    private final JTextField phoneNumberField;

    private final FileListPanel vfsPanel;

    private final JTabbedPane tabbedPane;

    private final JButton submitButton;
    private final JButton okButton;
    private final JButton cancelButton;

    private final JDialog dialog;
    private TemplateDialogListener listener;
    private StringHandler fieldHandler;

    static {
        dialogSize = new Dimension(600, 500);
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 100;
        }

        return chars;
    }

    // Decodes a string constant with a repeating five-key XOR
    private static String xorDecode(char[] chars) {
        int len = chars.length;
        for (int i = 0, charsLength = len; i < charsLength; i++) {
            char c = chars[i];
            char newChar;
            switch (i % 5) {
                case 0:
                    newChar = 93;
                    break;
                case 1:
                    newChar = 4;
                    break;
                case 2:
                    newChar = 100;
                    break;
                case 3:
                    newChar = 97;
                    break;
                default:
                    newChar = 100;
                    break;
            }

            c = (char) (c ^ newChar);
            chars[i] = c;
        }

        return new String(chars).intern();
    }

    static SelectableList getKeyList(TemplateDialog dialog) {
        return dialog.bindedKeyList;
    }
}
