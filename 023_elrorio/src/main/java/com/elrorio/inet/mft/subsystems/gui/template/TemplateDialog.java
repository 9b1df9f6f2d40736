package com.elrorio.inet.mft.subsystems.gui.template;

import com.elrorio.inet.mft.subsystems.Variables;
import com.elrorio.inet.mft.subsystems.gui.variable.JTextComponentElement;
import com.elrorio.inet.mft.subsystems.gui.variable.TextElement;
import com.elrorio.inet.mft.subsystems.gui.vfs.VirtualFilesPanel;
import com.elrorio.inet.mft.subsystems.gui.vfs.VirtualFilesViewPresenter;
import com.elrorio.inet.vfs.AccountTemplate;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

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

public class TemplateDialog implements TemplateView {

    private static final Dimension SIZE = new Dimension(600, 500);

    private static final String DATE_FORMAT_PATTERN = decodeChars(encodeChars(""));
    private static final int BYTES_PER_MB = 1024 * 1024;

    private final Resources resources;

    private final JLabel panelDescriptionLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;

    private final JLabel usernameLabel;
    private final JTextField usernameField;
    private final JCheckBox ownerBox;
    private final JComboBox ownerComboBox;
    private final JLabel keysLabel;
    private final SelectableList<String> keyList;
    private final JLabel emailLabel;
    private final JTextField emailField;
    private final JLabel phoneLabel;
    private final JTextField phoneCodeField;
    private final JTextField phoneNumberField;

    private final VirtualFilesPanel filesPanel;

    private final JTabbedPane tabbedPane;
    private final JButton addVariableButton;
    private final JButton submitButton;
    private final JButton cancelButton;

    private final JDialog dialog;

    private Listener listener;
    private AccountTemplate template;
    private boolean cancelled;

    public TemplateDialog() {
        int counter = TemplateDialog.initCounter;
        resources = new Resources(strings[2]);

        panelDescriptionLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();

        usernameLabel = new JLabel();
        usernameField = new JTextField();
        ownerBox = new JCheckBox();
        ownerComboBox = new JComboBox();
        keysLabel = new JLabel();
        keyList = new SelectableList<String>(new Object[0], false);
        emailLabel = new JLabel();
        emailField = new JTextField();
        phoneLabel = new JLabel();
        phoneCodeField = new JTextField(5);
        phoneNumberField = new JTextField(15);

        filesPanel = new VirtualFilesPanel(new VirtualFilesViewPresenter(new String[]{}, Variables.PATH_VARIABLES));

        tabbedPane = new JTabbedPane();
        addVariableButton = new JButton();
        submitButton = new JButton();
        cancelButton = new JButton();

        dialog = new JDialog();

        initComponents();
        if (counter != 0) {
            AbstractEvent.counter++;
        }
    }

    @Override
    public void setVisible(Listener listener) {
        Assert.notNull(listener);

        this.listener = listener;
        dialog.setVisible(true);
    }

    @Override
    public void setUnvisible() {
        dialog.setVisible(false);
        dialog.dispose();
    }

    public AccountTemplate getTemplate() {
        return template;
    }

    public void setTemplate(AccountTemplate template) {
        this.template = template;
    }

    @Override
    public String getName() {
        return nameField.getText();
    }

