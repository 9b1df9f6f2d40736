package com.elrorio.inet.mft.subsystems.gui.template;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.ClipboardTarget;
import com.elrorio.inet.mft.subsystems.gui.ComponentInsertTarget;
import com.elrorio.inet.mft.subsystems.gui.TextComponentClipboardTarget;
import com.elrorio.inet.mft.subsystems.gui.vfs.VfsFileListPanel;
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
import javax.swing.WindowConstants;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

public class AccountTemplateDialog {
    private static final Dimension dialogSize = new Dimension(600, 500);
    private static final String placeholder = xorToString(xorChars(""));
    private static final int ONE_MEGABYTE = 1048576;
    private final Resources resources;
    final SelectableList<String> keyList;
    
    
    private final JLabel headerLabel;
    
    private final JLabel nameLabel;
    
    private final JTextField nameField;
    
    private final JLabel usernameLabel;
    
    private final JTextField usernameField;
    
    private final JCheckBox enabledCheckBox;
    
    private final JComboBox ownerComboBox;
    
    private final JLabel keysLabel;
    
    private final JLabel emailLabel;
    
    private final JTextField emailField;
    
    private final JLabel phoneLabel;
    
    private final JTextField phoneCodeField;
    
    private final JTextField phoneNumberField;
    
    private final VfsFileListPanel vfsPanel;
    private final JTabbedPane tabbedPane;
    private final JButton applyButton;
    private final JButton acceptButton;
    private final JButton cancelButton;
    private final JDialog dialog;
    private TemplateDialogListener listener;
    private ClipboardTarget focusHandler;

    public JDialog getDialog() {
        return dialog;
    }

    public AccountTemplateDialog() {
        int currentCounter = counter;
        this.resources = new Resources(strings[26]);
        this.headerLabel = new JLabel();
        this.nameLabel = new JLabel();
        this.nameField = new JTextField();
        this.usernameLabel = new JLabel();
        this.usernameField = new JTextField();
        this.enabledCheckBox = new JCheckBox();
        this.ownerComboBox = new JComboBox();
        this.keysLabel = new JLabel();
        this.keyList = new SelectableList<>(new String[0], false);
        this.emailLabel = new JLabel();
        this.emailField = new JTextField();
        this.phoneLabel = new JLabel();
        this.phoneCodeField = new JTextField(5);
        this.phoneNumberField = new JTextField(15);
        this.vfsPanel = new VfsFileListPanel();
        this.tabbedPane = new JTabbedPane();
        this.applyButton = new JButton();
        this.acceptButton = new JButton();
        this.cancelButton = new JButton();
        this.dialog = UITools.createDialog(Registry.getFrame());
        this.focusHandler = new ComponentInsertTarget();
        initialize();
        if (currentCounter != 0) {
            int eventCounter = AbstractEvent.eventCounter;
            eventCounter++;
            AbstractEvent.eventCounter = eventCounter;
        }
    }

    public void show(TemplateDialogListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        this.dialog.setVisible(true);
    }

    public void close() {
        this.dialog.setVisible(false);
        this.dialog.dispose();
    }

    public String getName() {
        return nameField.getText();
    }

    public void setName(String name) {
        this.nameField.setText(name);
    }

    public void showError() {
        MessageDialog.showError(dialog, resources.getString(strings[1]), resources.getString(strings[0]));
        nameField.requestFocus();
    }

    public String getUsername() {
        return usernameField.getText();
    }

    public void setUsername(String username) {
        this.usernameField.setText(username);
    }

    public boolean isEnabled() {
        return enabledCheckBox.isSelected();
    }

    public void setEnabled(boolean enabled) {
        this.enabledCheckBox.setSelected(enabled);
    }

    public String getOwner() {
        return ownerComboBox.getSelectedItem().toString();
    }

    public void setOwner(String owner) {
        this.ownerComboBox.setSelectedItem(owner);
    }

    public void setOwnerEnabled(boolean enabled) {
        ownerComboBox.setEnabled(enabled);
    }

    public void setCheckBoxEnabled(boolean enabled) {
        enabledCheckBox.setEnabled(enabled);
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

    public void setPhoneCode(String phoneCode) {
        phoneCodeField.setText(phoneCode);
    }

    public String getPhoneNumber() {
        return phoneNumberField.getText();
    }

    public void setPhoneNumber(String phoneNumber) {
        phoneNumberField.setText(phoneNumber);
    }

    public String getDescription() {
        return null;
    }

    public void setDescription(String description) {

    }

    public String[] getSelectedKeys() {
        String[] selectedElements = keyList.getSelectedElements();
        return ArrayTools.copy(selectedElements, new String[selectedElements.length]);
    }

    public void setSelectedKeys(String[] keys) {
        this.keyList.setSelectedElements(keys);
    }

    public long getStorageLimit() {
        return 0;
    }

    public void setStorageLimit(long storageLimitBytes) {

    }

    public Quota getQuota() {
        return null;
    }

    public void setQuota(Quota quota) {

    }

    public Quota getUploadQuota() {
        return null;
    }

    public void setUploadQuota(Quota uploadQuota) {

    }

    public Quota getDownloadQuota() {
        return null;
    }

    public void setDownloadQuota(Quota downloadQuota) {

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

    public boolean isDeletable() {
        return false;
    }

    public void setDeletable(boolean deletable) {

    }

    public boolean isRenamable() {
        return false;
    }

    public void setRenamable(boolean renamable) {

    }

    public boolean isListable() {
        return false;
    }

    public void setListable(boolean listable) {

    }

    public VirtualFileDescriptor[] getFileDescriptors() {
        return new VirtualFileDescriptor[0];
    }

    public void setFileDescriptors(VirtualFileDescriptor[] descriptors) {

    }

    public Integer getMaxConnections() {
        return null;
    }

    public void setMaxConnections(Integer value) {

    }

    public boolean isCreatable() {
        return false;
    }

    public void setCreatable(boolean creatable) {

    }

    public boolean isDownloadable() {
        return false;
    }

    public void setDownloadable(boolean downloadable) {

    }

    public boolean isUploadable() {
        return false;
    }

    public void setUploadable(boolean uploadable) {

    }

    public String getNotes() {
        return null;
    }

    public void setNotes(String notes) {

    }

    public boolean isAnonymous() {
        return false;
    }

    public void setAnonymous(boolean anonymous) {

    }

    public boolean isPasswordRequired() {
        return false;
    }

    public void setPasswordRequired(boolean required) {

    }
    
    public void setFocusedText(String text) {
        focusHandler.insert(text);
    }
    
    public void handleCancel() {
        cancel();
    }

    public void manageVariables() {
        listener.onVariables(this);
    }

    public void accept() {
        listener.onAccept(this);
    }

    // Remembers the text component that last held focus so variables can be inserted into it
    public void updateFocusHandler(FocusEvent event) {
        Component component = event.getOppositeComponent();
        focusHandler = component instanceof JTextComponent ? new TextComponentClipboardTarget((JTextComponent) component) : new ComponentInsertTarget();

    }

    public void cancel() {
        listener.onCancel(this);
    }

    public void toggleKey(int index) {
        keyList.toggleSelection(index);
    }

    public void enableOwner(boolean enabled) {
        setOwnerEnabled(enabled);
    }

    private void initialize() {
        configureDialog();
        applyTexts();
        configureKeyList();
        bindListeners();
    }

    private void configureKeyList() {
        keyList.asJList().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        keyList.asJList().setLayoutOrientation(JList.VERTICAL);
    }

    private void configureDialog() {
        dialog.setContentPane(buildContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private void bindListeners() {
        dialog.addWindowListener(new DialogWindowListener(this));
        enabledCheckBox.addItemListener(new EnabledItemListener(this));
        keyList.asJList().addMouseListener(new KeyListMouseListener(this));
        keyList.asJList().addKeyListener(new KeyListKeyListener(this));
        applyButton.addActionListener(new ApplyActionListener(this));
        applyButton.addFocusListener(new ApplyFocusListener(this));
        acceptButton.addActionListener(new AcceptActionListener(this));
        cancelButton.addActionListener(new CancelActionListener(this));
        configureShortcuts();
        
        Registry.getClipboardMenuController().bind(nameField);
        Registry.getClipboardMenuController().bind(usernameField);
        Registry.getClipboardMenuController().bind(emailField);
        Registry.getClipboardMenuController().bind(phoneCodeField);
        Registry.getClipboardMenuController().bind(phoneNumberField);
    }

    private JPanel buildContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(buildHeaderPanel(), strings[19]);
        contentPane.add(buildTabbedPanel(), strings[20]);
        contentPane.add(buildButtonPanel(), strings[21]);
        return contentPane;
    }

    private JPanel buildHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JComponent buildTabbedPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        tabbedPane.addTab("", buildGeneralTab());
        tabbedPane.addTab("", buildDetailsTab());
        
        panel.add(tabbedPane, strings[20]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JComponent buildGeneralTab() {
        JPanel panel = new JPanel(new MigLayout(strings[23], strings[22], strings[24]));
        panel.add(nameLabel);
        panel.add(nameField, strings[25]);
        
        
        
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JComponent buildDetailsTab() {
        JPanel panel = new JPanel(new MigLayout(strings[23], strings[22], strings[24]));
        panel.add(usernameLabel);
        panel.add(usernameField, strings[25]);
        panel.add(enabledCheckBox);
        panel.add(ownerComboBox, strings[30]);
        panel.add(keysLabel);
        panel.add(new JScrollPane(keyList.asJList()), strings[32]);
        panel.add(new JLabel(), strings[30]);
        panel.add(emailLabel);
        panel.add(emailField, strings[25]);
        panel.add(phoneLabel);
        panel.add(phoneCodeField, strings[29]);
        panel.add(phoneNumberField, strings[31]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel buildButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[23], strings[33], ""));
        
        panel.add(applyButton);
        panel.add(acceptButton, strings[34]);
        panel.add(cancelButton);
        
        panel.setBorder(UITools.createButtonsBorder());
        return panel;
    }

    private void configureShortcuts() {
        UITools.setupStroke(tabbedPane, KeyEvent.VK_ENTER, strings[28], acceptButton.getAction());
        UITools.setupStroke(tabbedPane, KeyEvent.VK_ESCAPE, strings[27], cancelButton.getAction());
    }

    private void applyTexts() {
        headerLabel.setText(resources.getString(strings[14]));
        
        
        tabbedPane.setTitleAt(0, resources.getString(strings[15]));
        tabbedPane.setTitleAt(1, resources.getString(strings[9]));
        tabbedPane.setTitleAt(2, resources.getString(strings[3]));
        nameLabel.setText(resources.getString(strings[5]));
        usernameLabel.setText(resources.getString(strings[16]));
        enabledCheckBox.setText(resources.getString(strings[17]));
        
        keysLabel.setText(resources.getString(strings[13]));
        
        emailLabel.setText(resources.getString(strings[18]));
        phoneLabel.setText(resources.getString(strings[6]));
        dialog.setTitle(resources.getString(strings[4]));
        applyButton.setText(resources.getString(strings[2]));
        applyButton.setMnemonic(resources.getChar(strings[7]));
        acceptButton.setText(resources.getString(strings[11]));
        acceptButton.setMnemonic(resources.getChar(strings[12]));
        cancelButton.setText(resources.getString(strings[8]));
        cancelButton.setMnemonic(resources.getChar(strings[10]));
        UITools.makeSameWidth(acceptButton, cancelButton);
    }

    private static char[] xorChars(String plaintext) {
        char[] chars = plaintext.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 12;
        }

        return chars;
    }

    private static String xorToString(char[] chars) {
        char[] result = chars;
        int length = result.length;
        for (int i = 0; (length = length) > i; i++) {
            result[i] ^= i % 5 != 0 ? (i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 12 : 'T' : ':' : ']') : 'a';
        }

        return new String(result).intern();
    }

    private static final String[] strings = new String[35];
    public static int counter;

    static {
        strings[0] = xorToString(xorChars(""));
        strings[1] = xorToString(xorChars(""));
        strings[2] = xorToString(xorChars(""));
        strings[3] = xorToString(xorChars(""));
        strings[4] = xorToString(xorChars(""));
        strings[5] = xorToString(xorChars(""));
        strings[6] = xorToString(xorChars(""));
        strings[7] = xorToString(xorChars(""));
        strings[8] = xorToString(xorChars(""));
        strings[9] = xorToString(xorChars(""));
        strings[10] = xorToString(xorChars(""));
        strings[11] = xorToString(xorChars(""));
        strings[12] = xorToString(xorChars(""));
        strings[13] = xorToString(xorChars(""));
        strings[14] = xorToString(xorChars(""));
        strings[15] = xorToString(xorChars(""));
        strings[16] = xorToString(xorChars(""));
        strings[17] = xorToString(xorChars(""));
        strings[18] = xorToString(xorChars(""));
        strings[19] = xorToString(xorChars(""));
        strings[20] = xorToString(xorChars(""));
        strings[21] = xorToString(xorChars(""));
        strings[22] = xorToString(xorChars(""));
        strings[23] = xorToString(xorChars(""));
        strings[24] = xorToString(xorChars(""));
        strings[25] = xorToString(xorChars(""));
        strings[26] = xorToString(xorChars(""));
        strings[27] = xorToString(xorChars(""));
        strings[28] = xorToString(xorChars(""));
        strings[29] = xorToString(xorChars(""));
        strings[30] = xorToString(xorChars(""));
        strings[31] = xorToString(xorChars(""));
        strings[32] = xorToString(xorChars(""));
        strings[33] = xorToString(xorChars(""));
        strings[34] = xorToString(xorChars(""));
    }
}