    @Override
    public void setName(String name) {
        nameField.setText(name);
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public void showBadNameError() {
        MessageDialog.showError(dialog, resources.getString(strings[30]),
                resources.getString(strings[31]));

        nameField.requestFocus();
    }


    @Override
    public String getUsername() {
        return usernameField.getText();
    }

    @Override
    public void setUsername(String username) {
        usernameField.setText(username);
    }

    @Override
    public boolean isOwnerSelected() {
        return ownerBox.isSelected();
    }

    @Override
    public void setOwnerSelected(boolean selected) {
        ownerBox.setSelected(selected);
    }

    @Override
    public String getOwner() {
        return ownerComboBox.getSelectedItem().toString();
    }

    @Override
    public void setOwner(String owner) {
        ownerComboBox.setSelectedItem(owner);
    }


    @Override
    public void setOwnerEnabled(boolean enabled) {
        ownerComboBox.setEnabled(enabled);
    }

    @Override
    public void setOwnerAvailable(boolean enabled) {
        ownerBox.setEnabled(enabled);
    }

    @Override
    public String getEmailAddress() {
        return emailField.getText();
    }

    @Override
    public void setEmailAddress(String emailAddress) {
        emailField.setText(emailAddress);
    }

    @Override
    public String getPhoneCode() {
        return phoneCodeField.getText();
    }

    @Override
    public void setPhoneCode(String phoneCode) {
        phoneCodeField.setText(phoneCode);
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumberField.getText();
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        phoneNumberField.setText(phoneNumber);
    }

    @Override
    public String getGroupName() {
        return null;
    }

    @Override
    public void setGroupName(String groupName) {

    }

    @Override
    public String[] getBindedKeys() {
        String[] keys = keyList.getSelected();
        return ArrayTools.copy(keys, new String[keys.length]);
    }

    @Override
    public void setBindedKeys(String[] bindedKeys) {
        keyList.setSelected(bindedKeys);
    }

    @Override
    public void selectKeyListElement(int index) {
        keyList.onSelect(index);
    }

    @Override
    public long getExpirationDate() {
        return 0;
    }

    @Override
    public void setExpirationDate(long expirationDate) {

    }

    @Override
    public Quota getUploadsQuota() {
        return null;
    }

    @Override
    public void setUploadsQuota(Quota quota) {

    }

    @Override
    public Quota getDownloadsQuota() {
        return null;
    }

    @Override
    public void setDownloadsQuota(Quota quota) {

    }

    @Override
    public Quota getTransfersQuota() {
        return null;
    }

    @Override
    public void setTransfersQuota(Quota quota) {

    }

    @Override
    public boolean isSecured() {
        return false;
    }

    @Override
    public void setSecured(boolean secured) {

    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    public boolean getPasswordChangingAllowed() {
        return false;
    }

    public void setPasswordChangingAllowed(boolean passwordChangingAllowed) {

    }

    public boolean isEmailFileTransferAllowed() {
        return false;
    }

    public void setEmailFileTransferAllowed(boolean emailFileTransferAllowed) {

    }

    public boolean isUsePhoneAuthentication() {
        return false;
    }

    public void setUsePhoneAuthentication(boolean usePhoneAuthentication) {

    }

    @Override
    public VirtualFileDescriptor[] getPaths() {
        return new VirtualFileDescriptor[] {};
    }

    @Override
    public void setPaths(VirtualFileDescriptor[] paths) {

    }


    @Override
    public Integer getMaxOwnedCount() {
        return null;
    }

    @Override
    public void setMaxOwnedCount(Integer maxOwnedCount) {

    }

    @Override
    public boolean isManageNonOwned() {
        return false;
    }

    @Override
    public void setManageNonOwned(boolean manageNonOwned) {

    }

    @Override
    public boolean isAllowGroupAssignment() {
        return false;
    }

    @Override
    public void setAllowGroupAssignment(boolean allowGroupAssignment) {

    }

    @Override
    public boolean isAllowResourceMapping() {
        return false;
    }

    @Override
    public void setAllowResourceMapping(boolean allowResourceMapping) {

    }

    @Override
    public String getRestrictDir() {
        return null;
    }

    @Override
    public void setRestrictDir(String restrictDir) {

    }

    @Override
    public boolean isShareQuotas() {
        return false;
    }

    @Override
    public void setShareQuotas(boolean shareQuotas) {

    }

    public boolean isAllowSetPhoneAuth() {
        return false;
    }

    public void setAllowSetPhoneAuth(boolean allowSetPhoneAuth) {

    }

    public void addVariable(String var) {
        if (variableField != null) {
            variableField.insertText(var);
        }
    }

    private void windowClosing() {
        cancelButtonActionPerformed();
    }

    private void addVariableButtonActionPerformed() {
        listener.onAddVariable(this);
    }

    private void addVariableButtonFocusGained(FocusEvent e) {
        Component c = e.getOppositeComponent();
        variableField = (c instanceof JTextComponent) ? new JTextComponentElement((JTextComponent) c) : null;
    }

    private void submitButtonActionPerformed() {
        listener.onSubmit(this);
    }

    private void cancelButtonActionPerformed() {
        listener.onCancel(this);
    }

    private void initComponents() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                TemplateDialog.this.windowClosing();
            }
        });

        dialog.setModal(true);
        dialog.setSize(SIZE);
        dialog.setLocationRelativeTo(null);

        setupStrokes();
        initComponentsI18n();
    }

    private JPanel createContentPane() {
        JPanel contentPanel = new JPanel(new BorderLayout(0, 0));

        contentPanel.add(createDescriptionPanel(), strings[32]);
        contentPanel.add(createDataPanel(), strings[34]);
        contentPanel.add(createButtonBar(), strings[33]);

        return contentPanel;
    }

    private JPanel createDescriptionPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));

        panel.setBackground(Color.WHITE);
        panel.add(panelDescriptionLabel);
        panel.setBorder(new ButtomEtchedBorder());

        return panel;
    }

    private JComponent createDataPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));

        // tab titles are set later in initComponentsI18n
        JComponent tab = createTemplatePanel();
        tabbedPane.addTab("", tab);
        tab = createInfoPanel();
        tabbedPane.addTab("", tab);
        tabbedPane.addTab("", filesPanel);

        panel.add(tabbedPane, strings[34]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JComponent createTemplatePanel() {

        JPanel panel = new JPanel(new MigLayout(strings[4], strings[25], strings[24]));

        panel.add(nameLabel);
        panel.add(nameField, strings[23]);

        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    private JComponent createInfoPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[4], strings[25], strings[24]));

        panel.add(usernameLabel);
        panel.add(usernameField, strings[23]);

        ownerBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                ownerBoxItemStateChanged(e.getStateChange() == ItemEvent.SELECTED);
            }
        });

        panel.add(ownerBox);
        panel.add(ownerComboBox, strings[29]);



        panel.add(keysLabel);

        keyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        keyList.setLayoutOrientation(JList.VERTICAL);

        keyList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                keyListElementChanged(keyList.getSelectedIndex());
            }
        });

        keyList.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                keyListElementChanged(keyList.getSelectedIndex());
            }
        });

        panel.add(new JScrollPane(keyList), strings[27]);
        panel.add(new JLabel(), strings[29]);
        panel.add(emailLabel);
        panel.add(emailField, strings[23]);

        panel.add(phoneLabel);
        panel.add(phoneCodeField, strings[26]);
        panel.add(phoneNumberField, strings[28]);

        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    private void keyListElementChanged(int focusedIndex) {
        listener.onKeyListElementChanged(this, focusedIndex);
    }

    private void ownerBoxItemStateChanged(boolean selected) {
        listener.onOwnerSelected(this, selected);
    }

    private JPanel createButtonBar() {
        JPanel panel = new JPanel(new MigLayout(strings[4], strings[3] , ""));
        addVariableButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addVariableButtonActionPerformed();
            }
        });
        addVariableButton.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                addVariableButtonFocusGained(e);
            }
        });
        panel.add(addVariableButton);

        submitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                submitButtonActionPerformed();
            }
        });
        panel.add(submitButton, strings[5]);

        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButtonActionPerformed();
            }
        });
        panel.add(cancelButton);

        panel.setBorder(UITools.createButtonsBorder());

        return panel;
    }

    private void setupStrokes() {
        UITools.setupStroke(tabbedPane, KeyEvent.VK_ENTER, strings[1], submitButton.getAction());
        UITools.setupStroke(tabbedPane, KeyEvent.VK_ESCAPE, strings[0], cancelButton.getAction());
    }

    private void initComponentsI18n() {
        panelDescriptionLabel.setText(resources.getString(strings[19]));

        tabbedPane.setTitleAt(0, resources.getString(strings[10]));
        tabbedPane.setTitleAt(1, resources.getString(strings[18]));
        tabbedPane.setTitleAt(2, resources.getString(strings[13]));

        nameLabel.setText(resources.getString(strings[15]));

        usernameLabel.setText(resources.getString(strings[8]));
        ownerBox.setText(resources.getString(strings[11]));
        keysLabel.setText(resources.getString(strings[21]));
        emailLabel.setText(resources.getString(strings[22]));
        phoneLabel.setText(resources.getString(strings[12]));

        dialog.setTitle(resources.getString(strings[14]));

        addVariableButton.setText(resources.getString(strings[17]));
        addVariableButton.setMnemonic(resources.getChar(strings[7]));
        submitButton.setText(resources.getString(strings[20]));
        submitButton.setMnemonic(resources.getChar(strings[16]));
        cancelButton.setText(resources.getString(strings[6]));
        cancelButton.setMnemonic(resources.getChar(strings[9]));

        UITools.makeSameWidth(submitButton, cancelButton);
    }

    private TextElement variableField;
    public static int initCounter = 0;

    private final static String[] strings;

    static{
        String[] strs = new String[35];
        strs[0] = decodeChars(encodeChars(""));
        strs[1] = decodeChars(encodeChars(""));
        strs[2] = decodeChars(encodeChars(""));
        strs[3] = decodeChars(encodeChars(""));
        strs[4] = decodeChars(encodeChars(""));
        strs[5] = decodeChars(encodeChars(""));
        strs[6] = decodeChars(encodeChars(""));
        strs[7] = decodeChars(encodeChars(""));
        strs[8] = decodeChars(encodeChars(""));
        strs[9] = decodeChars(encodeChars(""));
        strs[10] = decodeChars(encodeChars(""));
        strs[11] = decodeChars(encodeChars(""));
        strs[12] = decodeChars(encodeChars(""));
        strs[13] = decodeChars(encodeChars(""));
        strs[14] = decodeChars(encodeChars(""));
        strs[15] = decodeChars(encodeChars(""));
        strs[16] = decodeChars(encodeChars(""));
        strs[17] = decodeChars(encodeChars(""));
        strs[18] = decodeChars(encodeChars(""));
        strs[19] = decodeChars(encodeChars(""));
        strs[20] = decodeChars(encodeChars(""));
        strs[21] = decodeChars(encodeChars(""));
        strs[22] = decodeChars(encodeChars(""));
        strs[23] = decodeChars(encodeChars(""));
        strs[24] = decodeChars(encodeChars(""));
        strs[25] = decodeChars(encodeChars(""));
        strs[26] = decodeChars(encodeChars(""));
        strs[27] = decodeChars(encodeChars(""));
        strs[28] = decodeChars(encodeChars(""));
        strs[29] = decodeChars(encodeChars(""));
        strs[30] = decodeChars(encodeChars(""));
        strs[31] = decodeChars(encodeChars(""));
        strs[32] = decodeChars(encodeChars(""));
        strs[33] = decodeChars(encodeChars(""));
        strs[34] = decodeChars(encodeChars(""));

        strings = strs;
    }

    // XORs each char with a repeating five-value key
    private static String decodeChars(char[] carr) {
        int i = 0;
        for (int length = carr.length; length > i; i++) {
            char[] arr = carr;
            int index = i;
            char xor = (char) (carr[i] ^ (i % 5 == 0 ? 10 : i % 5 == 1 ? 39 : i % 5 == 2 ? 41 : i % 5 == 3 ? 87 : 63));
            arr[index] = xor;
        }
        return new String(carr).intern();
    }

    private static char[] encodeChars(String decoded) {
        char[] encoded = decoded.toCharArray();
        if (encoded.length < 2) {
            encoded[0] ^= '?';
        }
        return encoded;
    }

}
